/*
 * Robolectric tests for the news list, the media galleries, the gallery detail with its photo and
 * video tabs, and late download answers. List tests open a drawer row and read the RecyclerView
 * that list finds inside the fragment container; GeneralTest reuses list too. Some tests first
 * write pages into LocalProviderDatos with altaDatos, so the screen reads them in place of the
 * API. refresh triggers a pull-to-refresh by calling the listener directly.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import congress.api.CongressApiServer;

import com.qualanor.dydbeunlike.activitys.GalleryInside;
import com.qualanor.dydbeunlike.fragments.NewsFragment;
import com.qualanor.dydbeunlike.fragments.PhotosFragment;
import com.qualanor.dydbeunlike.fragments.VideoFragmentYoutube;
import com.qualanor.dydbeunlike.objects.Gallery;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsMediaTest extends AppTestSupport {

    static RecyclerView list(MainActivity main) {
        // Runs pending fragment transactions first, so the lookup finds the list of the screen
        // just opened. The search is limited to the fragment container.
        main.getSupportFragmentManager().executePendingTransactions();
        return (RecyclerView) main.findViewById(R.id.fragmentContainer).findViewById(R.id.recycleView_list);
    }

    /** Pulls to refresh: calls the listener the screen gave the SwipeRefreshLayout. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in a private field of SwipeRefreshLayout, read through reflection. If
        // the library renames the field, getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first matches a real pull. The later wait for isRefreshing to be
        // false shows that the screen clears it once the reload ends.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void newsListShowsItemsAndTapShowsDescription() throws Exception {
        MainActivity main = startMain();
        main.navigationFragment.itemClick(null, 2);
        waitFor(() -> list(main).getAdapter().getItemCount() == 3);
        RecyclerView news = list(main);
        layout(news, 480, 2000);
        View first = news.getChildAt(0);
        // The first row must split its date into the day and an upper-case short month.
        assertEquals("10", ((TextView) first.findViewById(R.id.date_day)).getText().toString());
        assertEquals("FEB", ((TextView) first.findViewById(R.id.date_month)).getText().toString());
        assertEquals("Horarios publicados", ((TextView) first.findViewById(R.id.title)).getText().toString());

        // Tapping a row shows its description in an AlertDialog, and each row shows its own text.
        first.performClick();
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Los horarios de todos los talleres ya están en la app.", shadowOf(shown).getMessage().toString());
        news.getChildAt(1).performClick();
        assertEquals("Salsa on1 básico el sábado.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.swiperefresh);
        refresh(refresh);
        waitFor(() -> !refresh.isRefreshing() && list(main).getAdapter().getItemCount() == 3);
    }

    @Test
    public void cachedEmptyNewsSaysThereAreNone() throws Exception {
        MainActivity main = startMain();
        // An empty page is stored under key 2 and index 0 before row 2 opens. The news screen
        // reads it, shows the not-found message, and hides its list with INVISIBLE.
        com.qualanor.dydbeunlike.useful.LocalProviderDatos.altaDatos(main, 2, 0, CongressApiServer.page(new org.json.JSONArray(), null));
        main.navigationFragment.itemClick(null, 2);
        list(main);
        TextView message = (TextView) main.findViewById(R.id.fragmentContainer).findViewById(R.id.mensajeEsperaView);
        waitFor(() -> main.getString(R.string.phraseNotFoundNews).equals(message.getText().toString()));
        assertEquals(View.INVISIBLE, list(main).getVisibility());
    }

    @Test
    public void newsItemWithADayOnlyDateShowsWithoutDayAndMonth() throws Exception {
        MainActivity main = startMain();
        // Both items share every field except send_at. The first has a date with a time, and the
        // second has a date only.
        String item = "{\"target_id\":\"0\",\"target_type\":\"general\",\"title\":\"T\",\"body\":\"B\",\"description\":\"\",\"send_at\":";
        com.qualanor.dydbeunlike.useful.LocalProviderDatos.altaDatos(main, 2, 0, CongressApiServer.page(new org.json.JSONArray(
                "[" + item + "\"2027-02-10 10:00:00\"}," + item + "\"2027-07-04\"}]"), null));
        main.navigationFragment.itemClick(null, 2);
        waitFor(() -> list(main).getAdapter().getItemCount() == 2);
        RecyclerView news = list(main);
        layout(news, 480, 2000);
        assertEquals("T", ((TextView) news.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // A row that showed a dated item, reused for the undated one, shows no date.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) news.getAdapter();
        RecyclerView.ViewHolder row = news.getChildViewHolder(news.getChildAt(0));
        // Binding position 1 into the holder that showed position 0 checks that the undated item
        // clears the old day and month. Leaving them set would show the dated row's date on the
        // undated one.
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.date_day)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.date_month)).getText().toString());
    }

    @Test
    public void mediaListsGalleriesAndOpensOne() {
        MainActivity main = startMain();
        main.navigationFragment.itemClick(null, 7);
        // Row 7 lists two galleries. The body of the first one counts its photos and videos.
        waitFor(() -> list(main).getAdapter().getItemCount() == 2);
        RecyclerView galleries = list(main);
        layout(galleries, 480, 2000);
        assertEquals("2 photos. 1 videos", ((TextView) galleries.getChildAt(0).findViewById(R.id.body)).getText().toString());

        galleries.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Gallery gallery = (Gallery) open.getSerializableExtra("gallery");
        // The photo URL keeps its accented letter and encodes the space as %20.
        assertEquals(Arrays.asList("http://media.example/images/galleries/04-Sábado%20noche/s1.jpg"), gallery.getPhotos_gallery());
        assertEquals("sabado00001", gallery.getVideos_gallery().get(0).getId_video());

        // The gallery detail takes its title from the gallery and has two pager tabs.
        GalleryInside inside = Robolectric.buildActivity(GalleryInside.class, open).setup().get();
        assertEquals("Sábado noche", ((TextView) inside.findViewById(R.id.title)).getText().toString());
        assertEquals(2, ((ViewPager) inside.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void answersArrivingAfterTheUserLeftStayWithTheirScreen() {
        // A pager can mark the page visible before it is attached.
        NewsFragment.newInstance(2).setUserVisibleHint(true);

        MainActivity main = startMain();
        // Row 2 opens right after row 7, without waiting, so the media answer arrives after its
        // screen was left. The wait then needs the media cache filled and the news list at 3 rows.
        // The media cache must contain media data.
        main.navigationFragment.itemClick(null, 7);
        list(main);
        main.navigationFragment.itemClick(null, 2);
        list(main);
        waitFor(() -> LocalProviderDatos.getDatos(main, 7, 0) != null && list(main).getAdapter().getItemCount() == 3);
        assertTrue(LocalProviderDatos.getDatos(main, 7, 0).toString().contains("multimedias"));

        // Downloads that fail after the app was closed show no dialog.
        api.stop();
        ShadowAlertDialog.reset();
        // With the API stopped and both caches deleted, each screen has to download and fail. Each
        // activity is destroyed before the failure arrives.
        LocalProviderDatos.eliminarDatos(main, 2);
        LocalProviderDatos.eliminarDatos(main, 7);
        for (int row : new int[] {2, 7}) {
            ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
            closed.get().navigationFragment.itemClick(null, row);
            list(closed.get());
            closed.pause().stop().destroy();
        }
        // Waits two seconds of wall time for the failing answers to arrive. No dialog may appear
        // for a screen that was closed.
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }

    private PhotosFragment photos(GeneralItem item) {
        Bundle args = new Bundle();
        args.putSerializable("general", item);
        // GalleryInside needs a gallery extra to start, so a minimal one is supplied. commitNow
        // runs the add at once, so the fragment's view already exists when it is returned.
        GalleryInside host = Robolectric.buildActivity(GalleryInside.class,
                new Intent().putExtra("gallery", new Gallery(1, "x"))).setup().get();
        PhotosFragment fragment = PhotosFragment.newInstance(args);
        host.getSupportFragmentManager().beginTransaction().add(fragment, "photos").commitNow();
        return fragment;
    }

    @Test
    public void photosGridOpensSwipeableZoomGallery() {
        GeneralItem item = new GeneralItem();
        item.setPhotos_gallery(new ArrayList<>(Arrays.asList("http://media.example/a.jpg", "http://media.example/b.jpg")));
        PhotosFragment fragment = photos(item);
        // Tapping photo 1 of 2 opens a dialog whose pager starts at index 1 and has a circle
        // indicator.
        fragment.itemClick(null, 1);
        Dialog popup = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) popup.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(popup.findViewById(R.id.indicator) instanceof CirclePageIndicator);

        GeneralItem none = new GeneralItem();
        // An item with no photos gets a single TextView with the disabled-photos text as its view.
        View empty = photos(none).getView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_disable_photos), ((TextView) empty).getText().toString());
    }

    @Test
    public void videosTabCuesEachVideo() {
        Intent intent = new Intent().putExtra("gallery", new Gallery(1, "Viernes", new ArrayList<String>(),
                new ArrayList<>(Arrays.asList(new com.qualanor.dydbeunlike.objects.VideosEntry("Uno", "vid1"),
                        new com.qualanor.dydbeunlike.objects.VideosEntry("Dos", "vid2")))));
        GalleryInside inside = Robolectric.buildActivity(GalleryInside.class, intent).setup().get();
        ((ViewPager) inside.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> texts(inside.getWindow().getDecorView()).contains("YouTube video vid1"));
        VideoFragmentYoutube videos = null;
        // The video fragment is found by type among the activity's fragments. If none is found,
        // videos stays null.
        for (android.support.v4.app.Fragment f : inside.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragmentYoutube) videos = (VideoFragmentYoutube) f;
        }
        View root = videos.getView();
        assertTrue(texts(root).contains("Dos"));
        android.view.ViewGroup rows = (android.view.ViewGroup) root.findViewById(R.id.videos_list);
        // Tapping row 1 cues its video. The decor view also shows the disabled-photos text,
        // because this gallery has no photos.
        rows.getChildAt(1).performClick();
        assertTrue(texts(root).contains("YouTube video vid2"));
        assertTrue(texts(inside.getWindow().getDecorView()).contains(inside.getString(R.string.text_disable_photos)));
    }
}
