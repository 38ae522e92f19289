/*
 * Holds one song both as an object Gson fills from server JSON and as a Room row in the DOWNLOAD
 * table. Each field pairs a SerializedName for its JSON key with a column name, and the two often
 * differ: audio_link, for example, fills mMusicPath. Room reaches the private fields through their
 * getter and setter pairs and writes the public ones directly.
 */
package com.lanvera.streamz.helper.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "DOWNLOAD")

public class MusicLibraryModel  {


    /**
     * SQLite assigns the value on insert while it is still 0, so new objects need not set it.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id_database")
    @Expose
    public int id_database;

    /**
     * Primitive long: a missing JSON key leaves 0, which also satisfies the column's NOT NULL
     * rule.
     */
    @ColumnInfo(name = "downloadID")
    @SerializedName("download_ID")
    @Expose
    public long downloadID;

    @ColumnInfo(name = "mAlbumId")
    @SerializedName("id")
    @Expose
    public String mAlbumId;

    /**
     * Private, so Room reads and writes it through getThumb and setThumb; Room drops the m prefix
     * to match the accessor names.
     */
    @SerializedName("thumb_link")
    @ColumnInfo(name = "mThumb")
    @Expose
    private String mThumb;

    @SerializedName("image_link")
    @ColumnInfo(name = "imageLink")
    @Expose
    public String imageLink;

    @SerializedName("audio_type")
    @ColumnInfo(name = "audioType")
    @Expose
    private String audioType;

    @SerializedName("audio_link")
    @ColumnInfo(name = "mMusicPath")
    @Expose
    private String mMusicPath;

    @SerializedName("title")
    @ColumnInfo(name = "mSongName")
    @Expose
    public String mSongName;

    @SerializedName("artists")
    @ColumnInfo(name = "mArtist")
    @Expose
    private String mArtist;

    @SerializedName("audio_duration")
    @ColumnInfo(name = "mDuration")
    @Expose
    private String mDuration;

    /**
     * Kept as an int in a NOT NULL column, so a missing JSON key stores 0.
     */
    @SerializedName("favourited")
    @ColumnInfo(name = "favourited")
    @Expose
    public int favourited;

    @SerializedName("lyrics")
    @ColumnInfo(name = "lyrics")
    @Expose
    public String lyrics;

    @SerializedName("description")
    @ColumnInfo(name = "description")
    @Expose
    public String description;


    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public int getFavourited() {
        return favourited;
    }

    public void setFavourited(int favourited) {
        this.favourited = favourited;
    }

    /**
     * Room matches these parameter names to fields when it builds rows. Columns not covered here,
     * such as mThumb, audioType and favourited, are filled afterwards through setters or direct
     * field writes.
     */
    public MusicLibraryModel(String mSongName, String mArtist, String mDuration, String mMusicPath, String mAlbumId) {
        this.mSongName = mSongName;
        this.mArtist = mArtist;
        this.mDuration = mDuration;
        this.mMusicPath = mMusicPath;
        this.mDuration = mDuration;
        this.mAlbumId = mAlbumId;

    }

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String mThumb) {
        this.mThumb = mThumb;
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    public void setMusicPath(String mMusicPath) {
        this.mMusicPath = mMusicPath;
    }

    public String getSongName() {
        return mSongName;
    }

    public void setSongName(String mSongName) {
        this.mSongName = mSongName;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String mArtist) {
        this.mArtist = mArtist;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }


    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }


}
