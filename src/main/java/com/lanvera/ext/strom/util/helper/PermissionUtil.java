package com.lanvera.ext.strom.util.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Run-time permission requests for one activity.
 */
public class PermissionUtil {

    private final Activity mActivity;

    private PermissionUtil(Activity activity) {
        mActivity = activity;
    }

    public static PermissionUtil on(Activity activity) {
        return new PermissionUtil(activity);
    }

    /**
     * Returns true when every permission is already granted. Otherwise asks for all of them, in
     * the given order, and returns false; the answer reaches the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public boolean request(int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
