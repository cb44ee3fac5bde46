/*
 * Robolectric tests for the no-connection dialog and for several smaller screens and helpers.
 * Stopping the local API server held in api makes downloads fail. Starting a new one before
 * pressing retry lets the retry succeed, and api is reassigned so later stops reach the live
 * server. The other tests cover the salsa feed detail, events of a general item, the timetable,
 * the academies province filter, the local user row and the custom scroll view. waitFor lets
 * background loads finish, and layout gives RecyclerViews real children to inspect.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualanor.dydbeunlike.activitys.CongressInside;
import com.qualanor.dydbeunlike.activitys.SalsaFeedInside;
import com.qualanor.dydbeunlike.fragments.EventsGeneralFragment;
import com.qualanor.dydbeunlike.fragments.GeneralFragment;
import com.qualanor.dydbeunlike.fragments.ScheduleFragment;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.objects.SalsaFeed;
import com.qualanor.dydbeunlike.objects.User;
import com.qualanor.dydbeunlike.useful.DataBaseSQLite;
import com.qualanor.dydbeunlike.useful.OnScrollViewListener;
import com.qualanor.dydbeunlike.useful.PersonalizedScrollView;

import congress.api.CongressApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineAndPartsTest extends AppTestSupport {

    /**
     * Waits for a dialog that is actually showing, checks its title and that it cannot be
     * cancelled, and returns it so the caller can press retry or exit.
     */
    private static AlertDialog noInternet(android.content.Context context) {
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.tituloSinInternet), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void failedDownloadOffersRetryAndExit() throws Exception {
        // The server is down before MainActivity starts, so its first download fails.
        api.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = noInternet(main);
        // A new server is started before retry is pressed, otherwise retry would fail again.
        api = CongressApiServer.start();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The static congreso is set once the download succeeds.
        waitFor(() -> MainActivity.congreso != null);

        api.stop();
        // Without this reset, noInternet could return the dialog that was already dismissed.
        ShadowAlertDialog.reset();
        main.navigationFragment.itemClick(null, 2);
        AlertDialog news = noInternet(main);
        api = CongressApiServer.start();
        news.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drawer position 2 shows the news list, which holds 3 items once retry succeeds.
        waitFor(() -> NewsMediaTest.list(main).getAdapter().getItemCount() == 3);

        api.stop();
        ShadowAlertDialog.reset();
        main.navigationFragment.itemClick(null, 7);
        // The negative button leaves the app, so the activity finishes.
        noInternet(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(main::isFinishing);
    }

    @Test
    public void detailScreensShowTheDialogToo() {
        api.stop();
        GeneralItem venue = new GeneralItem();
        venue.setId_item(21);
        venue.setName("Hotel Congreso");
        // Type 6 together with a GeneralItem of id 21 opens the venue detail, which downloads its
        // own data and so shows the same dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.qualanor.dydbeunlike.activitys.GeneralInside.class)
                .putExtra("general", venue).putExtra("type", 6);
        com.qualanor.dydbeunlike.activitys.GeneralInside detail = Robolectric.buildActivity(com.qualanor.dydbeunlike.activitys.GeneralInside.class, intent).setup().get();
        noInternet(detail).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(detail::isFinishing);
    }

    @Test
    public void salsaFeedShowsItsFeedAndRebindsFromJson() throws Exception {
        SalsaFeed feed = new SalsaFeed();
        feed.setId(7);
        feed.setTitle("Festival de verano");
        feed.setDescription("Cartel completo");
        feed.setDate(new OwnDate("2027-06-21"));
        feed.setTags("Salsa");
        feed.setReference("https://news.example/festival");
        feed.setImage_path("http://api.dancefeed.example/images/salsaFeeds/f.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalsaFeedInside.class).putExtra("salsaFeed", feed);
        SalsaFeedInside screen = Robolectric.buildActivity(SalsaFeedInside.class, intent).setup().get();
        assertEquals("Festival de verano", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The date 2027-06-21 appears as month abbreviation JUN and day 21.
        assertEquals("JUN", ((TextView) screen.findViewById(R.id.month)).getText().toString());
        assertEquals("21", ((TextView) screen.findViewById(R.id.day)).getText().toString());

        screen.findViewById(R.id.web).performClick();
        // The web button opens an address built from the feed id 7, not the reference field.
        assertEquals("http://api.dancefeed.example/salsaFeeds/7",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.share).performClick();
        // Sharing goes through a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // salsaFeedIndividual rebinds the screen from JSON. Tag flags equal to 1 become names, so
        // bachata=1, kizomba=0 and salsa=1 give "Bachata,Salsa".
        screen.salsaFeedIndividual(new JSONObject("{\"id\":8,\"title\":\"Gala\",\"description\":\"d\",\"image\":\"g.jpg\",\"video\":\"\","
                + "\"published\":1,\"date\":\"2027-01-02\",\"reference\":\"r\",\"tag_bachata\":1,\"tag_kizomba\":0,\"tag_salsa\":1}"), screen);
        assertEquals("Gala", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Bachata,Salsa", ((TextView) screen.findViewById(R.id.tags)).getText().toString());
    }

    private static Fragment show(MainActivity main, Fragment fragment) {
        // commitNow attaches the fragment synchronously, so getView() is usable as soon as this
        // returns.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow();
        return fragment;
    }

    @Test
    public void eventsOfAGeneralListAndOpenDetail() {
        MainActivity main = startMain();
        Bundle args = new Bundle();
        args.putInt("generalId", 22);
        Fragment events = show(main, EventsGeneralFragment.newInstance(args));
        RecyclerView list = (RecyclerView) events.getView().findViewById(R.id.recycleView_list);
        // General item 22 has two events: a party and a workshop.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Without a layout pass the RecyclerView has no child rows and getChildAt returns null.
        layout(list, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Fiesta", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("Talleres", ((TextView) list.getChildAt(1).findViewById(R.id.type)).getText().toString());
        assertEquals("Salsa,Bachata", ((TextView) row.findViewById(R.id.text_tags_bailas_individual)).getText().toString());
        row.performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(CongressInside.class.getName(), first.getComponent().getClassName());

        args = new Bundle();
        args.putInt("generalId", 21);
        Fragment none = EventsGeneralFragment.newInstance(args);
        // add, not replace, keeps the first fragment and its row alive for the later click.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, none).commitNow();
        TextView message = (TextView) none.getView().findViewById(R.id.mensajeEsperaView);
        // General item 21 has no events, so the fragment shows the empty-agenda text.
        waitFor(() -> main.getString(R.string.text_disable_agenda).equals(message.getText().toString()));
        // The first list still opens its own event.
        row.performClick();
        // The two started intents are compared by the id of their Congresses extra.
        assertEquals(((Congresses) first.getSerializableExtra("item")).getId(),
                ((Congresses) shadowOf(main).getNextStartedActivity().getSerializableExtra("item")).getId());
    }

    @Test
    public void scheduleShowsTimetableOrSaysThereIsNone() {
        MainActivity main = startMain();
        GeneralItem item = new GeneralItem();
        item.setImage_timetable("http://content.example/images/generals/horario21.jpg");
        Bundle args = new Bundle();
        args.putSerializable("general", item);
        View timetable = show(main, ScheduleFragment.newInstance(args)).getView();
        // Tapping the timetable opens a dialog holding the full image view.
        timetable.findViewById(R.id.rectangle_image_schedule).performClick();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.thumbnail_IMAGEVIEW));

        item.setImage_timetable("http://content.example/images/generals/default.jpg");
        args.putSerializable("general", item);
        // An image named default.jpg counts as no timetable. The whole fragment view is then a
        // single TextView with the disabled message.
        View none = show(main, ScheduleFragment.newInstance(args)).getView();
        assertEquals(main.getString(R.string.text_disable_schedule), ((TextView) none).getText().toString());
    }

    @Test
    public void academiesListWithProvinceFilter() {
        MainActivity main = startMain();
        // The stack top is set to the same section, 5, that the fragment is built for.
        MainActivity.fragmentStack.push(5);
        Fragment academies = show(main, GeneralFragment.newInstance(5));
        RecyclerView list = (RecyclerView) academies.getView().findViewById(R.id.recycleView_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout(list, 480, 2000);
        // Row 0 holds the province spinner and row 1 the first academy.
        assertEquals("ACADEMIA RITMO", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        android.widget.Spinner provinces = (android.widget.Spinner) list.getChildAt(0).findViewById(R.id.spinner);
        assertEquals("Sevilla", provinces.getAdapter().getItem(2));
        provinces.setSelection(2);
        // Choosing the Sevilla entry at spinner index 2 narrows the adapter count from 3 to 2.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Escuela del Sur", ((GeneralItem) ((com.qualanor.dydbeunlike.adapters.GeneralAdapter) list.getAdapter()).getItems().get(0)).getName());
    }

    @Test
    public void localUserRow() {
        DataBaseSQLite db = new DataBaseSQLite(RuntimeEnvironment.getApplication());
        // No user row exists before createUser.
        assertFalse(db.isRegister());
        User user = new User("foto.png", "Ana");
        user.setEmail("ana@example.com");
        user.setPassword("secreto");
        db.createUser(user);
        assertTrue(db.isRegister());
        db.updateImageUser("nueva.png");
        User stored = db.getImageNameUser();
        assertEquals("nueva.png", stored.getImage());
        // updateImageUser changes only the image. The first name stays as created.
        assertEquals("Ana", stored.getFirst_name());
    }

    @Test
    public void personalizedScrollViewReportsScrolls() {
        PersonalizedScrollView scroll = new PersonalizedScrollView(RuntimeEnvironment.getApplication(), null);
        List<Integer> seen = new ArrayList<>();
        scroll.setOnScrollViewListener(new OnScrollViewListener() {
            @Override
            public void onScrollChanged(PersonalizedScrollView scrollView, int l, int t, int oldl, int oldt) {
                seen.add(t);
            }
        });
        TextView tall = new TextView(RuntimeEnvironment.getApplication());
        // A 3000-pixel child inside a 100-pixel viewport leaves room to scroll.
        tall.setHeight(3000);
        scroll.addView(tall);
        // Without layout the scroll range is zero and scrollTo(0, 40) would not move.
        layout(scroll, 100, 100);
        scroll.scrollTo(0, 40);
        // A single scroll reports exactly one event, whose t is the new offset 40.
        assertEquals(List.of(40), seen);
    }
}
