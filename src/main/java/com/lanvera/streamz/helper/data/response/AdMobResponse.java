/*
 * Gson wrapper for the settings answer: a status code plus the setting object, whose admob member
 * holds the ad settings.
 */
package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.AdMobModel;

/**
 * Answer of setting/all.php. settingModelList is one object, not a list.
 */
public class AdMobResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("setting")
    @Expose
    public SettingModel settingModelList;

    /**
     * Static nested class, so Gson can create it without an enclosing AdMobResponse instance.
     */
    public static class SettingModel {

        @SerializedName("admob")
        @Expose
        public AdMobModel adMobModel;
    }
}
