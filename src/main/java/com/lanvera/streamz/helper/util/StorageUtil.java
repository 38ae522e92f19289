/*
 * Persists the audio queue and the current position in one private SharedPreferences file: the
 * list as Gson JSON under one key, the index as an int under another. Each call reopens that file
 * through the constructor's context, so separate instances share the data.
 */
package com.lanvera.streamz.helper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

import java.util.ArrayList;
import java.util.List;

public class StorageUtil {
    private final String STORAGE = "com.lanvera.streamz.STORAGE";
    private SharedPreferences preferences;
    private Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole saved list. apply() writes to disk in the background, but a load right
     * after still sees the new value in memory.
     */
    public void storeAudio(List<MusicLibraryModel> arrayList) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString("audioArrayList", json);
        editor.apply();
    }

    /**
     * When nothing is saved, getString returns null and Gson returns null for it, so callers get
     * null rather than an empty list.
     */
    public ArrayList<MusicLibraryModel> loadAudio() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("audioArrayList", null);
        return gson.fromJson(json, new TypeToken<ArrayList<MusicLibraryModel>>(){}.getType());
    }

    public void storeAudioIndex(int index) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("audioIndex", index);
        editor.apply();
    }

    public int loadAudioIndex() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        return preferences.getInt("audioIndex", -1);//return -1 if no data found
    }

    /**
     * clear() drops every key in this file, list and index together, and commit() writes
     * synchronously, unlike apply() above. A null context makes this a no-op.
     */
    public void clearCachedAudioPlaylist() {
        if (context != null) {
            preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }

    }


}
