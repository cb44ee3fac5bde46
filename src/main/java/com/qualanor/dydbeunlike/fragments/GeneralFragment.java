/*
 * Builds and fills a grid list screen for one of three content types, chosen by the integer 4, 5
 * or 6 given to newInstance and copied into the activity-wide MainActivity.type_fragment_charged,
 * which the other methods read. onCreateView sets up the grid and adapter and calls
 * initializedItems. That method either parses a locally stored JSON response in a background task
 * or fetches one with Volley and stores it. Both paths end in tratarResultado, which fills the
 * adapter, the static lists generals and general_items, and the filter spinner. Adapter callbacks
 * then handle item clicks, which open GeneralInside, and the province or role filters, and each of
 * these logs a Firebase event. Parsed results pass between methods through the static responseAPI,
 * and the location captured in onCreate feeds the distance ordering.
 */
package com.qualanor.dydbeunlike.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualanor.dydbeunlike.MainActivity;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.activitys.GeneralInside;
import com.qualanor.dydbeunlike.adapters.GeneralAdapter;
import com.qualanor.dydbeunlike.notifications.Notification;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.objects.ResponseAPI;
import com.qualanor.dydbeunlike.useful.AppLocationService;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.qualanor.dydbeunlike.useful.SpacesItemDecoration;
import com.qualanor.dydbeunlike.useful.Urls_API;
import com.qualanor.dydbeunlike.volley.BasicInformationsRequest;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the adapter as the click listener and, depending on the type, as the
 * province filter listener (types 5 and 6) or the role filter listener (type 4).
 */
public class GeneralFragment extends Fragment implements GeneralAdapter.ClickListener, GeneralAdapter.ChangeCityFilter, GeneralAdapter.ChangeRolFilter {

    /*
    Elementos necesarios para la gestión de este fragment
     */
    Context context;
    private GeneralAdapter adapter;

    private RecyclerView recyclerView;
    private ProgressBar spinnerEspera;
    private TextView mensajeEsperaView;
    private SwipeRefreshLayout refreshLayout;

    private ProgressDialog pDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Full, unfiltered result of the last load. It is static, so every instance shares it, and the
     * filters always start again from it rather than from what the adapter currently shows.
     */
    public static List<GeneralItem> generals;
    /**
     * Copy of the last loaded items; a swipe refresh replaces it with an empty list so the adapter
     * shows none of the old rows while new data loads.
     */
    public static ArrayList<?> general_items;
    /**
     * Label of the active filter sent to analytics; "all" means no filter, that is, the spinner's
     * first entry or a missing value was chosen.
     */
    public static String filt = "all";
    /**
     * This instance's type, read from its arguments; it is used to re-publish the shared type on
     * create and resume and as the storage key when a fetched response is saved.
     */
    private int type_fragment = 0;

    /**
     * Device location read once in onCreate; null when the service has none, which turns off both
     * distance computation and sorting in petitionResponseGetGenerals.
     */
    private static Location location;
    private static AppLocationService locationService;
    /**
     * Hands the parsed result to tratarResultado; it is set either on the background thread of
     * CargarDatos or in the Volley response callback.
     */
    private static ResponseAPI responseAPI;

    private RequestQueue mRequestQueue;

    /**
     * Stores the type in the fragment arguments, so the framework restores it whenever it
     * recreates the fragment and onCreate can read it back.
     */
    public static GeneralFragment newInstance(int typeFragment) {
        GeneralFragment fragment = new GeneralFragment();

        // Clears the static list left by a previously shown instance before this one loads.
        generals = new ArrayList<>();

        //Pasamos el tipo del fragment directamente al instanciarlo
        Bundle arg = new Bundle();
        arg.putInt("typeFragment", typeFragment);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        if (getArguments() != null) {
            type_fragment = getArguments().getInt("typeFragment");
            // Publishing the type matters because onCreateView, initializedItems, the click
            // handlers and the activity's menu all read the shared value, not type_fragment.
            MainActivity.type_fragment_charged = type_fragment;

            generals = new ArrayList<>();

            // Asks the activity to rebuild its options menu, which can now see the new type.
            getActivity().invalidateOptionsMenu();
        }

        // Takes a copy of the service's current fix; when there is none, location stays null and
        // items get no distance.
        locationService = new AppLocationService(getActivity());

        if (locationService.getLocation() == null) {
            location = null;
        } else {
            location = new Location(locationService.getLocation());
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the shared type when this fragment comes back, since another GeneralFragment
        // may have overwritten it while this one was hidden.
        MainActivity.type_fragment_charged = type_fragment;

        getActivity().invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String toolbarTitle="";

        // Any type other than 4, 5 or 6 leaves the title empty.
        switch(MainActivity.type_fragment_charged){
            case 4:
                toolbarTitle=context.getString(R.string.artistas);
                break;
            case 5:
                toolbarTitle=context.getString(R.string.artist_djs);
                break;
            case 6:
                toolbarTitle=context.getString(R.string.ubicaciones);
                break;
        }

        ((MainActivity) getActivity()).titulo.setText(toolbarTitle);
        ((MainActivity) getActivity()).toolbar.setLogo(R.drawable.logo_blanco);
        ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.dark_purple));

        //Esta es la plantilla que se usa cuando se ha descargado la info
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_recycleview, container, false);
        LinearLayout espera = (LinearLayout) inflater.inflate(R.layout.espera, container, false);
        // Inserts the waiting layout at child index 3, so the inflated template must already hold
        // at least three children or addView throws.
        view.addView(espera, 3);

        ImageView imageBackground = (ImageView) view.findViewById(R.id.image_background);
        // Loads the background image from the server without a fade and falls back to the bundled
        // fondo drawable if the download fails.
        Picasso.with(context).load("http://myapp.dancehub.example/images/app/dydbeunlike/fondo.jpg")
                .noFade()
                .error(R.drawable.fondo)
                .into(imageBackground);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_list);
        spinnerEspera = (ProgressBar) view.findViewById(R.id.spinner);
        mensajeEsperaView = (TextView) view.findViewById(R.id.mensajeEsperaView);
        mensajeEsperaView.setBackground(LocalProvider.getFondoMensaje(getContext()));
        mensajeEsperaView.setVisibility(View.VISIBLE);

        // The list stays hidden and the waiting message stays shown until tratarResultado has
        // items to display.
        recyclerView.setVisibility(View.INVISIBLE);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        //Establecemos los colores que tendrá la carita de carga del refresh
        refreshLayout.setColorSchemeResources(R.color.color_purple_toolbar_transparency,
                R.color.color_purple_toolbar,
                R.color.dark_purple,
                R.color.dark_purple);

        //Acción que se realiza con el refresco. En este caso volver a descargar los datos
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    // The stored response for this type must be removed first; otherwise
                    // initializedItems would find it and reparse the old data instead of going to
                    // the network.
                    @Override
                    public void onRefresh() {
                        //Siempre se borra el elemento de la BBDD
                        LocalProviderDatos.eliminarDatos(context, MainActivity.type_fragment_charged);
                        //Borramos también el elemento que almacena la localización del Usuario
                        LocalProviderDatos.eliminarDatos(context, -2);

                        //Eliminamos items para que no se rellene desde el caché
                        general_items = new ArrayList<>();
                        // Empties the adapter at once so old rows disappear while the request
                        // runs; initializedItems then gets true, which keeps the central spinner
                        // hidden because the swipe indicator already shows progress.
                        adapter.setItems(general_items);

                        //Cargamos los datos
                        initializedItems(true);
                    }
                }
        );

        // Divide each row into 1 column in the grid for locations
        if (MainActivity.type_fragment_charged == 6) {
            mensajeEsperaView.setText(getText(R.string.phraseWaitUbicaciones));

            GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
            // Both branches return one span, so with a single column every item, position 0
            // included, fills a whole row.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span;
                    if (position == 0) {
                        span = 1; // The first row use 1 grid
                    } else {
                        span = 1; // The other rows use 1 grid each
                    }
                    return span;
                }
            });
            recyclerView.setLayoutManager(glm);

            int spacingInPixels = context.getResources().getDimensionPixelSize(R.dimen.margin_recycleview_gridview);

            recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

            recyclerView.setHasFixedSize(true);

            adapter = new GeneralAdapter(getActivity().getApplicationContext(), MainActivity.type_fragment_charged, getActivity());
            adapter.setClickListener(this);
            adapter.setChangeCityFilter(this);
            recyclerView.setAdapter(adapter);

            general_items = new ArrayList<>();

            // Both load paths finish asynchronously, so the empty list set next is what the
            // adapter shows until tratarResultado replaces it; the same holds in the two branches
            // below.
            initializedItems(false);

            adapter.setItems(general_items);
        }

        // Divide each row into 2 columns in the grid for academia
        if (MainActivity.type_fragment_charged == 5) {
            mensajeEsperaView.setText(getText(R.string.phraseWaitAcademia));

            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);

            // Position 0 takes both columns as a full-width first row, and every later position
            // takes one, giving two items per row. For example, positions 1 and 2 share the second
            // row and positions 3 and 4 the third.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span;
                    if (position == 0) {
                        span = 2; // The first row use 2 grid
                    } else {
                        span = 1; // The other rows use 1 grid each
                    }
                    return span;
                }
            });
            recyclerView.setLayoutManager(glm);
            recyclerView.setHasFixedSize(true);

            // Las academias se pintan como las ubicaciones: el tipo 5 del adaptador es la agenda
            adapter = new GeneralAdapter(getActivity().getApplicationContext(), NavigationFragment.IS_LOCATIONS, getActivity());
            // Type 5 also uses the province filter, like type 6.
            adapter.setClickListener(this);
            adapter.setChangeCityFilter(this);
            recyclerView.setAdapter(adapter);

            general_items = new ArrayList<>();

            initializedItems(false);

            adapter.setItems(general_items);
        }


        // Divide each row into 2 columns in the grid for artistas
        if (MainActivity.type_fragment_charged == 4) {
            mensajeEsperaView.setText(getText(R.string.phraseWaitArtistaDj));

            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);

            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span;
                    if (position == 0) {
                        span = 2; // The first row use 2 grid
                    } else {
                        span = 1; // The other rows use 1 grid each
                    }
                    return span;
                }
            });
            recyclerView.setLayoutManager(glm);
            recyclerView.setHasFixedSize(true);

            adapter = new GeneralAdapter(getActivity().getApplicationContext(), MainActivity.type_fragment_charged, getActivity());
            adapter.setClickListener(this);
            // Artists get the role filter instead of the province filter, so only changeRolFilter
            // is wired for this type.
            adapter.setChangeRolFilter(this);
            recyclerView.setAdapter(adapter);

            general_items = new ArrayList<>();

            initializedItems(false);

            adapter.setItems(general_items);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the fragment is attached or before the activity has built its
        // navigation fragment, hence the null checks; when visible, the navigation row for the
        // shared type is highlighted.
        if (isVisibleToUser && getActivity() != null && ((MainActivity)getActivity()).navigationFragment!=null) {

            ((MainActivity)getActivity())
                    .navigationFragment.markNavigationRow(null,MainActivity.type_fragment_charged);
        }
    }

    @Override
    public void itemClick(View view, int position) {
        // Adapter position 0 is not an item, so the item index is position minus 1: a click at
        // position 3 opens index 2. This reads the adapter's current list, which may be filtered.
        GeneralItem item = (GeneralItem) adapter.getItems().get(position - 1);

        Integer id_item = item.getId_item();

        Intent i = new Intent(getActivity(), GeneralInside.class);

        i.putExtra("id", id_item);
        i.putExtra("general", item);
        // GeneralInside receives the id, the whole item and the shared type.
        i.putExtra("type", MainActivity.type_fragment_charged);

        startActivity(i);

        //Firebase step1. Recuperar la info del tipo de Fragment para ponérselo al evento
        String tipo = null;
        // Maps the type to the analytics category; any other type leaves it null, and then no
        // event is sent.
        switch(MainActivity.type_fragment_charged){
            case 4:
                tipo = "Artistas";
                break;
            case 5:
                tipo = "Workshops";
                break;
            case 6:
                tipo = "Ubicaciones";
                break;
        }

        //Firebase step2. Enviar los parámetros al evento
        if(mFirebaseAnalytics != null && tipo!=null){
            Bundle bundle = new Bundle();
            bundle.putString("category", tipo);
            bundle.putString("action", "Detalle");
            bundle.putString("label", item.getName());

            // Registramos el evento, pasando el nombre del evento y los parámetros
            mFirebaseAnalytics.logEvent("accion", bundle);
        }
    }

    /**
     * Works like itemClick but looks the item up in the unfiltered static generals list, so it
     * expects an index into that list plus one, which is what tratarResultado passes for
     * notification targets.
     */
    public void itemGlobalClick(View view, int position){
        GeneralItem item = generals.get(position - 1);

        Integer id_item = item.getId_item();

        Intent i = new Intent(getActivity(), GeneralInside.class);

        i.putExtra("id", id_item);
        i.putExtra("general", item);
        i.putExtra("type", MainActivity.type_fragment_charged);

        startActivity(i);

        //Firebase step1. Recuperar la info del tipo de Fragment para ponérselo al evento
        String tipo = null;
        switch(MainActivity.type_fragment_charged){
            case 4:
                tipo = "Artistas";
                break;
            case 5:
                tipo = "Workshops";
                break;
            case 6:
                tipo = "Ubicaciones";
                break;
        }

        //Firebase step2. Enviar los parámetros al evento
        if(mFirebaseAnalytics != null && tipo!=null){
            Bundle bundle = new Bundle();
            bundle.putString("category", tipo);
            bundle.putString("action", "Detalle");
            bundle.putString("label", item.getName());

            // Registramos el evento, pasando el nombre del evento y los parámetros
            mFirebaseAnalytics.logEvent("accion", bundle);
        }
    }

    @Override
    public void changeCityFilter(String provinceCountry, int position, boolean userTriggered) {
        // A positive position with a null province falls back to the "all" label.
        if(position>0 && provinceCountry!=null){
            filt=provinceCountry;
        } else{
            filt="all";
        }

        if(position>0) {
            List<GeneralItem> generalsProvince = new ArrayList<>();
            // Builds the shown list from the full generals list each time, so switching between
            // provinces never narrows an already filtered list; position 0 or less restores the
            // full list, but only when one has been loaded.
            generalsProvince = AuxiliaryMethods.filterGeneralProvince(generals, provinceCountry);

            adapter.setItems(generalsProvince);
        } else{
            if(generals!=null){
                adapter.setItems(generals);
            }
        }

        //Firebase step1. Recuperar la info del tipo de Fragment para ponérselo al evento
        String tipo = null;
        switch(MainActivity.type_fragment_charged){
            case 4:
                tipo = "Artistas";
                break;
            case 5:
                tipo = "Workshops";
                break;
            case 6:
                tipo = "Ubicaciones";
                break;
        }

        //Firebase step2. Enviar los parámetros al evento
        if(mFirebaseAnalytics != null){
            // Sends a "Listado" event labelled with the filter, so choosing the first entry logs
            // "all".
            Bundle bundle = new Bundle();
            bundle.putString("category", tipo);
            bundle.putString("action", "Listado");
            bundle.putString("label", filt);

            // Registramos el evento, pasando el nombre del evento y los parámetros
            mFirebaseAnalytics.logEvent("accion", bundle);
        }
    }

    @Override
    public void changeRolFilter(String rol, int position) {
        Log.d("Rol artista: ", rol);
        if(position>0) {
            // Wraps the filtered result in a new list before handing it to the adapter; unlike the
            // province filter, this path calls notifyDataSetChanged explicitly.
            List<GeneralItem> generalsRol = new ArrayList<>(AuxiliaryMethods.filterArtistRol(generals, rol, getActivity().getApplicationContext()));

            adapter.setItems(generalsRol);
            adapter.notifyDataSetChanged();
            filt=rol;
        } else{
            if(generals!=null){
                adapter.setItems(generals);
                adapter.notifyDataSetChanged();
            }
            filt="all";
        }

        //Firebase step1. Recuperar la info del tipo de Fragment para ponérselo al evento
        String tipo = "Artistas";

        //Firebase step2. Enviar los parámetros al evento
        if(mFirebaseAnalytics != null){
            Bundle bundle = new Bundle();
            bundle.putString("category", tipo);
            bundle.putString("action", "Listado");
            bundle.putString("label", filt);

            // Registramos el evento, pasando el nombre del evento y los parámetros
            mFirebaseAnalytics.logEvent("accion", bundle);
        }
    }

    /**
     * Picks the endpoint and category from the shared type, then prefers the stored response over
     * the network; refrescar only changes how progress is shown.
     */
    public void initializedItems(boolean refrescar) {
        String url="";
        String category="";
        switch(MainActivity.type_fragment_charged){
            case 4:
                category = context.getString(R.string.category_artist);
                url="http://myapp.dancehub.example/api/artists/" + Urls_API.APP_ID;
                break;
            case 5:
                category = context.getString(R.string.category_academy);
                // Academies use a different endpoint whose path is built from the category string
                // and the language parameter instead of the app id.
                url="http://myapp.dancehub.example/api/generalsv3/" + category + LocalProvider.getParametroIdioma(context);
                break;
            case 6:
                category = context.getString(R.string.category_club);
                url="http://myapp.dancehub.example/api/locations/" + Urls_API.APP_ID;
                break;
        }

        // Reads the response stored under the type and index 0, the key petitionGetApiGeneral
        // saves under; a swipe refresh deletes it, so this returns null and the network path runs.
        JSONObject datos = LocalProviderDatos.getDatos(context, MainActivity.type_fragment_charged, 0);

        if(datos != null){
            // A stored response is parsed off the main thread, and CargarDatos then renders the
            // result on the main thread.
            CargarDatos cargarDatos = new CargarDatos(datos, category);
            cargarDatos.execute();
        } else {
            // A new Volley queue is created for each request, including each retry from the error
            // dialog.
            RequestQueue r = Volley.newRequestQueue(getActivity().getApplicationContext());

            //Creamos la petition para recuperar la respuesta
            petitionGetApiGeneral(r, url, category, refrescar);
        }
    }

    public void petitionGetApiGeneral(RequestQueue requestQueue, final String url, final String category, final boolean refrescar) {
        // On refresh the swipe indicator already shows progress, so the central spinner stays
        // hidden.
        if(!refrescar){
            //Mientras haces la llamada AJAX muestro la barra de carga
            spinnerEspera.setVisibility(View.VISIBLE);
        }

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    // Volley delivers this on the main thread, so views change here directly;
                    // unlike the stored-data path, parsing also runs on this thread. The raw
                    // response is saved under this instance's type_fragment.
                    @Override
                    public void onResponse(JSONObject response) {
                        //Al recibir respuesta escondo la barra de carga
                        spinnerEspera.setVisibility(View.GONE);

                        // Stops the swipe indicator only for refresh requests, the only ones that
                        // started it.
                        if(refrescar && refreshLayout!=null){
                            //Paramos el refresh
                            refreshLayout.setRefreshing(false);
                        }

                        //Procesamos la respuesta recibida
                        responseAPI = petitionResponseGetGenerals(response, category, context, false);

                        //Antes de tratar el resultado hay que persistir la respuesta
                        LocalProviderDatos.altaDatos(context, type_fragment, 0, response);

                        //Cargamos los datos de la respuesta
                        tratarResultado();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every failure, whether a timeout, an HTTP error or no network, leads to
                        // the same no-connection dialog.
                        Log.d("GeneralFragment", "petitionGetApiWorkshops. onErrorResponse: " + error.getMessage());

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                        alertDialog.setTitle(context.getResources().getString(R.string.tituloSinInternet));
                        alertDialog.setMessage(context.getResources().getString(R.string.mensajeSinInternet));
                        // The dialog cannot be cancelled, so the user must pick retry or exit, and
                        // the list stays empty until then.
                        alertDialog.setCancelable(false);

                        alertDialog.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Retry repeats the request with the same url, category and
                                // refresh flag.
                                RequestQueue r = Volley.newRequestQueue(getActivity().getApplicationContext());

                                //Creamos la petition para recuperar la respuesta
                                petitionGetApiGeneral(r, url, category, refrescar);
                            }
                        });

                        alertDialog.setNegativeButton(context.getString(R.string.salir),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each popBackStack call schedules one pop, so every back
                                        // stack entry is removed before the activity finishes.
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        int count = fm.getBackStackEntryCount();

                                        for (int i = 0; i < count; ++i) {
                                            fm.popBackStack();
                                        }

                                        getActivity().finish();
                                    }
                                });

                        alertDialog.show();
                    }
                }) {
        };

        // With zero retries each request makes a single attempt lasting up to Urls_API.TIMEOUT
        // milliseconds; further attempts come only from the dialog's retry button.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Urls_API.TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjReq);
    }

    /**
     * Turns a list response into a ResponseAPI holding paging info and GeneralItem objects. A
     * missing or mistyped field throws JSONException, which is only printed, so the method returns
     * the empty ResponseAPI created first and drops every item parsed so far. If is_individual is
     * true, or the category is not one of the three known ones, the result is also the empty
     * ResponseAPI.
     */
    private static ResponseAPI petitionResponseGetGenerals(JSONObject response, String category, Context context, Boolean is_individual) {
        ResponseAPI responseAPI = new ResponseAPI();
        BasicInformationsRequest bir = new BasicInformationsRequest();

        try {
            if(!is_individual){
                bir.setCurrent_page(response.getInt("current_page"));
                bir.setFrom(response.getInt("from"));
                bir.setLast_page(response.getInt("last_page"));
                bir.setTotal(response.getInt("total"));
                bir.setPer_page(response.getInt("per_page"));
                bir.setTo(response.getInt("to"));
                bir.setNext_page_url(response.getString("next_page_url"));
                bir.setPrev_page_url(response.getString("prev_page_url"));

                // Each entry of "data" needs every field read below; the image name is appended to
                // a fixed image path.
                JSONArray array = response.getJSONArray("data");

                if(category.equals(context.getString(R.string.category_club)) || category.equals(context.getString(R.string.category_academy)) || category.equals(context.getString(R.string.category_artist))) {
                    List<GeneralItem> listGeneral = new ArrayList<>();

                    //Recorro el array de JSON
                    for (int i = 0; i < array.length(); i++) {
                        GeneralItem general = new GeneralItem();
                        JSONObject json = array.getJSONObject(i);

                        general.setId_item(json.getInt("id"));
                        general.setName(json.getString("name"));
                        general.setProfile_image("http://myapp.dancehub.example/images/generals/" + json.getString("profile_image"));
                        general.setCountry(json.getString("country"));
                        general.setCity(json.getString("city"));
                        general.setProvince(json.getString("province"));
                        general.setLatitude(json.getDouble("latitude"));
                        general.setLongitude(json.getDouble("longitude"));
                        general.setFeatured(json.getString("featured"));

                        // Artists store their role for the role filter and get no distance; the
                        // other categories get a distance only when a location was captured.
                        if (category.equals(context.getString(R.string.category_artist))) {
                            general.setType_artist(json.getString("rol"));
                        } else {
                            if (locationService != null && location != null) {
                                Location a = new Location("a");
                                a.set(location);

                                Location b = new Location("b");
                                b.setLatitude(general.getLatitude());
                                b.setLongitude(general.getLongitude());

                                //en metros
                                Double distancia = Double.valueOf(a.distanceTo(b));
                                // distanceTo returns meters as a float, which is boxed here into a
                                // Double.
                                general.setDistance(distancia);

                                DecimalFormat formatter = new DecimalFormat("00000000.00000");

                                // The order key is the featured string followed by the distance
                                // zero-padded to 8 integer and 5 decimal digits, so keys with the
                                // same featured prefix compare as strings in distance order. For
                                // example, featured "1" and 1234.5 m give "100001234.50000".
                                general.setOrder(general.getFeatured() + formatter.format(distancia));
                            }
                        }

                        listGeneral.add(general);
                    }

                    // Sorts only clubs and academies with a known location, the same case in which
                    // every item received an order key; otherwise the server's order is kept.
                    if((category.equals(context.getString(R.string.category_club)) || category.equals(context.getString(R.string.category_academy))) && locationService!=null && location!=null){
                        Collections.sort(listGeneral, AuxiliaryMethods.generalComparator);
                    }

                    // The result is rebuilt only after the whole array has parsed without an
                    // exception.
                    responseAPI = new ResponseAPI(bir, listGeneral);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns the default ResponseAPI whenever the list branch was not completed.
        return responseAPI;
    }

    /**
     * Parses a stored response on a background thread and renders it afterwards; the String
     * parameters and the returned value are never used.
     */
    private class CargarDatos extends AsyncTask<String, Integer, Integer> {
        JSONObject datos;
        String category;

        public CargarDatos(JSONObject datos, String category) {
            this.datos=datos;
            this.category=category;
        }

        // Se ejecuta en un thread aparte
        protected Integer doInBackground(String... sUrl) {
            // Writes the static responseAPI on the background thread; onPostExecute reads it only
            // after this finishes.
            responseAPI = petitionResponseGetGenerals(datos, category, context, false);

            return -1;
        }

        // Se ejecuta cuando se ha realizado el proceso asíncrono
        protected void onPostExecute(Integer rdo) {

            // Hides the spinner; tratarResultado decides whether the list becomes visible.
            spinnerEspera.setVisibility(View.GONE);

            tratarResultado();
        }

    }

    /**
     * Renders responseAPI: the list part runs only while the fragment is added to an activity, and
     * the notification part runs whenever there is an activity.
     */
    private void tratarResultado(){
        if(getActivity()!=null && isAdded()) {
            List<GeneralItem> items = new ArrayList<>();
            if(responseAPI.getItems()!=null){
                // A null item list counts as empty, so the not-found message is shown.
                items.addAll((Collection<? extends GeneralItem>) responseAPI.getItems());
            }

            // Three separate lists hold the same items: generals for filters and notifications,
            // general_items for refresh, and the adapter's own list.
            generals = new ArrayList<>(items);
            general_items=new ArrayList<>(items);

            adapter.setItems(items);

            // An empty result keeps the list hidden and replaces the waiting text with the
            // not-found text for the type.
            if (items.size() > 0) {
                mensajeEsperaView.setVisibility(View.INVISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
            } else {
                switch(MainActivity.type_fragment_charged){
                    case 4:
                        mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundArtistaDj));
                        break;
                    case 5:
                        mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundAcademia));
                        break;
                    case 6:
                        mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundLocations));
                        break;
                }

                recyclerView.setVisibility(View.INVISIBLE);
            }

            // Types 5 and 6 fill the filter spinner with provinces taken from the loaded items;
            // when adapter.filter does not exist yet, only the province list is stored.
            if(MainActivity.type_fragment_charged==6 || MainActivity.type_fragment_charged==5) {
                adapter.locationsFilter.setProvinces(context, AuxiliaryMethods.getProvincesGeneral(items, context));

                ArrayAdapter<String> adapterProvince = new ArrayAdapter<String>(context,
                        R.layout.spinner_item_filter, adapter.locationsFilter.getProvinces());
                adapterProvince.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                if(adapter.filter!=null){
                    adapter.filter.setAdapter(adapterProvince);
                }
            }

            // Artists get the role list instead, built the same way.
            if(MainActivity.type_fragment_charged==4) {
                adapter.locationsFilter.setRols(context, AuxiliaryMethods.getListRolArtist(context, items));

                ArrayAdapter<String> adapterRols = new ArrayAdapter<String>(context,
                        R.layout.spinner_item_filter, adapter.locationsFilter.getRols());
                adapterRols.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                if(adapter.filter!=null){
                    adapter.filter.setAdapter(adapterRols);
                }
            }
        }

        if(getActivity()!=null) {
            Notification notification = ((MainActivity) getActivity()).getNotification();

            // Acts only on a pending notification with a positive target id that points to artists
            // or locations. It opens the matching item after the user confirms in the
            // notification's dialog, or at once when there is no dialog, and then resets the
            // target id through the activity.
            if (notification != null && notification.getTargetId() > 0 && (notification.isArtistas() || notification.isUbicaciones())) {
                if (notification.getDialog() != null) {
                    String verElemento = context.getString(R.string.ver_artista);

                    if (notification.isUbicaciones()) {
                        verElemento = context.getString(R.string.ver_ubicacion);
                    }

                    // The button label depends on which kind of element the notification targets.
                    notification.getDialog()
                            .setPositiveButton(verElemento, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Searches the full list for the target id and passes its
                                    // index plus one, because itemGlobalClick subtracts one; a
                                    // match at index 0 is opened with position 1. If nothing
                                    // matches, nothing opens.
                                    for (int c = 0; c < generals.size(); c++) {
                                        GeneralItem general = generals.get(c);
                                        if (general.getId_item().intValue() == notification.getTargetId()) {
                                            itemGlobalClick(null, c + 1);
                                            dialog.cancel();
                                        }
                                    }
                                }
                            });

                    notification.getDialog().show();
                } else {
                    // Without a dialog, the matching item opens immediately.
                    for (int c = 0; c < generals.size(); c++) {
                        GeneralItem general = generals.get(c);
                        if (general.getId_item().intValue() == notification.getTargetId()) {
                            itemGlobalClick(null, c + 1);
                        }
                    }
                }

                ((MainActivity) getActivity()).resetNotificationTargetId();
            }
        }
    }
}
