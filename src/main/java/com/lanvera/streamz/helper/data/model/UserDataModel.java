/*
 * Gson model of a user account, filled field by field through the SerializedName keys. The public
 * fields and the getter and setter pairs read and write the same values, so a change made one way
 * is seen the other way.
 */
package com.lanvera.streamz.helper.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user account as the server returns it. type is "1" e-mail, "2" Facebook, "3" Google.
 */
public class UserDataModel {

    /**
     * id is a primitive int, so a missing or JSON-null id key leaves it at 0.
     */
    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("email")
    @Expose
    public String email;

    /**
     * type is kept as a String, so comparisons against the account kinds must use string values
     * such as "2", not numbers.
     */
    @SerializedName("type")
    @Expose
    public String type;

    /**
     * This field and the String fields below stay null when the server omits their keys.
     */
    @SerializedName("user_image_url")
    @Expose
    public String userImageUrl;

    @SerializedName("gender")
    @Expose
    public String gender;

    @SerializedName("number")
    @Expose
    public String number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
