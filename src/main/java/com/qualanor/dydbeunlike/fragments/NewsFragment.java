/*
 * Shows the news list screen. It sets up the toolbar and shows a wait message, then loads news
 * from a locally cached JSON response, or from one network request when nothing is cached. Both
 * successful paths parse the JSON into the static responseAPI in petitionResponseGetNews. They
 * then call tratarResultado, which appends those items to the adapter's list and switches between
 * the list and the message. Swipe to refresh deletes the cached entry for the current screen type
 * and reloads from the network. On create and resume, the screen type is written into the static
 * type_fragment and MainActivity.type_fragment_charged, and the activity's options menu is
 * rebuilt.
 */
package com.qualanor.dydbeunlike.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.qualanor.dydbeunlike.adapters.NewsAdapter;
import com.qualanor.dydbeunlike.notifications.Notification;
import com.qualanor.dydbeunlike.objects.ResponseAPI;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.qualanor.dydbeunlike.useful.Urls_API;
import com.qualanor.dydbeunlike.volley.BasicInformationsRequest;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click listener, so row taps come back through itemClick.
 */
public class NewsFragment extends Fragment implements NewsAdapter.ClickListener {    
    private NewsAdapter adapter;
    /**
     * List handed to the adapter. It is replaced by a fresh empty list on each view creation and
     * on each refresh, so merged results start from nothing.
     */
    private List<Notification> news_items;

    private RecyclerView recyclerView;
    private Context context;
    /**
     * Static, so it is shared by every instance and the last created one wins. It is copied into
     * MainActivity.type_fragment_charged on create and resume, and it is the key used when a
     * network response is cached.
     */
    public static int type_fragment;

    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressBar spinnerEspera;
    private TextView mensajeEsperaView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last successfully parsed response, shared across instances. tratarResultado appends its
     * items and itemClick looks rows up in it.
     */
    private static ResponseAPI responseAPI;

    public NewsFragment() {}

    /**
     * Stores the screen type under the "typeFragment" argument key, which onCreate reads back.
     */
    public static NewsFragment newInstance(int typeFragment) {
        NewsFragment fragment = new NewsFragment();

        Bundle args = new Bundle();
        args.putInt("typeFragment", typeFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            // The type is published to the activity before the menu is invalidated, so the rebuilt
            // menu sees this screen's type.
            type_fragment = getArguments().getInt("typeFragment");
            MainActivity.type_fragment_charged = type_fragment;
            getActivity().invalidateOptionsMenu();
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reasserts the type on every return to this screen, because other fragments such as
        // SettingsFragment overwrite the shared MainActivity.type_fragment_charged while they are
        // shown.
        MainActivity.type_fragment_charged = type_fragment;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Builds the view, fills the toolbar, starts the first load, then installs an empty item list
     * and logs a list event.
     */
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Initialize Actionbar Name Section*/
        ((MainActivity) getActivity()).titulo.setText(context.getString(R.string.novedades));
        /* Initialize Actionbar Logo Section*/
        ((MainActivity) getActivity()).toolbar.setLogo(R.drawable.logo_blanco);
        ((MainActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.dark_purple));
        
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_recycleview, container, false);
        
        LinearLayout espera = (LinearLayout) inflater.inflate(R.layout.espera, container, false);

        // Añadimos la capa de espera por descargar los datos (3 es el número de vista donde insertarla)
        view.addView(espera, 3);
    
        ImageView imageBackground = (ImageView) view.findViewById(R.id.image_background);
        // Remote background image. noFade skips Picasso's fade-in, and the bundled fondo drawable
        // is shown if the download fails.
        Picasso.with(context).load("http://api.dance-app.example/images/app/dydbeunlike/fondo.jpg").noFade().error(R.drawable.fondo).into(imageBackground);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_list);
        spinnerEspera = (ProgressBar) view.findViewById(R.id.spinner);
        mensajeEsperaView = (TextView) view.findViewById(R.id.mensajeEsperaView);
        mensajeEsperaView.setText(getText(R.string.phraseWaitNews));
        mensajeEsperaView.setBackground(LocalProvider.getFondoMensaje(getContext()));
        // Until a result arrives only the wait message is visible; tratarResultado swaps these two
        // views.
        mensajeEsperaView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        // One column, and every position spans one column, so the rows lay out as a plain vertical
        // list.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(glm);

        //Obtenemos el objeto Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        adapter = new NewsAdapter(getActivity().getApplicationContext());

        // Aplicamos la configuración para que el refresco funcione,cambiando los colores de la barra y obteniendo
        // la referencia SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.color_purple_toolbar_transparency, R.color.color_purple_toolbar, R.color.dark_purple, R.color.dark_purple);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {// Hacer el comportamiento que deseemos al realizar el swipe to refresh(en este caso ,volver a cargar los datos)
                // Deleting the cached response for the current type makes initializedItems miss
                // the cache and go to the network. The adapter is emptied first so the new results
                // are not appended after the old ones.
                LocalProviderDatos.eliminarDatos(context, MainActivity.type_fragment_charged);
                news_items = new ArrayList<>();
                adapter.setItems(news_items);
                // true keeps the center spinner hidden, since the swipe animation already shows
                // progress, and tells the response handler to stop that animation.
                initializedItems(true);
            }
        });

        // First load. Passing false means the center spinner is shown if the data has to come from
        // the network.
        initializedItems(false);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // Results from either path are delivered on the main thread after this method returns. So
        // this empty list is the one tratarResultado later appends to.
        news_items = new ArrayList<>();
        adapter.setItems(news_items);

        adapter.notifyDataSetChanged();
        // Sends one list-view event each time the view is created.
        if(this.mFirebaseAnalytics != null){ //Enviar evento a FirebaseAnalityc
            Bundle bundle = new Bundle();
            bundle.putString("category", "Novedades");
            bundle.putString("action", "Listado");
            bundle.putString("label", "all");
            mFirebaseAnalytics.logEvent("accion", bundle);
        }

        return view;
    }

    /**
     * When this page becomes visible, highlights row 2 in the activity's navigation panel.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is attached, when getActivity() is still null.
        if(isVisibleToUser && getActivity() != null && ((MainActivity)getActivity()).navigationFragment != null) {
            ((MainActivity)getActivity()).navigationFragment.markNavigationRow(null, 2);
        }
    }

    /**
     * The tapped row is taken from the static responseAPI, not from the adapter. Positions match
     * while the response was appended to an empty adapter list, which view creation and refresh
     * arrange. A detail event is then logged with the item's title.
     */
    @Override
    public void itemClick(View view, int position) {
        final List<Notification> items = (List<Notification>) responseAPI.getItems();
        AuxiliaryMethods.showNotification(getActivity(), items.get(position));
        if( mFirebaseAnalytics!=null && items.get(position)!=null ) { //Enviar evento a FirebaseAnalityc
            Bundle bundle = new Bundle();
            bundle.putString("category", "Novedades");
            bundle.putString("action", "Detalle");
            bundle.putString("label", items.get(position).getTitle());
            mFirebaseAnalytics.logEvent("accion", bundle);
        }
    }

    /**
     * Reads the cached JSON for the current screen type at index 0. A hit is parsed on a
     * background thread by CargarDatos; a miss starts a network request. refrescar only matters on
     * the network path.
     */
    public void initializedItems(boolean refrescar) {
        String url = "http://api.dance-app.example/api/news/" + Urls_API.APP_ID;

        JSONObject datos = LocalProviderDatos.getDatos(context, MainActivity.type_fragment_charged, 0);
        if(datos!=null) {
            CargarDatos cargarDatos = new CargarDatos(
                    datos, news_items,
                    context.getString(R.string.category_salsa_feed)
            );
            cargarDatos.execute();
        } else {
            // A new Volley queue is created for each request.
            RequestQueue r = Volley.newRequestQueue(getActivity().getApplicationContext());
            petitionGetApiNews(r, url, getActivity().getApplicationContext(), news_items, adapter, refrescar);
        }
    }

    /**
     * Sends one GET for the news JSON; the body argument is null, which makes JsonObjectRequest a
     * GET. Volley runs both callbacks on the main thread, so they update views directly. On
     * success the handler parses, caches the raw response and refreshes the list; on failure it
     * shows a blocking retry-or-exit dialog.
     */
    public void petitionGetApiNews(RequestQueue requestQueue, final String url,
                              final Context context, final List<Notification> object_downloaded, final NewsAdapter adapter,
                              final boolean refrescar)
    {
        // During a refresh the swipe animation shows progress, so the center spinner stays hidden.
        if(!refrescar)
            spinnerEspera.setVisibility(View.VISIBLE);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        spinnerEspera.setVisibility(View.GONE);
                        if(refrescar && refreshLayout!=null) {
                            refreshLayout.setRefreshing(false);// Queremos parar la animación de refresco
                        }
                        petitionResponseGetNews(response, object_downloaded, context);
                        // The raw response is saved at index 0 even after parsing. The next
                        // initializedItems call can then use this copy instead of the network,
                        // until a refresh deletes it.
                        LocalProviderDatos.altaDatos(context, type_fragment, 0, response);

                        // tratarResultado reads the static responseAPI, not the return value of
                        // the call above.
                        tratarResultado();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No dialog once the user has left this screen.
                        if (getActivity() == null) return;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        //Setting Dialog Title
                        alertDialog.setTitle(context.getResources().getString(R.string.tituloSinInternet));

                        //Setting Dialog Message
                        alertDialog.setMessage(context.getResources().getString(R.string.mensajeSinInternet));
                        // Back and outside taps cannot dismiss the dialog, so the user has to
                        // choose retry or exit.
                        alertDialog.setCancelable(false);

                        //Setting Positive "Retry" Btn
                        alertDialog.setPositiveButton(R.string.reintentar,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        //Execute Yes event
                                        RequestQueue r = Volley.newRequestQueue(getActivity().getApplicationContext());
                                        // Reissues the same request on a new queue with identical
                                        // arguments, including refrescar.
                                        petitionGetApiNews(r, url, context, object_downloaded, adapter, refrescar);
                                    }
                                });
                        //Setting Negative "Exit" Btn
                        alertDialog.setNegativeButton(context.getString(R.string.salir),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                // The entry count is read once before the loop, then popBackStack
                                // is called once per entry, and the activity is closed after that.
                                int count = fm.getBackStackEntryCount();
                                for (int i = 0; i < count; ++i) {
                                    fm.popBackStack();
                                }
                                getActivity().finish();
                            }
                        });
                        // Showing Alert Dialog
                        alertDialog.show();
                    }
                }
        )
        {};
        // Zero retries: a timeout after Urls_API.TIMEOUT milliseconds, or any error, goes straight
        // to the dialog above.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Urls_API.TIMEOUT,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjReq);
    }

    /**
     * Fills the static responseAPI and returns it. objects_downloaded and context are not used.
     * On a JSONException, or when the fragment is not added, the previous responseAPI is returned
     * unchanged.
     */
    private ResponseAPI petitionResponseGetNews(JSONObject response, List<Notification> objects_downloaded, Context context) {
        BasicInformationsRequest bir=new BasicInformationsRequest();
        try {
            JSONObject item;
            List<Notification> objects = new ArrayList<>();
            // Every pagination field is mandatory. A missing or non-numeric value throws
            // JSONException, which abandons the whole parse before any item is read.
            bir.setCurrent_page(response.getInt("current_page"));
            bir.setFrom(response.getInt("from"));
            bir.setLast_page(response.getInt("last_page"));
            bir.setTotal(response.getInt("total"));
            bir.setPer_page(response.getInt("per_page"));
            bir.setTo(response.getInt("to"));
            bir.setNext_page_url(response.getString("next_page_url"));
            bir.setPrev_page_url(response.getString("prev_page_url"));

            JSONArray array = response.getJSONArray("data");
            if (this.isAdded()) {
                for (int i=0; i<array.length(); i++) {
                    item= array.getJSONObject(i);

                    int target_id=-1;
                    String target_id_string = item.getString("target_id");
                    try {
                        // A non-numeric id falls back to -1 instead of dropping the item: "42"
                        // gives 42, while "abc" throws NumberFormatException and leaves -1.
                        target_id = Integer.valueOf(target_id_string);
                    } catch (NumberFormatException e) {}

                    Date sendAt=null;
                    // A new formatter is built per item. A send_at that does not match this
                    // pattern leaves sendAt null. The other string fields have no fallback: a
                    // missing one throws and ends the parse.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        sendAt = format.parse(item.getString("send_at"));
                    } catch (ParseException e) {}

                    Notification notification = new Notification(target_id, item.getString("target_type"),
                            item.getString("title"), item.getString("body"), item.getString("description"), sendAt);

                    objects.add(notification);
                }
                // Assigned only after the whole array has been parsed, so a failure partway
                // through keeps the previous response.
                responseAPI = new ResponseAPI(bir, objects);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseAPI;
    }

    /**
     * Appends the parsed items to the adapter's current list, then toggles views. With items, the
     * message is hidden and the list shown. With none, the message text becomes the not-found
     * phrase and stays visible.
     */
    private void tratarResultado() {
        List<Notification> items = adapter.getItems();

        if( responseAPI != null && responseAPI.getItems() !=null ) {
            // addAll appends, so running this twice without emptying the adapter first shows every
            // item twice.
            items.addAll((Collection<? extends Notification>) responseAPI.getItems());
        }

        if(items.size()>0) {
            mensajeEsperaView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            mensajeEsperaView.setText(context.getString(R.string.phraseNotFoundNews));
            recyclerView.setVisibility(View.INVISIBLE);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses a cached response off the main thread, then finishes the display on the main thread.
     * It is started with no arguments, so sUrl is empty.
     */
    private class CargarDatos extends AsyncTask<String, Integer, Integer> {
        JSONObject datos;
        List<Notification> object_downloaded;
        String category;

        public CargarDatos(JSONObject datos, List<Notification> object_downloaded, String category) {
            this.datos = datos;
            this.object_downloaded = object_downloaded;
            this.category = category;
        }

        @Override
        protected Integer doInBackground(String... sUrl) {
            // Writes the static responseAPI from the worker thread. tratarResultado reads it only
            // in onPostExecute, which runs on the main thread after this returns.
            petitionResponseGetNews(datos, object_downloaded, context);
            return -1;
        }

        /**
         * Runs on the main thread after parsing, so the spinner and list can be updated here.
         */
        @Override
        protected void onPostExecute(Integer rdo) {
            spinnerEspera.setVisibility(View.GONE);

            tratarResultado();
        }
    }

}
