/*
 * Holds the profile screen's data and runs its picture upload. getUserData packs the stored
 * profile preferences into a UserDataModel and posts it to userDataModel. selectImage shows a
 * camera-or-gallery dialog that starts an activity for result with ProfileActivity's request
 * codes, and the activity hands the result back to onCaptureImageResult or
 * onSelectFromGalleryResult. Each of these turns the image into a file path with
 * getRealPathFromURIPath. getImageFromMultipart then compresses the file and builds the multipart
 * parts, and uploadImage sends them on an IO thread and posts a successful response's image model
 * to profileLiveData.
 */
package com.lanvera.streamz.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.lanvera.ext.strom.application.ui.base.BaseRxViewModel;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.helper.data.model.ProfileImageModel;
import com.lanvera.streamz.helper.data.model.UserDataModel;
import com.lanvera.streamz.helper.util.NetworkUtil;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfileViewModel extends BaseRxViewModel {

    private String path;
    private Bitmap bm;
    private Bitmap thumbnail;
    private boolean flag;

    /**
     * Receives the uploaded image model only when the server answers with status 200, and
     * ProfileActivity stores its URL and shows its thumbnail.
     */
    public MutableLiveData<ProfileImageModel> profileLiveData = new MutableLiveData<>();
    /**
     * Carries the profile built from shared preferences on each getUserData call.
     */
    public MutableLiveData<UserDataModel> userDataModel = new MutableLiveData<>();

    public void selectImage(Activity activity) {
        final CharSequence[] items = {activity.getResources().getString(R.string.take_photo),
                activity.getResources().getString(R.string.choose_from_gallery)};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.photo_title));
        // The chosen row is matched by its text against the same string resources, so the camera
        // and gallery labels must differ for the gallery branch to be reachable.
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(activity.getResources().getString(R.string.take_photo))) {
                cameraIntent(activity);
            } else if (items[item].equals(activity.getResources().getString(R.string.choose_from_gallery))) {
                galleryIntent(activity);
            }
        });
        builder.show();
    }

    /**
     * Getting user data
     */
    public void getUserData(Context context) {
        // Each field is read from its own preference key, with user_id read as an int and the rest
        // as strings.
        UserDataModel dataModel = new UserDataModel();
        dataModel.setUsername(SharedPref.getSharedPref(context).read("name"));
        dataModel.setId(SharedPref.getSharedPref(context).readInt("user_id"));
        dataModel.setEmail(SharedPref.getSharedPref(context).read("email"));
        dataModel.setUserImageUrl(SharedPref.getSharedPref(context).read("profile_image"));
        dataModel.setType(SharedPref.getSharedPref(context).read("user_type"));
        dataModel.setGender(SharedPref.getSharedPref(context).read("gender"));
        dataModel.setNumber(SharedPref.getSharedPref(context).read("number"));

        // A Handler created with no arguments attaches to the calling thread's looper, which for
        // the onResume call is the main thread, so the value is posted after the current message
        // finishes.
        new Handler().post(() -> {
            userDataModel.postValue(dataModel);
        });

    }

    /**
     * Launching gallery.
     */
    private void galleryIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent,
                activity.getResources().getString(R.string.select_file)), ProfileActivity.SELECT_FILE);
    }

    /**
     * Launching camera.
     */
    private void cameraIntent(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no output location set, the camera app returns a small bitmap in the "data" extra,
        // which onCaptureImageResult reads.
        activity.startActivityForResult(intent, ProfileActivity.REQUEST_CAMERA);
    }

    public void onCaptureImageResult(Intent data, Activity activity) {
        // A result without extras is ignored, and a missing "data" bitmap gives the
        // corrupted-image toast.
        if (data.getExtras() != null) {
            thumbnail = (Bitmap) data.getExtras().get("data");
            if (thumbnail == null) {
                Toaster.showShort(activity.getString(R.string.image_is_corrupted));
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                flag = true;
                Uri tempUri = Uri.parse(thumbnail + "");
                path = tempUri.toString();
                // The bitmap is saved into the shared image collection so it gets a content URI,
                // which getRealPathFromURIPath then turns into a file path for the upload.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), thumbnail, "Title", null));
                String path = getRealPathFromURIPath(uri, activity);
                getImageFromMultipart(path, activity);
            }
        }
    }

    /**
     * On selecting image from gallery.
     *
     * @param data means the image which selected.
     */
    public void onSelectFromGalleryResult(Intent data, Activity activity) {
        // Reset first so a bitmap from an earlier pick cannot pass the null check below.
        bm = null;

        if (data != null) {
            try {
                try {
                    // Decoding the full image tests that it is readable. An OutOfMemoryError
                    // leaves bm null, which leads to the corrupted-image toast, and an IOException
                    // from the decode reaches the outer catch with the same toast.
                    bm = MediaStore.Images.Media
                            .getBitmap(activity.getApplicationContext().getContentResolver(), data.getData());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (bm == null) {
                    Toaster.showShort(activity.getString(R.string.image_is_corrupted));
                } else {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    flag = true;
                    Uri tempUri = Uri.parse(bm + "");
                    Uri imageUri = data.getData();
                    path = tempUri.toString();
                    // The upload reads the picked image from this resolved path, not from the
                    // decoded bitmap.
                    String path = getRealPathFromURIPath(imageUri, activity);
                    getImageFromMultipart(path, activity);

                }
            } catch (IOException e) {
                e.printStackTrace();
                Toaster.showShort(activity.getString(R.string.image_is_corrupted));
            }
        }
    }

    /**
     * Compresses the image at the given path (falling back to the original file)
     * and uploads it together with the user id, key and token.
     *
     * @param url path of the image file.
     */
    public void getImageFromMultipart(String url, Context context) {

        File compressedImageFile = null;
        File file = new File(url);

        try {
            // Scales the image to fit within 640 by 480 and re-encodes it as JPEG at quality 75,
            // and if that throws IOException the original file is sent unchanged.
            compressedImageFile = new Compressor(context)
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .compressToFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            compressedImageFile = file;
        }

        // Media types come from string resources, one for the file part and one for the plain text
        // parts. The file part is named "image" and carries the original file's name even when the
        // compressed copy is sent.
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(context.getString(R.string.multipart)),
                        compressedImageFile
                );

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // The user id is sent as its decimal text, for example 42 becomes "42".
        RequestBody id = RequestBody.create(
                MediaType.parse(context.getString(R.string.partbody)), String.valueOf(SharedPref.getSharedPref(context).readInt("user_id")));

        RequestBody key = RequestBody.create(
                MediaType.parse(context.getString(R.string.partbody)), "YOUR_API_KEY");

        // Each upload reads the current user_token preference.
        String token = SharedPref.getSharedPref(context).read("user_token");
        RequestBody jwtToken = RequestBody.create(
                MediaType.parse(context.getString(R.string.partbody)), token);


        // The argument order key, token, id, file must match uploadImage and
        // NetworkUtil.getUploadImageResponse.
        uploadImage(key, jwtToken, id, filePart);


    }

    private void uploadImage(RequestBody key, RequestBody jwtToken, RequestBody id, MultipartBody.Part filePart) {
        // The request runs on the IO scheduler and the result is handled on the main thread, and
        // the subscription is added to the base class's composite disposable.
        getCompositeDisposable().add(NetworkUtil.getUploadImageResponse(key, jwtToken, id, filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadImageResponse -> {
                    // A null response or any status other than 200 is dropped without a message,
                    // so profileLiveData keeps its old value.
                    if (null != uploadImageResponse) {
                        if (uploadImageResponse.statusCode == 200) {
                            profileLiveData.postValue(uploadImageResponse.profileImageModel);
                        }
                    }

                }, throwable -> {
                    // Any error from the upload stream is shown as a long toast with its message.
                    Toaster.showLong(throwable.getMessage());
                }));
    }

    /**
     * Getting absolute path.
     *
     * @param contentUri image uri.
     * @return real path of image.
     */
    public String getRealPathFromURIPath(Uri contentUri, Activity activity) {
        // On API 19 and above, a document of the media provider names its MediaStore image id
        // after the last ':' in the first column of the first row. That id is then looked up in
        // external images to read the data column.
        Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);
        // The document lookup runs only for a non-null cursor from a media documents URI, and for
        // other authorities the first query's cursor is used as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && cursor != null && "com.android.providers.media.documents".equals(contentUri.getAuthority())) {
            cursor.moveToFirst();
            String documentId = cursor.getString(0);
            // For a document id such as "image:42" this yields "42", and an id with no ':' gives
            // lastIndexOf -1, so the whole id is kept.
            String imageId = documentId.substring(documentId.lastIndexOf(":") + 1);
            cursor.close();
            // The second query's cursor replaces the first, which is closed just above.
            cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{imageId}, null);

        }
        // If no row with a data column is found (downloads, a cloud app), the picture is copied
        // into the cache and that copy's path is returned; if even that fails, the uri's own path.
        if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) >= 0) {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String imagePath = cursor.getString(idx);
            cursor.close();
            return imagePath;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // The copy always uses the same cache name, so each fallback pick overwrites the
            // previous one.
            File copy = new File(activity.getCacheDir(), "picked_image.jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(contentUri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                return copy.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                // If opening or copying fails, the URI's path component is returned as the result.
                return contentUri.getPath();
            }
        }
    }

}
