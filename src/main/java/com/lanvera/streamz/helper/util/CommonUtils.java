/*
 * Shows or hides the soft keyboard through the InputMethodManager. Both methods target the view
 * that has focus, or the window's decor view when nothing has focus.
 */
package com.lanvera.streamz.helper.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Shows the keyboard for the view that has focus in the activity.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusedView(activity), InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusedView(activity).getWindowToken(), 0);
    }

    /**
     * Falls back to the decor view so neither caller gets null. hideSoftInputFromWindow needs a
     * window token, and the decor view's token belongs to the same window.
     */
    private static View focusedView(Activity activity) {
        View view = activity.getCurrentFocus();
        return view != null ? view : activity.getWindow().getDecorView();
    }
}
