/*
 * Shows the detail of one general item: a collapsing header with name, profile image and
 * background image, plus three tabs for information, photos and videos. onCreate reads the item
 * and its type from the intent and lays out the header through selectTheTypeDesign. It then looks
 * up a locally stored JSON for the item id. If one is found, CargarDatos parses it in the
 * background; if not, petitionGetApiDataGeneral fetches it with Volley and stores the response
 * once it parses. Both paths fill the shared generalItem through petitionResponseGetGeneral and
 * finish in tratarResultado, so the tabs are built only after the item's data is filled in. The
 * type values 4, 5 and 6 choose the header style and the collapsed title.
 */
package com.qualanor.dydbeunlike.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.fragments.EventsGeneralFragment;
import com.qualanor.dydbeunlike.fragments.InformationFragment;
import com.qualanor.dydbeunlike.fragments.PhotosFragment;
import com.qualanor.dydbeunlike.fragments.VideoFragmentYoutube;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.objects.VideosEntry;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.qualanor.dydbeunlike.useful.SquareImageView;
import com.qualanor.dydbeunlike.useful.Urls_API;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * GeneralInside
 * Uso: Muestra el detalle de un elemento general (información, fotos y vídeos en pestañas)
 */
public class GeneralInside extends AppCompatActivity {

    private static Fragment videoFragmentYoutube;

    /**
     * Category key used with the item id for both the local lookup and the local store of this
     * screen's JSON.
     */
    public final static int GENERAL = -2;

    /** Activity */
    GeneralInside activity;

    /** Drawer */
    DrawerLayout drawerLayout;

    /** Toolbar */
    Toolbar toolbar;

    /** General */
    public GeneralItem generalItem;

    /** Tipo */
    int type;

    /** Nombre */
    TextView name;
    TextView nameCollapse;

    /** Thumbs */
    ImageView front_picture;

    /** Perfil Photo*/
    CircleImageView perfil_photo_circle;
    ImageView perfil_photo_rectangle;
    SquareImageView perfil_photo_square;

    /** Carga */
    private LinearLayout panelEspera;

    ImageView image_dialog;
    PhotoViewAttacher mAttacherProfile;

    /** Relativelayout */
    RelativeLayout relativeLayout;

    private EventsGeneralFragment eventsGeneralFragment = null;

    Boolean exist_fragment_video=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_inside);

        AuxiliaryMethods.changeStatusBarColor(getWindow(),getResources(),true);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when "type" is missing; then no type branch below matches, so no
        // profile image is loaded and the collapsed title stays empty.
        type = extras.getInt("type");
        activity = this;

        // Waiting panel. It is hidden when parsed data arrives from either path, but not when the
        // network request fails.
        panelEspera = (LinearLayout) findViewById(R.id.panelEspera);
        generalItem = (GeneralItem) extras.getSerializable("general");

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.ctb_dashboard);
        collapsingToolbarLayout.setTitle("");

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.abl_dashboard);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Listener state: isShow records whether the collapsed title is currently set, and
            // scrollRange is read once, on the first callback, using -1 as "not read yet".
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is 0 when the header is fully expanded and falls to -scrollRange
                // when it is fully collapsed. With scrollRange 400 and offset -100:
                // porcentajeScroll = 300/400 = 0.75 and alpha = 255 - 191.25, cast to 63. At
                // offset -400 alpha reaches 255, so the collapsed name fades in as the header
                // closes. Offsets from -10 to 0 skip this block.
                if (verticalOffset < -10) {
                    nameCollapse.setVisibility(View.VISIBLE);
                    float porcentajeScroll = (scrollRange + verticalOffset) / (float) scrollRange;
                    int alpha = (int) (255.0f - (255.0f * porcentajeScroll));
                    nameCollapse.getBackground().setAlpha(alpha);
                    nameCollapse.setTextColor(Color.argb(alpha, 255, 255, 255));
                }
                // Fully collapsed. Types 4, 5 and 6 get a section title; any other type gets an
                // empty title.
                if (scrollRange + verticalOffset == 0) {
                    String title = "";
                    switch(type){
                        case 4: title = getText(R.string.artistas).toString(); break;
                        case 5: title = getText(R.string.agenda).toString(); break;
                        case 6: title = getText(R.string.ubicaciones).toString(); break;
                    }
                    collapsingToolbarLayout.setTitle(title);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle("");
                    nameCollapse.setVisibility(View.INVISIBLE);
                    isShow = false;
                }
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        relativeLayout = (RelativeLayout) findViewById(R.id.relative_image);

        //Activación del toolbar como ActionBar
        setSupportActionBar(toolbar);

        //Habilitar el botón de navegación arriba (default home button)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before any data load, because tratarResultado loads into front_picture and the
        // offset listener uses nameCollapse, and both views are looked up here.
        selectTheTypeDesign();

        //Carga la información guardada localmente; si no existe, se pide a la API
        JSONObject datos = LocalProviderDatos.getDatos(getApplicationContext(),GENERAL,generalItem.getId_item());
        if(datos!=null){
            CargarDatos cargarDatos = new CargarDatos(datos);
            cargarDatos.execute();
        }else{
            petitionGetApiDataGeneral(Volley.newRequestQueue(getApplicationContext()), "http://content.example/api/datageneralv3/"+generalItem.getId_item());
        }
    }

    /**
     * Sets up the header views. Type 5 uses the square profile image, type 4 the circular one, and
     * type 6 shows no profile image. Any other type leaves the name view's text unset. A tap on
     * the background image, or on the visible profile image, opens it in a popup.
     */
    public void selectTheTypeDesign(){
        name  = (TextView) findViewById(R.id.name);
        nameCollapse = (TextView)findViewById(R.id.name_collapse);

        nameCollapse.setText(generalItem.getName());
        nameCollapse.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
        nameCollapse.setPadding(50,0,0,0);


        perfil_photo_circle = (CircleImageView) findViewById(R.id.perfil_photo_circle);
        perfil_photo_rectangle = (ImageView) findViewById(R.id.perfil_photo_rectangle);
        perfil_photo_square = (SquareImageView) findViewById(R.id.perfil_photo_square);
        front_picture = (ImageView) findViewById(R.id.front_picture);
        front_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickShowImage(false);
            }
        });
        if(type==5){
            perfil_photo_rectangle.setVisibility(View.GONE);
            perfil_photo_circle.setVisibility(View.GONE);

            // The square view is made visible only once Glide delivers the 200x200 drawable.
            Glide.with(getApplicationContext())
                    .load(generalItem.getProfile_image())
                    .override(200,200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into( new GlideDrawableImageViewTarget(perfil_photo_square) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                            super.onResourceReady(drawable, anim);
                            perfil_photo_square.setVisibility(View.VISIBLE);
                        }
                    });

            name.setText(generalItem.getName());
            name.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);

            perfil_photo_square.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickShowImage(true);
                }
            });

        }
        // Unlike type 5, the circular view is shown at once and Glide fills it when the image
        // loads.
        if(type==4){
            perfil_photo_square.setVisibility(View.GONE);
            perfil_photo_rectangle.setVisibility(View.GONE);
            perfil_photo_circle.setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext())
                    .load(generalItem.getProfile_image())
                    .override(200,200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(perfil_photo_circle);


            name.setText(generalItem.getName());
            name.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);

            perfil_photo_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickShowImage(true);
                }
            });
        }
        if(type==6) {
            perfil_photo_square.setVisibility(View.GONE);
            perfil_photo_rectangle.setVisibility(View.GONE);
            perfil_photo_circle.setVisibility(View.GONE);

            name.setText(generalItem.getName());
            name.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
            name.setPadding(50,0,0,0);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean devolver = true;

        //El botón a la izquierda de la Action Bar siempre será el id home
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                devolver = super.onOptionsItemSelected(item);
                break;
        }

        return devolver;
    }

    /**
     * Opens a title-less dialog with a zoomable image: the profile image when the argument is
     * true, otherwise the background image. image_dialog and mAttacherProfile are fields, so each
     * call replaces the previous popup's references. After Picasso finishes loading, onSuccess
     * attaches a new PhotoViewAttacher, replacing the one created before the load.
     */
    public void onClickShowImage(Boolean is_profile_image){
        Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_image);

        image_dialog = (ImageView) dialog.findViewById(R.id.thumbnail_IMAGEVIEW);
        mAttacherProfile = new PhotoViewAttacher(image_dialog);

        Callback imageLoadedCallback = new Callback() {
            @Override
            public void onSuccess() {
                if (mAttacherProfile != null) {
                    mAttacherProfile = new PhotoViewAttacher(image_dialog);
                } else {
                    mAttacherProfile = new PhotoViewAttacher(image_dialog);
                }
            }

            @Override
            public void onError() {

            }
        };

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trasparent_drawable);
        if(is_profile_image) {
            image_dialog.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(getApplicationContext()).load(generalItem.getProfile_image())
                    .into(image_dialog, imageLoadedCallback);
        }else{
                image_dialog.setScaleType(ImageView.ScaleType.FIT_XY);
                Picasso.with(getApplicationContext()).load(generalItem.getBackground_image())
                .into(image_dialog, imageLoadedCallback);
        }
        dialog.show();
    }

    /**
     * Shows the waiting panel and requests the item's JSON. On a response it hides the panel and
     * parses. Only a full parse leads to storing the response locally and building the tabs; on a
     * partial parse the screen stays without tabs. On a network error it shows a dialog that
     * cannot be dismissed: retry calls this method again with a new queue and the same URL, and
     * exit clears the fragment back stack and finishes.
     */
    public void petitionGetApiDataGeneral(RequestQueue requestQueue, final String url ) {

        panelEspera.setVisibility(View.VISIBLE);

        //Conexión con la API
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        panelEspera.setVisibility(View.GONE);

                        boolean datosObtenidos = petitionResponseGetGeneral(response);

                        if (datosObtenidos) {
                            //Guardamos la respuesta localmente
                            LocalProviderDatos.altaDatos(getApplicationContext(),
                                    GENERAL, generalItem.getId_item(),
                                    response);
                            tratarResultado();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(getResources().getString(R.string.tituloSinInternet));
                alertDialog.setMessage(getResources().getString(R.string.mensajeSinInternet));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        petitionGetApiDataGeneral(Volley.newRequestQueue(getApplicationContext()), url);
                    }

                });

                alertDialog.setNegativeButton(getString(R.string.salir), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentManager fm = getSupportFragmentManager();
                        int count = fm.getBackStackEntryCount();
                        // The entry count is captured before the loop, so there is one pop per
                        // entry that existed when the button was pressed.
                        for(int i=0; i<count; ++i) {
                            fm.popBackStack();
                        }
                        finish();
                    }
                });

                alertDialog.show();

            }

        }) {
        };
        // Uses the shared timeout with zero retries, so a single failure goes straight to the
        // error dialog.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Urls_API.TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjReq);
    }

    /**
     * Walks every gallery and every multimedia entry inside it. An entry of type "photo" becomes
     * an image URL built from the gallery title, with spaces encoded (for example "Summer Fest"
     * becomes "Summer%20Fest"), followed by the file name. Any other non-empty type becomes a
     * VideosEntry. Entries with an empty type are skipped. A JSONException is caught per gallery,
     * so it drops the rest of that gallery only; entries already added and the later galleries are
     * kept.
     */
    private static void getListElements(JSONArray galleries_array, GeneralItem item){
        JSONObject gallery_object;
        JSONArray multimedias_array;
        JSONObject multimedia_object;

        if(galleries_array.length()>0){
            for(int i=0;i<galleries_array.length();i++) {
                try {
                    gallery_object = galleries_array.getJSONObject(i);
                    //Obtenemos el array de multimedia
                    multimedias_array = gallery_object.getJSONArray("multimedias");
                    //title de la galería
                    String title = gallery_object.getString("title");

                    //Iteramos sobre el multimedia
                    if(multimedias_array.length()>0){
                        for(int j=0;j<multimedias_array.length();j++) {
                            multimedia_object = multimedias_array.getJSONObject(j);
                            String type = multimedia_object.getString("type");
                            //Si es una foto
                            if(type.equals("photo")){
                                item.getPhotos_gallery().add("http://content.example/images/galleries/"+title.replace(" ","%20")+"/"+multimedia_object.getString("multimedia"));
                                //Si es un Vídeo
                            }else if(!type.equals("")){
                                //Separamos el código del vídeo de la url
                                String [] url = multimedia_object.getString("multimedia").split("/");
                                //Obtenemos el title
                                String name = multimedia_object.getString("title");

                                // The video code is the last "/" segment of the multimedia value;
                                // for example "a/b/XYZ" gives "XYZ". A value with no "/" is used
                                // whole.
                                VideosEntry video = new VideosEntry(name,url[url.length - 1]);
                                item.getVideos_gallery().add(video);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills generalItem from the "data" object of the response. getString and getJSONArray throw
     * when a key is missing, which ends parsing at that point: fields assigned earlier keep their
     * new values and the method returns false. It returns true only when every key up to
     * "featured" was read.
     */
    private boolean petitionResponseGetGeneral(JSONObject response){
        JSONObject json;
        boolean datosObtenidos = true;

        try {
            json = response.getJSONObject("data");

            generalItem.setDescription(json.getString("description"));
            generalItem.setEmail(json.getString("email"));
            generalItem.setPhone(json.getString("phone"));
            generalItem.setAddress(json.getString("address"));
            generalItem.setWeb(json.getString("web"));
            generalItem.setFacebook(json.getString("facebook"));
            generalItem.setYoutube(json.getString("youtube"));
            generalItem.setTwitter(json.getString("twitter"));
            // The stored image fields hold full URLs made by prefixing the image base path to the
            // file names in the JSON.
            generalItem.setBackground_image("http://content.example/images/generals/"+json.getString("background_image"));
            generalItem.setImage_timetable("http://content.example/images/generals/"+json.getString("timetable"));
            generalItem.setType(json.getString("type"));

            //Pedimos la lista de multimedia
            JSONArray galleries  = json.getJSONArray("galleries");
            getListElements(galleries, generalItem);

            generalItem.setFeatured(json.getString("featured"));
        } catch (JSONException e) {
            datosObtenidos = false;
            e.printStackTrace();
        }

        return datosObtenidos;
    }

    /**
     * Parses the stored JSON with doInBackground, then hides the waiting panel and builds the tabs
     * in onPostExecute. Unlike the network path, it ignores the parse result, so the tabs are
     * built even after a partial parse.
     */
    private class CargarDatos extends AsyncTask<String, Integer, Integer> {

        JSONObject datos;

        public CargarDatos(JSONObject datos){
            this.datos=datos;
        }

        @Override
        protected Integer doInBackground(String... sUrl) {
            petitionResponseGetGeneral(datos);
            // The returned value is not read by onPostExecute.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer rdo) {
            panelEspera.setVisibility(View.GONE);
            tratarResultado();

        }
    }

    /**
     * Loads the background image at 500x500 into the header. It then attaches a new pager adapter
     * that receives the screen type. The tab strip is bound after the adapter is set, because it
     * reads its pages from that adapter.
     */
    private void tratarResultado(){
        //Incializamos la imagen del fondo
        Glide.with(getApplicationContext())
                .load(generalItem.getBackground_image())
                .override(500,500)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(front_picture);

        //Creación del ViewPage y del Datos Transferidos
        ViewPager pager_pp = (ViewPager)findViewById(R.id.pager);
        pager_pp .setAdapter(new MyPagerAdapter(getSupportFragmentManager(),activity,type,generalItem));

        //Creación de la barra de Pestañas debajo de la Action Bar
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(R.id.tags);
        tabs.setViewPager(pager_pp);
        tabs.setIndicatorColor(getResources().getColor(R.color.color_purple_toolbar));
        tabs.setIndicatorHeight(10);
    }

    /**
     * MyPagerAdapter
     * Uso: Clase para crear el adapter del pageslidetab
     */
    public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        /**
         * Three tabs. The order must match the getItem switch: information, photos, videos.
         */
        private int[] ICONS = new int[]{
                R.drawable.ic_info_grey,
                R.drawable.ic_multimedia_grey,
                R.drawable.ic_youtube_grey
        };

        FragmentManager fm;
        GeneralItem generalItem;
        GeneralInside generalInside;
        /**
         * The screen type, handed on to InformationFragment.
         */
        Integer type_fragment;

        public MyPagerAdapter(FragmentManager fm,GeneralInside generalInside, Integer type_fragment, GeneralItem generalItem) {
            super(fm);
            this.fm=fm;
            this.generalItem = generalItem;
            this.generalInside = generalInside;
            this.type_fragment = type_fragment;

        }

        @Override
        public int getCount() {
            return ICONS.length;
        }

        @Override
        public int getPageIconResId(int position) {
            return ICONS[position];
        }

        /**
         * Every page gets the same generalItem object in its Bundle under "general". Positions are
         * limited to 0–2 by getCount.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = new Fragment();
            Bundle datos = new Bundle();

            datos.putSerializable("general",generalItem);
            switch(position){
                case 0: f = InformationFragment.newInstance(datos,type_fragment); break;
                case 1: f = PhotosFragment.newInstance(datos); break;
                case 2: f = VideoFragmentYoutube.newInstance(datos); break;
            }

            return f;
        }
    }

}
