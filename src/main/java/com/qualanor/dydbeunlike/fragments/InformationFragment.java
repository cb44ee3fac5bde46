/*
 * Shows the detail screen for one GeneralItem: its description, contact rows, social icons and,
 * unless the type is 4, an embedded map with a marker at the item's coordinates. newInstance packs
 * the item bundle and the type into the arguments, and onCreate reads both back. onCreateView then
 * binds the views, hides each row whose value is an empty string, and wires taps to
 * AuxiliaryMethods helpers. The lifecycle overrides forward each event to the MyMapView, which
 * onCreateView must have assigned first.
 */
package com.qualanor.dydbeunlike.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.MyMapView;
import com.qualanor.dydbeunlike.useful.SquareImageView;

public class InformationFragment extends Fragment implements
        OnMapReadyCallback {

    Integer type_fragment;
    /**
     * Deserialized from the "general" argument in onCreate. Each text getter it exposes has
     * equals("") called on its result in onCreateView, so each must return non-null.
     */
    GeneralItem generalItem;
    TextView description;
    TextView title_information;
    TextView address;
    TextView phone;
    TextView email;
    TextView web;
    SquareImageView icon_twitter;
    SquareImageView icon_youtube;
    SquareImageView icon_facebook;
    LinearLayout linear_location;
    LinearLayout linear_phone;
    LinearLayout linear_email;
    LinearLayout linear_web;
    View view_later_description;
    View view_later_location;
    View view_later_phone;
    View view_later_email;
    View view_later_web;

    static InformationFragment informationFragment;

    Boolean his_hidden_front = false;

    private GoogleMap googleMap;

    /**
     * Stores the new fragment in a static field, so it stays reachable after its activity is gone.
     * type_fragment also goes in the arguments, so a fragment recreated by the system reads it back
     * in onCreate.
     */
    public static InformationFragment newInstance(Bundle arguments_generalInside, Integer type_fragment) {
        InformationFragment f = new InformationFragment();
        // This writes into the caller's own Bundle, so the same Bundle passed to two calls ends up
        // carrying the type from the later call.
        arguments_generalInside.putInt("type_fragment", type_fragment);
        f.setArguments(arguments_generalInside);
        f.type_fragment = type_fragment;
        informationFragment = f;
        return f;
    }

    MyMapView mMapView;
    private GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a Serializable GeneralItem under "general". Any other type fails
        // the cast with ClassCastException, and a missing key yields null, which then throws
        // NullPointerException at the first getter call in onCreateView.
        generalItem = (GeneralItem)getArguments().getSerializable("general");
        // getInt returns 0 when the key is absent, and 0 takes the map branch because it is not 4.
        type_fragment = getArguments().getInt("type_fragment");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_information, container, false);

        // Final so that the location row's click listener can capture it.
        final NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        mMapView = (MyMapView) view.findViewById(R.id.map);
        description = (TextView) view.findViewById(R.id.description);
        title_information = (TextView) view.findViewById(R.id.title_information);
        AuxiliaryMethods.changeTypefaceTextViewRegular(title_information, getActivity().getApplicationContext());
        address = (TextView) view.findViewById(R.id.address);
        phone = (TextView) view.findViewById(R.id.phone);
        email = (TextView) view.findViewById(R.id.email);
        web = (TextView) view.findViewById(R.id.web);
        icon_facebook = (SquareImageView) view.findViewById(R.id.icon_facebook);
        icon_twitter = (SquareImageView) view.findViewById(R.id.icon_twitter);
        icon_youtube = (SquareImageView) view.findViewById(R.id.icon_youtube);
        view.findViewById(R.id.view_later_description);
        View view_later_location = view.findViewById(R.id.view_later_location);
        View view_later_phone = view.findViewById(R.id.view_later_phone);
        View view_later_email = view.findViewById(R.id.view_later_email);
        View view_later_web = view.findViewById(R.id.view_later_web);
        LinearLayout linear_location = (LinearLayout) view.findViewById(R.id.linear_location);
        LinearLayout linear_phone = (LinearLayout) view.findViewById(R.id.linear_phone);
        LinearLayout linear_email = (LinearLayout) view.findViewById(R.id.linear_email);
        LinearLayout linear_web = (LinearLayout) view.findViewById(R.id.linear_web);
        // Tapping the address row only scrolls the NestedScrollView to its end; it starts no other
        // action.
        linear_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });
        //descripcion
        description.setText(generalItem.getDescription());
        AuxiliaryMethods.changeTypefaceTextViewRegular(description, getActivity().getApplicationContext());

        //Metodos de contacto

        if(generalItem.getAddress().equals("")) {
            // An empty address hides both the row and its separator view. A non-empty one only
            // sets the text and typeface, because the row's tap handler is attached above whatever
            // the address is.
            linear_location.setVisibility(View.GONE);
            view_later_location.setVisibility(View.GONE);
        }else{
            address.setText(generalItem.getAddress());
            AuxiliaryMethods.changeTypefaceTextViewRegular(address, getActivity().getApplicationContext());
        }
        // Phone, email and web below all follow one pattern. An empty value hides the row and its
        // separator; otherwise the text is set, and a tap passes the value to the matching
        // AuxiliaryMethods helper with the application context.
        if(generalItem.getPhone().equals("")) {
            linear_phone.setVisibility(View.GONE);
            view_later_phone.setVisibility(View.GONE);
        }else{
            phone.setText(generalItem.getPhone());
            AuxiliaryMethods.changeTypefaceTextViewRegular(phone, getActivity().getApplicationContext());
            linear_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from generalItem at tap time, not captured when the
                    // listener is built.
                    AuxiliaryMethods.phoneCall(generalItem.getPhone(), getActivity().getApplicationContext());
                }
            });
        }

        if(generalItem.getEmail().equals("")) {
            linear_email.setVisibility(View.GONE);
            view_later_email.setVisibility(View.GONE);
        }else{
            email.setText(generalItem.getEmail());
            AuxiliaryMethods.changeTypefaceTextViewRegular(email, getActivity().getApplicationContext());

            linear_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.sendEmail(generalItem.getEmail(), getActivity().getApplicationContext());
                }
            });
        }

        if(generalItem.getWeb().equals("")) {
            linear_web.setVisibility(View.GONE);
            view_later_web.setVisibility(View.GONE);
        }else{
            web.setText(generalItem.getWeb());
            AuxiliaryMethods.changeTypefaceTextViewRegular(web, getActivity().getApplicationContext());
            linear_web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.openWeb(generalItem.getWeb(), getActivity().getApplicationContext());

                }
            });
        }

        //Icons de redes sociales
        if(generalItem.getFacebook().equals("")) {
            // Social icons have no text or separator. An empty link only hides the icon, and a
            // non-empty one opens the link through AuxiliaryMethods.openWeb on tap.
            icon_facebook.setVisibility(View.GONE);
        }else {
            icon_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.openWeb(generalItem.getFacebook(), getActivity().getApplicationContext());

                }
            });
        }
        if(generalItem.getTwitter().equals("")) {
            icon_twitter.setVisibility(View.GONE);
        }else {
            icon_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.openWeb(generalItem.getTwitter(), getActivity().getApplicationContext());
                }
            });
        }
        if(generalItem.getYoutube().equals("")) {
            icon_youtube.setVisibility(View.GONE);
        }else {
            icon_youtube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.openWeb(generalItem.getYoutube(), getActivity().getApplicationContext());
                }
            });
        }

        //map
        mMapView.onCreate(savedInstanceState);

        // The MapView gets onCreate and then onResume here, during view creation, so it starts
        // before the fragment's own onResume forwards onResume to it a second time.
        mMapView.onResume();

        try {
            // A failure is printed and then ignored, so the map setup below still runs.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 4 never shows a map; every other type centres on the item's coordinates.
        if(type_fragment!=4) {
            googleMap = mMapView.getMap();

            // The same pair feeds both the marker and the camera, so the map opens with the pin at
            // its centre.
            double latitude = generalItem.getLatitude();
            double longitude = generalItem.getLongitude();

            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(latitude, longitude)).title(generalItem.getName());

            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_grey));

            googleMap.addMarker(marker);
            // The Maps API throws SecurityException here unless a location permission has been
            // granted at run time.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Updates the location and zoom of the MapView
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
            // moveCamera jumps without animation, so the first frame already shows the marker at
            // zoom 15.
            googleMap.moveCamera(cameraUpdate);
        }else {
            mMapView.setVisibility(View.GONE);
        }

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // mMapView is assigned only in onCreateView, so the forwarding overrides below rely on a
        // view having been created.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause, the reverse of the order used in
        // onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the view rather than in onDestroy, because onCreateView builds
        // and creates a fresh MapView each time the view is recreated.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Add a marker in Sydney, Australia, and move the camera.
        LatLng sydney = new LatLng(-33.867, 151.206);

        googleMap.setMyLocationEnabled(true);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 13));


        googleMap.addMarker(new MarkerOptions()
                .title("Sydney")
                .snippet("The most populous city in Australia.")
                .position(sydney));

    }

}
