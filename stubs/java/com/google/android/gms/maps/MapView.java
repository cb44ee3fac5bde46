// Stand-in for Google Maps' MapView (maps need Google Play services and a key, and the served
// library has no getMap()). It draws no map: each marker added to its GoogleMap shows as a row
// with the marker's title, and tapping the row calls the info-window listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MapView extends LinearLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public MapView(Context context, GoogleMapOptions options) {
        this(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public GoogleMap getMap() {
        return map;
    }
}
