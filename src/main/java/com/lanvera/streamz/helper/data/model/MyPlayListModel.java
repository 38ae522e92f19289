package com.lanvera.streamz.helper.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A radio station row, read only by RecentlyPlayedRadioAdapter.
 */
public class MyPlayListModel {

    @SerializedName("radio_station_name")
    @Expose
    private String mRadioStationName;

    public String getRadioStationName() {
        return mRadioStationName;
    }
}
