/*
 * Gson model of the ad settings, with a status, an app id and a unit id for each of the banner and
 * the interstitial. The @Expose marks matter only when Gson is built to exclude fields that lack
 * them.
 */
package com.lanvera.streamz.helper.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ad settings. A status of "1" switches that ad kind on.
 */
public class AdMobModel {

    @SerializedName("banner_status")
    @Expose
    public String bannerStatus;

    @SerializedName("banner_app_id")
    @Expose
    public String bannerId;

    @SerializedName("banner_unit_id")
    @Expose
    public String bannerUnitId;

    @SerializedName("interstitial_status")
    @Expose
    public String interstitialStatus;

    @SerializedName("interstitial_app_id")
    @Expose
    public String interstitialId;

    @SerializedName("interstitial_unit_id")
    @Expose
    public String interstitialUnitId;
}
