/*
 * Shows a paged list of every song, starts playback from a tapped row, and offers a per-row popup
 * for favouriting, adding to a playlist, downloading, and viewing lyrics or a description. startUI
 * reads the user's token, id and registration flag from SharedPref, binds the adapter, and
 * subscribes to the view model's LiveData. Most popup actions call the view model, and an observer
 * registered at tap time handles the answer: it updates the tapped row, shows a toast, closes the
 * open dialog and stops the loader. The tapped song, the track id for a playlist and the open
 * dialogs are kept in fields because the response arrives after the tap handler has returned.
 * Lyrics and descriptions are fetched directly through Retrofit callbacks instead of LiveData.
 */
package com.lanvera.streamz.ui.allsongs;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.example.jean.jcplayer.model.JcAudio;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lanvera.ext.strom.application.ui.base.BaseFragment;
import com.lanvera.ext.strom.application.ui.base.ItemClickListener;
import com.lanvera.ext.strom.application.ui.widget.BaseRecyclerView;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.FragmentAllSongsBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.LyricsResponse;
import com.lanvera.streamz.helper.provider.datasource.AllSongsDataSource;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;
import com.lanvera.streamz.helper.util.AppDownloadManager;
import com.lanvera.streamz.helper.util.DialogUtility;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.category.CategoryAdapter;
import com.lanvera.streamz.ui.category.CategoryViewModel;
import com.lanvera.streamz.ui.category.MyPlaylistAdapter;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.main.MediaCrossButtonClicked;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles both row clicks from the adapter and the player's close button; startUI registers this
 * instance with MainActivity for the latter.
 */
public class AllSongsFragment extends BaseFragment implements ItemClickListener<MusicLibraryModel>, MediaCrossButtonClicked {

    private FragmentAllSongsBinding mBinding;
    private CategoryAdapter mAdapter;
    /**
     * JcPlayer queue built from the adapter's current items each time a row is tapped; it is
     * cleared before each rebuild so entries are not appended twice.
     */
    ArrayList<JcAudio> jcAudios = new ArrayList<>();
    /**
     * Read once in startUI; it is sent as a string in every view-model request.
     */
    int userId;
    /**
     * Gates favourite, add-to-playlist and download; lyrics and description are not gated.
     */
    boolean isRegistered;
    /**
     * Static, so the value is shared by every instance of this fragment and is overwritten by
     * whichever instance ran startUI last.
     */
    static String userToken;
    /**
     * Kept as a field so the add-to-playlist observer can dismiss whichever dialog is open when
     * the answer arrives.
     */
    AlertDialog dialogMyPlaylist;
    /**
     * Kept as a field so the create-playlist observer can dismiss it when the server responds.
     */
    AlertDialog dialogCreateNewPlaylist;
    /**
     * Track chosen in the popup; after a new playlist is created, this track is added to it.
     * Static, so it is shared across instances.
     */
    static String mTrackIdAddToPlaylist;
    /**
     * Stays null until the first successful playlist response, and the playlist dialog then shows
     * an empty list.
     */
    private List<CategoryModel> mMyCreatedPlaylist;
    private Loader mLoader;
    private AllSongsViewModel mAllSongsViewModel;
    /**
     * Activity-scoped, unlike mAllSongsViewModel, so its state is shared with other fragments of
     * the same activity.
     */
    private CategoryViewModel mViewModel;
    /**
     * The row whose favourite toggle is pending; the favourite observers change this object when
     * the response arrives.
     */
    private MusicLibraryModel mMusicLibraryModel;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_songs;
    }

    @Override
    protected void startUI() {
        mBinding = (FragmentAllSongsBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(getActivity()).get(CategoryViewModel.class);
        mAllSongsViewModel = ViewModelProviders.of(this).get(AllSongsViewModel.class);
        mLoader = new Loader(getActivity());
        // Stopped by the playlist observer when its first response arrives, or dismissed later by
        // dismissLoader as a fallback.
        mLoader.show();
        Log.d("Loader", "Start self loader");
        userToken = SharedPref.getSharedPref(getActivity()).read("user_token");
        // Called before the paged list is requested in observeAllSongsData.
        mAllSongsViewModel.initDataSource();
        isRegistered = SharedPref.getSharedPref(getActivity()).readBoolean("registered");
        userId = SharedPref.getSharedPref(getActivity()).readInt("user_id");
        // Prefetches the user's playlists so mMyCreatedPlaylist is filled before the
        // add-to-playlist dialog is opened.
        mAllSongsViewModel.getMyCreatedPlaylistByUser(userToken, "" + userId);
        // Must run before observeAllSongsData, because its observer submits pages to mAdapter.
        initAdapter();
        observeMyCreatedPlaylist();
        Glide.with(getActivity())
                .load(R.drawable.ic_splash_bg)
                .into(mBinding.imageBg);
        observeAllSongsData();

        ((MainActivity)getActivity()).setMediaCrossButtonClicked(this);

        if (jcAudios != null) {
            jcAudios.clear();
        }
    }

    private void observeNewCreatedAPlaylist() {
        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mAllSongsViewModel.addNewPlaylistLiveData.hasObservers()) {
            return;
        }
        mAllSongsViewModel.addNewPlaylistLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                mLoader.stopLoader();
                // Dismissed before the status is checked, so the dialog also closes on failure. A
                // null or non-200 response produces no toast.
                dialogCreateNewPlaylist.dismiss();
                if(favouriteResponse != null && favouriteResponse.statusCode == 200) {
                   if (favouriteResponse.allSongsModel != null) {
                       if (mTrackIdAddToPlaylist != null) {
                           // Uses the activity-scoped view model, so the outcome of this add is
                           // not seen by observeSingleSongAddToPlaylist here.
                           mViewModel.getSingleSongAddToPlayList(userToken, mTrackIdAddToPlaylist, favouriteResponse.allSongsModel.id, userId + "");
                           Toaster.showLong(getActivity().getResources().getString(R.string.created_success));
                       } else {
                           Toaster.showLong(favouriteResponse.message);
                       }
                   } else {
                       Toaster.showLong(favouriteResponse.message);
                   }
                }
            }
        });
    }

    private void observeSingleSongAddToPlaylist() {
        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mAllSongsViewModel.addSingleSongToMyPlaylistLiveData.hasObservers()) {
            return;
        }
        mAllSongsViewModel.addSingleSongToMyPlaylistLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                mLoader.stopLoader();
                // Closes the playlist picker whatever the status. A 200 without a model shows the
                // server's message rather than the success text.
                dialogMyPlaylist.dismiss();
                if(favouriteResponse != null) {
                    if (favouriteResponse.statusCode == 200) {
                        if (favouriteResponse.allSongsModel != null) {
                            Toaster.showLong(getActivity().getResources().getString(R.string.added_succ));
                        } else {
                            Toaster.showLong(favouriteResponse.message);
                        }

                    } else {
                        Toaster.showLong(favouriteResponse.message);
                    }
                }

            }
        });
    }

    private void observeMyCreatedPlaylist() {
        mAllSongsViewModel.createdPlaylistByUserLiveData.observe(this, new Observer<CategoryResponse>() {
            @Override
            public void onChanged(CategoryResponse categoryResponse) {
                // A null, failed or empty response keeps the previous list. The loader is stopped
                // in every case.
                if(categoryResponse != null && categoryResponse.statusCode == 200) {
                    if (categoryResponse.modelList != null)
                        mMyCreatedPlaylist = categoryResponse.modelList;
                }
                mLoader.stopLoader();
            }
        });
    }


    private void observeRemoveFromFavData() {
        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mAllSongsViewModel.removeSongFavLiveDataInAllSongs.hasObservers()) {
            return;
        }
        mAllSongsViewModel.removeSongFavLiveDataInAllSongs.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                if(favouriteResponse != null) {
                    if (favouriteResponse.statusCode == 200) {
                        // Favourited uses 2 for "not favourite" and 1 for "favourite"; the adapter
                        // is fully refreshed so the tapped row's icon changes.
                        mMusicLibraryModel.setFavourited(2);
                        mAdapter.notifyDataSetChanged();
                        Toaster.showLong(getActivity().getResources().getString(R.string.unfavourited));
                    } else {
                        Toaster.showLong(favouriteResponse.message);
                    }
                }

            }
        });
    }

    private void observeAddToFavData() {
        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mAllSongsViewModel.addSongToFavLiveDataInAllSongs.hasObservers()) {
            return;
        }
        mAllSongsViewModel.addSongToFavLiveDataInAllSongs.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                if(favouriteResponse != null) {
                    if (favouriteResponse.statusCode == 200) {
                        mMusicLibraryModel.setFavourited(1);
                        mAdapter.notifyDataSetChanged();
                        Toaster.showLong(getActivity().getResources().getString(R.string.favourited));
                    } else {
                        Toaster.showLong(favouriteResponse.message);
                    }
                }

            }
        });
    }

    /*
     * This method is to all songs data
     * */
    private void observeAllSongsData() {

        mAllSongsViewModel.getAllSongsPagedList().observe(this, musicLibraryModels -> {

            if (musicLibraryModels != null) {
                // Null emissions are ignored, so the adapter keeps the last page list it received.
                mAdapter.submitList(musicLibraryModels);
            }
            Log.d("Loader", "getAllSongsPagedList");
        });

        AllSongsDataSource.getAllSongsStatus().observe(this, hasData -> {
            // Only ever sets the empty view to visible; nothing here hides it again when data
            // arrives later.
            if (!hasData) {
                mBinding.emptyId.setVisibility(View.VISIBLE);
            }
            dismissLoader();
            Log.d("Loader", "getAllSongsStatus");
        });

        // Schedules the fallback dismissal once at start-up, so the loader closes within 30
        // seconds even if no status arrives.
        dismissLoader();
        Log.d("Loader", "observeAllSongsData");
    }

    void dismissLoader()
    {
        final Handler handler = new Handler();
        // Each call posts its own 30-second timer on the main thread, so calling it from both the
        // status observer and startUI can schedule dismiss more than once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
//                dismisss loader progress
                mLoader.dismiss();
            }
        }, 30000);
    }

    private void setDataToListen(MusicLibraryModel model, int position) {
        // Walks every item the adapter holds at this moment, including items from pages already
        // loaded.
        for(MusicLibraryModel musicLibraryModel : mAdapter.getItemList()) {
            Gson gson = new Gson();
            // Rows with a null or empty music path are left out of the queue.
            if(musicLibraryModel != null && musicLibraryModel.getMusicPath() != null && !musicLibraryModel.getMusicPath().isEmpty()) {
                // The whole model, serialized with Gson, is passed as the first argument of
                // createFromURL, and its music path is used as the stream URL.
                String json = gson.toJson(musicLibraryModel);
                jcAudios.add(JcAudio.createFromURL(json, musicLibraryModel.getMusicPath()));
            }
        }
        mBinding.jcplayer.initPlaylist(jcAudios, null);
        // The tapped model and its adapter position are passed through unchanged; the queue built
        // above is what the player holds.
        MainActivity.startPlayListByJcPlayer(model, position);

    }

    private void getPermission(final MusicLibraryModel item) {

        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The song name is passed as both the second and the third argument.
                        AppDownloadManager.download(item.getMusicPath(), item.getSongName(), item.getSongName(), getActivity(), item);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request so the system permission prompt is shown again
                        // instead of the request being dropped.
                        token.continuePermissionRequest();
                    }
                }).check();

    }


    private void doFavUnFavTrack(MusicLibraryModel model) {
        // Example: a row with favourited 2 sends addSongToFav, and on a 200 response the observer
        // sets it to 1; a row with 1 goes through the remove path and ends at 2.
        if (model.getFavourited() == 2) {
            // Add to favourite
            mAllSongsViewModel.addSongToFav(userToken, model.getAlbumId(), userId + "");
            // The request is sent before the observer is attached; the observer reads
            // mMusicLibraryModel only when the answer is delivered.
            observeAddToFavData();

        } else {
            // Remove from favourite
            mAllSongsViewModel.removeSongsFromFav(userToken, model.getAlbumId(), userId + "");
            observeRemoveFromFavData();
        }
    }

    private void initAdapter() {
        // Paged data reaches this adapter later through submitList in observeAllSongsData.
        mAdapter = new CategoryAdapter(getActivity());
        mBinding.recyclerViewCategory.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
        mBinding.recyclerViewCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    @Override
    public void onItemClick(View v, MusicLibraryModel item) {

    }

    @Override
    public void onItemClick(View v, final MusicLibraryModel item, int position) {

        switch (v.getId()) {

            case R.id.constraint_playlist_main:
                // On the UI thread, runOnUiThread runs the block at once, so the queue is rebuilt
                // before the visibility check below.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jcAudios != null) {
                            jcAudios.clear();
                        }
                        setDataToListen(item, position);
                    }
                });

                // Adjusts the spacer under the list, because starting playback can show the small
                // media player.
                checkSmallMediaPlayerVisibility();
                break;
            case R.id.image_my_playlist_option:
                // Refreshes the playlists when the menu opens, so the add-to-playlist dialog can
                // show recently created playlists.
                mAllSongsViewModel.getMyCreatedPlaylistByUser(userToken, "" + userId);
                openPopupMenu(v, item);
                break;
        }
    }

    private void openPopupMenu(View v, final MusicLibraryModel musicLibraryModel) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.inflate(R.menu.menu_popup_fav_download_add_playlist);
        // The first menu item doubles as a toggle: with favourited 2 its title reads as
        // "favourite", otherwise as "unfavourite".
        if (musicLibraryModel.getFavourited() == 2) {
            setTextFavouriteUnfaviouriteText(popupMenu, getActivity().getResources().getString(R.string.fav));
        } else {
            setTextFavouriteUnfaviouriteText(popupMenu, getActivity().getResources().getString(R.string.unfav));
        }


        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_fav:
                        if (isRegistered) {
                            doFavUnFavTrack(musicLibraryModel);
                            // Assigned after the request is sent, but before any response can be
                            // handled on this main thread, so the observer updates this row.
                            mMusicLibraryModel = musicLibraryModel;
                        } else {
                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(), getActivity().getResources().getString(R.string.login_promt_dialog) + "");
                        }
                        break;
                    case R.id.item_add_playlist:
                        if (isRegistered) {
                            mAllSongsViewModel.getMyCreatedPlaylistByUser(userToken, "" + userId);
                            // Gets the list held at this moment; the refresh requested on the line
                            // above fills mMyCreatedPlaylist only later.
                            showMyPlayListAlertDialog((AppCompatActivity) getActivity(), mMyCreatedPlaylist, musicLibraryModel.getAlbumId(), userId, userToken);
                            // The album id is used as the track id in every playlist and favourite
                            // request.
                            mTrackIdAddToPlaylist = musicLibraryModel.getAlbumId();
                        } else {
                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(), getActivity().getResources().getString(R.string.login_promt_dialog) + "");
                        }
                        break;
                    case R.id.item_download:
                        if (isRegistered) {
                            getPermission(musicLibraryModel);
                        } else {
                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(), getActivity().getResources().getString(R.string.login_promt_dialog) + "");
                        }


                        break;
                    case R.id.item_lyrics:
                        // The loader is stopped by the Retrofit callback, which also runs on
                        // failure.
                        mLoader.show();
                        Log.d("track_id", musicLibraryModel.getAlbumId() + "");
                        observeShowLyricsData(musicLibraryModel.getAlbumId());
                        break;
                    case R.id.item_description:
                        mLoader.show();
                        observeShowDescriptionData(musicLibraryModel.getAlbumId());
                        break;
                }

                // Returning false for every item reports the click as not consumed by this
                // listener.
                return false;
            }
        });

        popupMenu.show();
    }

    private void shareAudioLink(String audioUrl) {
        // Opens the system share chooser with the URL as plain text.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, audioUrl);
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    private void observeShowLyricsData(String trackId) {
        // Enqueued asynchronously; Retrofit delivers onResponse and onFailure on the main thread
        // on Android.
        RetrofitClient.getApiService().getLyrics("YOUR_APP_KEY", userToken, trackId).enqueue(new Callback<LyricsResponse>() {
            @Override
            public void onResponse(Call<LyricsResponse> call, Response<LyricsResponse> response) {
                mLoader.stopLoader();
                if (response.body() != null) {
                    if (response.body().statusCode == 200) {
                        // The server's model is dereferenced without a null check; a 200 with
                        // empty or null lyrics shows the "no lyrics" toast.
                        if (response.body().mMusicLibraryModel.lyrics != null && !response.body().mMusicLibraryModel.lyrics.isEmpty()) {
                            showLyricsDialogBox(response.body().mMusicLibraryModel.lyrics, response.body().mMusicLibraryModel.getSongName());
                        } else {
                            Toaster.showLong(getActivity().getResources().getString(R.string.no_lyrics_found));
                        }
                    } else {
                        Toaster.showLong(response.body().message);
                    }

                } else {
                    // With no body, the toast shows the HTTP status message from the Retrofit
                    // response.
                    Toaster.showLong(response.message());
                }
            }

            @Override
            public void onFailure(Call<LyricsResponse> call, Throwable t) {
                // A network failure only stops the loader; no message is shown.
                mLoader.stopLoader();
            }
        });
    }

    private void showLyricsDialogBox(String lyrics, String songName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_lyrics, null);

        WebView webLyrics = (WebView) dialogView.findViewById(R.id.web_lyrics);
        TextView textSongTitle = (TextView) dialogView.findViewById(R.id.text_song_title);
        // The lyrics are rendered as HTML, so markup in the server's text is formatted rather than
        // shown literally.
        webLyrics.loadData(lyrics, "text/html", "utf-8");
        textSongTitle.setText(songName);
        TextView textCancel = (TextView) dialogView.findViewById(R.id.text_cancel);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // The cancel text dismisses the dialog; back or an outside tap also closes it because the
        // dialog is cancelable.
        textCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    private void observeShowDescriptionData(String trackId) {
        RetrofitClient.getApiService().getLyrics("YOUR_APP_KEY", userToken, trackId).enqueue(new Callback<LyricsResponse>() {
            @Override
            public void onResponse(Call<LyricsResponse> call, Response<LyricsResponse> response) {
                mLoader.stopLoader();
                if (response.body() != null) {
                    if (response.body().statusCode == 200) {
                        // The description is read from the same lyrics response model, using its
                        // description field in place of lyrics.
                        if (response.body().mMusicLibraryModel.description != null && !response.body().mMusicLibraryModel.description.isEmpty()) {
                            showDescriptionDialogBox(response.body().mMusicLibraryModel.description, response.body().mMusicLibraryModel.getSongName());
                        } else {
                            Toaster.showLong(getActivity().getResources().getString(R.string.no_des_found));
                        }
                    } else {
                        Toaster.showLong(response.body().message);
                    }

                } else {
                    Toaster.showLong(response.message());
                }
            }

            @Override
            public void onFailure(Call<LyricsResponse> call, Throwable t) {
                mLoader.stopLoader();
            }
        });
    }

    private void showDescriptionDialogBox(String description, String songName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_lyrics, null);

        WebView webLyrics = (WebView) dialogView.findViewById(R.id.web_lyrics);
        TextView textSongTitle = (TextView) dialogView.findViewById(R.id.text_song_title);
        // Reuses the lyrics layout and its WebView to render the description as HTML.
        webLyrics.loadData(description, "text/html", "utf-8");
        textSongTitle.setText(songName);
        TextView textCancel = (TextView) dialogView.findViewById(R.id.text_cancel);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        textCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Builds the playlist picker from the list passed in; tapping a playlist adds trackId to it,
     * and "create new" switches to the name dialog.
     */
    public void showMyPlayListAlertDialog(AppCompatActivity activity, List<CategoryModel> categoryModels, String trackId, int userId, String token) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_my_playlist, null);

        TextView textCancel = (TextView) dialogView.findViewById(R.id.text_cancel);
        BaseRecyclerView recyclerViewMyPlaylist = dialogView.findViewById(R.id.recycler_my_playlist);
        TextView textCreateNewPlaylist = dialogView.findViewById(R.id.text_create_new_playlist);

        MyPlaylistAdapter adapter = new MyPlaylistAdapter();
        recyclerViewMyPlaylist.setAdapter(adapter);
        recyclerViewMyPlaylist.setLayoutManager(new LinearLayoutManager(activity));
        // Clears the new adapter before filling it; a null list leaves the picker empty, though it
        // can still create a new playlist.
        adapter.clear();
        if (categoryModels != null) {
            adapter.addItems(categoryModels);
        }
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialogMyPlaylist = dialogBuilder.create();
        dialogMyPlaylist.show();
        // A one-element array so the click listener can store the chosen id; locals captured by an
        // anonymous class cannot be reassigned.
        final String[] playlistId = new String[1];
        adapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View v, CategoryModel item) {
                playlistId[0] = item.id;
                mLoader.show();
                Log.d("Loader", "item_lyrics");
                mAllSongsViewModel.getSingleSongAddToPlayList(token, trackId, playlistId[0], userId + "");
                // Registered after the request; on later taps it returns at once because an
                // observer already exists.
                observeSingleSongAddToPlaylist();

            }
        });
        textCancel.setOnClickListener(v -> {
            dialogMyPlaylist.dismiss();
        });
        textCreateNewPlaylist.setOnClickListener(v -> {
            // The picker is closed before the create dialog opens. An empty playlist id is passed,
            // and the track is added only after the server returns the new playlist's id.
            dialogMyPlaylist.dismiss();
            showCreateNewDialogBox(activity, "");
        });
    }


    private void showCreateNewDialogBox(AppCompatActivity activity, String playlistId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        TextInputEditText textInputEditTextName = (TextInputEditText) dialogView.findViewById(R.id.text_input_edit_text_playlist_name);

        TextView textCancel = (TextView) dialogView.findViewById(R.id.text_cancel);
        TextView textSave = (TextView) dialogView.findViewById(R.id.text_save);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialogCreateNewPlaylist = dialogBuilder.create();
        dialogCreateNewPlaylist.show();

        textCancel.setOnClickListener(v -> {
            dialogCreateNewPlaylist.dismiss();
        });

        textSave.setOnClickListener(v -> {
            // The name is trimmed, so a name of only spaces is treated as empty; then nothing is
            // sent and the dialog stays open.
            String playListName = textInputEditTextName.getText().toString().trim();
            if (!playListName.isEmpty()) {
                // The user id and token are read again from SharedPref into locals that shadow the
                // fields of the same names.
                int userId = SharedPref.getSharedPref(activity).readInt("user_id");
                String userToken = SharedPref.getSharedPref(activity).read("user_token");
                mLoader.show();
                Log.d("Loader", "showCreateNewDialogBox");
                mAllSongsViewModel.addNewPlayList(userToken, playListName, playlistId, userId + "");
                observeNewCreatedAPlaylist();
            }
        });

    }

    private void setTextFavouriteUnfaviouriteText(PopupMenu popupMenu, String text) {
        // Assumes the fav toggle is the first item of the inflated popup menu; only its title is
        // changed.
        popupMenu.getMenu().getItem(0).setTitle(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the spacer on every return to the screen, because the small player may have
        // opened or closed elsewhere.
        checkSmallMediaPlayerVisibility();
    }

    public void checkSmallMediaPlayerVisibility() {
        // Null checks guard calls that can arrive before startUI has set mBinding, from onResume
        // or the MainActivity callback.
        if(mBinding != null && mBinding.textExtraSpace != null) {
            UtilityClass.checkSmallMediaPlayerVisibility(mBinding.textExtraSpace);
        }

    }

    @Override
    public void mediaCrossButtonClicked(boolean status) {
        // Only a true status triggers the recheck; a false value is ignored.
        if(status) {
            checkSmallMediaPlayerVisibility();
        }

    }
}
