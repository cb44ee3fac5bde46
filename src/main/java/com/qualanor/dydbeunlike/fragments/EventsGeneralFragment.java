/*
 * Lists the events for one general id taken from the fragment arguments. onCreateView builds a
 * RecyclerView with an EventGeneralAdapter and a waiting layout, then initializedEventCongress
 * sends a GET request to the events API. petitionResponseGetCongress parses the response into
 * Congresses objects, which are appended to the adapter's list and copied into partyCongress and
 * congresses_filter; then either the list or an empty-state message is shown. A failed request
 * opens a dialog that either retries the same URL or leaves the activity. Tapping an item opens
 * CongressInside with the matching Congresses object and logs an analytics event.
 */
package com.qualanor.dydbeunlike.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.activitys.CongressInside;
import com.qualanor.dydbeunlike.adapters.EventGeneralAdapter;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.objects.ResponseAPI;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.SpacesItemDecoration;
import com.qualanor.dydbeunlike.useful.Urls_API;
import com.qualanor.dydbeunlike.volley.BasicInformationsRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsGeneralFragment extends Fragment implements EventGeneralAdapter.ClickListener {

    /**
     * Replaced after each successful response by a copy of the adapter's full list.
     */
    public List<Congresses> partyCongress = new ArrayList<>();
    /**
     * Static, so shared by every instance; it is sent to CongressInside as the filter extra.
     */
    public static String filt = "all";

    /**
     * Read from the generalId argument; without arguments it stays 0 and the request asks for
     * general id 0.
     */
    private int generalId;
    private EventGeneralAdapter adapter;

    /**
     * Static and overwritten by each response, so all instances share the last parsed result.
     */
    private static ResponseAPI responseAPI;
    private static Congresses congress;

    private JsonObjectRequest jsonObjReq;

    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout layoutEspera;
    private ProgressBar spinnerEspera;
    private TextView mensajeEsperaView;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Copy of this fragment's last loaded list. Click positions are resolved against it, so it
     * must match the adapter's order.
     */
    private List<Congresses> congresses_filter = new ArrayList<>();

    /**
     * The bundle becomes the fragment arguments; onCreate reads its int generalId, and
     * Bundle.getInt gives 0 when the key is absent.
     */
    public static EventsGeneralFragment newInstance(Bundle general){
        EventsGeneralFragment f = new EventsGeneralFragment();
        f.setArguments(general);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            this.generalId = arguments.getInt("generalId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_recycleview, container, false);
        layoutEspera = (LinearLayout) inflater.inflate(R.layout.espera, container, false);
        // Inserted as child index 3 of the root layout, which needs at least three children
        // already there, or addView throws IndexOutOfBoundsException.
        view.addView(layoutEspera, 3);

        // Kept for the request callbacks and dialogs, which run after this method returns.
        context = getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_list);
        spinnerEspera = (ProgressBar) view.findViewById(R.id.spinner);
        mensajeEsperaView = (TextView) view.findViewById(R.id.mensajeEsperaView);

        mensajeEsperaView.setText(getText(R.string.phraseWaitAgenda).toString());
        mensajeEsperaView.setTextColor(context.getResources().getColor(R.color.black_opaque));
        AuxiliaryMethods.changeTypefaceTextViewRegular(mensajeEsperaView, getActivity().getApplicationContext());
        mensajeEsperaView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the list but keeps its space in the layout until a response decides what
        // to show.
        recyclerView.setVisibility(View.INVISIBLE);

        // Set LayoutManager
        LinearLayoutManager glm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(glm);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Hide background image
        ImageView image_background = (ImageView) view.findViewById(R.id.image_background);
        image_background.setVisibility(View.GONE);

        // Set spacing
        int spacingInPixels = context.getResources().getDimensionPixelSize(R.dimen.margin_recycleview_gridview);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // measuring itself again on updates.
        recyclerView.setHasFixedSize(true);

        // Create the adapter to convert the array to views
        adapter = new EventGeneralAdapter(getActivity());
        // Item taps come back to itemClick in this fragment.
        adapter.setClickListener(this);

        recyclerView.setAdapter(adapter);

        // Init Data
        initializedEventCongress();

        return view;
    }

    /**
     * The position indexes congresses_filter, the copy taken when the adapter got its items, so
     * both lists must keep the same order; the detail screen starts before the analytics event is
     * logged.
     */
    @Override
    public void itemClick(View view, int position) {

        Intent i = new Intent(getActivity(), CongressInside.class);
        i.putExtra("item", congresses_filter.get(position));
        i.putExtra("bailas", "bailas");
        i.putExtra("filter", EventsGeneralFragment.filt);
        startActivity(i);

        // Firebase analytics
        if (mFirebaseAnalytics != null && congresses_filter.get(position)!= null && congresses_filter.get(position).getName() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("category", "Workshop");
            bundle.putString("action", "Detalle");
            bundle.putString("label", congresses_filter.get(position).getName());
            mFirebaseAnalytics.logEvent("accion", bundle);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //##############################################################################################
    //###################################      METHODS      ########################################
    //##############################################################################################

    public void initializedEventCongress(){
        // The URL is the base path, then the general id, then the language parameter from
        // LocalProvider; for generalId 7 it starts with .../eventsgeneralv2/7. Each call creates a
        // new RequestQueue.
        String url = "http://app.dance-events.example/api/eventsgeneralv2/" + generalId + LocalProvider.getParametroIdioma(context);
        petitionGetApiCongress(Volley.newRequestQueue(getActivity().getApplicationContext()), url);
    }

    /**
     * Shows the spinner and queues one GET request, since the null body makes Volley use GET;
     * Volley runs both callbacks on the main thread, so they may touch views directly.
     */
    public void petitionGetApiCongress(RequestQueue requestQueue, final String url) {

        // Activate spinner
        spinnerEspera.setVisibility(View.VISIBLE);

        // Create new request to API
        jsonObjReq = new JsonObjectRequest(url, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Disable spinner
                        spinnerEspera.setVisibility(View.GONE);

                        // Save the response in responseAPI var
                        responseAPI = petitionResponseGetCongress(response, context);

                        // The parsed items are appended to the adapter's current list rather than
                        // replacing it, so a second successful call on the same adapter would add
                        // its rows after the existing ones.
                        List<Congresses> items = adapter.getItems();

                        // When parsing produced no item list, nothing is added and the count stays
                        // as before.
                        if (responseAPI.getItems()!= null){
                            items.addAll((Collection<? extends Congresses>) responseAPI.getItems());
                        }
                        // If array is not empty, show data in recycleView
                        if (items.size() > 0) {
                            // Hide message info
                            mensajeEsperaView.setVisibility(View.INVISIBLE);

                            // Show recycleview
                            recyclerView.setVisibility(View.VISIBLE);

                            // Else, show message info and hide recycleview
                        } else {
                            // Clear layout to be able to place the message in the middle of screen
                            try {
                                // getString throws IllegalStateException when the fragment is no
                                // longer attached to its activity, and the catch then stops the
                                // remaining changes. The message fills the screen with
                                // MATCH_PARENT sizes and a weight of 17.
                                layoutEspera.setLayoutParams(new RelativeLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT));

                                mensajeEsperaView.setVisibility(View.VISIBLE);
                                mensajeEsperaView.setText(getString(R.string.text_disable_agenda));
                                mensajeEsperaView.setLayoutParams(
                                        new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 17));

                                recyclerView.setVisibility(View.INVISIBLE);

                            } catch (IllegalStateException e) {

                            }
                        }

                        // Both copies are taken before setItems, so congresses_filter matches the
                        // order the adapter shows and itemClick positions resolve to the tapped
                        // event.
                        partyCongress = new ArrayList<>(items);
                        congresses_filter = new ArrayList<>(items);

                        adapter.setItems(items);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("EventsGeneralFragment", "petitionGetApiWorkshops. onErrorResponse: " + error.getMessage());

                        // Uses the saved context; setCancelable(false) means the dialog closes
                        // only through one of its two buttons.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        // Setting Dialog Title
                        alertDialog.setTitle(context.getResources().getString(R.string.tituloSinInternet));
                        // Setting Dialog Message
                        alertDialog.setMessage(context.getResources().getString(R.string.mensajeSinInternet));
                        alertDialog.setCancelable(false);
                        // Retry sends the same URL through a new queue and shows the spinner
                        // again; a further failure opens another dialog.
                        alertDialog.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The saved context still holds when the fragment was detached
                                // while the dialog was open.
                                petitionGetApiCongress(Volley.newRequestQueue(context.getApplicationContext()), url);
                            }
                        });

                        alertDialog.setNegativeButton(context.getString(R.string.salir), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The back-stack count is read once; each popBackStack call is
                                // queued and runs later, and then the activity is finished.
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                int count = fm.getBackStackEntryCount();
                                for (int i = 0; i < count; i++) {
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

        // The timeout comes from Urls_API.TIMEOUT and the retry count is 0, so one timed-out
        // attempt goes straight to the error listener.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Urls_API.TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjReq);
    }

    /**
     * Reads the paging fields into a BasicInformationsRequest and each entry of data into a
     * Congresses object. Every key is read with a throwing getter, so one missing or mistyped
     * field in any entry raises JSONException. The exception is caught, its stack trace printed,
     * and the plain ResponseAPI made at the start is returned, dropping every event parsed so far.
     */
    private static ResponseAPI petitionResponseGetCongress(JSONObject response, Context context) {

        ResponseAPI responseAPI = new ResponseAPI();
        BasicInformationsRequest bir = new BasicInformationsRequest();

        try {
            // Get basic informations
            bir.setCurrent_page(response.getInt("current_page"));
            bir.setFrom(response.getInt("from"));
            bir.setLast_page(response.getInt("last_page"));
            bir.setTotal(response.getInt("total"));
            bir.setPer_page(response.getInt("per_page"));
            bir.setTo(response.getInt("to"));
            bir.setNext_page_url(response.getString("next_page_url"));
            bir.setPrev_page_url(response.getString("prev_page_url"));

            // Get data array
            JSONArray array = response.getJSONArray("data");

            // Save array in list
            List<Congresses> congresses = new ArrayList<>();

            for(int i = 0; i < array.length(); i++) {

                Congresses congress = new Congresses();
                JSONObject json = array.getJSONObject(i);

                congress.setId(json.getInt("id"));
                congress.setName(json.getString("name"));
                congress.setDescription(json.getString("description"));
                // Image file names get the events image path in front, so a value like a.jpg
                // becomes .../images/events/a.jpg. promoter_logo, workshop and program are built
                // the same way, while the web and social fields are stored as given.
                congress.setImage("http://app.dance-events.example/images/events/" + json.getString("image"));
                congress.setStart_date(new OwnDate(json.getString("start_date")));
                congress.setEnd_date(new OwnDate(json.getString("end_date")));
                congress.setPromoter_logo("http://app.dance-events.example/images/events/" + json.getString("promoter_logo"));
                congress.setWorkshop("http://app.dance-events.example/images/events/" + json.getString("workshop"));
                congress.setWeb(json.getString("web"));
                congress.setFacebook(json.getString("facebook"));
                congress.setTwitter(json.getString("twitter"));
                congress.setYoutube(json.getString("youtube"));
                congress.setAddress(json.getString("address"));
                // getDouble also accepts a number sent as a string, such as "40.4".
                congress.setLatitude(json.getDouble("latitude"));
                congress.setLongitude(json.getDouble("longitude"));
                congress.setVideo(json.getString("video"));
                congress.setCity(json.getString("city"));
                congress.setProvince(json.getString("province"));
                congress.setCountry(json.getString("country"));
                congress.setType(json.getString("type"));
                congress.setTime(json.getString("time"));
                congress.setMinPrice(json.getString("min_cost"));
                congress.setPrice(json.getString("price"));
                congress.setCurrency(json.getString("currency"));
                congress.setProgram("http://app.dance-events.example/images/events/" + json.getString("program"));

                // Each tag is false only for 0; any other value, such as 2, gives true.
                if (json.getInt("tag_bachata") == 0) {
                    congress.setTag_bachata(false);
                } else {
                    congress.setTag_bachata(true);
                }

                if (json.getInt("tag_kizomba") == 0) {
                    congress.setTag_kizomba(false);
                } else {
                    congress.setTag_kizomba(true);
                }

                if (json.getInt("tag_salsa") == 0) {
                    congress.setTag_salsa(false);
                } else {
                    congress.setTag_salsa(true);
                }

                // Add object in array
                congresses.add(congress);
            }

            // Set list and info in responseAPI
            responseAPI = new ResponseAPI(bir, congresses);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseAPI;
    }
}
