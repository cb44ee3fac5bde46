/*
 * Shows one salsa feed entry in a collapsing-toolbar screen. onCreate reads a serialized SalsaFeed
 * from the launching intent, finds the views, writes the entry's fields into them and wires the
 * web, share, reference and image clicks. getAPI can fetch an entry as JSON instead, and
 * salsaFeedIndividual rebuilds salsaFeed and fills the same views again, so it needs the views
 * onCreate found. The nested YouTube fragment takes the video id parsed from the entry's video
 * path and cues it once the player is ready.
 */
package com.qualanor.dydbeunlike.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.OwnDate;
import com.qualanor.dydbeunlike.objects.ResponseAPI;
import com.qualanor.dydbeunlike.objects.SalsaFeed;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.RectangleImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SalsaFeedInside extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayout linear_fragment_youtube;
    RectangleImageView front_image;
    TextView title, month, day, tag, text_via, description, reference;
    ResponseAPI response;
    /**
     * The entry being shown: first taken from the intent, later replaced by salsaFeedIndividual.
     * The click listeners read this field when clicked, so they use whichever entry is current.
     */
    SalsaFeed salsaFeed;
    ImageView web, share, image_poster, image_dialog;
    LinearLayout container, linear_reference;
    /**
     * Adds pinch zoom to the dialog image; a new attacher is made each time the dialog image
     * loads.
     */
    PhotoViewAttacher mAttacher;
    private GoogleMap googleMap;
    MapView mMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.salsa_feed_inside);
        AuxiliaryMethods.changeStatusBarColor(getWindow(), getResources(), true);
        // The intent must carry a serializable SalsaFeed under the key "salsaFeed". Nothing here
        // checks for missing extras, so onCreate throws if they are absent.
        salsaFeed = (SalsaFeed) getIntent().getExtras().getSerializable("salsaFeed");

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout)
                findViewById(R.id.ctb_dashboard);
        // The title stays blank while the bar is expanded; the offset listener below sets it only
        // when fully collapsed.
        collapsingToolbar.setTitle("");

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.abl_dashboard);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the collapsed title is showing. scrollRange starts at -1 and
            // is read from the bar on the first callback only.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the total range when
                // collapsed. With a range of 300, an offset of -300 sums to 0 and shows the title.
                // The first offset after that clears it, and later callbacks leave it blank.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getText(R.string.talleres));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle("");
                    isShow = false;
                }
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");


        linear_fragment_youtube = (LinearLayout) findViewById(R.id.linear_fragment_youtube);
        front_image = (RectangleImageView) findViewById(R.id.front_image);
        title = (TextView) findViewById(R.id.title);
        month = (TextView) findViewById(R.id.month);
        day = (TextView) findViewById(R.id.day);
        tag = (TextView) findViewById(R.id.tags);
        text_via = (TextView) findViewById(R.id.text_via);
        text_via.setText(getString(R.string.reference));
        AuxiliaryMethods.changeTypefaceTextViewLight(text_via, getApplicationContext());
        description = (TextView) findViewById(R.id.description);
        reference = (TextView) findViewById(R.id.reference);
        container = (LinearLayout) findViewById(R.id.container);
        linear_reference = (LinearLayout) findViewById(R.id.linear_reference);
        web = (ImageView) findViewById(R.id.web);
        share = (ImageView) findViewById(R.id.share);

        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is built from the entry id at click time.
                AuxiliaryMethods.openWeb("http://api.dancefeed.example/salsaFeeds/" + salsaFeed.getId(), getApplicationContext());
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuxiliaryMethods.shareIntent("http://api.dancefeed.example/salsaFeeds/" + salsaFeed.getId(), getApplicationContext());
            }
        });
        linear_reference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference text itself is opened as the web address.
                AuxiliaryMethods.openWeb(salsaFeed.getReference(), getApplicationContext());
            }
        });


        salsaFeed.setTags(salsaFeed.getTags());
        // With no video path, the video margins below are not applied.
        if (salsaFeed.getVideo_path() == null || salsaFeed.getVideo_path().equals("")) {
            VideoFragmentCongress.newInstance("jdi");
        } else {
            // Only entries with a video get 5dp side margins and 15dp top and bottom margins on
            // the video container.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(dpToPx(5, getApplicationContext()), dpToPx(15, getApplicationContext()), dpToPx(5, getApplicationContext()), dpToPx(15, getApplicationContext()));
            linear_fragment_youtube.setLayoutParams(param);
            String[] url_youtube = salsaFeed.getVideo_path().split("/");
            // newInstance stores this id in the fragment's static field, which is what the player
            // cues.
            VideoFragmentCongress.newInstance(url_youtube[url_youtube.length - 1]);
        }
        Glide.with(getApplicationContext()).load(salsaFeed.getImage_path()).into(front_image);
        title.setText(salsaFeed.getTitle());
        AuxiliaryMethods.changeTypefaceTextViewBold(title, getApplicationContext());
        month.setText(OwnDate.calculatedMonth(salsaFeed.getDate().getMonth(), false, getApplicationContext()).toUpperCase());
        AuxiliaryMethods.changeTypefaceTextViewRegular(month, getApplicationContext());
        day.setText(salsaFeed.getDate().getDay().toString());
        AuxiliaryMethods.changeTypefaceTextViewRegular(day, getApplicationContext());
        description.setText(salsaFeed.getDescription());
        AuxiliaryMethods.changeTypefaceTextViewRegular(description, getApplicationContext());
        tag.setText(salsaFeed.getTags());
        AuxiliaryMethods.changeTypefaceTextViewRegular(tag, getApplicationContext());
        reference.setText(salsaFeed.getReference());
        AuxiliaryMethods.changeTypefaceTextViewLight(reference, getApplicationContext());

        // The container is made visible only after every field is filled.
        container.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);
        // The up arrow comes back as android.R.id.home, which onOptionsItemSelected handles by
        // closing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        front_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShowImage();
            }
        });


    }

    // El dialogo con la imagen
    public void onClickShowImage() {

        final Dialog dialog = new Dialog(this);
        // Android needs window features requested before content is set, so this call must come
        // before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //before
        dialog.setContentView(R.layout.popup_image);
        image_dialog = (ImageView) dialog.findViewById(R.id.thumbnail_IMAGEVIEW);

        // Zoom is attached only after Picasso reports the image loaded. If the load fails, onError
        // does nothing and the dialog opens without zoom.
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

        // The transparent background leaves just the image visible over the screen.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trasparent_drawable);
        // FIT_XY stretches the image to fill the view and does not keep its aspect ratio.
        image_dialog.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(getApplicationContext()).load(salsaFeed.getImage_path()).into(image_dialog, imageLoadedCallback);

        dialog.show();
    }




    /**
     * Sends a GET with no body to the given address. On success the JSON goes to
     * salsaFeedIndividual; on failure the error is only logged. Call it after onCreate, because
     * the response handler writes to views found there.
     */
    public void getAPI(RequestQueue requestQueue, String API, final Context context) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(API, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        salsaFeedIndividual(response, context);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Login", "Error: " + error.getMessage());
            }
        }) {

        };

        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }

    /**
     * Builds a new SalsaFeed from the response and fills the same views onCreate fills. If any key
     * is missing, getInt or getString throws and the catch below runs.
     */
    public void salsaFeedIndividual(JSONObject response, Context context) {
        try {

            // salsaFeed is replaced before parsing, so a JSONException part way leaves a partly
            // filled entry in the field.
            salsaFeed = new SalsaFeed();
            salsaFeed.setId(response.getInt("id"));
            salsaFeed.setTitle(response.getString("title"));
            salsaFeed.setDescription(response.getString("description"));
            // The response gives only an image file name, which is appended to the images base
            // path.
            salsaFeed.setImage_path("http://api.dancefeed.example/images/salsaFeeds/" + response.getString("image"));
            salsaFeed.setVideo_path(response.getString("video"));
            // Any nonzero "published" value counts as published.
            salsaFeed.setPublished(response.getInt("published") != 0);
            salsaFeed.setDate(new OwnDate(response.getString("date")));
            salsaFeed.setReference(response.getString("reference"));


            String tags = "";

            // A tag counts only when its flag is exactly 1; other values are treated as absent.
            if (response.getInt("tag_bachata") == 1) {
                tags = tags + context.getString(R.string.bachata);
            }
            if (response.getInt("tag_kizomba") == 1) {
                tags = tags + "," + context.getString(R.string.kizomba);
            }
            if (response.getInt("tag_salsa") == 1) {
                tags = tags + "," + context.getString(R.string.salsa);
            }
            // A leading comma appears when bachata is absent. For flags bachata 0, kizomba 1 and
            // salsa 1, tags is ",Kizomba,Salsa" and becomes "Kizomba,Salsa". With all flags off
            // tags stays empty, and the isEmpty check keeps charAt from failing.
            if (!tags.isEmpty() && tags.charAt(0) == ',') {
                tags = tags.substring(1, tags.length());
            }
            salsaFeed.setTags(tags);

            // Repeats the binding done in onCreate, this time using the parsed entry.
            Glide.with(context).load(salsaFeed.getImage_path()).into(front_image);
            title.setText(salsaFeed.getTitle());
            AuxiliaryMethods.changeTypefaceTextViewBold(title, getApplicationContext());
            month.setText(OwnDate.calculatedMonth(salsaFeed.getDate().getMonth(), false, context).toUpperCase());
            AuxiliaryMethods.changeTypefaceTextViewRegular(month, getApplicationContext());
            day.setText(salsaFeed.getDate().getDay().toString());
            AuxiliaryMethods.changeTypefaceTextViewRegular(day, getApplicationContext());
            description.setText(salsaFeed.getDescription());
            AuxiliaryMethods.changeTypefaceTextViewRegular(description, getApplicationContext());
            tag.setText(salsaFeed.getTags());
            AuxiliaryMethods.changeTypefaceTextViewRegular(tag, context);
            reference.setText(salsaFeed.getReference());
            AuxiliaryMethods.changeTypefaceTextViewLight(reference, context);

            container.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultado = false;
        switch (item.getItemId()) {
            // Home is the toolbar's up arrow; finish returns to the previous screen.
            case android.R.id.home:

                finish();
                resultado = true;
                break;
            default:
                resultado = super.onOptionsItemSelected(item);
                break;
        }
        return resultado;
    }

    /**
     * A YouTube player fragment for the entry's video. Its id field is static, so all instances
     * share it and the latest newInstance call decides which video is cued.
     */
    public static class VideoFragmentCongress extends YouTubePlayerSupportFragment {

        private static String id = "";

        public static VideoFragmentCongress newInstance(String url) {
            id = url;
            VideoFragmentCongress videoFragmentCongress = new VideoFragmentCongress();
            Bundle args = new Bundle();
            // The id is also kept in the arguments under "url", which init reads instead of the
            // static field.
            args.putString("url", url);
            videoFragmentCongress.setArguments(args);
            return videoFragmentCongress;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Failures are ignored. On success the video is cued, not played, only when the player
            // was not restored, because the boolean is the library's wasRestored flag.
            initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider arg0,
                                                    YouTubeInitializationResult arg1) {
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                    YouTubePlayer youTubePlayer, boolean b) {
                    if (!b) {
                        youTubePlayer.cueVideo(id);
                    }
                }
            });
        }

        /**
         * Same setup as onCreate, but it cues the id from this fragment's own arguments, so it
         * does not depend on the shared static field.
         */
        private void init() {
            initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider arg0,
                                                    YouTubeInitializationResult arg1) {
                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider arg0,
                                                    YouTubePlayer arg1, boolean arg2) {
                    if (!arg2) {
                        arg1.cueVideo(getArguments().getString("url"));
                    }
                }
            });
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel; at density 2.75, 5dp gives
     * 13.75 + 0.5 = 14.25, which casts to 14.
     */
    private static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
