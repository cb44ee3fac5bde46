/*
 * Shared static helpers for screens that list dance items and congresses. Comparators order
 * Congresses, GeneralItem and OwnDate values by order string, distance, start date or featured
 * value, while the filter and distinct-value methods narrow lists and build selector entries. The
 * localizarSitiosCerca methods write a distance in meters onto each item, and the distance
 * comparators read it, so those methods must run before sorting by distance. Other helpers start
 * Android intents (browser, mail, dialer, share, calendar, location settings), show dialogs, turn
 * yyyy-MM-dd strings into labels and fill an item's photo and video galleries from a JSON array.
 */
package com.qualanor.dydbeunlike.useful;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.notifications.Notification;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.objects.VideosEntry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuxiliaryMethods {

    /**
     * Sorts congresses by their order string, ignoring case. The comparison is lexicographic, so
     * "10" sorts before "9".
     */
    public static Comparator<Congresses> congressComparator = new Comparator<Congresses>() {

        @Override
        public int compare(Congresses congresses1, Congresses congresses2) {
            return congresses1.getOrder().compareToIgnoreCase(congresses2.getOrder());
        }

    };

    /**
     * Same case-insensitive text ordering as congressComparator, applied to GeneralItem.
     */
    public static Comparator<GeneralItem> generalComparator = new Comparator<GeneralItem>() {

        @Override
        public int compare(GeneralItem generals1, GeneralItem generals2) {
            return  generals1.getOrder().compareToIgnoreCase(generals2.getOrder());
        }

    };

    /**
     * Sorts in ascending order by the distance set by localizarSitiosCercaGeneral. The difference
     * is truncated to int, so 120.7 and 120.2 give (int) 0.5 = 0 and compare as equal.
     */
    public static Comparator<GeneralItem> DistanceComparatorGeneral = new Comparator<GeneralItem>() {

        @Override
        public int compare(GeneralItem mGeneral1, GeneralItem mGeneral2) {

            return (int) (mGeneral1.getDistance() - mGeneral2.getDistance());

        }

    };

    /**
     * Same truncating ascending distance order for congresses, using the values written by
     * localizarSitiosCercaCongress.
     */
    public static Comparator<Congresses> DistanceComparatorCongress = new Comparator<Congresses>() {

        @Override
        public int compare(Congresses congress1, Congresses congress2) {

            return (int) (congress1.getDistance() - congress2.getDistance());

        }

    };

    /**
     * Orders congresses by start date, ascending. It compares year first, then month, then day,
     * and looks at a later field only when the earlier ones are equal.
     */
    public static Comparator<Congresses> DateComparatorCongress = new Comparator<Congresses>() {

        @Override
        public int compare(Congresses congress1, Congresses congress2) {

            int res;

            OwnDate f1 = congress1.getStart_date();
            OwnDate f2 = congress2.getStart_date();

            if (f1.getYear().compareTo(f2.getYear()) == 0) {

                if (f1.getMonth().compareTo(f2.getMonth()) == 0) {

                    if (f1.getDay().compareTo(f2.getDay()) < 0) {
                        res = -1;
                    } else if (f1.getDay().compareTo(f2.getDay()) > 0) {
                        res = 1;
                    } else {
                        res = 0;
                    }

                } else {
                    if (f1.getMonth().compareTo(f2.getMonth()) <= 0) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                }

            } else {
                if (f1.getYear().compareTo(f2.getYear()) <= 0) {
                    res = -1;
                } else {
                    res = 1;
                }
            }

            return res;

        }

    };

    /**
     * Ascending OwnDate order by year, month and day. It returns exactly -1, 0 or 1, and returns 0
     * only when all three fields are equal.
     */
    public static Comparator<OwnDate> DateComparator = new Comparator<OwnDate>() {

        @Override
        public int compare(OwnDate fecha1, OwnDate fecha2) {

            int res = 1;

            if (fecha1.getYear().compareTo(fecha2.getYear()) == 0) {

                if (fecha1.getMonth().compareTo(fecha2.getMonth()) == 0) {

                    if (fecha1.getDay().compareTo(fecha2.getDay()) < 0) {
                        res = -1;
                    } else if (fecha1.getDay().compareTo(fecha2.getDay()) > 0) {
                        res = 1;
                    } else {
                        res = 0;
                    }

                } else {
                    if (fecha1.getMonth().compareTo(fecha2.getMonth()) < 0) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                }

            } else {
                if (fecha1.getYear().compareTo(fecha2.getYear()) < 0) {
                    res = -1;
                } else {
                    res = 1;
                }
            }

            return res;

        }

    };

    /**
     * Sorts in ascending order of the featured value. For example, featured 0 comes before
     * featured 1 because 0 - 1 = -1.
     */
    public static Comparator<Congresses> FeaturedCongressComparator = new Comparator<Congresses>() {

        @Override
        public int compare(Congresses congresses1, Congresses congresses2) {
            return congresses1.getFeatured() - congresses2.getFeatured();
        }

    };

    //Check all artists to know the roles of each one
    public static List<String> getListRolArtist(Context context, List<?> artists) {

        // Collects the localized labels for the raw types dancer, dj and singer, matched
        // case-insensitively. Each label is added at most once, in order of first appearance, and
        // other types are ignored. Every element must be a GeneralItem, or the cast throws
        // ClassCastException.
        List<String> list_rol_artist = new ArrayList<>();
        GeneralItem artist;
        for (int i = 0; i < artists.size(); i++) {
            artist = (GeneralItem) artists.get(i);
            if (artist.getType_artist().equalsIgnoreCase("dancer")) {
                if (!list_rol_artist.contains(context.getString(R.string.dancer))) {
                    list_rol_artist.add(context.getString(R.string.dancer));
                }
            }
            if (artist.getType_artist().equalsIgnoreCase("dj")) {
                if (!list_rol_artist.contains(context.getString(R.string.dj))) {
                    list_rol_artist.add(context.getString(R.string.dj));
                }
            }
            if (artist.getType_artist().equalsIgnoreCase("singer")) {
                if (!list_rol_artist.contains(context.getString(R.string.singer))) {
                    list_rol_artist.add(context.getString(R.string.singer));
                }
            }
        }
        return list_rol_artist;

    }

    /**
     * setStatusBarColor exists only from API 21, so on older versions nothing changes. The
     * draw-system-bar-backgrounds flag is needed for the colour to be painted.
     */
    public static void changeStatusBarColor(Window window, Resources resources, Boolean purple) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (purple) {
                window.setStatusBarColor(resources.getColor(R.color.dark_purple));
            } else {
                window.setStatusBarColor(resources.getColor(R.color.dark_grey));
            }
        }

    }

    /**
     * These four setters differ only in which Typefaces getter supplies the font.
     */
    public static void changeTypefaceTextViewRegular(TextView textview, Context context) {
        textview.setTypeface(Typefaces.getRegular(context));
    }

    public static void changeTypefaceTextViewMedium(TextView textview, Context context) {
        textview.setTypeface(Typefaces.getMedium(context));
    }

    public static void changeTypefaceTextViewBold(TextView textview, Context context) {
        textview.setTypeface(Typefaces.getBold(context));
    }

    public static void changeTypefaceTextViewLight(TextView textview, Context context) {
        textview.setTypeface(Typefaces.getLight(context));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the activity.
     */
    public static void openWeb(String url_web, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_web))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Targets one mail app's compose activity by package and class name. The same string serves as
     * the data URI and as the single recipient. If no activity matches, startActivity throws
     * ActivityNotFoundException.
     */
    public static void sendEmail(String email_send, Context context) {

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("plain/text");
        sendIntent.setData(Uri.parse(email_send));
        sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_send});
        context.startActivity(sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    /**
     * Opens the dialer prefilled rather than placing the call, with spaces removed; "600 12 34"
     * becomes "tel:6001234".
     */
    public static void phoneCall(String number, Context context) {

        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + spacesDelete(number)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    /**
     * Removes only the plain space character; tabs and other whitespace are kept.
     */
    private static String spacesDelete(String text) {

        String text_without_spaces = "";

        for(Character c: text.toCharArray()) {
            if(c != ' ') {
                text_without_spaces += c;
            }
        }

        return text_without_spaces;

    }

    /**
     * Wraps the send intent in a chooser titled with share_to, so the user picks the target app
     * each time.
     */
    public static void shareIntent(String text_to_share, Context context) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text_to_share);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share_to))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    // Sets on each place its distance in meters to the current location
    public static List<GeneralItem> localizarSitiosCercaGeneral(
            List<GeneralItem> general, Location ubicacionActual) {

        // The returned list is new, but it holds the same objects, which are changed in place, so
        // the caller's input list also carries the distances.
        List<GeneralItem> it_cerca = new ArrayList<>();

        Double distancia = 0.0;

        // creation of the object that will be the current location
        Location ubicacionActualLocation = new Location("a");

        // Placeholder coordinates, overwritten by the current location below
        ubicacionActualLocation.setLatitude(3265);
        ubicacionActualLocation.setLongitude(3626);


        // set copies all fields of the current location, replacing the placeholder coordinates
        // before any distance is computed.
        ubicacionActualLocation.set(ubicacionActual);

        // One Location is reused for every item. This works because each distance is computed
        // before the next item overwrites the coordinates.
        Location location = new Location("b");

        for (GeneralItem i: general) {

            location.setLatitude(i.getLatitude());
            location.setLongitude(i.getLongitude());

            // distanceTo returns meters as a float, which is widened to double for setDistance.
            distancia =  (double) ubicacionActualLocation.distanceTo(location);

            i.setDistance(distancia);

            it_cerca.add(i);

        }

        return it_cerca;

    }

    public static List<Congresses> localizarSitiosCercaCongress(
            List<Congresses> congress, Location ubicacionActual) {

        // Same steps as localizarSitiosCercaGeneral, for congresses. The input objects receive the
        // distances, and a new list holding them is returned.
        List<Congresses> it_cerca = new ArrayList<>();

        Double distancia = 0.0;

        // creation of the object that will be the current location
        Location ubicacionActualLocation = new Location("a");

        // Placeholder coordinates, overwritten by the current location below
        ubicacionActualLocation.setLatitude(3265);
        ubicacionActualLocation.setLongitude(3626);

        ubicacionActualLocation.set(ubicacionActual);

        Location location = new Location("b");

        for (Congresses i: congress) {

            location.setLatitude(i.getLatitude());
            location.setLongitude(i.getLongitude());

            distancia =  (double) ubicacionActualLocation.distanceTo(location);

            i.setDistance(distancia);

            it_cerca.add(i);

        }

        return it_cerca;

    }

    /**
     * Turns a yyyy-MM-dd string into an uppercase label. It gives the today, yesterday or tomorrow
     * string when one applies. Otherwise it formats the date, with an optional weekday for the
     * current year, or with the year for other years.
     */
    public static String obtenerDia(Context contexto, String fecha, boolean mostrarDiaSemana) {
        String resultado = "";

        // If parsing fails, the value stays -1, so smsTime lands one millisecond before the epoch.
        // The later format branches then parse again, fail, and leave the result empty.
        long smsTimeInMilis = -1;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mDate = sdf.parse(fecha);
            smsTimeInMilis = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        Calendar now = Calendar.getInstance();

        // A day-of-month difference of 1 or -1 counts as yesterday or tomorrow only when month and
        // year also match. For example, now on day 1 and a stored day 30 of the previous month
        // falls through to the formatted date.
        if (now.get(Calendar.DAY_OF_MONTH) == smsTime.get(Calendar.DAY_OF_MONTH) &&
                now.get(Calendar.MONTH) == smsTime.get(Calendar.MONTH) &&
                now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            resultado = contexto.getString(R.string.hoy);
        } else if (now.get(Calendar.DAY_OF_MONTH) - smsTime.get(Calendar.DAY_OF_MONTH) == 1
                && now.get(Calendar.MONTH) == smsTime.get(Calendar.MONTH)
                && now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            resultado = contexto.getString(R.string.ayer);
        } else if (now.get(Calendar.DAY_OF_MONTH) - smsTime.get(Calendar.DAY_OF_MONTH) == -1
                && now.get(Calendar.MONTH) == smsTime.get(Calendar.MONTH)
                && now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            resultado = contexto.getString(R.string.manana);
        } else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            // Formats in the default locale. With the weekday, pattern EEEE dd MMMM gives the
            // weekday name, two-digit day and month name; without it, dd MMMM.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

            String formatoSalida = "EEEE dd MMMM";

            if (!mostrarDiaSemana) {
                formatoSalida = "dd MMMM";
            }
            DateFormat outputFormat = new SimpleDateFormat(formatoSalida);
            try {
                Date date = inputFormat.parse(fecha);
                resultado = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // Dates outside the current year use dd MMMM yyyy, so the year is shown.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy");
            try {
                Date date = inputFormat.parse(fecha);
                resultado = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // toUpperCase() uses the default locale, and an empty result stays empty.
        return resultado.toUpperCase();
    }

    /**
     * Returns the uppercase month name for a date in the current year, or the month and year
     * otherwise. A parse failure returns an empty string.
     */
    public static String obtenerMes(Context contexto, String fecha) {
        String resultado = "";

        long smsTimeInMilis = -1;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mDate = sdf.parse(fecha);
            smsTimeInMilis = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        Calendar now = Calendar.getInstance();

        if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat = new SimpleDateFormat("MMMM");
            try {
                Date date = inputFormat.parse(fecha);
                resultado = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat = new SimpleDateFormat("MMMM yyyy");
            try {
                Date date = inputFormat.parse(fecha);
                resultado = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return resultado.toUpperCase();
    }

    /**
     * The positive button opens the system location source settings; the negative button only
     * cancels the dialog.
     */
    public static void showSettingsAlert(final Activity activity){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(R.string.title_dialog_not_actived_location));
        alertDialog.setMessage(activity.getString(R.string.text_location));
        alertDialog.setPositiveButton(activity.getString(R.string.rumbear),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
        alertDialog.setNegativeButton(activity.getString(R.string.not_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Shows the description as the message unless it is null or only spaces, in which case it
     * shows the body. Because setCancelable(false) is set, only the neutral button dismisses the
     * dialog.
     */
    public static void showNotification(final Activity activity, Notification notificacion){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(notificacion.getTitle());
        if(notificacion.getDescription() != null &&
                !notificacion.getDescription().replace(" ", "").equalsIgnoreCase(""))
            alertDialog.setMessage(notificacion.getDescription());
        else
            alertDialog.setMessage(notificacion.getBody());
        alertDialog.setCancelable(false);
        alertDialog.setNeutralButton(activity.getString(R.string.neutral_button_dialog),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    public static void addCalendarEvent(Context context, String title, String description,
                                        OwnDate dayStart, OwnDate dayEnd) {
        Calendar cal = Calendar.getInstance();
        // OwnDate months are 1-based and Calendar months are 0-based, hence the -1. Only the date
        // fields are set, so both times keep the current time of day.
        cal.set(dayStart.getYear(), dayStart.getMonth() - 1, dayStart.getDay());
        Calendar endTime = Calendar.getInstance();
        endTime.set(dayEnd.getYear(), dayEnd.getMonth() - 1, dayEnd.getDay());
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", cal.getTimeInMillis());
        intent.putExtra("allDay", true);
        // The end time gets one extra hour, and together with allDay=true it is handed to the
        // calendar app as millisecond extras.
        intent.putExtra("endTime", endTime.getTimeInMillis()+60*60*1000);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Returns today's date in the default time zone as yyyy-MM-dd, the same pattern that
     * obtenerDia and obtenerMes parse.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDatePhoneComplete() {
        Calendar cal = new GregorianCalendar();
        Date date = cal.getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String fecha  = df.format(date);
        return fecha;
    }

    /**
     * Appends to the item's photo and video lists in place and returns the same item. Each gallery
     * object needs a title and a multimedias array. A JSONException stops only the current
     * gallery; entries already added are kept and the loop moves on to the next gallery.
     */
    public static GeneralItem getListElements(JSONArray galleries_arrray,
                                           GeneralItem item){
        if(galleries_arrray.length() > 0){
            for(int i = 0; i < galleries_arrray.length(); i++){

                try {
                    JSONObject gallery_object = galleries_arrray.getJSONObject(i);
                    JSONArray multimedias_array = gallery_object.getJSONArray("multimedias");
                    String title = gallery_object.getString("title");

                    if(multimedias_array.length() > 0) {
                        for (int j = 0; j < multimedias_array.length(); j++) {

                            JSONObject multimedia_object = multimedias_array.getJSONObject(j);
                            String type = multimedia_object.getString("type");

                            if(type.equals("photo")) {
                                // A photo entry becomes a URL string: a fixed base, then the
                                // gallery title with spaces replaced by %20, then the multimedia
                                // file name.
                                item.getPhotos_gallery().add("http://media.danceapp.example/images/galleries/"
                                        + title.replace(" ","%20") + "/" + multimedia_object.getString("multimedia"));
                            }else if(!type.equals("")) {
                                String[] url = multimedia_object.getString("multimedia").split("/");
                                String name = multimedia_object.getString("title");
                                VideosEntry video = new VideosEntry(name, url[url.length - 1]);

                                item.getVideos_gallery().add(video);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return item;
    }

    /**
     * Keeps items whose province equals the argument exactly, case-sensitively, and preserves
     * input order.
     */
    public static List<GeneralItem> filterGeneralProvince(
            List<GeneralItem> general, String province) {

        List<GeneralItem> items = new ArrayList<>();
        for(GeneralItem i: general) {
            if (province.equals(i.getProvince())) {
                items.add(i);
            }
        }

        return items;

    }

    public static List<Congresses> filterCongressesProvince(
            List<Congresses> city, String province) {

        List<Congresses> items = new ArrayList<>();
        for(Congresses i: city) {
            if (province.equals(i.getProvince())) {
                items.add(i);
            }
        }

        return items;

    }

    /**
     * Maps the localized role label back to the raw type. An unknown label leaves r empty, which
     * matches only items whose type is an empty string.
     */
    public static List<GeneralItem> filterArtistRol(List<GeneralItem> general, String rol,
                                                 Context context){

        List<GeneralItem> items = new ArrayList<>();
        String r = "";
        if(rol.equals(context.getString(R.string.dj))){
            r = "dj";
        }

        if(rol.equals(context.getString(R.string.dancer))){
            r = "dancer";
        }

        if(rol.equals(context.getString(R.string.singer))){
            r = "singer";
        }

        for(GeneralItem i: general) {
            if (r.equalsIgnoreCase(i.getType_artist())) {
                items.add(i);
            }
        }

        return items;

    }

    /**
     * Keeps congresses whose country matches exactly, in input order.
     */
    public static List<Congresses> filterCongressesCountry(List<Congresses> city, String country){

        List<Congresses> items = new ArrayList<>();

        for(Congresses i: city) {

            if (country.equals(i.getCountry())){
                items.add(i);
            }

        }

        return items;

    }

    /**
     * The room is matched against each congress's address field, exactly and in input order.
     */
    public static List<Congresses> filterWorkshopsRoom(List<Congresses> city, String room){

        List<Congresses> items = new ArrayList<>();

        for(Congresses i: city) {

            if (room.equals(i.getAddress())){
                items.add(i);
            }

        }

        return items;

    }

    /**
     * Builds distinct provinces in natural, case-sensitive String order.
     */
    public static List<String> getProvincesCongressParty(List<Congresses> items, Context context){

        List<String> loc = new ArrayList<>();
        for(Congresses c: items) {
            if (!loc.contains(c.getProvince())) {
                loc.add(c.getProvince());
            }
        }
        Collections.sort(loc);
        // The select_city prompt is inserted after sorting, so it is always at index 0.
        loc.add(0, context.getString(R.string.select_city));

        return loc;

    }

    /**
     * Same distinct, sorted province list as getProvincesCongressParty, without a prompt entry.
     */
    public static List<String> getProvincesGeneral(List<GeneralItem> items, Context context){

        List<String> loc = new ArrayList<>();
        for(GeneralItem g: items) {
            if (!loc.contains(g.getProvince())) {
                loc.add(g.getProvince());
            }
        }
        Collections.sort(loc);

        return loc;

    }

    /**
     * Returns distinct countries in natural String order.
     */
    public static List<String> getCountriesCongresses(List<Congresses> items, Context context){

        List<String> loc = new ArrayList<>();

        for(Congresses c: items) {
            if (!loc.contains(c.getCountry())) {
                loc.add(c.getCountry());
            }
        }
        Collections.sort(loc);

        return loc;

    }

    /**
     * Returns distinct addresses, used as rooms, in natural String order.
     */
    public static List<String> getRoomsWorkshops(List<Congresses> items, Context context){

        List<String> loc = new ArrayList<>();

        for(Congresses c: items) {
            if (!loc.contains(c.getAddress())) {
                loc.add(c.getAddress());
            }
        }
        Collections.sort(loc);

        return loc;

    }

    /**
     * Splits on "/": "20:00 / 22:00" gives "20:00h". A single part is returned unchanged, so
     * "21:00/" (trailing empty part dropped) stays "21:00/". Three or more parts give "".
     */
    public static String getTimeStart(String time) {

        String timeStart = "";
        String[] separated = time.split("/");

        if(separated.length == 1) {
            timeStart = time;
        }else if(separated.length == 2) {
            timeStart = separated[0].trim() + "h";
        }

        return timeStart;

    }

}
