// Stand-in for Google Maps' GoogleMapOptions, taken by a MapView constructor.
package com.google.android.gms.maps;

public class GoogleMapOptions {
}
