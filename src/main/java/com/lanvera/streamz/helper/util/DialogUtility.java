/*
 * Builds the app's custom-layout alert dialogs: a sign-in prompt, a logout confirmation, a
 * playlist picker and a create-playlist form. Each method inflates its layout, creates and shows
 * the dialog, then wires click listeners that dismiss it before handing off to an activity launch
 * or a view model call. The playlist picker leads into the create form when its create-new text is
 * tapped, and the create form reads the user ID and token from shared preferences itself.
 */
package com.lanvera.streamz.helper.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.ext.strom.application.ui.widget.BaseRecyclerView;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.ui.category.CategoryViewModel;
import com.lanvera.streamz.ui.category.MyPlaylistAdapter;
import com.lanvera.streamz.ui.setting.SettingViewModel;
import com.lanvera.streamz.ui.socialsignin.SocialSignInActivity;

import java.util.List;

public class DialogUtility {

    /**
     * Shows a cancelable prompt with the given message; OK dismisses it and opens the social
     * sign-in screen, while cancel only dismisses.
     */
    public static void showSignInAlertDialog(AppCompatActivity activity, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_sign_in, null);
        TextView cancelText = view.findViewById(R.id.text_view_cancel);
        TextView okText = view.findViewById(R.id.text_view_ok);

        TextView deleteMessageText = view.findViewById(R.id.text_delete_message);
        deleteMessageText.setText(message);

        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        cancelText.setOnClickListener((View v) -> {
            dialog.dismiss();
        });

        okText.setOnClickListener((View v) -> {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, SocialSignInActivity.class));
        });
    }
    /**
     * Asks the user to confirm logout; on OK it reads the stored "user_type" preference and passes
     * it with the activity to the view model's logOut.
     */
    public static void showLogoutAlertDialog(AppCompatActivity activity, SettingViewModel viewModel) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_logout, null);
        TextView cancelText = view.findViewById(R.id.text_view_cancel);
        TextView okText = view.findViewById(R.id.text_view_ok);

        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        cancelText.setOnClickListener((View v) -> {
            dialog.dismiss();
        });

        okText.setOnClickListener((View v) -> {
            dialog.dismiss();
            String login_type = SharedPref.getSharedPref(activity).read("user_type");
            viewModel.logOut(activity, login_type);
        });
    }

    /**
     * Lists the given playlists and, when one is tapped, asks the view model to add the song with
     * videoId to that playlist, then closes the dialog. A null list leaves the picker empty.
     */
    public static void showMyPlayListAlertDialog(AppCompatActivity activity, List<CategoryModel> allPlayList, CategoryViewModel mViewModel, String videoId, int userId, String userToken) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_my_playlist, null);
        TextView cancelText = view.findViewById(R.id.text_cancel);
        BaseRecyclerView recyclerView = view.findViewById(R.id.recycler_my_playlist);
        TextView createNewText = view.findViewById(R.id.text_create_new_playlist);

        MyPlaylistAdapter adapter = new MyPlaylistAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter.clear();
        if (allPlayList != null) {
            adapter.addItems(allPlayList);
        }


        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // A one-element array lets the anonymous listener store the chosen ID, since a captured
        // local must be effectively final.
        String[] playlistId = new String[1];
        adapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View v, CategoryModel model) {
                playlistId[0] = model.id;
                // The user ID is passed as text by concatenation, so 42 becomes "42".
                mViewModel.getSingleSongAddToPlayList(userToken, videoId, playlistId[0], userId+"");
                dialog.dismiss();
            }
        });


        cancelText.setOnClickListener((View v) -> {
            dialog.dismiss();
        });

        createNewText.setOnClickListener((View v) -> {
            dialog.dismiss();
            // Passes an empty playlist ID to the create form, which forwards it unchanged to
            // addNewPlayList.
            showCreateNewDialogBox(activity, mViewModel, "");
        });
    }

    /**
     * Asks for a playlist name and on save sends it to the view model with the stored user token
     * and user ID. The dialog closes on save even when nothing is sent.
     */
    private static void showCreateNewDialogBox(AppCompatActivity activity, CategoryViewModel mViewModel, String playlistId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_create_playlist, null);

        TextInputEditText editText = view.findViewById(R.id.text_input_edit_text_playlist_name);
        TextView cancelText = view.findViewById(R.id.text_cancel);
        TextView saveText = view.findViewById(R.id.text_save);

        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        cancelText.setOnClickListener((View v) -> {
            dialog.dismiss();
        });

        saveText.setOnClickListener((View v) -> {
            dialog.dismiss();

            // Trimming means a name made only of spaces counts as empty.
            String playListName = editText.getText().toString().trim();
            // An empty name is silently ignored
            if (!playListName.isEmpty()) {
                // The stored ID is turned into text the same way as in the picker.
                int userId = SharedPref.getSharedPref(activity).readInt("user_id");
                mViewModel.addNewPlayList(
                        SharedPref.getSharedPref(activity).read("user_token"), playListName,playlistId, userId + "");
            }
        });
    }

}
