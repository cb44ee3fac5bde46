/*
 * Tests of helper rules with no screen involved: OwnDate parsing, printing and day counts, the
 * date comparators, password storage in the local SQLite database, the JSON cache keyed by section
 * and item, the agenda set, and the workshop and general-item list helpers. Each test builds its
 * own inputs. The Robolectric application context supplies localized strings and storage.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.objects.LocationsFilter;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.objects.User;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.DataBaseSQLite;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Supplies resources for the localized names and storage for the providers and database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ownDateParsesPrintsComparesAndNamesDays() {
        // The time part is ignored. toString prints only the date.
        OwnDate date = new OwnDate("2017-05-03 20:00");
        assertEquals("2017-05-03", date.toString());
        // dateBeforeTo also holds for the same day, so the comparison is inclusive.
        assertTrue(date.dateBeforeTo(new OwnDate(2017, 5, 3)));
        assertTrue(date.dateBeforeTo(new OwnDate(2017, 6, 1)));
        assertFalse(date.dateBeforeTo(new OwnDate(2016, 12, 31)));
        assertEquals(new OwnDate(2017, 5, 3), date);
        // true asks for the full month name and false for the abbreviation. The month can be given
        // as a string or a number.
        assertEquals("mayo", OwnDate.calculatedMonth("2017-05-03", true, context));
        assertEquals("dic", OwnDate.calculatedMonth(12, false, context));
        assertEquals("mié", OwnDate.calculatedDayWeek("2017-05-03", false, context));
        assertEquals("domingo", OwnDate.calculatedDayWeek(new OwnDate(2027, 3, 7), true, context));
        // From March 5 to March 7 is 2 days. From January 15 to February 15 is 31, crossing a
        // month end.
        assertEquals(2, (int) OwnDate.getNumberOfDaysBetweenDays(new OwnDate(2027, 3, 5), new OwnDate(2027, 3, 7)));
        assertEquals(31, (int) OwnDate.getNumberOfDaysBetweenDays(new OwnDate(2027, 1, 15), new OwnDate(2027, 2, 15)));

        // Equal dates sort as equal.
        assertEquals(0, AuxiliaryMethods.DateComparator.compare(new OwnDate(2027, 3, 5), new OwnDate(2027, 3, 5)));
        Congresses a = new Congresses();
        a.setStart_date(new OwnDate(2027, 3, 5));
        Congresses b = new Congresses();
        b.setStart_date(new OwnDate(2027, 3, 5));
        assertEquals(0, AuxiliaryMethods.DateComparatorCongress.compare(a, b));
        // An earlier day is not "today".
        String yesterday = java.time.LocalDate.now().minusDays(1).toString();
        assertFalse(context.getString(R.string.hoy).equalsIgnoreCase(AuxiliaryMethods.obtenerDia(context, yesterday, true)));
    }

    @Test
    public void userPasswordIsStoredOnlyAsAHash() {
        User user = new User("perfil.jpg", "Ana");
        user.setEmail("ana@example.com");
        user.setPassword("secreto");
        DataBaseSQLite database = new DataBaseSQLite(context);
        database.createUser(user);
        // A raw query reads the stored column directly, bypassing the database helper.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT password FROM user", null);
        cursor.moveToFirst();
        String stored = cursor.getString(0);
        cursor.close();
        assertFalse(stored.contains("secreto"));
        // The stored value is two parts of the Base64 alphabet joined by a colon.
        assertTrue(stored.matches("[A-Za-z0-9+/=]+:[A-Za-z0-9+/=]+"));
    }

    @Test
    public void cacheKeepsAnswersPerSectionAndItem() throws Exception {
        // Non-ASCII characters check that the cache round-trips text unchanged.
        JSONObject answer = new JSONObject().put("data", new JSONArray().put("Sábado ñ €"));
        LocalProviderDatos.altaDatos(context, 3, 0, answer);
        // Section numbers may be negative. Section -2 with item 21 is its own entry.
        LocalProviderDatos.altaDatos(context, -2, 21, new JSONObject().put("data", "venue"));
        assertEquals(answer.toString(), LocalProviderDatos.getDatos(context, 3, 0).toString());
        // Same section, different item: no entry.
        assertNull(LocalProviderDatos.getDatos(context, 3, 1));
        assertEquals("venue", LocalProviderDatos.getDatos(context, -2, 21).getString("data"));

        // eliminarDatos clears only the given section and leaves section -2 intact.
        LocalProviderDatos.eliminarDatos(context, 3);
        assertNull(LocalProviderDatos.getDatos(context, 3, 0));
        assertEquals("venue", LocalProviderDatos.getDatos(context, -2, 21).getString("data"));
        // eliminarBaseDatos removes every entry.
        LocalProviderDatos.eliminarBaseDatos(context);
        assertNull(LocalProviderDatos.getDatos(context, -2, 21));
    }

    @Test
    public void agendaStoreAddsAndRemovesOnce() {
        // Adding returns true only the first time. Removing likewise returns true only while the
        // id is present.
        assertTrue(LocalProvider.anadirMiAgenda(context, 5));
        assertFalse(LocalProvider.anadirMiAgenda(context, 5));
        assertTrue(LocalProvider.estaEnMiAgenda(context, 5));
        assertTrue(LocalProvider.eliminarMiAgenda(context, 5));
        assertFalse(LocalProvider.eliminarMiAgenda(context, 5));
        assertFalse(LocalProvider.estaEnMiAgenda(context, 5));
    }

    private static Congresses workshop(String room, String time) {
        Congresses c = new Congresses();
        c.setAddress(room);
        c.setTime(time);
        return c;
    }

    @Test
    public void workshopRoomsAndStartTimes() {
        List<Congresses> day = Arrays.asList(workshop("Sala 2", "11:00 / 12:00"), workshop("Sala 1", "10:00"), workshop("Sala 2", ""));
        // Rooms are deduplicated and sorted: "Sala 2" appears once and after "Sala 1".
        assertEquals(Arrays.asList("Sala 1", "Sala 2"), AuxiliaryMethods.getRoomsWorkshops(day, context));
        // The filter keeps both "Sala 2" workshops, including the one with an empty time.
        assertEquals(2, AuxiliaryMethods.filterWorkshopsRoom(day, "Sala 2").size());
        // "11:00 / 12:00" yields its first time with an h suffix. A single time comes back
        // unchanged, and three parts give "".
        assertEquals("11:00h", AuxiliaryMethods.getTimeStart("11:00 / 12:00"));
        assertEquals("10:00", AuxiliaryMethods.getTimeStart("10:00"));
        assertEquals("", AuxiliaryMethods.getTimeStart("1/2/3"));
    }

    private static GeneralItem general(String name, String province, String rol, double lat, double lng) {
        GeneralItem g = new GeneralItem();
        g.setName(name);
        g.setProvince(province);
        g.setType_artist(rol);
        g.setLatitude(lat);
        g.setLongitude(lng);
        return g;
    }

    @Test
    public void generalFiltersRolesProvincesAndDistances() {
        List<GeneralItem> all = Arrays.asList(general("A", "Sevilla", "dj", 37.39, -5.99),
                general("B", "Madrid", "singer", 40.42, -3.70), general("C", "Madrid", "dj", 40.0, -3.7));
        // Provinces are deduplicated and sorted alphabetically.
        assertEquals(Arrays.asList("Madrid", "Sevilla"), AuxiliaryMethods.getProvincesGeneral(all, context));
        assertEquals(2, AuxiliaryMethods.filterGeneralProvince(all, "Madrid").size());
        // Roles come back as localized strings, dj before singer.
        assertEquals(Arrays.asList(context.getString(R.string.dj), context.getString(R.string.singer)),
                AuxiliaryMethods.getListRolArtist(context, all));
        assertEquals(2, AuxiliaryMethods.filterArtistRol(all, context.getString(R.string.dj), context).size());
        // With no dancer in the list the filter returns an empty list.
        assertEquals(0, AuxiliaryMethods.filterArtistRol(all, context.getString(R.string.dancer), context).size());
        LocationsFilter filter = new LocationsFilter();
        filter.setCities(context, new ArrayList<>(Arrays.asList("Sevilla", "Madrid")));
        // setCities sorts the cities and puts the select_city prompt first.
        assertEquals(Arrays.asList(context.getString(R.string.select_city), "Madrid", "Sevilla"), filter.getCities());

        Location madrid = new Location("test");
        madrid.setLatitude(40.4168);
        madrid.setLongitude(-3.7038);
        // localizarSitiosCercaGeneral fills each item's distance from the given location. Sorting
        // by it puts B, at the Madrid center, first and A, in Sevilla, last.
        List<GeneralItem> near = new ArrayList<>(AuxiliaryMethods.localizarSitiosCercaGeneral(all, madrid));
        Collections.sort(near, AuxiliaryMethods.DistanceComparatorGeneral);
        assertEquals("B", near.get(0).getName());
        assertEquals("A", near.get(2).getName());
        assertTrue(near.get(0).getDistance() < 1000);
    }

    @Test
    public void galleriesSplitIntoPhotosAndVideos() throws Exception {
        JSONArray galleries = new JSONArray("[{\"title\":\"Mi galeria\",\"multimedias\":["
                + "{\"type\":\"photo\",\"multimedia\":\"a.jpg\",\"title\":\"\"},"
                + "{\"type\":\"video\",\"multimedia\":\"https://youtu.be/abc123\",\"title\":\"Show\"},"
                + "{\"type\":\"\",\"multimedia\":\"x\",\"title\":\"\"}]}]");
        // The photo's address embeds the gallery title with the space encoded as %20. The video id
        // is taken from its short link, and the entry with an empty type is skipped.
        GeneralItem item = AuxiliaryMethods.getListElements(galleries, new GeneralItem());
        assertEquals(Collections.singletonList("http://media.danceapp.example/images/galleries/Mi%20galeria/a.jpg"), item.getPhotos_gallery());
        assertEquals("abc123", item.getVideos_gallery().get(0).getId_video());
        assertEquals(1, item.getVideos_gallery().size());
    }
}
