/*
 * Hosts the main screen's navigation drawer, toolbar and fragment area. It also loads the event
 * program from the LocalProviderDatos store, or from a web API when nothing is stored. onCreate
 * starts that load and wires the drawer. onPostCreate picks the first drawer row and, when the
 * launch intent carries notification extras, shows the message and opens the matching row. Public
 * static fields hold shared state: the loaded fragment type and its history stack drive the back
 * button and the map menu item. The parser leaves the last parsed event and its buy and media
 * flags in static fields.
 */
package com.qualanor.dydbeunlike;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.qualanor.dydbeunlike.activitys.Map;
import com.qualanor.dydbeunlike.fragments.GeneralFragment;
import com.qualanor.dydbeunlike.fragments.MainFragment;
import com.qualanor.dydbeunlike.fragments.NavigationFragment;
import com.qualanor.dydbeunlike.interfaces.InterfacesDownloadCongress;
import com.qualanor.dydbeunlike.notifications.Notification;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProvider;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.qualanor.dydbeunlike.useful.Urls_API;
import com.qualanor.dydbeunlike.volley.BasicInformationsRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements InterfacesDownloadCongress {

    private FirebaseAnalytics mFirebaseAnalytics;

    private Context context;

    /**
     * True while the main fragment is the one shown; onBackPressed then asks for confirmation
     * instead of simply going back.
     */
    public static Boolean is_inicio = false;
    /**
     * Type of the fragment currently loaded, compared against NavigationFragment constants; it is
     * -1 until something sets it.
     */
    public static Integer type_fragment_charged = -1;
    /**
     * History of loaded fragment types with the current one on top; onBackPressed pops it and
     * makes the entry below the loaded type.
     */
    public static Stack<Integer> fragmentStack = new Stack<Integer>();

    /**
     * Overwritten by petitionResponseGetProgram for every entry it parses, so after a parse it
     * holds the last entry of the data array; null until a non-empty program has been parsed.
     */
    public static Congresses congreso = null;
    /**
     * Set per entry by the parser from min_cost, so the value left after parsing reflects the last
     * entry only; the same holds for mediaDisponible.
     */
    public static boolean comprarDisponible = false;
    public static boolean mediaDisponible = false;

    /**
     * Built from the launch extras in onPostCreate, read through getNotification and cleared by
     * resetNotificationTargetId.
     */
    private Notification notificacion = null;

    private DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public NavigationFragment navigationFragment;
    public TextView titulo;

    /**
     * Copies of the lists reported through chargedFragmentCongress, one per value of the thisWeek
     * flag.
     */
    ArrayList<Congresses> congresses_later;
    ArrayList<Congresses> congresses_this_week;

    Fragment fragment_later;
    Fragment fragment_this_week;
    /**
     * Flag of the latest chargedFragmentCongress call that passed a non-null list.
     */
    Boolean this_week;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned first because the status bar helper and cargarPrograma both read context.
        context = this;

        setContentView(R.layout.activity_main);

        AuxiliaryMethods.changeStatusBarColor(getWindow(), context.getResources(), true);

        FirebaseMessaging firebase = FirebaseMessaging.getInstance(); //Canal genérico (si hay alguna notificación para todos)
        if (null != firebase) {
            firebase.subscribeToTopic("android");
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Runs before the views are set up: a stored program is parsed synchronously right here,
        // while a network load completes later in the Volley callbacks.
        cargarPrograma();

        LocalProvider.setParametroIdioma(context);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setLogo(R.drawable.logo_blanco);

        // setSupportActionBar must come before getSupportActionBar, which returns null until a
        // toolbar is installed; the built-in title is then blanked while the logo stays.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        titulo = (TextView)findViewById(R.id.titulo);

        // The drawer fragment comes from the layout, so it exists once setContentView has run;
        // setUp needs the drawer and toolbar found above.
        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigationDrawer);
        navigationFragment.setUp(drawerLayout, toolbar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only a fresh start selects row 0; after a recreation the restored fragments are left as
        // they were.
        if(null == savedInstanceState){//es la primera vez
            navigationFragment.itemClick(null,0);
        }

        Bundle b = getIntent().getExtras();
        if(b != null){
            String notificationTargetType = (String) b.get("notification_target_type");
            // Extras are acted on only when the stored notifications setting is on, the value the
            // Settings checkbox writes.
            if(LocalProvider.recibirNotificaciones(context) && null != notificationTargetType) {
                // The target id is parsed from the extra's string form, e.g. "12" becomes 12; it
                // has to be present whenever a target type is.
                int notificationTargetId = Integer.valueOf(b.get("notification_target_id").toString());
                notificacion = new Notification(notificationTargetId, notificationTargetType, (String) b.get("notification_title"),
                        (String) b.get("notification_body"),
                        (String) b.get("notification_description"),
                        Calendar.getInstance().getTime());
                // A general notification with a description goes to the helper and is then
                // dropped, and abrirFragmentoPorNotificacion is skipped. Every other case takes
                // the else branch, a general one without description included.
                if (notificacion.isGeneral() && notificacion.hasDescription()) {
                    AuxiliaryMethods.showNotification(this, notificacion);
                    resetNotificationTargetId();
                }else{
                    if(notificacion.hasDescription()){
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(notificacion.getTitle());
                        //Setting Dialog Message
                        alertDialog.setMessage(notificacion.getDescription());
                        alertDialog.setCancelable(false);
                        alertDialog.setNegativeButton(context.getString(R.string.neutral_button_dialog),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        // With a positive target id the dialog is handed to the notification
                        // instead of being shown; with 0 or less it is shown at once.
                        if (notificationTargetId > 0) {
                            notificacion.setDialog(alertDialog);
                        }else {
                            alertDialog.show();
                        }
                    }
                    // Runs whether or not a description was present.
                    abrirFragmentoPorNotificacion();
                }
            }
        }
    }

    /**
     * Maps the notification kind to a drawer row: general to 0, isUbicaciones to 6, isArtistas to
     * 4, isWorkshops to 3. Any other kind leaves the current row; it is only called right after
     * notificacion is assigned.
     */
    private void abrirFragmentoPorNotificacion(){
        if(notificacion.isGeneral()){
            navigationFragment.itemClick(null, 0);
        }else{
            if(notificacion.isUbicaciones()){
                navigationFragment.itemClick(null, 6);
            }else{
                if(notificacion.isArtistas()){
                    navigationFragment.itemClick(null, 4);
                }else{
                    if(notificacion.isWorkshops()){
                        navigationFragment.itemClick(null, 3);
                    }
                }
            }
        }
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncation: at density 1.5, 3 dp gives
     * 4.5 + 0.5 = 5.0, so 5 px; at density 2, 10 dp gives 20.5, so 20 px.
     */
    private int dpToPixels(int padding_in_dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (padding_in_dp * scale + 0.5f);
    }

    /**
     * Callback from fragments that have loaded congress lists. The list is copied into a new
     * ArrayList, so later changes to the caller's list do not show here, and the fragment is kept
     * alongside it. A null list changes nothing and is only logged.
     */
    @Override
    public void chargedFragmentCongress(List<Congresses> con, Boolean thisWeek, Fragment fragment) {
        if(con != null) {
            if (thisWeek) {
                congresses_this_week = new ArrayList<Congresses>(con);
                this_week = thisWeek;
                fragment_this_week = fragment;
            } else {
                congresses_later = new ArrayList<Congresses>(con);
                this_week = thisWeek;
                fragment_later = fragment;
            }
        }else {
            Log.d("Congresos son null", "chargedFragmentCongress");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_map:
                // The map opens only while the locations fragment is loaded, matching the
                // visibility set in onPrepareOptionsMenu.
                if (type_fragment_charged == NavigationFragment.IS_LOCATIONS) {
                    Intent i = new Intent(this, Map.class);
                    i.putExtra("type", "generals");
                    // For the filter "all" (any case) the full item list is sent; otherwise only
                    // the items that filterGeneralProvince keeps for the selected filter.
                    if (GeneralFragment.filt.equalsIgnoreCase("all")) {
                        i.putExtra("items", GeneralFragment.general_items);
                    } else {
                        List<GeneralItem> con = AuxiliaryMethods.filterGeneralProvince(GeneralFragment.generals, GeneralFragment.filt);
                        i.putExtra("items", new ArrayList<GeneralItem>(con));
                    }
                    i.putExtra("type_fragment", type_fragment_charged);
                    startActivity(i);
                    // The analytics event is logged after the map activity has been started, and
                    // only if analytics was obtained.
                    if (null != mFirebaseAnalytics) {
                        String tipoElemento = "Ubicaciones";
                        Bundle bundle = new Bundle();
                        bundle.putString("category", "Mapa");
                        bundle.putString("action", "Acceso mapa");
                        bundle.putString("label", tipoElemento);
                        mFirebaseAnalytics.logEvent("accion", bundle);
                    }
                }
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // Runs each time the menu is prepared, so the map item tracks the currently loaded
        // fragment type.
        if (type_fragment_charged == NavigationFragment.IS_LOCATIONS){
            menu.findItem(R.id.action_map).setVisible(true);
        }else{
            menu.findItem(R.id.action_map).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        // Use supportFragmentManager
        final FragmentManager fm = getSupportFragmentManager();
        final int count = fm.getBackStackEntryCount();

        // On the main fragment with at most one back stack entry, back asks first. Confirming pops
        // every entry and finishes; the negative button just closes the dialog.
        if (is_inicio && count <= 1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.question_dialog)
                    .setPositiveButton(R.string.positive_button_dialog, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            for(int i = 0; i < count; ++i) {
                                fm.popBackStack();
                            }
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.negative_button_dialog, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // cierro el dialog
                        }
                    });
            builder.create();
            builder.show();
        } else { //no estasmos en el inicio

            // The history stack is popped in step with the fragment back stack. The new top
            // becomes the loaded type, and is_inicio and the highlighted drawer row follow from
            // it.
            if (null != fragmentStack && fragmentStack.size() > 0) {
                fragmentStack.pop();
                // A stack rebuilt after the process was killed can hold a single entry; the type
                // then stays as it is.
                type_fragment_charged = fragmentStack.isEmpty() ? type_fragment_charged : fragmentStack.get(fragmentStack.size() - 1);
                if (type_fragment_charged == NavigationFragment.IS_MAIN) {
                    is_inicio = true;
                } else {
                    is_inicio = false;
                }
                navigationFragment.markNavigationRow(null, type_fragment_charged);
            }
            // The superclass pops the fragment back stack, or finishes the activity when that
            // stack is empty.
            super.onBackPressed();

        }

    }

    /**
     * Null when no notification extras were handled or after resetNotificationTargetId.
     */
    public Notification getNotification(){
        return this.notificacion;
    }

    public void resetNotificationTargetId(){
        this.notificacion = null;
    }

    /**
     * Program data is looked up under NavigationFragment.IS_PROGRAMA with index 0. Only when
     * nothing is stored does a request go out, and its response is then stored under the same key.
     */
    public void cargarPrograma() {
        JSONObject datos = LocalProviderDatos.getDatos(context, NavigationFragment.IS_PROGRAMA, 0);

        if (null != datos) {
            petitionResponseGetProgram(datos);
        } else {
            RequestQueue r = Volley.newRequestQueue(context);

            String url = "http://api.danceevents.example/api/programa/" + Urls_API.APP_ID;

            petitionGetApiCongresses(r, url);
        }
    }

    /**
     * Each request makes one attempt: the retry policy allows zero retries with Urls_API.TIMEOUT
     * as the timeout, and recovery is left to the user through the error dialog.
     */
    public void petitionGetApiCongresses(RequestQueue requestQueue, final String url) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest (url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing comes before storing. A JSONException is caught inside the
                        // parser, so the response is stored even if parsing stopped part way. A
                        // shown MainFragment is then told to refresh its buy option, since
                        // comprarDisponible may have changed after it was drawn.
                        petitionResponseGetProgram(response);
                        LocalProviderDatos.altaDatos(context, NavigationFragment.IS_PROGRAMA, 0, response);
                        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                        if (shown instanceof MainFragment) ((MainFragment) shown).mostrarComprar();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle(context.getResources().getString(R.string.tituloSinInternet));
                        //Setting Dialog Message
                        alertDialog.setMessage(context.getResources().getString(R.string.mensajeSinInternet));
                        // Not cancelable, so the user has to choose between retrying and exiting.
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry sends the same url through a fresh queue built on the
                                // application context, with the same single-attempt policy.
                                petitionGetApiCongresses(Volley.newRequestQueue(getApplicationContext()), url);
                            }
                        });
                        alertDialog.setNegativeButton(context.getString(R.string.salir),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Use supportFragmentManager
                                final FragmentManager fm = getSupportFragmentManager();
                                // Exit empties the fragment back stack before finishing, the same
                                // steps as confirming on the main screen.
                                final int count = fm.getBackStackEntryCount();
                                for(int i = 0; i < count; ++i) {
                                    fm.popBackStack();
                                }
                                finish();
                            }
                        });
                        alertDialog.show();

                    }
                }
        ) {
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                Urls_API.TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        requestQueue.add(jsonObjReq);

    }

    /**
     * Fills the static congreso, comprarDisponible and mediaDisponible from a paged response; the
     * paging fields go into a local BasicInformationsRequest. A missing or mistyped key throws
     * JSONException, which stops parsing at that point and is only printed.
     */
    private static void petitionResponseGetProgram(JSONObject response) {

        BasicInformationsRequest bir = new BasicInformationsRequest();

        try {
            bir.setCurrent_page(response.getInt("current_page"));
            bir.setFrom(response.getInt("from"));
            bir.setLast_page(response.getInt("last_page"));
            bir.setTotal(response.getInt("total"));
            bir.setPer_page(response.getInt("per_page"));
            bir.setTo(response.getInt("to"));
            bir.setNext_page_url(response.getString("next_page_url"));
            bir.setPrev_page_url(response.getString("prev_page_url"));

            JSONArray array = response.getJSONArray("data");


            for (int i = 0; i < array.length(); ++ i) {
                // A new object per entry replaces the static one, so once the loop ends only the
                // last entry remains in congreso.
                congreso = new Congresses();
                JSONObject json = array.getJSONObject(i);
                congreso.setId(json.getInt("id"));
                congreso.setName(json.getString("name"));
                congreso.setImage("http://api.danceevents.example/images/events/" + json.getString("image"));
                congreso.setStart_date(new OwnDate(json.getString("start_date")));
                congreso.setEnd_date(new OwnDate(json.getString("end_date")));
                congreso.setLatitude(json.getDouble("latitude"));
                congreso.setLongitude(json.getDouble("longitude"));
                congreso.setCity(json.getString("city"));
                congreso.setProvince(json.getString("province"));
                congreso.setCountry(json.getString("country"));
                congreso.setType(json.getString("type"));
                congreso.setTime(json.getString("time"));
                congreso.setMinPrice(json.getString("min_cost"));
                congreso.setPrice(json.getString("price"));
                congreso.setCurrency(json.getString("currency"));
                // Every entry starts with all three tags false; nothing in this parser sets them
                // true.
                congreso.setTag_bachata(false);
                congreso.setTag_kizomba(false);
                congreso.setTag_salsa(false);

                // min_cost is read as an int here after being read as a string above. Above 0 the
                // purchase url is required: min_cost 15 stores url_compra, 0 stores null.
                if(json.getInt("min_cost") > 0){
                    comprarDisponible = true;
                    congreso.setUrlCompra(json.getString("url_compra"));
                }else{
                    comprarDisponible = false;
                    congreso.setUrlCompra(null);
                }

                // Spaces are removed only for the emptiness test, so "  " counts as no media,
                // while a non-blank value is stored as read, spaces included.
                if (json.getString("media").replace(" ","").equalsIgnoreCase("")){
                    mediaDisponible = false;
                    congreso.setUrlMedia(null);
                }else{
                    mediaDisponible = true;
                    congreso.setUrlMedia(json.getString("media"));
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

}
