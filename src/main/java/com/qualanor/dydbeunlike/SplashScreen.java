/*
 * Shows an animated logo while refreshing the app's remote images, then opens MainActivity and
 * closes itself. onCreate drops each image URL from Picasso's memory cache. It then loads the
 * splash logo into its view and prefetches the others, each with a bundled drawable as fallback.
 * When the show_splash animation on the logo ends, a timer task starts the next activity and
 * finishes this one. onPause calls LocalProviderDatos.eliminarBaseDatos, so that call also happens
 * when the splash hands over to MainActivity.
 */
package com.qualanor.dydbeunlike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.LocalProviderDatos;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {

    private Context context;

    Animation show_splash, alpha;
    /**
     * first_turn and the static left_turn are set to true by resetAndClearAnimation before the
     * logo animation starts; left_turn, being static, is shared by every instance.
     */
    Boolean first_turn = true;
    public static boolean left_turn = true;

    /**
     * Class for the launch intent; set to MainActivity in onCreate, before the animation can end.
     */
    private Class siguienteActividad = null;
    /**
     * With a zero delay the task runs as soon as the timer thread picks it up; Timer.schedule
     * throws on negative delays.
     */
    private static final long SPLASH_SCREEN_DELAY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window feature and orientation are set before setContentView, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AuxiliaryMethods.changeStatusBarColor(getWindow(), context.getResources(), false);

        setContentView(R.layout.splash_screen);

        show_splash = AnimationUtils.loadAnimation(this, R.anim.show_splash);
        alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);

        final ImageView view = (ImageView) findViewById(R.id.view);

        final ImageView logo = (ImageView) findViewById(R.id.logo);

        siguienteActividad = MainActivity.class;

        // invalidate removes each URL from Picasso's memory cache, so the loads below request the
        // image again instead of reusing a copy held in memory.
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/splash_logo.jpg");
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/programa_novedades.jpg");
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/talleres.jpg");
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/artistas.jpg");
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/agenda.jpg");
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/hotel.jpg");
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/media.jpg");
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/fondo.jpg");
        Picasso.with(context).invalidate("http://api.danceevents.example/images/app/dydbeunlike/logo_cabecera_menu.png");
        // The logo goes straight into its view and shows the bundled drawable if its download
        // fails. The other images are fetched with no target, only to fill the cache.
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/splash_logo.jpg").error(R.drawable.splash_logo).into(logo);
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/programa_novedades.jpg").error(R.drawable.programa_novedades).fetch();
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/talleres.jpg").error(R.drawable.talleres).fetch();
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/artistas.jpg").error(R.drawable.artistas).fetch();
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/agenda.jpg").error(R.drawable.agenda).fetch();
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/hotel.jpg").error(R.drawable.hotel).fetch();
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/media.jpg").error(R.drawable.media).fetch();
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/fondo.jpg").error(R.drawable.fondo).fetch();
        Picasso.with(getApplicationContext()).load("http://api.danceevents.example/images/app/dydbeunlike/logo_cabecera_menu.png").error(R.drawable.logo_cabecera_menu).fetch();

        show_splash.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The timer runs the task on its own background thread: startActivity and finish
                // are called from there, and cancel makes this task the timer's last so its thread
                // can end.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent().setClass(
                                SplashScreen.this, siguienteActividad);
                        startActivity(mainIntent);
                        finish();
                        timer.cancel();
                    }
                };

                timer.schedule(task, SPLASH_SCREEN_DELAY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Makes the logo visible when the alpha animation ends; show_splash, which is started
        // below, has its own listener.
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Flags are reset before the animation begins.
        resetAndClearAnimation();

        logo.startAnimation(show_splash);


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void resetAndClearAnimation() {
        left_turn = true;
        first_turn = true;
    }


    @Override
    public void onPause(){
        super.onPause();
        // Runs on every pause, including the one when the splash finishes and MainActivity takes
        // over; MainActivity's cargarPrograma reads the same LocalProviderDatos store.
        LocalProviderDatos.eliminarBaseDatos(context);
    }

}
