/*
 * Robolectric tests of the app's start. One test drives MainActivity through TestApp.startMain,
 * waits for the Home feed, then selects each other bottom-bar tab and saves a picture of every
 * screen with TestApp.show. The other builds the splash activity against TestApp's backend, waits
 * for it to store a user token, recreates it and checks that MainActivity is started exactly once.
 * Both tests rely on TestApp's shared helpers for waiting, idling the looper, collecting texts and
 * reading preferences.
 */
package com.lanvera.streamz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.splashscreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as Android does it: the launcher activity from the manifest, on to the main screen. Run alone it
 * is the README's start command: it prints each screen's texts and writes its PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStoresTokenAndOpensEachTab() throws Exception {
        MainActivity main = TestApp.startMain();
        NavController nav = Navigation.findNavController(main, R.id.my_nav_host_fragment);
        BottomNavigationView bar = main.findViewById(R.id.nav_view);
        // The bar holds three items. Home is already the start destination, so the loop below
        // visits only the Songs and Library items.
        assertEquals(3, bar.getMenu().size());
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
        // The Home feed loads asynchronously. Seeing the playlist "Morning Coffee" among the
        // window's texts marks it as shown before the first picture is taken.
        TestApp.waitUntil(() -> TestApp.texts(main.getWindow().getDecorView()).contains("Morning Coffee"));
        TestApp.show(main, "2-home");
        int[] tabs = {R.id.navigation_songs, R.id.navigation_library};
        for (int i = 0; i < tabs.length; i++) {
            bar.setSelectedItemId(tabs[i]);
            TestApp.idle(3);
            assertEquals(tabs[i], nav.getCurrentDestination().getId());
            // Picture names carry on from "2-home": index i gives number i + 3 plus the
            // lower-cased menu title. For example, a title "Songs" at i = 0 gives "3-songs".
            TestApp.show(main, (i + 3) + "-" + bar.getMenu().findItem(tabs[i]).getTitle().toString().toLowerCase());
        }
    }

    @Test
    public void splashTurnedAfterTheTokenOpensTheMainScreenOnce() {
        // Sets up the test backend so the splash's token request gets an answer.
        TestApp.backend();
        // not made visible: Robolectric's clock runs on while a visible splash animates
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class)
                .create().start().resume();
        // Waits until the splash has written a user token to preferences, before the recreate.
        TestApp.waitUntil(() -> !TestApp.pref().read("user_token").isEmpty());
        splash.recreate();
        // Lets 1.5 seconds of wall-clock time pass, polling through waitUntil, so any delayed
        // start posted by either splash instance has time to run.
        long end = System.currentTimeMillis() + 1500;
        TestApp.waitUntil(() -> System.currentTimeMillis() > end);
        TestApp.idle(3);
        // getNextStartedActivity consumes the intent it returns. The first call must give
        // MainActivity, and the null on the second call shows that the recreated splash did not
        // start it again.
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
