package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of user-token/add.php: data is the session token sent as user_token from then on.
 */
public class UserTokenResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("data")
    @Expose
    public String data;
}
