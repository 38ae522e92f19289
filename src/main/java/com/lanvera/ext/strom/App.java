package com.lanvera.ext.strom;

import android.app.Application;
import android.content.Context;

/**
 * Application base that keeps the application context for code that has no Context of its own.
 */
public class App extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /**
     * Returns the application context; null until the application's onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
