/*
 * Robolectric tests of app start-up. The first drives the splash screen until it starts
 * MainActivity, then checks that the main screen shows MainFragment, a navigation list of 11 items
 * and the loaded congress name. The second shows that pausing the splash empties the data cache.
 */
package com.qualanor.dydbeunlike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qualanor.dydbeunlike.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherSplashHandsOverToHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Moves the main looper's clock three seconds ahead, so any delayed work the splash posted
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Peeking leaves the started intent in place for getNextStartedActivity below to take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = startMain(next);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MainFragment);
        assertNotNull(main.navigationFragment.adapter);
        assertEquals(11, main.navigationFragment.adapter.getItemCount());
        assertEquals("Dance Congress 2027", MainActivity.congreso.getName());
    }

    @Test
    public void splashClearsTheCacheWhenItLeaves() throws Exception {
        // Caches an empty JSON object under keys 2 and 0, so that the pause can be seen to remove
        // it.
        com.qualanor.dydbeunlike.useful.LocalProviderDatos.altaDatos(org.robolectric.RuntimeEnvironment.getApplication(), 2, 0, new org.json.JSONObject());
        // setup() runs create, start and resume; only the pause is added here.
        Robolectric.buildActivity(SplashScreen.class).setup().pause();
        assertEquals(null, com.qualanor.dydbeunlike.useful.LocalProviderDatos.getDatos(org.robolectric.RuntimeEnvironment.getApplication(), 2, 0));
    }
}
