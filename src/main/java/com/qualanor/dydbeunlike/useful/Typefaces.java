/*
 * Every weight getter returns the platform default typeface and ignores its Context, so all text
 * styled through these helpers shares one face.
 */
package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

@SuppressWarnings("ALL")
public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getRegular(Context c) {
        return Typeface.DEFAULT;
    }

    public static Typeface getMedium(Context c) {
        return Typeface.DEFAULT;
    }

    public static Typeface getBold(Context c) {
        return Typeface.DEFAULT;
    }

    public static Typeface getLight(Context c) {
        return Typeface.DEFAULT;
    }
}
