package com.qualanor.dydbeunlike.useful;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

// Da la ultima ubicacion conocida del dispositivo (GPS o red), o null si no hay ninguna o no hay permiso.
public class AppLocationService {
    private LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation() {
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return location;
    }

    public void onDestroy() {
        locationManager = null;
    }
}
