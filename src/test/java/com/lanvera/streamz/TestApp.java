package com.lanvera.streamz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.signin.SignInViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.StreamzBackend;

/** What the tests share: the backend stand-in, waiting on the main looper, and what a screen shows. */
public final class TestApp {
    private static StreamzBackend sBackend;

    private TestApp() {
    }

    /** Starts the backend stand-in once and points the app's API setting at it. */
    public static StreamzBackend backend() {
        if (sBackend == null) {
            sBackend = StreamzBackend.start(0);
        }
        System.setProperty("streamz.api.url", sBackend.baseUrl());
        return sBackend;
    }

    /** Launches the launcher activity from the manifest and follows the splash to MainActivity. */
    public static MainActivity startMain() throws Exception {
        backend();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(splash, "1-splash");
        waitUntil(() -> !pref().read("user_token").isEmpty());
        idle(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(2);
        return main;
    }

    /** Signs up a new e-mail user and signs in with the password the stand-in mailed, through the app's view model. */
    public static void signIn(String email) {
        SignInViewModel viewModel = new SignInViewModel();
        String token = pref().read("user_token");
        viewModel.doSignUp("Test User", email, "1", "1", "", token);
        waitUntil(() -> backend().mailedPassword(email) != null);
        viewModel.doSignIn(email, backend().mailedPassword(email), token);
        waitUntil(() -> pref().readBoolean("registered"));
    }

    public static SharedPref pref() {
        return SharedPref.getSharedPref(RuntimeEnvironment.getApplication());
    }

    /** Lets the main looper's clock run on, running what falls due. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds; the network answers on other threads meanwhile. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views below a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first shown text view below root whose text is text, or null. */
    public static TextView textView(View root, String text) {
        return find(root, TextView.class, view -> view.getText().toString().equals(text));
    }

    /** The first shown view below root of that type that match accepts, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        if (!root.isShown()) {
            return null;
        }
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Writes a PNG of the activity's window under target/screens and prints its texts. */
    public static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] " + String.join(" | ", texts(root)) + "  -> " + file);
    }

    private static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    /** The titles of the open popup menu. */
    public static List<String> menu() {
        ListView list = popupList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Picks an item of the open popup menu by its title. */
    public static void pick(String title) {
        int position = menu().indexOf(title);
        assertTrue(title, position >= 0);
        popupList().performItemClick(null, position, position);
        idle(1);
    }
}
