/*
 * Puts the items handed over in the launching Intent on a Google map as markers and opens a detail
 * screen when a marker's info window is tapped. It can also show a dialog that lists the same
 * items sorted by distance from the device's current location. The "type" extra decides whether
 * the "items" extra holds GeneralItem or Congresses objects, and the menu handler, the dialog
 * methods and the row click listener all branch again on that same string. The MapView gets the
 * activity's lifecycle calls through the overrides below. The two inner adapters draw the dialog
 * rows, and the inner listener looks up a tapped row by position in the activity's list, so that
 * list must be the same one the adapter shows.
 */
package com.qualanor.dydbeunlike.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.useful.AppLocationService;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public class Map extends ActionBarActivity {

    Toolbar toolbar;
    Bundle extras;
    /**
     * type is compared only with "generals"; any other value makes every branch treat the data as
     * Congresses.
     */
    String type, filter;
    /**
     * Sent to the detail screens under the "type" key only when they are opened from a marker's
     * info window.
     */
    Integer type_fragment;

    /**
     * Kept as a field so the row click listener can close the dialog after it starts a detail
     * screen.
     */
    AlertDialog alertDialogLocations;

    /**
     * A new instance is made on each dialog request and released as soon as a location has been
     * read.
     */
    AppLocationService locationService;

    /**
     * onCreate fills only one of these two lists, chosen by type. The other stays null, and the
     * bounds check at the end of onCreate relies on that.
     */
    List<GeneralItem> items_general;
    List<Congresses> items_congresses;

    DrawerLayout drawerLayout;

    /**
     * A MapView has to be given the activity's lifecycle calls, which is why onResume, onPause,
     * onDestroy, onLowMemory and onSaveInstanceState pass them on.
     */
    MapView mMapView;
    private GoogleMap googleMap;

    public Map() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        AuxiliaryMethods.changeStatusBarColor(this.getWindow(), this.getResources(), true);
        // The extras must be present and must carry "type" and "items". getInt gives 0 if
        // "type_fragment" is missing.
        extras = this.getIntent().getExtras();
        type = extras.getString("type");
        type_fragment = extras.getInt("type_fragment");
        filter = extras.getString("filter");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Cabecera
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.map));
        getSupportActionBar().setTitle(s);

        // Obtenemos el objeto MapView desde la vista
        mMapView = (MapView) findViewById(R.id.map);

        // Creamos el objeto con la vista
        mMapView.onCreate(savedInstanceState);

        // Ejecuta el  MapView
        mMapView.onResume();
        // If initialization fails, the error is only printed and the code goes on to use the map.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Obtenemos el objeto GoogleMap 
        googleMap = mMapView.getMap();


        // Takes in every marker position so the camera can later frame all of them at once.
        LatLngBounds.Builder builderBounds = new LatLngBounds.Builder();
        if (type.equals("generals")) {
            // Unchecked cast: the "items" extra must be a serializable List of GeneralItem.
            items_general = (List<GeneralItem>) extras.getSerializable("items");

            for (int i = 0; i < items_general.size(); i++) {
                MarkerOptions mark = new MarkerOptions()
                        .position(new LatLng(items_general.get(i).getLatitude(), items_general.get(i).getLongitude())).title(items_general.get(i).getName());
                mark.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_grey));
                builderBounds.include(mark.getPosition());
                googleMap.addMarker(mark);
            }

            // Listener del click en un infowindows
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Markers are matched back to items by title, which is the item name. If two
                    // items share a name, the first in list order is opened. If no title matches,
                    // nothing happens.
                    for (int i = 0; i < items_general.size(); i++) {
                        Log.d(marker.getTitle(), "Titulo Marker");
                        Log.d(items_general.get(i).getName(), "Nombre listado");
                        if (marker.getTitle().equals(items_general.get(i).getName())) {
                            Intent in = new Intent(Map.this, GeneralInside.class);
                            // Passes type_fragment under "type", while the distance dialog works
                            // out its own value for this key.
                            in.putExtra("type", type_fragment);
                            in.putExtra("general", items_general.get(i));
                            startActivity(in);
                            break;
                        }
                    }
                }
            });
        } else {
            // Unchecked cast: for any non-"generals" type, the same extra must be a List of
            // Congresses.
            items_congresses = (List<Congresses>) extras.getSerializable("items");

            for (int i = 0; i < items_congresses.size(); i++) {
                MarkerOptions mark = new MarkerOptions()
                        .position(new LatLng(items_congresses.get(i).getLatitude(), items_congresses.get(i).getLongitude())).title(items_congresses.get(i).getName());
                mark.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_grey));
                builderBounds.include(mark.getPosition());
                googleMap.addMarker(mark);
            }

            // Listener del click en un infowindows
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Same name-based lookup as the general branch, so the same rule applies to
                    // duplicate names.
                    for (int i = 0; i < items_congresses.size(); i++) {
                        if (marker.getTitle().equals(items_congresses.get(i).getName())) {
                            Intent in = new Intent(Map.this, CongressInside.class);
                            in.putExtra("type", type_fragment);
                            in.putExtra("item", items_congresses.get(i));
                            startActivity(in);
                            break;
                        }
                    }
                }
            });

        }
        googleMap.setMyLocationEnabled(true);

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The bounds are built only when at least one position was added, because
        // LatLngBounds.Builder.build throws if nothing was included. Since && binds tighter than
        // ||, this reads as either list being non-empty.
        if ((items_general != null && items_general.size() > 0) || items_congresses != null && items_congresses.size() > 0) {

            final LatLngBounds bounds = builderBounds.build();

            // newLatLngBounds needs the map to be laid out first, so the camera waits for the
            // loaded callback. The 50 is padding in pixels around the markers.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                    googleMap.animateCamera(cu);
                }

            });
        }else{
            // With no items, the camera moves straight to a fixed point at zoom 12 and does not
            // animate.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.387335, -5.98714), 12));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity itself, the reverse of the order used in onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state is saved into the same bundle that onCreate later hands to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * If no location fix is available, it shows the settings alert and stops. Otherwise it fills
     * in distances, sorts the items nearest first and shows them in a list dialog.
     */
    public void showDialogGeneral() {
        locationService = new AppLocationService(this);
        if (locationService.getLocation() == null) {
            AuxiliaryMethods.showSettingsAlert(this);
        } else {
            // The fix is copied before the service is destroyed, so the location used later does
            // not depend on the service.
            Location location = new Location(locationService.getLocation());
            locationService.onDestroy();

            // The field is replaced with the returned list so that the click listener indexes the
            // same sorted list that the adapter shows. Matching markers by name keeps working
            // after the reorder.
            items_general = AuxiliaryMethods.localizarSitiosCercaGeneral(items_general, location);
            Collections.sort(items_general, AuxiliaryMethods.DistanceComparatorGeneral);

            ArrayAdapterGeneral adapter = new ArrayAdapterGeneral(this, R.layout.item_location_distance, items_general);
            ListView listViewItems = new ListView(this);
            listViewItems.setAdapter(adapter);
            // The listener gets its own copy of type to choose which list to read.
            listViewItems.setOnItemClickListener(new OnItemClickListenerListViewLocation(type));

            alertDialogLocations = new AlertDialog.Builder(this).setView(listViewItems).show();
        }
    }

    /**
     * Congress version of showDialogGeneral. It follows the same steps with the congress helpers
     * and comparator.
     */
    public void showDialogCongress() {
        locationService = new AppLocationService(this);
        if (locationService.getLocation() == null) {

            AuxiliaryMethods.showSettingsAlert(this);
        } else {

            Location location = new Location(locationService.getLocation());
            locationService.onDestroy();

            // As in the general dialog, the field is reassigned so that row positions and list
            // indices line up.
            items_congresses = AuxiliaryMethods.localizarSitiosCercaCongress(items_congresses, location);
            Collections.sort(items_congresses, AuxiliaryMethods.DistanceComparatorCongress);

            ArrayAdapterCongress adapter = new ArrayAdapterCongress(this, R.layout.item_location_distance, items_congresses);
            ListView listViewItems = new ListView(this);
            listViewItems.setAdapter(adapter);
            listViewItems.setOnItemClickListener(new OnItemClickListenerListViewLocation(type));

            alertDialogLocations = new AlertDialog.Builder(this).setView(listViewItems).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The filter action opens the distance dialog that matches the current item type.
            case R.id.action_funnel:

                if (type.equals("generals")) {
                    showDialogGeneral();
                } else {
                    showDialogCongress();
                }
                return true;
            // The Up arrow just closes this activity and does not navigate to a parent activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A non-static inner class, so it reads the activity's current items_general and
     * items_congresses when a row is clicked.
     */
    public class OnItemClickListenerListViewLocation implements AdapterView.OnItemClickListener {
        String type;

        public OnItemClickListenerListViewLocation(String type) {
            this.type = type;
        }

        /**
         * Starts the detail screen for the row at position and then casts the row view's context
         * to Map to cancel the dialog. That works only because the ListView was built with this
         * activity as its context.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Context context = view.getContext();

            if (type.equals("generals")) {
                Integer type_item;

                Log.d(items_general.get(position).getType(), "Types de general");
                // An item whose type is "academy" sends 5 as the "type" extra and every other item
                // sends 6. A null type would throw here.
                if (items_general.get(position).getType().equals("academy")) {
                    type_item = 5;
                } else {
                    type_item = 6;
                }
                Intent i = new Intent(Map.this, GeneralInside.class);
                i.putExtra("type", type_item);
                i.putExtra("general", items_general.get(position));
                context.startActivity(i);
            } else {
                // Congress rows send only the item, with no "type" extra, unlike the info window
                // path.
                Intent i = new Intent(Map.this, CongressInside.class);
                i.putExtra("item", items_congresses.get(position));
                context.startActivity(i);
            }
            ((Map) context).alertDialogLocations.cancel();
        }
    }

    /**
     * Draws one row of the general distance dialog with the item's name, its distance and its
     * image.
     */
    public class ArrayAdapterGeneral extends ArrayAdapter<GeneralItem> {

        Context mContext;
        int layoutResourceId;
        List<GeneralItem> data = null;

        /**
         * data is the same list object that the activity keeps in items_general, so positions
         * match the click listener's lookups.
         */
        public ArrayAdapterGeneral(Context mContext, int layoutResourceId, List<GeneralItem> data) {
            super(mContext, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            GeneralItem objectItem = data.get(position);


            TextView name = (TextView) convertView.findViewById(R.id.text_location_distance);
            TextView distance = (TextView) convertView.findViewById(R.id.location_distance);
            ImageView image = (ImageView) convertView.findViewById(R.id.image_location);

            name.setText(objectItem.getName());

            AuxiliaryMethods.changeTypefaceTextViewRegular(name, getApplicationContext());

            // Distances are in metres. Below 1000 they are shown whole, so 850.4 gives "850 m",
            // and 999.6 rounds to "1000 m". From 1000 up they are divided by 1000 with two
            // decimals, so 1234 gives "1.23 km". The decimal separator follows the default locale,
            // and a null distance would throw.
            if (objectItem.getDistance().compareTo(Double.valueOf(1000)) < 0) {
                DecimalFormat formatter = new DecimalFormat("###");
                String num = formatter.format(objectItem.getDistance());
                distance.setText(num + " m");
            } else {
                DecimalFormat formatter = new DecimalFormat("###.00");
                String num = formatter.format(objectItem.getDistance() / 1000);
                distance.setText(num + " km");
            }

            // Images are loaded at a fixed 400x400 size, and both the source and the resized
            // result are cached on disk.
            Glide.with(getApplicationContext())
                    .load(objectItem.getProfile_image())
                    .override(400, 400)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);

            return convertView;
        }
    }

    /**
     * Congress version of ArrayAdapterGeneral. The layout and the distance format are the same,
     * but the image comes from getImage.
     */
    public class ArrayAdapterCongress extends ArrayAdapter<Congresses> {

        Context mContext;
        int layoutResourceId;
        List<Congresses> data = null;

        /**
         * Holds the same list as items_congresses, so the click listener finds rows by position in
         * it.
         */
        public ArrayAdapterCongress(Context mContext, int layoutResourceId, List<Congresses> data) {
            super(mContext, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            Congresses objectItem = data.get(position);

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }


            TextView name = (TextView) convertView.findViewById(R.id.text_location_distance);
            TextView distance = (TextView) convertView.findViewById(R.id.location_distance);
            ImageView image = (ImageView) convertView.findViewById(R.id.image_location);

            name.setText(objectItem.getName());

            AuxiliaryMethods.changeTypefaceTextViewRegular(name, getApplicationContext());

            // Same metre and kilometre thresholds and rounding as the general adapter.
            if (objectItem.getDistance().compareTo(Double.valueOf(1000)) < 0) {
                DecimalFormat formatter = new DecimalFormat("###");
                String num = formatter.format(objectItem.getDistance());
                distance.setText(num + " m");
            } else {
                DecimalFormat formatter = new DecimalFormat("###.00");
                String num = formatter.format(objectItem.getDistance() / 1000);
                distance.setText(num + " km");
            }

            // Uses the congress image URL with the same fixed size and disk caching as the general
            // rows.
            Glide.with(getApplicationContext())
                    .load(objectItem.getImage())
                    .override(400, 400)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);

            return convertView;
        }
    }


}
