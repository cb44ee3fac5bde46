/*
 * Static helpers around one private SharedPreferences file that hold a notifications flag, an
 * agenda of numeric ids kept as a string set, and a language query fragment, plus a connectivity
 * check and builders for rounded, solid-colour backgrounds. The agenda helpers read a fresh copy
 * through miAgenda(Context), change it, then write the whole set back through miAgenda(Context,
 * Set), so every change replaces the stored set. Writes use commit, so they finish on the calling
 * thread before returning.
 */
package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualanor.dydbeunlike.R;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("ALL")
public class LocalProvider {
    /**
     * Name of the private preferences file every method here opens; renaming it makes all stored
     * values read as their defaults.
     */
    public final static String PREFERENCIAS = "preferencias_onedance";

    // Metodos para Notificaciones
    ////////////////////////////////////////////////////////////////////////////
    public static boolean recibirNotificaciones(Context contexto) {
        SharedPreferences preferencias = contexto.getSharedPreferences(
                PREFERENCIAS, Context.MODE_PRIVATE);
        // Por defecto, activadas
        return preferencias.getBoolean("recibirNotificaciones", true);
    }

    /**
     * Overwrites the flag read by the getter above; both use the same key string, so the two must
     * stay identical.
     */
    public static void recibirNotificaciones(Context contexto, boolean valor) {
        SharedPreferences preferencias = contexto.getSharedPreferences(
                PREFERENCIAS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferencias.edit();
        editor.putBoolean("recibirNotificaciones", valor);
        // commit writes synchronously, so a read made right after this call sees the new value.
        editor.commit();
    }

    // Metodos para Mi Agenda
    ////////////////////////////////////////////////////////////////////////////
    public static Set<String> miAgenda(Context contexto) {
        // The stored set is wrapped in a new HashSet so anadirMiAgenda and eliminarMiAgenda can
        // add and remove entries without altering the instance held by the preferences; an absent
        // key gives an empty set, never null.
        SharedPreferences preferencias = contexto.getSharedPreferences(
                PREFERENCIAS, Context.MODE_PRIVATE);
        // Por defecto empty (nada)
        return new HashSet<String>(preferencias.getStringSet("miAgenda", new HashSet<String>()));
    }

    /**
     * Replaces the whole stored agenda with the given set; an empty set clears it.
     */
    public static void miAgenda(Context contexto, Set<String> agenda) {
        SharedPreferences preferencias = contexto.getSharedPreferences(
                PREFERENCIAS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferencias.edit();
        editor.putStringSet("miAgenda", agenda);
        editor.commit();
    }

    /**
     * Ids are stored as decimal strings, so id 42 is found only as the entry "42".
     */
    public static boolean estaEnMiAgenda(Context contexto, int id) {
        boolean actividadEnMiAgenda = false;
        Set<String> agenda = miAgenda(contexto);
        if (agenda.contains(String.valueOf(id))) {
            actividadEnMiAgenda = true;
        }
        return actividadEnMiAgenda;
    }

    /**
     * Adds the id and writes the set back only when it is absent; adding 42 twice makes the second
     * call write nothing and return false.
     */
    public static boolean anadirMiAgenda(Context contexto, int id) {
        boolean correcto = false;
        Set<String> agenda = miAgenda(contexto);
        if (!agenda.contains(String.valueOf(id))) {
            agenda.add(String.valueOf(id));
            miAgenda(contexto, agenda);
            correcto = true;
        }
        return correcto;
    }

    /**
     * Mirror of anadirMiAgenda: returns true and rewrites the set only when the id was present;
     * removing an id never added returns false.
     */
    public static boolean eliminarMiAgenda(Context contexto, int id) {
        boolean correcto = false;
        Set<String> lista = miAgenda(contexto);
        if (lista.contains(String.valueOf(id))) {
            lista.remove(String.valueOf(id));
            miAgenda(contexto, lista);
            correcto = true;
        }

        return correcto;
    }

    /**
     * Returns "es" only until setParametroIdioma runs; after that it holds either an empty string
     * or a fragment such as "?idioma=ES", ready to append to a request URL.
     */
    public static String getParametroIdioma(Context contexto) {
        SharedPreferences preferencias = contexto.getSharedPreferences(
                PREFERENCIAS, Context.MODE_PRIVATE);
        return preferencias.getString("parametroIdioma", "es");
    }

    /**
     * Uses the country code of the current configuration locale, not its language: a Spain locale
     * gives "?idioma=ES", while a locale with no country stores an empty string.
     */
    public static void setParametroIdioma(Context contexto) {
        String idioma = "";
        String paisDispositivo = contexto.getResources().getConfiguration().locale.getCountry();
        // Spaces are stripped before the empty check, so a country made only of spaces also yields
        // an empty fragment.
        if (paisDispositivo!=null && !paisDispositivo.replace(" ","").equalsIgnoreCase("")){
            idioma = "?idioma="+paisDispositivo;
        }
        SharedPreferences preferencias = contexto.getSharedPreferences(
                PREFERENCIAS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString("parametroIdioma", idioma);
        editor.commit();
    }

    // Metodos para la comprobación de conexion a internet:
    ////////////////////////////////////////////////////////////////////////////
    public static boolean isOnline(Context contexto) {
        // True when an active network is connected or still connecting, so a link not yet usable
        // also counts; with no active network getActiveNetworkInfo gives null and this returns
        // false.
        ConnectivityManager cm = (ConnectivityManager) contexto
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo!=null && netInfo.isConnectedOrConnecting();
    }

    public static Drawable getFondoBotonSinBorde (Context contexto) {
        // All three gradient stops use one colour, so the result is a flat dark_purple fill; a new
        // drawable is built per call, so callers never share an instance.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        contexto.getResources().getColor(R.color.dark_purple),
                        contexto.getResources().getColor(R.color.dark_purple),
                        contexto.getResources().getColor(R.color.dark_purple)
                });
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Eight values, an x and a y radius for each of the four corners, all 10 pixels.
        gradientDrawable.setCornerRadii(new float[] {10, 10, 10, 10, 10, 10, 10, 10});
        int grosor = 1;
        // A 1-pixel black_opaque outline; getFondoBotonConBorde differs only in using 4 pixels.
        gradientDrawable.setStroke(grosor, contexto.getResources().getColor(R.color.black_opaque));
        return gradientDrawable;
    }

    public static Drawable getFondoBotonConBorde (Context contexto){
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        contexto.getResources().getColor(R.color.dark_purple),
                        contexto.getResources().getColor(R.color.dark_purple),
                        contexto.getResources().getColor(R.color.dark_purple)
                });
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadii(new float[] {10, 10, 10, 10, 10, 10, 10, 10});
        int grosor = 4;
        gradientDrawable.setStroke(grosor, contexto.getResources().getColor(R.color.black_opaque));
        return gradientDrawable;
    }

    public static Drawable getFondoMensaje (Context contexto){
        // Same rounded flat shape as the button backgrounds, filled with black_opaque_about_us and
        // with no outline.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        contexto.getResources().getColor(R.color.black_opaque_about_us),
                        contexto.getResources().getColor(R.color.black_opaque_about_us),
                        contexto.getResources().getColor(R.color.black_opaque_about_us)
                });
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadii(new float[] {10, 10, 10, 10, 10, 10, 10, 10});
        return gradientDrawable;
    }

    public static Drawable getFondoTag (Context contexto){
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        contexto.getResources().getColor(R.color.dark_purple),
                        contexto.getResources().getColor(R.color.dark_purple),
                        contexto.getResources().getColor(R.color.dark_purple)
                });
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Tags get a 5-pixel corner radius, half that of the other backgrounds, and no outline.
        gradientDrawable.setCornerRadii(new float[] {5, 5, 5, 5, 5, 5, 5, 5});
        return gradientDrawable;
    }
}
