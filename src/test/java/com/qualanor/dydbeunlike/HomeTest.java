/*
 * Robolectric tests for the home screen and the navigation drawer of MainActivity. They cover
 * downloading and caching the congress programme, the home tiles, and the buy and share buttons.
 * They also cover how the back key walks the screens that were opened. The tests read and reset
 * MainActivity's static fields, such as congreso, comprarDisponible, type_fragment_charged,
 * fragmentStack and is_inicio. These fields keep their values between activity instances, so a
 * test that needs a fresh start clears them itself. shown runs pending fragment transactions
 * first, so each check sees the screen the last click committed.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.qualanor.dydbeunlike.activitys.CongressInside;
import com.qualanor.dydbeunlike.activitys.WebActivity;
import com.qualanor.dydbeunlike.fragments.GeneralFragment;
import com.qualanor.dydbeunlike.fragments.MainFragment;
import com.qualanor.dydbeunlike.fragments.MediaFragment;
import com.qualanor.dydbeunlike.fragments.NewsFragment;
import com.qualanor.dydbeunlike.fragments.SettingsFragment;
import com.qualanor.dydbeunlike.fragments.WorkshopsFragment;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Without executePendingTransactions, a replace committed by the last click would not be in
     * the container yet. findFragmentById would then still return the previous screen.
     */
    private static Fragment shown(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void programmeIsDownloadedAndCached() throws Exception {
        startMain();
        // startMain must leave the parsed programme in the static congreso field, with the date,
        // city and purchase URL from the API. It must also set both the purchase and media
        // availability flags.
        assertEquals("2027-03-05", MainActivity.congreso.getStart_date().toString());
        assertEquals("Madrid", MainActivity.congreso.getCity());
        assertTrue(MainActivity.comprarDisponible);
        assertTrue(MainActivity.mediaDisponible);
        assertEquals("https://tickets.example/comprar?evento=1", MainActivity.congreso.getUrlCompra());
        // The raw programme JSON is cached under key 1 and index 0, and the first element of its
        // data array has id 1.
        JSONObject cached = LocalProviderDatos.getDatos(RuntimeEnvironment.getApplication(), 1, 0);
        assertEquals(1, cached.getJSONArray("data").getJSONObject(0).getInt("id"));

        // Next start reads the cache even with the API gone.
        api.stop();
        MainActivity.congreso = null;
        MainActivity.type_fragment_charged = -1;
        startMain();
        assertEquals("Dance Congress 2027", MainActivity.congreso.getName());
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        MainActivity main = startMain();
        View home = shown(main).getView();
        // The two arrays are read in parallel: tile i must show a fragment of class screens[i].
        // Two tiles lead to WorkshopsFragment and two to GeneralFragment.
        int[] tiles = {R.id.opcion_novedades, R.id.opcion_talleres, R.id.opcion_artistas, R.id.opcion_agenda, R.id.opcion_ubicaciones, R.id.media};
        Class<?>[] screens = {NewsFragment.class, WorkshopsFragment.class, GeneralFragment.class, WorkshopsFragment.class, GeneralFragment.class, MediaFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            // home keeps the view of the first home fragment. Every tile is therefore clicked on
            // that same view, even after another screen has replaced it in the container.
            home.findViewById(tiles[i]).performClick();
            assertTrue(screens[i].isInstance(shown(main)));
        }
        // The programme tile starts CongressInside as a new activity instead of swapping a
        // fragment.
        home.findViewById(R.id.opcion_programa).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CongressInside.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void buyNowShowsOnlyForAPurchasableCongress() {
        MainActivity main = startMain();
        View buy = shown(main).getView().findViewById(R.id.buy_now);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The purchase URL is opened in WebActivity with a language parameter appended. Only the
        // prefix is compared because the language value depends on the device.
        assertTrue(web.getStringExtra("url").startsWith("https://tickets.example/comprar?evento=1&idioma="));

        // The flag is only read when the home view is built. Setting it to false has no effect
        // until row 0 rebuilds the home screen.
        MainActivity.comprarDisponible = false;
        main.navigationFragment.itemClick(null, 0);
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.buy_now).getVisibility());
    }

    @Test
    public void shareButtonsFollowInstalledApps() {
        MainActivity main = startMain();
        View home = shown(main).getView();
        // With no app registered for text sharing, the messenger icon is hidden. The generic share
        // button starts a chooser whose wrapped intent ends with the share link.
        assertEquals(View.GONE, home.findViewById(R.id.icono_share_whatsapp).getVisibility());
        home.findViewById(R.id.icono_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.link_share)));

        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "Share";
        // Registers an activity from the messenger package for text/plain ACTION_SEND. Rebuilding
        // home through row 0 must then show the icon, and its intent must target that package.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        main.navigationFragment.itemClick(null, 0);
        View icon = shown(main).getView().findViewById(R.id.icono_share_whatsapp);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());

        // The by-line icon opens the store link from the link_google_play_qualanor string.
        shown(main).getView().findViewById(R.id.icono_by_qualanor).performClick();
        assertEquals(main.getString(R.string.link_google_play_qualanor),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerRowsOpenScreensAndBackWalksThem() {
        MainActivity main = startMain();
        // Opens row 3, then row 4, then row 6. Back must then walk 6 to 4, 4 to the
        // WorkshopsFragment of row 3, and 3 to home.
        main.navigationFragment.itemClick(null, 3);
        waitFor(() -> shown(main).getChildFragmentManager().getFragments() != null); // day pages built
        main.navigationFragment.itemClick(null, 4);
        main.navigationFragment.itemClick(null, 6);
        main.onBackPressed();
        shown(main);
        assertEquals(4, (int) MainActivity.type_fragment_charged); // artists: no map action
        main.onBackPressed();
        assertTrue(shown(main) instanceof WorkshopsFragment);
        main.onBackPressed();
        assertTrue(shown(main) instanceof MainFragment);

        // Row 9 shows settings with its title. Opening row 2 from settings and pressing back must
        // return to settings and restore type_fragment_charged to 9.
        main.navigationFragment.itemClick(null, 9);
        assertTrue(shown(main) instanceof SettingsFragment);
        assertEquals("Ajustes", main.titulo.getText().toString());
        main.navigationFragment.itemClick(null, 2);
        assertTrue(shown(main) instanceof NewsFragment);
        main.onBackPressed();
        assertTrue(shown(main) instanceof SettingsFragment);
        assertEquals(9, (int) MainActivity.type_fragment_charged);
        main.onBackPressed();
        assertTrue(shown(main) instanceof MainFragment);
        // Back from the last screen lands on home with is_inicio set. The next back press
        // therefore asks before leaving instead of navigating.
        assertTrue(MainActivity.is_inicio);

        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.question_dialog), shadowOf(ask).getMessage().toString());
        // The negative button must keep the activity running. The positive button on a second back
        // press must finish it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
    }

    @Test
    public void drawerRowIsHighlighted() {
        MainActivity main = startMain();
        main.navigationFragment.itemClick(null, 3);
        waitFor(() -> true);
        View row = ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.drawerList)).getLayoutManager().findViewByPosition(3);
        TextView title = (TextView) row.findViewById(R.id.navigationRowTitle);
        // After row 3 is opened, its title in the drawer is drawn in dark_purple.
        assertEquals(main.getResources().getColor(R.color.dark_purple), title.getCurrentTextColor());
    }

    @Test
    public void buyAndPrivacyRows() {
        MainActivity main = startMain();
        // Row 8 starts WebActivity with the congress name as the titulo extra.
        main.navigationFragment.itemClick(null, 8);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Dance Congress 2027", web.getStringExtra("titulo"));

        WebActivity page = startNextFrom(web);
        assertEquals("Dance Congress 2027", page.getSupportActionBar().getTitle());
        // The WebView is the first child of the content view. The regex removes the language
        // parameter and everything after it, so that only the purchase URL is compared.
        assertEquals("https://tickets.example/comprar?evento=1", shadowOf((android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl().replaceAll("&idioma=.*", ""));
        // The home button in the action bar finishes the web page.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());

        // Row 10 opens the privacy policy through a plain ACTION_VIEW intent.
        main.navigationFragment.itemClick(null, 10);
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().contains("privacypolicy"));

        // Before the programme has loaded, the programme row does nothing.
        MainActivity.congreso = null;
        // With congreso null, row 1 starts no activity, so there is no next intent.
        main.navigationFragment.itemClick(null, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backWorksAfterTheProcessWasKilled() {
        // Builds an activity, waits for the programme and opens settings. It then saves the
        // instance state as the system would before killing the process.
        org.robolectric.android.controller.ActivityController<MainActivity> before = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.congreso != null);
        before.get().navigationFragment.itemClick(null, 9);
        shown(before.get());
        android.os.Bundle saved = new android.os.Bundle();
        before.saveInstanceState(saved);
        // A new process starts with an empty navigation stack.
        MainActivity.fragmentStack.clear();
        MainActivity.is_inicio = false;
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        main.navigationFragment.itemClick(null, 2);
        assertTrue(shown(main) instanceof NewsFragment);
        main.onBackPressed();
        assertTrue(shown(main) instanceof SettingsFragment);
    }

    /**
     * Starts a WebActivity from the intent that a drawer click put on the shadow.
     */
    private static WebActivity startNextFrom(Intent intent) {
        return org.robolectric.Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }
}
