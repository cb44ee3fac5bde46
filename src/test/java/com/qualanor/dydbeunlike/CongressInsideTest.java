/*
 * Drives the congress detail screen in two ways. One test opens it from the programme through
 * MainActivity's navigation; the other builds a workshop Congresses by hand and starts the detail
 * directly. Both check the header straight after setup, then wait for panelDetalle to become
 * visible before checking the rest. The helpers assume each id exists and is a TextView; a missing
 * or different view fails with NullPointerException or ClassCastException.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualanor.dydbeunlike.activitys.CongressInside;
import com.qualanor.dydbeunlike.activitys.WebActivity;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CongressInsideTest extends AppTestSupport {

    /**
     * Position 1 of the navigation menu is expected to start CongressInside. startNext builds
     * whatever was started, and the assignment to this return type throws ClassCastException if it
     * is another activity.
     */
    private CongressInside openProgramme() {
        MainActivity main = startMain();
        main.navigationFragment.itemClick(null, 1);
        return startNext(main);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsHeaderAtOnceThenTheDownloadedDetail() {
        // These header assertions run before any waiting, so the values must be on screen as soon
        // as setup returns.
        CongressInside detail = openProgramme();
        View root = detail.getWindow().getDecorView();
        assertEquals("Dance Congress 2027", text(root, R.id.title));
        assertEquals("VIE, 5 MAR - DOM, 7 MAR, 20:00", text(root, R.id.date));

        waitFor(() -> root.findViewById(R.id.panelDetalle).getVisibility() == View.VISIBLE);
        assertTrue(text(root, R.id.description).startsWith("Tres días de talleres"));
        assertEquals("Gran Vía 1, Madrid, Madrid ,España", text(root, R.id.address));
        assertEquals("https://congress.example", text(root, R.id.web));
        assertEquals(View.GONE, root.findViewById(R.id.icon_twitter).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.icon_facebook).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear_program).getVisibility());
        assertTrue(texts(root.findViewById(R.id.map)).contains("Dance Congress 2027"));
        // Exactly one visible player text is expected, so a duplicated player fails here.
        assertEquals(Collections.singletonList("YouTube video promo2027"), players(root));
        // The player is the one the detail made for its own video.
        assertEquals("promo2027", detail.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment).getArguments().getString("url"));
        // After the download the local store must hold an entry for event 1, which the reopened
        // detail below depends on.
        assertNotNull(LocalProviderDatos.getDatos(RuntimeEnvironment.getApplication(), CongressInside.EVENTO, 1));

        root.findViewById(R.id.icon_facebook).performClick();
        // The Facebook icon's intent is checked through the application's shadow, and it must
        // carry the profile link as its data.
        assertEquals("https://facebook.example/congress",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        root.findViewById(R.id.buy_now).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
        // Only the part up to the language parameter is fixed, so any language value that follows
        // passes.
        assertTrue(buy.getStringExtra("url").startsWith("https://tickets.example/comprar?evento=1&idioma="));

        root.findViewById(R.id.program_image).performClick();
        // getLatestDialog returns the most recently created dialog, which must be showing and
        // contain the zoom image view.
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(zoom.findViewById(R.id.thumbnail_IMAGEVIEW));

        // Opened again, the detail comes from the cache: still one player.
        View again = Robolectric.buildActivity(CongressInside.class, detail.getIntent()).setup().get().getWindow().getDecorView();
        // The second activity gets its own wait, since it loads its detail independently of the
        // first.
        waitFor(() -> again.findViewById(R.id.panelDetalle).getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("YouTube video promo2027"), players(again));
    }

    private static List<String> players(View root) {
        List<String> players = new ArrayList<>();
        // texts skips any view that is not VISIBLE, so a hidden player does not count.
        for (String text : texts(root)) if (text.startsWith("YouTube video")) players.add(text);
        return players;
    }

    @Test
    public void workshopDetailHidesDefaultImagesAndBuy() {
        // The static programme stays null here, because this test never starts MainActivity.
        MainActivity.congreso = null;
        com.qualanor.dydbeunlike.objects.Congresses workshop = new com.qualanor.dydbeunlike.objects.Congresses();
        workshop.setId(101);
        workshop.setName("Salsa on1 básico");
        workshop.setType("workshop");
        // Start and end fall on the same day, so the expected date text names one day followed by
        // the time string unchanged.
        workshop.setStart_date(new com.qualanor.dydbeunlike.objects.OwnDate("2027-03-06"));
        workshop.setEnd_date(new com.qualanor.dydbeunlike.objects.OwnDate("2027-03-06"));
        workshop.setTime("10:00 / 11:00");
        // Salsa and Kizomba are true and Bachata false, so the expected tag text is
        // "Salsa,Kizomba": only true tags, joined by a comma without a space.
        workshop.setTag_salsa(true);
        workshop.setTag_bachata(false);
        workshop.setTag_kizomba(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CongressInside.class).putExtra("item", workshop);
        CongressInside detail = Robolectric.buildActivity(CongressInside.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("SÁB, 6 MAR, 10:00 / 11:00", text(root, R.id.date));
        assertEquals("Salsa,Kizomba", text(root, R.id.tags));
        waitFor(() -> root.findViewById(R.id.panelDetalle).getVisibility() == View.VISIBLE);
        // For a workshop, the program, promoter, web and buy sections must all be hidden once the
        // detail is shown, and no player may appear.
        assertEquals(View.GONE, root.findViewById(R.id.linear_program).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linear_promoter).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.panel_web).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.buy_now).getVisibility());
        assertTrue(players(root).isEmpty());
    }
}
