/*
 * Queues a file download with the system download service, saving it under a public external
 * folder named by a string resource and showing a notification, then records the item in the local
 * database. The ID returned by the service is kept in a static field and copied onto the model
 * before the model is stored, so the saved row carries that ID.
 */
package com.lanvera.streamz.helper.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.lanvera.streamz.R;
import com.lanvera.streamz.helper.data.database.DatabaseUtil;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;

public class AppDownloadManager {

    /**
     * Holds only the ID of the latest enqueue; each call to download overwrites it.
     */
    public static long downloadID ;
    public static void download(String url, String title, String fileName, Context context, MusicLibraryModel model){
        Uri uri = Uri.parse(url);
        String fileExtension= MimeTypeMap.getFileExtensionFromUrl(url);
        String new_File_Name_Extention;
        // Appends the extension taken from the URL, so fileName "song" and a URL ending in ".mp3"
        // give "song.mp3"; a URL without one leaves the name as it is.
        new_File_Name_Extention=fileExtension.isEmpty() ? fileName : fileName+"."+fileExtension;
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title)
                .setDescription(context.getResources().getString(R.string.downloading))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalPublicDir(context.getResources().getString(R.string.download_folder_name),new_File_Name_Extention);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadID = downloadManager.enqueue(request);
        model.downloadID = downloadID;
        insertToDownload(model);
    }
    private static void insertToDownload(MusicLibraryModel model) {
        // Runs the insert off the calling thread, so download returns before the row is written.
        AsyncTask.execute(() -> DatabaseUtil.on().insertItem(model));
    }
}
