/*
 * Shared setup in AppTestSupport resets MainActivity's static state before the run. NATIVE
 * graphics mode makes drawing the decor view render actual pixels.
 */
package com.qualanor.dydbeunlike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): runs the API stand-in, starts the launcher activity under Robolectric, lets
 * the splash hand over to MainActivity, waits for Home's tile images and saves what Home shows as
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the paused main looper clock by three seconds runs messages posted with delays
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Taking the intent, not peeking, removes it from the shadow's queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = startMain(next);
        int[] tiles = {R.id.imagen_programa_novedades, R.id.imagen_talleres, R.id.imagen_artistas, R.id.imagen_agenda, R.id.imagen_ubicaciones, R.id.imagen_media};
        waitFor(() -> {
            // Any tile still without a drawable keeps waitFor idling the looper; it gives up with
            // an AssertionError after 10 seconds.
            for (int tile : tiles) if (((ImageView) main.findViewById(tile)).getDrawable() == null) return false;
            return true;
        });

        // Its size comes from the qualifiers: at mdpi one dp is one pixel, so the bitmap is 360 by
        // 640.
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws. The target directory must
        // already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home shown; screenshot saved to target/app-start.png");
    }
}
