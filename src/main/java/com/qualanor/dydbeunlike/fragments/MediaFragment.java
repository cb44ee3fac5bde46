package com.qualanor.dydbeunlike.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.qualanor.dydbeunlike.activitys.GalleryInside;
import com.qualanor.dydbeunlike.adapters.GalleryAdapter;
import com.qualanor.dydbeunlike.objects.Gallery;
import com.qualanor.dydbeunlike.objects.ResponseAPI;
import com.qualanor.dydbeunlike.objects.VideosEntry;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.qualanor.dydbeunlike.useful.Urls_API;
import com.qualanor.dydbeunlike.volley.BasicInformationsRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists each gallery as a tapped item, and opens GalleryInside with the chosen Gallery. Content
 * comes from the copy saved by LocalProviderDatos when there is one, otherwise from the API.
 * Pulling to refresh deletes the saved copy and downloads it again.
 */
public class MediaFragment extends Fragment implements GalleryAdapter.ClickListener {

    public static int type_fragment;

    /** Response API request */
    private static ResponseAPI responseAPI;
    /** Firebase analytics module */
    private FirebaseAnalytics mFirebaseAnalytics;
    /** Context of application */
    private Context context;
    /** List of elements */
    private List<Gallery> galleries;
    /** View to list the galleries */
    private RecyclerView recyclerView;
    /** Adapter of galleries */
    private GalleryAdapter adapter;
    /** Spinner */
    private ProgressBar spinnerEspera;
    /** Text message */
    private TextView mensajeEsperaView;
    /** Swipe refresh layout object */
    private SwipeRefreshLayout refreshLayout;

    // newInstance constructor for creating fragment with arguments
    public static MediaFragment newInstance(int typeFragment) {
        MediaFragment fragmentMedia = new MediaFragment();
        Bundle arg = new Bundle();
        arg.putInt("typeFragment",typeFragment);
        fragmentMedia.setArguments(arg);
        return fragmentMedia;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        //It is to use the onCreateOptionsMenu
        if(getArguments()!=null){
            // type_fragment is static, so the last created instance sets it for every instance.
            type_fragment = getArguments().getInt("typeFragment");
            // MainActivity.type_fragment_charged drives the options menu and is the cache key used
            // by LocalProviderDatos.
            MainActivity.type_fragment_charged = type_fragment;
            getActivity().invalidateOptionsMenu();
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the shared type when this fragment comes back. Without it, another fragment's
        // value would pick the menu and the cache key.
        MainActivity.type_fragment_charged = type_fragment;
        //It is to use the onCreateOptionsMenu
        getActivity().invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).titulo.setText(context.getString(R.string.media));
        ((MainActivity)getActivity()).toolbar.setLogo(R.drawable.logo_blanco);
        ((MainActivity)getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.dark_purple));
        //Se instancia la vista del listado
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_recycleview, container, false);

        //Se añade la vista de espera
        LinearLayout espera = (LinearLayout) inflater.inflate(R.layout.espera, container, false);
        // Index 3 means the inflated layout must already have at least three children.
        // ViewGroup.addView throws when the index is greater than the child count.
        view.addView(espera,3);

        /** Loading background */
        ImageView imageBackground = (ImageView) view.findViewById(R.id.image_background);
        // The resource R.drawable.fondo is shown when the remote background cannot be loaded.
        Picasso.with(context).load("http://media.example/images/app/dydbeunlike/fondo.jpg").noFade().error(R.drawable.fondo).into(imageBackground);

        //Find the galleries view
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_list);
        //find the spinner to appear before load the galleries
        spinnerEspera = (ProgressBar) view.findViewById(R.id.spinner);
        mensajeEsperaView = (TextView) view.findViewById(R.id.mensajeEsperaView);
        mensajeEsperaView.setText(getText(R.string.phraseWaitMedia));
        mensajeEsperaView.setBackground(LocalProvider.getFondoMensaje(getContext()));
        mensajeEsperaView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        // One span, with every item taking span 1, gives a single-column list.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(glm);

        //Activa el analysis de google
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // call the constructor of GalleryAdapter to send the reference and data to Adapter
        adapter = new GalleryAdapter(getActivity().getApplicationContext());


        //Configuración del contenido de con swipe para refrescar
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.color_purple_toolbar_transparency, R.color.color_purple_toolbar, R.color.dark_purple, R.color.dark_purple);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Mientras se carga, se borra
                LocalProviderDatos.eliminarDatos(context, MainActivity.type_fragment_charged);
                galleries = new ArrayList<>();
                adapter.setItems(galleries);

                //Lanzamos la llamada para que encuentre de nuevo
                initializedItems(true);
            }
        });

        //Se inicializa el resto
        initializedItems(false);

        // Set OnClickListener event to the Adapter
        adapter.setClickListener(this);
        // Set adapter to RecyclerView
        recyclerView.setAdapter(adapter);

        galleries = new ArrayList<>();
        adapter.setItems(galleries);
        adapter.notifyDataSetChanged();

        //Guarda en Firebase la pulsacion al entrar
        if (mFirebaseAnalytics!=null){
            Bundle bundle = new Bundle();
            bundle.putString("category","Media");
            bundle.putString("action","Listado");
            bundle.putString("label","all");
            mFirebaseAnalytics.logEvent("accion",  bundle);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //Pone marca en el item de Navigation de Media
        if ( isVisibleToUser && getActivity() != null && ((MainActivity) getActivity()).navigationFragment!=null) {
            ((MainActivity) getActivity()).navigationFragment.markNavigationRow(null,2);
        }
    }

    @Override
    public void itemClick(View view, int position) {
        //Realiza la llamada a la Activity de Gallery
        Gallery item = galleries.get(position);

        Intent i = new Intent(getActivity(), GalleryInside.class);

        //Ponemos los datos en el intent
        i.putExtra("gallery",item);

        //Se lanza la acctivity
        startActivity(i);

        //Guarda en Firebase la pulsacion
        if (mFirebaseAnalytics!=null && item!=null){
            Bundle bundle = new Bundle();
            bundle.putString("category","Media");
            bundle.putString("action","Detalle");
            bundle.putString("label",item.getTitle());
            mFirebaseAnalytics.logEvent("accion",  bundle);
        }
    }

    /**
     * Metodo que inicializa los items, desde los datos guardados o desde la API
     */
    public void initializedItems(boolean refrescar){
        // The cache key is the type stored in MainActivity, with slot 0. This matches the key
        // altaDatos writes after a successful download.
        JSONObject datos = LocalProviderDatos.getDatos(context, MainActivity.type_fragment_charged, 0);
        if (datos!=null){
            // Saved data is parsed in the background. No request is sent, so the refresh flag has
            // no effect on this path.
            CargarDatos cargarDatos = new CargarDatos(datos, galleries, context.getString(R.string.category_salsa_feed));
            cargarDatos.execute();
        }
        else {
            // Instantiate the RequestQueue.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
            // The trailing 4 is the same number used to build the "04-" folder prefix when photos
            // are parsed.
            String url = "http://media.example/api/galleries/" + Urls_API.APP_ID;
            petitionGetApiMedia(requestQueue, url, getActivity().getApplicationContext(), galleries, adapter, refrescar);
        }
    }

    /**
     * Method to make Volley Request for get
     * @param requestQueue
     * @param url
     */
    public void petitionGetApiMedia(final RequestQueue requestQueue, final String url, final Context context, final List<Gallery> object_downloaded, final GalleryAdapter adapter, final boolean refrescar){

        // During a pull-to-refresh the SwipeRefreshLayout shows its own indicator, so the spinner
        // is only shown on the first load.
        if (!refrescar){
            spinnerEspera.setVisibility(View.VISIBLE);
        }

        // Request a json object response from the provided URL.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    /**
                     * This callback method gets invoked when the response is received
                     * @param response - a JSONObject
                     */
                    @Override
                    public void onResponse(JSONObject response) {

                        spinnerEspera.setVisibility(View.GONE);

                        // Stops the pull indicator only for refresh requests. A first load never
                        // started it.
                        if (refrescar && refreshLayout!=null) {
                            refreshLayout.setRefreshing(false);
                        }

                        //Procesa la respuesta
                        petitionResponseGetMedia(response,object_downloaded,context);

                        //Guarda la información descargada
                        LocalProviderDatos.altaDatos(context, type_fragment, 0, response);

                        //Tratar el resultado
                        tratarResultado();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No dialog once the user has left this screen.
                if (getActivity() == null) return;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(context.getResources().getString(R.string.tituloSinInternet));
                alertDialog.setMessage(context.getResources().getString(R.string.mensajeSinInternet));
                // The dialog cannot be dismissed without a choice, so the user must either retry
                // or leave.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                        // Retries with the same URL and refresh flag, on a new request queue.
                        petitionGetApiMedia(Volley.newRequestQueue(getActivity().getApplicationContext()), url, context, object_downloaded, adapter, refrescar);
                    }
                });
                // Setting Negative Button: leaves the app
                alertDialog.setNegativeButton(context.getString(R.string.salir), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Pops every back stack entry before finishing the activity.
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
        }

        ) {
        };

        // 30 second timeout, no retries
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy( Urls_API.TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));

        // Add the request to the RequestQueue.
        requestQueue.add(jsonObjReq);
    }

    /**
     * Method that parses the API response into the list of galleries
     * @param response
     */
    private ResponseAPI petitionResponseGetMedia(JSONObject response, List<Gallery> objects_downloaded, Context context){
        BasicInformationsRequest bir = new BasicInformationsRequest();
        try {
            //Creación del arrayList de objetos
            List<Gallery> objects = new ArrayList<>();
            bir.setCurrent_page(response.getInt("current_page"));
            bir.setFrom(response.getInt("from"));
            bir.setLast_page(response.getInt("last_page"));
            bir.setTotal(response.getInt("total"));
            bir.setPer_page(response.getInt("per_page"));
            bir.setTo(response.getInt("to"));
            bir.setNext_page_url(response.getString("next_page_url"));
            bir.setPrev_page_url(response.getString("prev_page_url"));

            JSONArray array =  response.getJSONArray("data");

            // Skips building galleries when the fragment is detached. Because of that, responseAPI
            // is not replaced in that case.
            if (isAdded()){
                for (int i = 0; i < array.length(); i++) {

                    //Información del JSON
                    JSONObject json =  array.getJSONObject(i);

                    //Se asignan los datos
                    Gallery gallery = new Gallery(json.getInt("id"),json.getString("title"));
                    //Carpeta de la galería en el servidor
                    String titleGallery = String.format("%02d", 4)+"-"+json.getString("title");

                    /** Get the photos and videos of the gallery from API */
                    try{
                        JSONArray multimedias_array = json.getJSONArray("multimedias");

                        //Si se leen los detalles se realiza un bucle
                        if (multimedias_array.length()>0){
                            for (int j=0; j<multimedias_array.length(); j++){
                                JSONObject multimedia_object = multimedias_array.getJSONObject(j);
                                String type = multimedia_object.getString("type");

                                // Si el objeto almacena una imagen se asigna al atributo de imagen.
                                if (type.equals("photo")){
                                    gallery.getPhotos_gallery().add("http://media.example/images/galleries/"+titleGallery.replace(" ", "%20")+"/"+multimedia_object.getString("multimedia"));

                                }
                                //Si el elemento no está vacío, se almacena en los elementos de video.
                                else if (!type.equals("")){
                                    // Only the last path segment is kept as the video value. For
                                    // example, "a/b/xyz" gives "xyz". A value with no "/" is kept
                                    // whole.
                                    String[] url = multimedia_object.getString("multimedia").split("/");
                                    VideosEntry video = new VideosEntry(multimedia_object.getString("title"), url[url.length-1]);
                                    gallery.getVideos_gallery().add(video);
                                }
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Se añade el objeto
                    objects.add(gallery);
                }
                // This assignment happens only when the fragment is added and the whole page
                // parsed without a JSONException. Otherwise the method returns the earlier static
                // value.
                responseAPI = new ResponseAPI(bir, objects);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseAPI;
    }

    /**
     * Metodo que trata el resultado de la llamada
     */
    private void tratarResultado(){
        // New galleries are appended to the adapter's current list, not put in place of it. A
        // refresh clears the list first so that entries are not duplicated.
        List<Gallery> items = adapter.getItems();
        if (responseAPI!=null && responseAPI.getItems()!=null){
            items.addAll((Collection<? extends Gallery>) responseAPI.getItems());
        }
        // If no galleries came back, the waiting text is reused to show the "not found" message.
        if (items.size()>0){
            mensajeEsperaView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else{
            mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundMedia));
            recyclerView.setVisibility(View.INVISIBLE);
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private class CargarDatos extends AsyncTask<String, Integer, Integer> {

        JSONObject datos;
        List<Gallery> object_downloaded;
        String category;

        public CargarDatos(JSONObject datos, List<Gallery> object_downloaded, String category) {
            this.datos = datos;
            this.object_downloaded = object_downloaded;
            this.category = category;
        }

        @Override
        protected Integer doInBackground(String... sUrl) {
            //Procesa los datos guardados
            petitionResponseGetMedia(datos,object_downloaded,context);
            return -1;
        }

        @Override
        protected void onPostExecute(Integer rdo) {
            spinnerEspera.setVisibility(View.GONE);
            //Tratar el resultado
            tratarResultado();
        }
    }
}
