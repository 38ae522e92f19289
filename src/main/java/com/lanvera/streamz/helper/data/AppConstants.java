package com.lanvera.streamz.helper.data;

import com.bumptech.glide.request.RequestOptions;

/**
 * Constants shared by the screens.
 */
public class AppConstants {

    private AppConstants() {
    }

    /**
     * The Glide options the profile images are loaded with: Glide's defaults.
     */
    public static RequestOptions DefaultRequestOption() {
        return new RequestOptions();
    }
}
