/*
 * Service that, when the user removes the app's task, stops itself and then calls
 * MainActivity.callExist().
 */
package com.lanvera.streamz.helper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvera.streamz.ui.main.MainActivity;

public class ExitService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no binding; the service runs only when started.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");


        super.onTaskRemoved(rootIntent);
        //stop service
        this.stopSelf();
        MainActivity.callExist();
    }
}
