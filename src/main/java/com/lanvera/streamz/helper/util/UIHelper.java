/*
 * Loads an image URL into an ImageView with Glide, using the app's default request options, with
 * the request tied to that view.
 */
package com.lanvera.streamz.helper.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvera.streamz.helper.data.AppConstants;

/**
 * Image loading into views.
 */
public class UIHelper {

    private UIHelper() {
    }

    public static void setThumbImageUriInView(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .apply(AppConstants.DefaultRequestOption())
                .into(imageView);
    }
}
