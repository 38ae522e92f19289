package com.lanvera.ext.strom.util.helper;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvera.ext.strom.App;

/**
 * Toasts shown with the application context, on the main thread whatever thread calls.
 */
public class Toaster {

    private Toaster() {
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    // Callers pass messages that can be null (Throwable.getMessage()); those show nothing.
    private static void show(String text, int duration) {
        if (text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(App.getContext(), text, duration).show());
        }
    }
}
