package com.lanvera.streamz;

import com.lanvera.ext.strom.App;
import com.lanvera.streamz.helper.data.database.DatabaseUtil;

/**
 * The application class named in the manifest. StreamzApplication.getContext() is App's static
 * getContext(), so both return the application context once onCreate has run.
 */
public class StreamzApplication extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseUtil.init(this);
    }
}
