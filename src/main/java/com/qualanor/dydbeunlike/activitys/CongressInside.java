/*
 * Shows the full detail screen for one dance event that the launching intent passes in as a
 * serialized Congresses object. onCreate reads that object into the static congress field and sets
 * up the header, toolbar and map. It then fills the fields already known (tratarPreResultado) and
 * looks for a cached JSON response. A cached response is parsed on a background thread by
 * CargarDatos. Otherwise petitionGetApiDataEvent downloads it with Volley and caches it after a
 * successful parse. Either path ends in tratarResultado, which reads the fields the parser wrote
 * into congress, so parsing must always finish before it runs.
 */
package com.qualanor.dydbeunlike.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.Congresses;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.qualanor.dydbeunlike.useful.MyMapView;
import com.qualanor.dydbeunlike.useful.SquareImageView;
import com.qualanor.dydbeunlike.useful.Urls_API;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The view fields are looked up once in onCreate and filled in two phases: the header from intent
 * data first, and the rest after the event details are loaded.
 */
public class CongressInside extends AppCompatActivity {

    /**
     * Waiting panel, shown while a network request is in flight and hidden when the response
     * arrives or when the cached data has been parsed.
     */
    private LinearLayout panelEspera;

    /**
     * Made INVISIBLE by tratarPreResultado and revealed with a fade by tratarResultado, so the
     * detail fields are not seen before the full data is parsed.
     */
    private LinearLayout panelDetalle;

    Toolbar toolbar;

    ImageView image_poster;

    TextView title, address, date, description, tags, price, web;

    ImageView promoter_logo;

    ImageView program_image;

    LinearLayout linear_fragment_youtube;

    LinearLayout panelTags;

    LinearLayout linear_web, linear_workshops, linear_program, linear_promoter;

    ImageView icon_congress_share;

    ImageView icon_congress_schedule;

    LinearLayout buy_now;

    TextView buy_now_text;

    ImageView buy_now_image;

    MyMapView mMapView;

    ImageView image_dialog;

    SquareImageView icon_facebook, icon_twitter, icon_youtube;

    CoordinatorLayout cl_dashboard;

    private GoogleMap googleMap;

    /**
     * Kind key passed to LocalProviderDatos together with the event id, both when reading and when
     * storing the cached response, so the two calls must use the same value.
     */
    public final static int EVENTO = -1;

    /**
     * Static so the static parser petitionResponseGetCongress can write into it; a second instance
     * of this activity replaces the object for both instances.
     */
    static Congresses congress;

    String went_bailas = "";

    LinearLayout panelWeb;

    /**
     * Zoom handler for the image in the popup dialog; each popup's load callback replaces it with
     * a new attacher.
     */
    PhotoViewAttacher mAttacher;
    PhotoViewAttacher mAttacherWorkshop;
    PhotoViewAttacher mAttacherProgram;
    PhotoViewAttacher mAttacherPromoter;

    NestedScrollView scrollView;

    ImageView workshop_image;

    /**
     * Set to the activity itself in onCreate; the cache calls and the error dialog builder use it.
     */
    private Context context;

    /**
     * The steps run in a fixed order: congress must be read from the extras before anything
     * touches it, and the header is filled before the cache or network lookup so the name and date
     * appear at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The cast requires the root of the congress_inside layout to be a RelativeLayout.
        RelativeLayout contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.congress_inside, null, false);
        setContentView(contentView);

        panelEspera = (LinearLayout) contentView.findViewById(R.id.panelEspera);

        panelDetalle = (LinearLayout) contentView.findViewById(R.id.panelDetalle);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        cl_dashboard = (CoordinatorLayout) contentView.findViewById(R.id.cl_dashboard);

        AuxiliaryMethods.changeStatusBarColor(getWindow(), getResources(), true);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with a serialized Congresses under "item"; every later step
        // reads congress.
        went_bailas = extras.getString("bailas");
        congress = (Congresses) extras.getSerializable("item");



        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.ctb_dashboard);
        collapsingToolbarLayout.setTitle("");
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.abl_dashboard);
        // Shows a title only while the app bar is fully collapsed; scrollRange is read once, on
        // the first offset callback.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Example: with a total scroll range of 500, an offset of -500 gives 0 and sets
                // the title; at -499 the title is cleared, but only if it was shown.
                if (scrollRange + verticalOffset == 0) {
                    // Types other than congress and workshop keep this default title.
                    String title = getText(R.string.inicio).toString();

                    if (congress.getType().equalsIgnoreCase("congress")) {
                        title = getText(R.string.congress_tag).toString();
                    } else if (congress.getType().equalsIgnoreCase("workshop")) {
                        title = getText(R.string.talleres).toString();
                    }
                    collapsingToolbarLayout.setTitle(title);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle("");
                    isShow = false;
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image_poster = (ImageView) findViewById(R.id.image_congress_poster);

        title = (TextView) findViewById(R.id.title);
        address = (TextView) findViewById(R.id.address);
        date = (TextView) findViewById(R.id.date);
        description = (TextView) findViewById(R.id.description);

        panelTags = (LinearLayout) findViewById(R.id.panel_tags);
        // Kept hidden until tratarPreResultado decides whether any tag is set.
        panelTags.setVisibility(View.GONE);
        tags = (TextView) findViewById(R.id.tags);

        promoter_logo = (ImageView) findViewById(R.id.promoter_logo);
        web = (TextView) findViewById(R.id.web);
        price = (TextView) findViewById(R.id.price);
        linear_fragment_youtube = (LinearLayout) findViewById(R.id.linear_fragment_youtube);
        linear_web = (LinearLayout) findViewById(R.id.linear_web);
        linear_workshops = (LinearLayout) findViewById(R.id.linear_workshops);
        linear_program = (LinearLayout) findViewById(R.id.linear_program);
        linear_promoter = (LinearLayout) findViewById(R.id.linear_promoter);
        buy_now = (LinearLayout) findViewById(R.id.buy_now);
        buy_now_text = (TextView) findViewById(R.id.buy_now_text);
        buy_now_image = (ImageView) findViewById(R.id.buy_now_image);
        icon_congress_schedule = (ImageView) findViewById(R.id.icon_congress_schedule);
        // The schedule and share icons are hidden here and are not shown anywhere else in this
        // class.
        icon_congress_schedule.setVisibility(View.GONE);
        icon_congress_share = (ImageView) findViewById(R.id.icon_congress_share);
        icon_congress_share.setVisibility(View.GONE);

        promoter_logo = (ImageView) findViewById(R.id.promoter_logo);
        program_image = (ImageView) findViewById(R.id.program_image);
        workshop_image = (ImageView) findViewById(R.id.workshops_image);

        panelWeb = (LinearLayout) findViewById(R.id.panel_web);

        icon_facebook = (SquareImageView) findViewById(R.id.icon_facebook);
        icon_twitter = (SquareImageView) findViewById(R.id.icon_twitter);
        icon_youtube = (SquareImageView) findViewById(R.id.icon_youtube);

        image_poster.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickShowImagePoster();
            }
        });
        // The header poster is loaded downscaled to 400x400, and both the original and the resized
        // image are cached on disk; the popup loads the full image separately with Picasso.
        Glide.with(getApplicationContext())
                .load(congress.getImage())
                .override(400, 400)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image_poster);

        // MAPA

        mMapView = (MyMapView) findViewById(R.id.map);
        // onCreate receives the saved state, and onResume is called at once so the map renders;
        // the activity's onResume, onPause and onDestroy pass on the rest of its lifecycle.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        // Every touch on the map asks the enclosing scroll view to stop intercepting, so drags pan
        // the map instead of scrolling the page.
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });

        // Initialization prepares the factories used below (markers, camera); a failure is only
        // printed, and the null check on the map covers that case.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        googleMap = mMapView.getMap();
        // The map is shown only when it is available and both coordinates are present; otherwise
        // it is removed from the layout.
        if (googleMap != null && congress.getLatitude() != null && congress.getLongitude() != null) {
            mMapView.setVisibility(View.VISIBLE);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            MarkerOptions mo = new MarkerOptions().position(new LatLng(congress.getLatitude(), congress.getLongitude())).title(congress.getName());
            mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_grey));

            googleMap.addMarker(mo);
            // Zoom level 15, centred on the same point as the marker.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(congress.getLatitude(), congress.getLongitude()), 15));
        } else {
            mMapView.setVisibility(View.GONE);
        }

        // Fills the title, date and tags from the intent data before the details load.
        tratarPreResultado();

        // A cached response takes priority. Only when nothing is cached is the event fetched, and
        // the fetch stores a successful response under the same key for later openings.
        JSONObject datoEvento = LocalProviderDatos.getDatos(context, EVENTO, congress.getId());
        if (datoEvento != null) {
            CargarDatos cargarDatos = new CargarDatos(datoEvento);
            cargarDatos.execute();
        } else {
            // The endpoint path ends with the event id.
            String url = "http://events.example/api/dataeventv3/" + congress.getId();
            petitionGetApiDataEvent(Volley.newRequestQueue(getApplicationContext()), url);
        }
    }

    /**
     * Opens a title-less dialog with the workshop image, rotated 90 degrees and stretched to the
     * view (FIT_XY). The zoom attacher is added only after Picasso reports success, so it works on
     * the loaded drawable. On an error nothing happens and the dialog stays empty. Each popup
     * reassigns image_dialog.
     */
    public void onClickShowImageWorkshop() {
        final Dialog dialog = new Dialog(CongressInside.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_image);

        image_dialog = (ImageView) dialog.findViewById(R.id.thumbnail_IMAGEVIEW);

        Callback imageLoadedCallback = new Callback() {
            @Override
            public void onSuccess() {
                if (mAttacher != null) {
                    mAttacher = new PhotoViewAttacher(image_dialog);
                } else {
                    mAttacher = new PhotoViewAttacher(image_dialog);
                }
            }

            @Override
            public void onError() {
            }
        };
        // A transparent window background leaves only the image visible.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trasparent_drawable);
        image_dialog.setScaleType(ImageView.ScaleType.FIT_XY);

        Picasso.with(getApplicationContext()).load(congress.getWorkshop()).rotate(90f).into(image_dialog, imageLoadedCallback);
        dialog.show();
    }

    /**
     * Same dialog as the workshop popup, showing the program image rotated 90 degrees.
     */
    public void onClickShowImageProgram() {
        final Dialog dialog = new Dialog(CongressInside.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_image);

        image_dialog = (ImageView) dialog.findViewById(R.id.thumbnail_IMAGEVIEW);

        Callback imageLoadedCallback = new Callback() {
            @Override
            public void onSuccess() {
                if (mAttacher != null) {
                    mAttacher = new PhotoViewAttacher(image_dialog);
                } else {
                    mAttacher = new PhotoViewAttacher(image_dialog);
                }
            }

            @Override
            public void onError() {
            }
        };

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trasparent_drawable);
        image_dialog.setScaleType(ImageView.ScaleType.FIT_XY);

        Picasso.with(getApplicationContext()).load(congress.getProgram()).rotate(90f).into(image_dialog, imageLoadedCallback);
        dialog.show();
    }

    /**
     * Shows the poster unrotated and at full size, loaded with Picasso rather than reusing the
     * 400x400 Glide thumbnail from the header.
     */
    public void onClickShowImagePoster() {
        final Dialog dialog = new Dialog(CongressInside.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_image);

        image_dialog = (ImageView) dialog.findViewById(R.id.thumbnail_IMAGEVIEW);

        Callback imageLoadedCallback = new Callback() {
            @Override
            public void onSuccess() {
                if (mAttacher != null) {
                    mAttacher = new PhotoViewAttacher(image_dialog);
                } else {
                    mAttacher = new PhotoViewAttacher(image_dialog);
                }
            }

            @Override
            public void onError() {
            }
        };

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trasparent_drawable);
        image_dialog.setScaleType(ImageView.ScaleType.FIT_XY);

        Picasso.with(getApplicationContext()).load(congress.getImage()).into(image_dialog, imageLoadedCallback);
        dialog.show();
    }

    /**
     * Same dialog as the poster popup, showing the promoter logo unrotated.
     */
    public void onClickShowImagePromoter() {
        final Dialog dialog = new Dialog(CongressInside.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_image);

        image_dialog = (ImageView) dialog.findViewById(R.id.thumbnail_IMAGEVIEW);

        Callback imageLoadedCallback = new Callback() {
            @Override
            public void onSuccess() {
                if (mAttacher != null) {
                    mAttacher = new PhotoViewAttacher(image_dialog);
                } else {
                    mAttacher = new PhotoViewAttacher(image_dialog);
                }
            }

            @Override
            public void onError() {
            }
        };

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trasparent_drawable);
        image_dialog.setScaleType(ImageView.ScaleType.FIT_XY);

        Picasso.with(getApplicationContext()).load(congress.getPromoter_logo()).into(image_dialog, imageLoadedCallback);
        dialog.show();
    }

    /**
     * The up arrow closes this activity with finish; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultado = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                resultado = super.onOptionsItemSelected(item);
        }
        return resultado;
    }

    /**
     * The map view needs the activity's lifecycle calls forwarded to render and release resources.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity's own pause.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        FragmentManager mFragmentMgr = getSupportFragmentManager();
        FragmentTransaction mTransaction = mFragmentMgr.beginTransaction();
        Fragment childFragment1 = mFragmentMgr.findFragmentById(R.id.youtube_fragment);
        // Only a detail with a video has a player attached.
        if (childFragment1 != null) {
            mTransaction.remove(childFragment1);
            // commitAllowingStateLoss is used because the state may already be saved by the time
            // onDestroy runs, and a plain commit would throw then.
            mTransaction.commitAllowingStateLoss();
        }
        // The map is destroyed after the player fragment removal has been committed.
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. Example: 5dp at density 1.5 gives 7.5 + 0.5 = 8; 240dp at density 2.0 gives 480.
     */
    private static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Player fragment that cues the video whose id is passed to newInstance; cueing loads the
     * video without starting playback.
     */
    public static class VideoFragmentCongress extends YouTubePlayerSupportFragment {

        /**
         * The id goes into the fragment arguments, so it is still there when the framework
         * recreates the fragment.
         */
        public static VideoFragmentCongress newInstance(String url) {
            VideoFragmentCongress f = new VideoFragmentCongress();
            Bundle b = new Bundle();
            b.putString("url", url);
            f.setArguments(b);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // On success the video is cued only for a fresh player, so a restored player keeps its
            // position; a failure is ignored and leaves the player empty.
            initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {

                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    if (!wasRestored) {
                        player.cueVideo(getArguments().getString("url"));
                    }
                }
            });

        }

        /**
         * Repeats the onCreate initialization with the same listener behavior.
         */
        private void init() {
            initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                    YouTubePlayer player, boolean wasRestored) {
                    if (!wasRestored) {
                        player.cueVideo(getArguments().getString("url"));
                    }
                }
            });
        }
    }


    /**
     * Shows the waiting panel and sends one request. On success it hides the panel, parses into
     * congress and, only if parsing succeeded, caches and renders the data. On failure it shows a
     * dialog with retry and exit buttons. If the parse fails, the waiting panel is hidden but the
     * detail panel stays invisible.
     */
    public void petitionGetApiDataEvent(RequestQueue queue, final String url) {
        scrollView.setVisibility(View.VISIBLE);
        panelEspera.setVisibility(View.VISIBLE);

        // A null body makes Volley send a GET.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                scrollView.setVisibility(View.VISIBLE);
                panelEspera.setVisibility(View.GONE);
                boolean datosObtenidos = petitionResponseGetCongress(response);

                if (datosObtenidos) {
                    // Only a response that parsed fully is cached, so an incomplete one is fetched
                    // again next time.
                    LocalProviderDatos.altaDatos(context, EVENTO, congress.getId(), response);
                    tratarResultado();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CongressInside.this.context);
                alertDialog.setTitle(CongressInside.this.context.getResources().getString(R.string.tituloSinInternet));
                alertDialog.setMessage(CongressInside.this.context.getResources().getString(R.string.mensajeSinInternet));
                // The dialog can't be dismissed by back or an outside tap; the user must choose
                // retry or exit.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Each retry builds a new request queue and calls this method again with
                        // the same URL, which shows the waiting panel again.
                        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                        petitionGetApiDataEvent(queue, url);
                    }
                });
                alertDialog.setNegativeButton(CongressInside.this.context.getString(R.string.salir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pops the back stack once for each counted entry, then closes the
                        // activity.
                        FragmentManager fm = getSupportFragmentManager();
                        int count = fm.getBackStackEntryCount();
                        for (int i = 0; i < count; ++i) {
                            fm.popBackStack();
                        }
                        finish();
                    }
                });
                alertDialog.show();
            }
        }) {
        };
        // Timeout comes from Urls_API.TIMEOUT with zero retries, so a single timeout goes straight
        // to the error dialog.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                Urls_API.TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }

    /**
     * Parses the cached JSON off the main thread; onPostExecute then runs on the main thread to
     * hide the waiting panel and render.
     */
    private class CargarDatos extends AsyncTask<String, Integer, Integer> {
        JSONObject datos;

        public CargarDatos(JSONObject datos) {
            this.datos = datos;
        }

        @Override
        protected Integer doInBackground(String... sUrl) {
            // The parser's success flag is not checked here; onPostExecute renders whatever fields
            // were set.
            petitionResponseGetCongress(datos);
            return -1;
        }

        @Override
        protected void onPostExecute(Integer rdo) {
            panelEspera.setVisibility(View.GONE);
            tratarResultado();
        }

    }

    /**
     * Copies the fields of the "data" object into congress. getInt and getString throw when a key
     * is missing, so parsing stops at the first missing key, keeps the fields already set and
     * returns false. The three image fields are stored as full image URLs, and tratarResultado
     * searches these URLs for "default".
     */
    private static boolean petitionResponseGetCongress(JSONObject response) {
        boolean datosObtenidos = true;
        try {
            JSONObject obj = response.getJSONObject("data");
            congress.setId(obj.getInt("id"));
            congress.setDescription(obj.getString("description"));
            congress.setPromoter_logo("http://events.example/images/events/" + obj.getString("promoter_logo"));
            congress.setWorkshop("http://events.example/images/events/" + obj.getString("workshop"));
            congress.setWeb(obj.getString("web"));
            congress.setFacebook(obj.getString("facebook"));
            congress.setTwitter(obj.getString("twitter"));
            congress.setYoutube(obj.getString("youtube"));
            congress.setAddress(obj.getString("address"));
            congress.setVideo(obj.getString("video"));
            congress.setMinPrice(obj.getString("min_cost"));
            congress.setPrice(obj.getString("price"));
            congress.setCurrency(obj.getString("currency"));
            congress.setProgram("http://events.example/images/events/" + obj.getString("program"));
        } catch (JSONException e) {
            datosObtenidos = false;
            e.printStackTrace();
        }
        return datosObtenidos;
    }

    /**
     * Uses only data that came with the intent: title, date range and dance tags. It then hides
     * the detail panel until tratarResultado reveals it.
     */
    private void tratarPreResultado() {

        title.setText(congress.getName());
        AuxiliaryMethods.changeTypefaceTextViewBold(title, getApplicationContext());

        // Each day label is built as weekday, day and month from OwnDate, with the weekday and
        // month in upper case.
        String start_day = OwnDate.calculatedDayWeek(congress.getStart_date().toString(), false, getApplicationContext()).toUpperCase() + ", " + congress.getStart_date().getDay() + " " + OwnDate.calculatedMonth(congress.getStart_date().toString(),false, getApplicationContext()).toUpperCase();
        String end_day = OwnDate.calculatedDayWeek(congress.getEnd_date().toString(), false, getApplicationContext()).toUpperCase() + ", " + congress.getEnd_date().getDay() + " " + OwnDate.calculatedMonth(congress.getEnd_date().toString(),false, getApplicationContext()).toUpperCase();

        String fechaCongreso = start_day;
        // When start and end dates have the same string form, only one day is shown; otherwise the
        // label reads start, a dash, then end.
        if (!congress.getStart_date().toString().equalsIgnoreCase(congress.getEnd_date().toString()))
            fechaCongreso += " - " + end_day;
        // The time is skipped both when it is absent and when it holds the text "null".
        if (congress.getTime() != null && !congress.getTime().equalsIgnoreCase("null")) {
            fechaCongreso += ", " + congress.getTime();
        }

        date.setText(fechaCongreso);
        AuxiliaryMethods.changeTypefaceTextViewBold(date, getApplicationContext());

        // Each selected tag is appended after a comma, and a leading comma is stripped below.
        // Example: with only bachata and kizomba set, the text begins with a comma followed by
        // both names, and the strip leaves the two names joined by one comma.
        String tag = "";
        if (congress.getTag_salsa()) tag += getString(R.string.salsa);
        if (congress.getTag_bachata()) tag += "," + getString(R.string.bachata);
        if (congress.getTag_kizomba()) tag += "," + getString(R.string.kizomba);

        if (!tag.equalsIgnoreCase("") && tag.charAt(0) == ',') {
            tag = tag.substring(1, tag.length());
        }

        if (!tag.equalsIgnoreCase("")) {
            panelTags.setVisibility(View.VISIBLE);
            tags.setText(tag);
            AuxiliaryMethods.changeTypefaceTextViewRegular(tags, getApplicationContext());
        } else {
            panelTags.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the panel's layout space while it waits.
        panelDetalle.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs the parser to have filled congress. Fades in the detail panel, embeds the video if one
     * is set, and shows or hides each section according to the data.
     */
    private void tratarResultado() {
        Animation animation = AnimationUtils.loadAnimation(CongressInside.this, R.anim.alpha_fast);
        panelDetalle.startAnimation(animation);

        panelDetalle.setVisibility(View.VISIBLE);

        String video = "";
        if (congress.getVideo().equals("")) {
            Log.d("No hay video", congress.getVideo());
        } else {
            // The container gets 240dp of height and 5dp margins. The video id is the last path
            // segment of the stored link; for example "a/b/XYZ" gives "XYZ".
            Log.d("Hay video", congress.getVideo());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(240, getApplicationContext()));
            param.setMargins(dpToPx(5, getApplicationContext()), dpToPx(5, getApplicationContext()), dpToPx(5, getApplicationContext()), dpToPx(5, getApplicationContext()));
            linear_fragment_youtube.setLayoutParams(param);
            String url_youtube[] = congress.getVideo().split("/");
            video = url_youtube[url_youtube.length - 1];

            // replace keeps at most one player in the container if this method runs again.
            getSupportFragmentManager().beginTransaction().replace(R.id.youtube_fragment, VideoFragmentCongress.newInstance(video)).commitAllowingStateLoss();
        }

        // Parties don't show the web block.
        if (congress.getType().equals("party")) {
            linear_web.setVisibility(View.GONE);
        }

        // The full address with city, province and country is shown only when all three are
        // non-null.
        if (congress.getCity() != null && congress.getProvince() != null && congress.getCountry() != null)
            address.setText(congress.getAddress() + ", " + congress.getCity() + ", " + congress.getProvince() + " ," + congress.getCountry());
        else address.setText(congress.getAddress());
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the address scrolls the page to its end.
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        AuxiliaryMethods.changeTypefaceTextViewBold(address, getApplicationContext());

        description.setText(congress.getDescription());
        AuxiliaryMethods.changeTypefaceTextViewRegular(description, getApplicationContext());

        //tratamento da imagem
        if (congress.getProgram().contains("default")) {
            linear_program.setVisibility(View.GONE);
        }
        if (congress.getWorkshop().contains("default")) {
            linear_workshops.setVisibility(View.GONE);
        }
        // Loads all three images even when their sections have just been hidden.
        Glide.with(getApplicationContext())
                .load(congress.getPromoter_logo())
                .override(550, 550)
                .into(promoter_logo);

        Glide.with(getApplicationContext())
                .load(congress.getWorkshop())
                .override(550, 550)
                .into(workshop_image);

        Glide.with(getApplicationContext())
                .load(congress.getProgram())
                .override(550, 550)
                .into(program_image);

        if (congress.getPromoter_logo().contains("default")) {
            linear_promoter.setVisibility(View.GONE);
        }

        workshop_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickShowImageWorkshop();
            }
        });

        promoter_logo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickShowImagePromoter();
            }
        });

        program_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickShowImageProgram();
            }
        });

        // The web panel and its separator are always shown or hidden together.
        View separadorWeb = findViewById(R.id.separador_web);
        if (congress.getWeb().equals("")) {
            panelWeb.setVisibility(View.GONE);
            separadorWeb.setVisibility(View.GONE);
        } else {
            panelWeb.setVisibility(View.VISIBLE);
            separadorWeb.setVisibility(View.VISIBLE);

            web.setText(congress.getWeb());
            panelWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.openWeb(congress.getWeb(), getApplicationContext());
                }
            });

        }

        // An empty social link hides its icon; otherwise tapping the icon opens the link.
        if (congress.getFacebook().equals("")) {
            icon_facebook.setVisibility(View.GONE);
        } else {
            icon_facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.openWeb(congress.getFacebook(), getApplicationContext());
                }
            });
        }

        if (congress.getTwitter().equals("")) {
            icon_twitter.setVisibility(View.GONE);
        } else {
            icon_twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.openWeb(congress.getTwitter(), getApplicationContext());
                }
            });
        }

        if (congress.getYoutube().equals("")) {
            icon_youtube.setVisibility(View.GONE);
        } else {
            icon_youtube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuxiliaryMethods.openWeb(congress.getYoutube(), getApplicationContext());
                }
            });
        }

        // && binds tighter than ||, so the buy bar is hidden for a party, or when the minimum
        // price is missing or "-1". The dashboard then gets MATCH_PARENT height to fill the space
        // the buy bar leaves.
        if (!(congress.getType() == "") && congress.getType().equals("party") || congress.getMinPrice() == null || congress.getMinPrice().equalsIgnoreCase("-1")) {
            buy_now.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cl_dashboard.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            cl_dashboard.setLayoutParams(lp);

        } else {
            buy_now.setVisibility(View.VISIBLE);
            buy_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends the device language, for example "&idioma=es", to the purchase URL
                    // only when the language code is not blank.
                    String idioma = "";
                    String locale = getResources().getConfiguration().locale.getLanguage();
                    if (locale != null && !locale.replace(" ", "").equalsIgnoreCase(""))
                        idioma = "&idioma=" + locale;

                    Intent i = new Intent(getApplicationContext(), WebActivity.class);
                    i.putExtra("url", congress.getUrlCompra() + idioma);
                    i.putExtra("titulo", congress.getName());
                    startActivity(i);
                }
            });
        }
    }
}
