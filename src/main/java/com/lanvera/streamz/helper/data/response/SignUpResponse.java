package com.lanvera.streamz.helper.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanvera.streamz.helper.data.model.UserDataModel;

/**
 * Answer of the account endpoints (registration, login, forgot password, profile and password
 * updates).
 */
public class SignUpResponse {

    @SerializedName("status_code")
    @Expose
    public int statusCode;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("user")
    @Expose
    public UserDataModel userDataModel;
}
