package com.lanvera.streamz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The app's start, as Android does it: the launcher activity from the manifest, on to the main screen. Run alone it
 * is the README's start command: it prints each screen's texts and writes its PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Launches the launcher activity and follows the splash to MainActivity. */
    public static MainActivity start() throws Exception {
        TestApp.backend();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TestApp.show(splash, "1-splash");
        TestApp.waitUntil(() -> !SharedPref.getSharedPref(context).read("user_token").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    @Test
    public void launcherStoresTokenAndOpensEachTab() throws Exception {
        MainActivity main = start();
        NavController nav = Navigation.findNavController(main, R.id.my_nav_host_fragment);
        BottomNavigationView bar = main.findViewById(R.id.nav_view);
        assertEquals(3, bar.getMenu().size());
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
        TestApp.waitUntil(() -> TestApp.texts(main.getWindow().getDecorView()).contains("Morning Coffee"));
        TestApp.show(main, "2-home");
        for (int tab : new int[]{R.id.navigation_songs, R.id.navigation_library}) {
            bar.setSelectedItemId(tab);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(tab, nav.getCurrentDestination().getId());
            TestApp.show(main, tab == R.id.navigation_songs ? "3-songs" : "4-library");
        }
        assertFalse(TestApp.texts(main.getWindow().getDecorView()).isEmpty());
    }
}
