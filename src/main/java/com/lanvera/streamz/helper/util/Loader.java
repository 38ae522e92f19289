package com.lanvera.streamz.helper.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog over the screen while a request runs. Every method may be called in any
 * state: show() does nothing while showing, stopLoader() and dismiss() nothing while hidden.
 */
public class Loader {

    private final Context mContext;
    private final Dialog mDialog;

    public Loader(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(context));
        // Back closes it; a touch beside it does not.
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        if (!mDialog.isShowing() && !isActivityGone(true)) {
            mDialog.show();
        }
    }

    public void stopLoader() {
        dismiss();
    }

    public void dismiss() {
        if (mDialog.isShowing() && !isActivityGone(false)) {
            mDialog.dismiss();
        }
    }

    // A destroyed activity's window takes no dialog calls; a finishing one takes only dismiss().
    private boolean isActivityGone(boolean orFinishing) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            return activity.isDestroyed() || (orFinishing && activity.isFinishing());
        }
        return false;
    }
}
