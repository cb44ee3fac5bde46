/*
 * Robolectric tests of the workshops screen, opened from navigation row 3, and of the agenda,
 * opened from row 5. Both sit in MainActivity's fragmentContainer as a ViewPager with one page per
 * day. The helpers find the pager and bring a day page to the front. They lay its RecyclerView out
 * tall enough that the rows become children, then read the row titles after the header row that
 * holds the room spinner. Workshop data passes through the LocalProviderDatos cache under keys 3
 * and 0, which tests clear, fill or wait on. Agenda membership lives in LocalProvider's
 * preferences.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import congress.api.CongressApiServer;

import com.qualanor.dydbeunlike.activitys.CongressInside;
import com.qualanor.dydbeunlike.fragments.WorkshopsDayFragment;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkshopsTest extends AppTestSupport {

    /**
     * A fragment just committed by itemClick has no view until pending transactions run, so they
     * are executed before the lookup.
     */
    private static ViewPager pager(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return (ViewPager) main.findViewById(R.id.fragmentContainer).findViewById(R.id.pager);
    }

    /** The day page shown by the pager, laid out. */
    private static RecyclerView day(MainActivity main, int page) {
        ViewPager pager = pager(main);
        pager.setCurrentItem(page);
        // The condition is always true, so this call's only effect is whatever waitFor does before
        // its first check.
        waitFor(() -> true);
        // Other pages kept by the pager may also have views, so the user-visible hint is what
        // picks the page on screen.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint() && f.getView() != null) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recycleView_list);
                // A RecyclerView creates children only for rows that fit, so a 4000-pixel height
                // lets getChildAt reach every row the tests read.
                layout(list, 480, 4000);
                return list;
            }
        }
        throw new AssertionError("no page");
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Starts at 1 because child 0 is the header holding the room spinner (see the spinner
        // lookups below).
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Caches workshops of my own over three days (ids 206-208), the first with no time. */
    static void cacheThreeDays() throws Exception {
        JSONArray days = new JSONArray();
        // d runs 6 to 8, giving ids 206 to 208 on 2027-03-06 to 08; only d == 6 gets an empty
        // time.
        for (int d = 6; d <= 8; d++) {
            days.put(new JSONObject().put("id", 200 + d).put("name", "Taller " + d).put("image", "t.jpg")
                    .put("start_date", "2027-03-0" + d).put("end_date", "2027-03-0" + d).put("address", "Sala " + d)
                    .put("type", "workshop").put("time", d == 6 ? "" : "10:00 / 11:00").put("featured", 0)
                    .put("tag_bachata", 0).put("tag_kizomba", 0).put("tag_salsa", 1));
        }
        // With a null query, page() builds page 1; for these three records that is current_page 1,
        // total 3, last_page 1, from 1, to 3. The result is stored under the keys the workshops
        // screen reads.
        LocalProviderDatos.altaDatos(RuntimeEnvironment.getApplication(), 3, 0, CongressApiServer.page(days, null));
    }

    /**
     * row is the navigation position. The wait lasts until the pager has an adapter, which is when
     * the screen has its data.
     */
    private static MainActivity openWorkshops(int row) {
        MainActivity main = startMain();
        main.navigationFragment.itemClick(null, row);
        waitFor(() -> pager(main).getAdapter() != null);
        return main;
    }

    @Test
    public void oneTabPerDayWithRowsAndRoomFilter() {
        MainActivity main = openWorkshops(3);
        ViewPager pager = pager(main);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Sábado", pager.getAdapter().getPageTitle(0));
        assertEquals("Domingo", pager.getAdapter().getPageTitle(1));

        RecyclerView saturday = day(main, 0);
        assertEquals(List.of("SALSA ON1 BÁSICO", "BACHATA SENSUAL"), titles(saturday));
        View first = saturday.getChildAt(1);
        assertEquals("SÁB, 6 MAR", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals("10:00 / 11:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
        assertEquals("Sala 1", ((TextView) first.findViewById(R.id.address)).getText().toString());
        assertEquals("Salsa", ((TextView) first.findViewById(R.id.list_congress_tags)).getText().toString());
        assertEquals(main.getString(R.string.anadir), ((TextView) first.findViewById(R.id.text_calendar)).getText().toString());

        Spinner rooms = (Spinner) saturday.getChildAt(0).findViewById(R.id.spinner);
        waitFor(() -> rooms.getAdapter() != null);
        // Three entries: the select-room prompt at 0, then one per room used that day.
        assertEquals(3, rooms.getAdapter().getCount());
        assertEquals(main.getString(R.string.select_room), rooms.getAdapter().getItem(0));
        // Picking the second room leaves the header plus its one workshop, so the adapter counts
        // 2.
        rooms.setSelection(2);
        waitFor(() -> saturday.getAdapter().getItemCount() == 2);
        assertEquals(List.of("BACHATA SENSUAL"), titles(day(main, 0)));
        rooms.setSelection(0);
        // Back on the prompt, the filter is off: header plus both Saturday rows.
        waitFor(() -> saturday.getAdapter().getItemCount() == 3);

        // Tapping a row opens CongressInside with the workshop as the serializable "item" extra;
        // 101 is the first Saturday row.
        day(main, 0).getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CongressInside.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, (int) ((Congresses) detail.getSerializableExtra("item")).getId());
    }

    @Test
    public void roomShowsWhenTheWorkshopHasNoTime() throws Exception {
        // The cached records come first, so Saturday's first row is id 206, whose time is empty.
        cacheThreeDays();
        View row = day(openWorkshops(3), 0).getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.panel_time).getVisibility());
        // isShown also needs every ancestor visible, which a check of the view's own visibility
        // would not catch.
        assertTrue(row.findViewById(R.id.address).isShown());
        assertEquals("Sala 6", ((TextView) row.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void agendaToggleAddsAndRemovesWithConfirmation() throws Exception {
        MainActivity main = openWorkshops(3);
        View row = day(main, 0).getChildAt(1);
        // Adding needs no confirmation and shows one toast; only removal asks first.
        row.findViewById(R.id.panel_calendar).performClick();
        assertTrue(LocalProvider.estaEnMiAgenda(main, 101));
        assertEquals(main.getString(R.string.eliminar), ((TextView) row.findViewById(R.id.text_calendar)).getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());

        row.findViewById(R.id.panel_calendar).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirmacionEliminarAgenda), shadowOf(confirm).getMessage().toString());
        // Cancelling must leave 101 in the agenda.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(LocalProvider.estaEnMiAgenda(main, 101));
        row.findViewById(R.id.panel_calendar).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !LocalProvider.estaEnMiAgenda(main, 101));
        assertEquals(main.getString(R.string.anadir), ((TextView) row.findViewById(R.id.text_calendar)).getText().toString());

        // What a restarted app reads: the preferences file on disk.
        File stored = new File(main.getDataDir(), "shared_prefs/" + LocalProvider.PREFERENCIAS + ".xml");
        // Matches 101 only as the whole text of an XML element, so other values that contain those
        // digits do not count.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8).contains(">101<"));
    }

    @Test
    public void agendaShowsOnlyMyWorkshopsAndEmptyDays() {
        // Workshops 101 to 103 go into the agenda before it opens; 101 and 102 fall on Saturday,
        // 103 on Sunday.
        for (int id = 101; id <= 103; id++) LocalProvider.anadirMiAgenda(RuntimeEnvironment.getApplication(), id);
        MainActivity main = openWorkshops(5);
        assertEquals("Agenda", main.titulo.getText().toString());
        assertEquals(List.of("SALSA ON1 BÁSICO", "BACHATA SENSUAL"), titles(day(main, 0)));
        assertEquals(List.of("KIZOMBA FUSIÓN"), titles(day(main, 1)));

        // With room "Sala 2" chosen, removing its one row removes that workshop.
        RecyclerView saturday = day(main, 0);
        Spinner rooms = (Spinner) saturday.getChildAt(0).findViewById(R.id.spinner);
        waitFor(() -> rooms.getAdapter() != null);
        rooms.setSelection(2);
        // Header plus the one agenda workshop in that room.
        waitFor(() -> saturday.getAdapter().getItemCount() == 2);
        day(main, 0).getChildAt(1).findViewById(R.id.panel_calendar).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !LocalProvider.estaEnMiAgenda(main, 102));
        assertTrue(LocalProvider.estaEnMiAgenda(main, 101));
        // After the removal, Saturday is expected to show the remaining workshop, 101, again as
        // header plus one row.
        waitFor(() -> saturday.getAdapter().getItemCount() == 2);
        assertEquals(List.of("SALSA ON1 BÁSICO"), titles(day(main, 0)));

        RecyclerView sunday = day(main, 1);
        sunday.getChildAt(1).findViewById(R.id.panel_calendar).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removing Sunday's only workshop leaves just the header, one item.
        waitFor(() -> sunday.getAdapter().getItemCount() == 1);
        assertFalse(LocalProvider.estaEnMiAgenda(main, 103));
        // Two levels above the list is the page view that holds the empty-day message and the
        // scroll tag.
        View page = (View) sunday.getParent().getParent();
        TextView message = (TextView) page.findViewById(R.id.mensajeEsperaView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(main.getString(R.string.phraseNotFoundCalendar), message.getText().toString());
    }

    @Test
    public void scrollTagShowsStartTimeThenHidesAndRefreshReloads() throws Exception {
        MainActivity main = openWorkshops(3);
        RecyclerView saturday = day(main, 0);
        View page = (View) saturday.getParent().getParent();
        TextView tag = (TextView) page.findViewById(R.id.tag);
        int rowHeight = saturday.getChildAt(1).getHeight();
        int headerHeight = saturday.getChildAt(0).getHeight();
        // Shrinks the list to one row plus the header plus 10 pixels, so that there is content to
        // scroll.
        layout(saturday, 480, rowHeight + headerHeight + 10);
        // setScrollState is private in RecyclerView. Reflection puts the list in the dragging
        // state a finger would, since scrollBy alone leaves the state unchanged.
        java.lang.reflect.Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(saturday, RecyclerView.SCROLL_STATE_DRAGGING);
        // Scrolling by the header's height brings the first workshop row to the top.
        saturday.scrollBy(0, headerHeight);
        assertEquals(View.VISIBLE, tag.getVisibility());
        // The tag carries the start time of the row in view, given in whole hours here, such as
        // 10:00 followed by h.
        assertTrue(tag.getText().toString().endsWith(":00h"));
        state.invoke(saturday, RecyclerView.SCROLL_STATE_IDLE);
        // After the drag ends, 1.6 seconds of looper time must be enough for the tag to hide.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, tag.getVisibility());

        NewsMediaTest.refresh((android.support.v4.widget.SwipeRefreshLayout) page.findViewById(R.id.swiperefresh));
        // The refresh is done once the cache under 3 and 0 holds data again.
        waitFor(() -> com.qualanor.dydbeunlike.useful.LocalProviderDatos.getDatos(main, 3, 0) != null);
        assertEquals(2, pager(main).getAdapter().getCount());
        assertEquals(0, pager(main).getCurrentItem()); // the day shown stays shown
        assertEquals(List.of("SALSA ON1 BÁSICO", "BACHATA SENSUAL"), titles(day(main, 0)));
    }

    @Test
    public void workshopsComeBackWholeAfterAgendaAndAfterLeavingEarly() {
        LocalProvider.anadirMiAgenda(RuntimeEnvironment.getApplication(), 101);
        MainActivity main = openWorkshops(3);
        // Row 5 swaps the workshops for the agenda; back must bring the full workshop list again,
        // not the filtered one.
        main.navigationFragment.itemClick(null, 5);
        waitFor(() -> "Agenda".equals(main.titulo.getText().toString()) && pager(main).getAdapter() != null);
        assertEquals(List.of("SALSA ON1 BÁSICO"), titles(day(main, 0)));
        main.onBackPressed();
        waitFor(() -> pager(main).getAdapter() != null);
        assertEquals("Talleres", main.titulo.getText().toString());
        // The screen MainActivity records as loaded must be the workshops one, 3.
        assertEquals(3, (int) MainActivity.type_fragment_charged);
        assertEquals(List.of("SALSA ON1 BÁSICO", "BACHATA SENSUAL"), titles(day(main, 0)));

        // Left before the download arrives: the answer is kept for when the user comes back.
        LocalProviderDatos.eliminarDatos(main, 3);
        // With the cache empty, going to another row and back to 3 starts a download. Switching to
        // row 9 again leaves the screen before the answer arrives.
        main.navigationFragment.itemClick(null, 9);
        main.navigationFragment.itemClick(null, 3);
        // Runs the pending transaction, so the workshops fragment really starts loading before it
        // is left.
        pager(main);
        main.navigationFragment.itemClick(null, 9);
        pager(main);
        // The answer must still land in the cache even though its screen has been left.
        waitFor(() -> LocalProviderDatos.getDatos(main, 3, 0) != null);
        main.onBackPressed();
        waitFor(() -> pager(main).getAdapter() != null);
        assertEquals(List.of("SALSA ON1 BÁSICO", "BACHATA SENSUAL"), titles(day(main, 0)));

        // Closed before the download arrives.
        LocalProviderDatos.eliminarDatos(main, 3);
        // A second MainActivity is opened and destroyed while its download is still pending.
        org.robolectric.android.controller.ActivityController<MainActivity> closed = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        closed.get().navigationFragment.itemClick(null, 3);
        pager(closed.get());
        closed.pause().stop().destroy();
        // main is only the context here; the cache must fill even after the activity that asked
        // has been destroyed.
        waitFor(() -> LocalProviderDatos.getDatos(main, 3, 0) != null);
    }

    @Test
    public void answerMissingAKeyShowsNoEarlierDays() throws Exception {
        MainActivity main = openWorkshops(3);
        LocalProviderDatos.eliminarDatos(main, 3);
        // An envelope with current_page and no data key replaces the cached answer.
        LocalProviderDatos.altaDatos(main, 3, 0, new JSONObject().put("current_page", 1));
        // Leaving and coming back makes the screen read the cache again.
        main.navigationFragment.itemClick(null, 9);
        main.navigationFragment.itemClick(null, 3);
        waitFor(() -> pager(main).getAdapter() != null);
        // No pages at all, so no day is kept from the earlier load.
        assertEquals(0, pager(main).getAdapter().getCount());
    }
}
