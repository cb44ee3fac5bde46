/*
 * Robolectric tests for the list, detail and map screens fed by the local test API. The list tests
 * open a drawer row through navigationFragment.itemClick and wait for the adapter count. They then
 * lay the RecyclerView out and read its rows, where child 0 is a header holding a filter spinner.
 * Detail and map tests instead start GeneralInside or Map directly with a GeneralItem intent.
 * setLocation puts a GPS fix into the application's LocationManager, and only tests that call it
 * see distances or the nearest-first list.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualanor.dydbeunlike.activitys.GeneralInside;
import com.qualanor.dydbeunlike.activitys.Map;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralTest extends AppTestSupport {

    /**
     * Lays the list out at 480 by 4000 pixels so that every row of these short lists gets a child
     * view. getChildAt only returns laid-out children, so the index lookups in the tests depend on
     * this step.
     */
    private static RecyclerView laidOut(MainActivity main) {
        RecyclerView list = NewsMediaTest.list(main);
        layout(list, 480, 4000);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 because child 0 is the header with the filter spinner and has no name view.
        // For a list with adapter count 4, this returns 3 names.
        for (int i = 1; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Makes the next location read return the given coordinates. A test that wants distances must
     * call this before the screen asks for a location.
     */
    private static void setLocation(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Without the granted fine-location permission and the enabled GPS provider, the simulated
        // fix would not be delivered. The distance assertions further down would then fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    @Test
    public void artistsGridWithRoleFilterOpensDetail() {
        MainActivity main = startMain();
        // Drawer row 4 loads the list checked here. Four adapter items are the header plus three
        // rows, which matches the three names asserted below.
        main.navigationFragment.itemClick(null, 4);
        waitFor(() -> NewsMediaTest.list(main).getAdapter().getItemCount() == 4);
        RecyclerView list = laidOut(main);
        assertEquals(List.of("DJ SOL", "ANA Y LUIS", "MARTA SON"), names(list));
        assertEquals("DJ", ((TextView) list.getChildAt(1).findViewById(R.id.type_artist)).getText().toString());

        Spinner roles = (Spinner) list.getChildAt(0).findViewById(R.id.spinner);
        // The role spinner is expected to hold four entries. The loop finds the one whose label
        // equals the singer string; if no entry matches, singer stays -1.
        assertEquals(4, roles.getAdapter().getCount());
        int singer = -1;
        for (int i = 0; i < 4; i++) if (main.getString(R.string.singer).equals(roles.getAdapter().getItem(i))) singer = i;
        roles.setSelection(singer);
        // A count of 2 means the header plus one matching row, so the filter keeps a single entry.
        waitFor(() -> NewsMediaTest.list(main).getAdapter().getItemCount() == 2);
        assertEquals(List.of("MARTA SON"), names(laidOut(main)));
        // Selecting entry 0 clears the filter. The count must be back to 4 before clicking, so
        // that child 2 is the second row of the full list.
        roles.setSelection(0);
        waitFor(() -> NewsMediaTest.list(main).getAdapter().getItemCount() == 4);

        // Child 2 is the second row because child 0 is the header. The detail intent must carry
        // that item, with id 12, and the screen type 4 under the key "type".
        laidOut(main).getChildAt(2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralInside.class.getName(), detail.getComponent().getClassName());
        // The int cast makes assertEquals compare numbers rather than an int against a boxed
        // object.
        assertEquals(12, (int) ((GeneralItem) detail.getSerializableExtra("general")).getId_item());
        assertEquals(4, detail.getIntExtra("type", 0));
    }

    @Test
    public void venuesShowDistanceAndProvinceFilterAndMapAction() {
        // The fix is set before startMain so that the first load of the venue list can already
        // compute distances.
        setLocation(37.383, -6.002);
        MainActivity main = startMain();
        main.navigationFragment.itemClick(null, 6);
        // A count of 3 is the header plus the two venues named below.
        waitFor(() -> NewsMediaTest.list(main).getAdapter().getItemCount() == 3);
        RecyclerView list = laidOut(main);
        assertEquals(List.of("SALA TRIANA", "HOTEL CONGRESO"), names(list));
        String near = ((TextView) list.getChildAt(1).findViewById(R.id.text_distance)).getText().toString();
        String far = ((TextView) list.getChildAt(2).findViewById(R.id.text_distance)).getText().toString();
        // Only the form of the distance text is checked. A nearby venue shows whole metres, and a
        // distant one shows kilometres with two decimals, where the separator may be a dot or a
        // comma depending on locale.
        assertTrue(near, near.matches("\\d+ m"));
        assertTrue(far, far.matches("\\d+[.,]\\d\\d km"));

        Spinner provinces = (Spinner) list.getChildAt(0).findViewById(R.id.spinner);
        // Entry 0 is the select-city placeholder and not a province. Choosing entry 1 leaves the
        // header plus one venue, so the count is 2.
        assertEquals(main.getString(R.string.select_city), provinces.getAdapter().getItem(0));
        provinces.setSelection(1);
        waitFor(() -> NewsMediaTest.list(main).getAdapter().getItemCount() == 2);
        assertEquals(List.of("HOTEL CONGRESO"), names(laidOut(main)));

        // The map action receives only the list as filtered. With one province selected, the items
        // extra holds 1 entry, not 2.
        shadowOf(main).clickMenuItem(R.id.action_map);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Map.class.getName(), map.getComponent().getClassName());
        assertEquals(1, ((List<?>) map.getSerializableExtra("items")).size());
    }

    @Test
    public void venuesWithoutLocationShowNoDistance() {
        MainActivity main = startMain();
        main.navigationFragment.itemClick(null, 6);
        waitFor(() -> NewsMediaTest.list(main).getAdapter().getItemCount() == 3);
        // This test calls no setLocation, so there is no fix, and each row's distance view is
        // hidden rather than left empty.
        assertEquals(View.GONE, laidOut(main).getChildAt(1).findViewById(R.id.text_distance).getVisibility());
    }

    /**
     * Carries only an id, a name and coordinates. The address and contact links checked in the
     * detail test are therefore not part of this item.
     */
    private static GeneralItem venue() {
        GeneralItem venue = new GeneralItem();
        venue.setId_item(21);
        venue.setName("Hotel Congreso");
        venue.setLatitude(40.4168);
        venue.setLongitude(-3.7038);
        return venue;
    }

    @Test
    public void venueDetailFillsInformationTabAndCaches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralInside.class).putExtra("general", venue()).putExtra("type", 6);
        org.robolectric.android.controller.ActivityController<GeneralInside> controller = Robolectric.buildActivity(GeneralInside.class, intent).setup();
        GeneralInside detail = controller.get();
        // The name comes from the item in the intent. The address, phone, email and web checked
        // below do not, so the screen has to fill them from data it loads for id 21.
        assertEquals("Hotel Congreso", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.pager)).getAdapter() != null);
        View info = detail.findViewById(R.id.linear_phone).getRootView();
        assertEquals("Gran Vía 1, Madrid", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        assertTrue(texts(detail.findViewById(R.id.map)).contains("Hotel Congreso"));
        assertEquals(View.GONE, detail.findViewById(R.id.icon_facebook).getVisibility());
        // After loading, the screen must have stored that data in LocalProviderDatos under the
        // GENERAL key and id 21.
        assertTrue(LocalProviderDatos.getDatos(detail, GeneralInside.GENERAL, 21) != null);

        detail.findViewById(R.id.linear_phone).performClick();
        // Each contact row starts a matching intent: a dial intent with a tel URI, then a mailto
        // URI, then the web address.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+34910000000", dial.getDataString());
        detail.findViewById(R.id.linear_email).performClick();
        assertEquals("mailto:info@hotel.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.linear_web).performClick();
        assertEquals("https://hotel.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A venue detail has three pager tabs.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(info != null);

        // Rebuilt by the system, as after a rotation, the information tab still shows its map.
        GeneralInside again = controller.recreate().get();
        // After recreate, the information tab is rebuilt, and its map must again carry the venue
        // name.
        waitFor(() -> again.findViewById(R.id.map) != null);
        assertTrue(texts(again.findViewById(R.id.map)).contains("Hotel Congreso"));
    }

    @Test
    public void artistDetailHasNoMap() {
        GeneralItem artist = new GeneralItem();
        artist.setId_item(13);
        artist.setName("Marta Son");
        // Type 4 with an item that has no coordinates or contacts. The information tab must hide
        // both the map and the phone row, and show only the description.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralInside.class).putExtra("general", artist).putExtra("type", 4);
        GeneralInside detail = Robolectric.buildActivity(GeneralInside.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.description) != null);
        assertEquals("Cantante de son cubano.", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linear_phone).getVisibility());
        // Tapping the profile photo opens a dialog.
        detail.findViewById(R.id.perfil_photo_circle).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the map for two venues, in the order Madrid item then Triana item. The marker order
     * asserted in the marker test follows this list order.
     */
    private static Map openMap() {
        ArrayList<GeneralItem> items = new ArrayList<>();
        items.add(venue());
        GeneralItem triana = new GeneralItem();
        triana.setId_item(22);
        triana.setName("Sala Triana");
        triana.setLatitude(37.3826);
        triana.setLongitude(-6.0026);
        items.add(triana);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Map.class)
                .putExtra("type", "generals").putExtra("items", items).putExtra("type_fragment", 6);
        return Robolectric.buildActivity(Map.class, intent).setup().get();
    }

    @Test
    public void mapMarkersOpenDetail() {
        Map map = openMap();
        ViewGroup markers = (ViewGroup) map.findViewById(R.id.map);
        assertEquals(List.of("Hotel Congreso", "Sala Triana"), texts(markers));
        // Marker 1 is the second item, so the detail intent must carry id 22.
        markers.getChildAt(1).performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(GeneralInside.class.getName(), detail.getComponent().getClassName());
        assertEquals(22, (int) ((GeneralItem) detail.getSerializableExtra("general")).getId_item());
    }

    @Test
    public void funnelListsNearestFirstOrAsksForLocation() {
        Map map = openMap();
        // At this point no location has been set, so the funnel first shows the dialog for a
        // disabled location. Its positive button must open the system location settings.
        shadowOf(map).clickMenuItem(R.id.action_funnel);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(map.getString(R.string.title_dialog_not_actived_location), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());

        // With the fix set, the funnel shows a list ordered by distance. Triana is about 0.0004
        // degrees of latitude and 0.0006 of longitude away, roughly 70 m. Madrid is roughly 390 km
        // away. Triana therefore comes first, and its distance ends in " m".
        setLocation(37.383, -6.002);
        shadowOf(map).clickMenuItem(R.id.action_funnel);
        AlertDialog nearest = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView rows = (ListView) shadowOf(nearest).getView();
        assertEquals("Sala Triana", ((GeneralItem) rows.getAdapter().getItem(0)).getName());
        View first = rows.getAdapter().getView(0, null, rows);
        assertTrue(((TextView) first.findViewById(R.id.location_distance)).getText().toString().endsWith(" m"));
        // The ListView needs a layout before performItemClick can find row 0. Tapping that row
        // must close the dialog and open the detail screen.
        layout(rows, 480, 800);
        shadowOf(rows).performItemClick(0);
        waitFor(() -> !nearest.isShowing());
        assertEquals(GeneralInside.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
