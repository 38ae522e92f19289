/*
 * Shows the songs of one category in a paged list and lets the user play, favourite, download,
 * read lyrics or descriptions of, and add to playlists any of them. A category list handed in
 * through addList is matched against the "title" argument, and the match is stored as JSON under
 * the shared key cat_model; loadData reads it back, reads the user's token, id and registration
 * flag, starts the paged song source and requests the user's own playlists. Tapping a row turns
 * the loaded items into a JcPlayer queue, and the option button opens a popup whose actions send
 * requests through the view model. Their answers come back on view-model LiveData observed at most
 * once each, with the tapped row, the pending track id and the two dialog fields tying each answer
 * to its tap.
 */
package com.lanvera.streamz.ui.category;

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
import androidx.paging.PagedList;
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
import com.lanvera.streamz.databinding.FragmentCategoryBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.LyricsResponse;
import com.lanvera.streamz.helper.provider.datasource.CategorySongDataSource;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;
import com.lanvera.streamz.helper.util.AppDownloadManager;
import com.lanvera.streamz.helper.util.DialogUtility;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.main.MediaCrossButtonClicked;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends BaseFragment implements ItemClickListener<MusicLibraryModel>, MediaCrossButtonClicked {

    /**
     * Assigned in startUI, so it is null until then; checkSmallMediaPlayerVisibility tests it for
     * that reason.
     */
    private FragmentCategoryBinding mBinding ;
    /**
     * This page's own view model, assigned in startUI().
     */
    private CategoryViewModel mViewModel;
    /**
     * Created in initAdapter; receives each PagedList, and its current items are the source for
     * the player queue in setDataToListen.
     */
    private CategoryAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Read from the "title" argument on every visibility change and used to pick this page's
     * category out of categoryModelList.
     */
    private String title;
    /**
     * Must be supplied through addList before the page is shown: with it null,
     * saveDataToSharedPref throws, the catch in setUserVisibleHint swallows it and nothing loads.
     */
    private List<CategoryModel> categoryModelList;
    /**
     * Makes loadData run once per view; startUI resets it so a recreated view loads again.
     */
    boolean isDataLoaded ;
    /**
     * This page's Loader, replaced on each loadData().
     */
    private Loader mLoader;
    /**
     * Holds the playlists from the most recent answer on createdPlaylistByUserLiveData; the
     * add-to-playlist dialog shows whatever it holds at the moment it opens, which can be null
     * before the first answer.
     */
    private List<CategoryModel> mMyCreatedPlaylist;
    /**
     * The row whose option button was tapped last; both favourite observers change its favourited
     * field.
     */
    private MusicLibraryModel mMusicLibraryModel;
    /**
     * Static, so every instance of this class shares the token read by the latest loadData.
     */
    static String userToken;
    boolean isRegistered;
    int userId;
    AlertDialog dialogMyPlaylist;
    AlertDialog dialogCreateNewPlaylist;
    /**
     * Static track id kept from the add-to-playlist choice so that, once a new playlist is
     * created, that track is added to it.
     */
    static String mTrackIdAddToPlaylist;
    /**
     * Rebuilt from the adapter's items on every row tap and handed to the player as its whole
     * queue.
     */
    ArrayList<JcAudio> jcAudios = new ArrayList<>();
    /**
     * Keeps the caller's list itself; saveDataToSharedPref searches it later by title.
     */
    public void addList(List<CategoryModel> list) {
        categoryModelList = list;
    }


    @Override
    protected void startUI(){

        // The cast holds because getLayoutId returns fragment_category, whose generated binding is
        // FragmentCategoryBinding; the host activity is likewise cast to MainActivity just below,
        // so this page only works inside MainActivity.
        mBinding = (FragmentCategoryBinding) getViewDataBinding();
        // Scoped to this fragment, so every observer registered below listens to LiveData on this
        // one view model.
        mViewModel= ViewModelProviders.of(this).get(CategoryViewModel.class);
        // A new view has no adapter or observers yet, so the next visible hint must load again.
        isDataLoaded = false;

        //set MediaCrossButtonClicked listener
        ((MainActivity)getActivity()).setMediaCrossButtonClicked(this);

        // Drops any queue left from a previous view so no stale songs are handed to the player.
        if(jcAudios != null) {
            jcAudios.clear();
        }

        // The pager may mark this page visible before its view exists; it loads now then.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base class records the hint first, so getUserVisibleHint agrees with isVisibleToUser
        // from here on.
        super.setUserVisibleHint(isVisibleToUser);

        // Any exception here, such as missing arguments, a null list or an absent cat_model, is
        // caught; isDataLoaded then stays false and a later visible hint tries again.
        try {
            title = getArguments().getString("title");

            // Runs on every hint, visible or not; because cat_model is shared by all pages, the
            // write and the read in loadData must happen back to back in this same call for the
            // visible page to read its own category.
            saveDataToSharedPref(title);

            // Example: the pager sends false then true; only the true call with isDataLoaded still
            // false loads, and any later true is ignored.
            if (isVisibleToUser && !isDataLoaded) {
                loadData();
                // Set only after loadData returns, so a throw inside loadData leaves the page free
                // to retry.
                isDataLoaded = true;
                Log.d("Loader", "CategoryFragment");
            }
        } catch (Exception e) {

        }

    }

    /**
     * Sets up the page's data in a fixed order: category from shared prefs, user identity, the
     * playlist fetch, then the adapter before the observers that feed it.
     */
    private void loadData() {

        //Extract CategoryModel from SharedPreference
        String cat = SharedPref.getSharedPref(getActivity()).read("cat_model");
        // If cat_model was never written, fromJson gets null and returns null, and reading id on
        // the next line throws into the catch of setUserVisibleHint.
        CategoryModel mCategoryModel = new Gson().fromJson(cat, CategoryModel.class);
        // Written before initDataSourceForSingleCategory runs further down.
        SharedPref.getSharedPref(getActivity()).write("category_id", mCategoryModel.id);

        // A fresh Loader per load; the observers and dismissLoader all use whatever this field
        // holds when they run.
        mLoader = new Loader(getActivity());

        //get user token from shared pref
        userToken = SharedPref.getSharedPref(getActivity()).read("user_token");
        //check user registered or not
        isRegistered = SharedPref.getSharedPref(getActivity()).readBoolean("registered");
        //get user id
        userId = SharedPref.getSharedPref(getActivity()).readInt("user_id");

        // Hidden again by the playlist observer's stopLoader or, 2500 ms after the song source
        // reports status, by dismissLoader.
        mLoader.show();
        //fetch my created playlist info
        mViewModel.getMyCreatedPlaylistByUser(userToken, "" + userId);

        // The adapter must exist before observeSingleCategorySongsData, whose observer submits
        // lists straight into it.
        initAdapter();
        mViewModel.initDataSourceForSingleCategory();
        observeSingleCategorySongsData();
        observeMyCreatedPlaylist();

        // Loads the fixed splash drawable as this page's background image.
        Glide.with(getActivity()).load(R.drawable.ic_splash_bg).into(mBinding.imageBg);

    }

    /**
     * Serialises the category whose title equals the given one; with duplicate titles the last
     * match wins, and with no match the previous cat_model is left as it was.
     */
    private void saveDataToSharedPref(String title) {

        // An empty list writes nothing, but a null list throws here.
        if(!(categoryModelList.isEmpty())) {
            for(CategoryModel model : categoryModelList) {
                if (title.equals(model.title)) {
                    String catModelString = new Gson().toJson(model);
                    SharedPref.getSharedPref(getContext()).write("cat_model", catModelString);
                }
            }
        }
    }


    /**
     * Handles the answer to creating a playlist: it hides the loader and the name dialog, and on
     * status 200 with a returned model adds the pending track to the new playlist by its id.
     */
    private void observeNewCreatedAPlaylist() {

        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mViewModel.addNewPlaylistLiveData.hasObservers()) {
            return;
        }
        mViewModel.addNewPlaylistLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse response) {

                mLoader.stopLoader();

                // dialogCreateNewPlaylist is assigned in showCreateNewDialogBox before any save
                // tap can send the request this answers.
                dialogCreateNewPlaylist.dismiss();

                if (response != null) {

                    if (response.statusCode == 200) {

                        if (response.allSongsModel != null) {

                            if (mTrackIdAddToPlaylist != null) {
                                // The answer to this add lands on
                                // addSingleSongToMyPlaylistLiveData; if nothing observes it yet,
                                // it is the held answer that observeSingleSongAddToPlaylist later
                                // skips.
                                mViewModel.getSingleSongAddToPlayList(userToken, mTrackIdAddToPlaylist, response.allSongsModel.id,
                                        "" + userId);
                                // The toast follows sending the add request, before its answer has
                                // arrived.
                                Toaster.showLong(getActivity().getResources().getString(R.string.added_succ));
                            }

                        }
                    }
                }
            }
        });
    }

    //Observe Data for single song added to list
    private void observeSingleSongAddToPlaylist() {

        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mViewModel.addSingleSongToMyPlaylistLiveData.hasObservers()) {
            return;
        }
        // The add that follows creating a playlist answers here before anything observes; that
        // held answer reaches this observer first and is not this tap's.
        final FavouriteResponse heldAnswer = mViewModel.addSingleSongToMyPlaylistLiveData.getValue();
        mViewModel.addSingleSongToMyPlaylistLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse response) {
                // Compared by identity, so only the exact object held at registration is skipped;
                // a later answer passes even if its contents are equal.
                if (response != null && response == heldAnswer) {
                    return;
                }

                mLoader.stopLoader();

                // dialogMyPlaylist is the list dialog from showMyPlayListAlertDialog, the only
                // place that sends this request through an item tap.
                dialogMyPlaylist.dismiss();

                if (response != null) {

                    if (response.statusCode == 200) {

                        // Status 200 with no returned model shows the server's message instead of
                        // the success text.
                        if (response.allSongsModel != null) {

                            Toaster.showLong(getActivity().getResources().getString(R.string.added_succ));

                        } else {
                            Toaster.showLong(response.message);
                        }

                    } else {
                        Toaster.showLong(response.message);
                    }

                }

            }
        });

    }

    /**
     * Registered once per loadData, with no hasObservers guard; every refetch of the user's
     * playlists triggers it again.
     */
    private void observeMyCreatedPlaylist() {

        mViewModel.createdPlaylistByUserLiveData.observe(this, new Observer<CategoryResponse>() {
            @Override
            public void onChanged(CategoryResponse response) {

                // Also hides any loader showing at that moment, since the option button and
                // add-to-playlist refetch the list too.
                mLoader.stopLoader();

                if(response != null) {
                    if (response.statusCode == 200) {

                        if (response.modelList != null) {

                            // A null list in a 200 answer leaves the previous playlists in place.
                            mMyCreatedPlaylist = response.modelList;

                        }
                    }
                }
            }
        });
    }

    //observe result of removing song from fav mark
    private void observeRemoveFromFavData() {
        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mViewModel.removeSongFavLiveData.hasObservers()) {
            return;
        }
        mViewModel.removeSongFavLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {

                if (favouriteResponse != null) {

                    if (favouriteResponse.statusCode == 200) {

                        // The row changed is whatever mMusicLibraryModel points at when the answer
                        // arrives.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 2 = unfavourited
                                mMusicLibraryModel.favourited = 2;
                                // Redraws all rows so the changed favourite state shows in the
                                // list.
                                mAdapter.notifyDataSetChanged();
                                Toaster.showLong(getActivity().getResources().getString(R.string.unfavourited));
                            }
                        });

                    }
                }
            }
        });
    }

    //observe result of adding song to fav mark
    private void observeAddToFavData() {

        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mViewModel.addSongToFavLiveData.hasObservers()) {
            return;
        }
        mViewModel.addSongToFavLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {

                if (favouriteResponse != null) {

                    if (favouriteResponse.statusCode == 200) {

                        // Same path as the removal observer, setting the other state value.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 1 = favourited
                                mMusicLibraryModel.favourited = 1;
                                mAdapter.notifyDataSetChanged();
                                Toaster.showLong(getActivity().getResources().getString(R.string.favourited));
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Two observers: one hands each PagedList to the adapter, and one watches the data source's
     * load status to show the empty view and hide the loader.
     */
    private void observeSingleCategorySongsData() {

        mViewModel.getSingleCategorySongsPagedList().observe(this, new Observer<PagedList<MusicLibraryModel>>() {
            @Override
            public void onChanged(PagedList<MusicLibraryModel> postList) {

                if (postList != null) {

                    mAdapter.submitList(postList);

                }

            }

        });

        // The status LiveData is reached statically on CategorySongDataSource, not through this
        // page's view model.
        CategorySongDataSource.getSingleCategorySongsStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                // false shows the empty view; true only logs; both schedule the loader's
                // dismissal.
                if(!aBoolean) {

                    mBinding.emptyId.setVisibility(View.VISIBLE);

                    dismissLoader();

                } else {

                    dismissLoader();
                    Log.d("DataCall", "error");

                }

            }
        });
    }

    /**
     * Posts to the looper of the calling thread, here the main thread; since the field is read
     * when the 2500 ms run, a Loader replaced in between is the one dismissed.
     */
    void dismissLoader() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //dismiss loader here
                mLoader.dismiss();

            }
        }, 2500); //delay is in milliseconds

    }


    /**
     * Rebuilds the player queue from every item the adapter holds, then starts playback at the
     * tapped row through MainActivity.
     */
    private void setDataToListen(MusicLibraryModel data , int position) {

        if(jcAudios != null) {
            jcAudios.clear();
        }

        for (MusicLibraryModel model : mAdapter.getItemList()) {
            Gson gson = new Gson();
            // Null items and items with no music path are left out of the queue.
            if (model != null && model.getMusicPath() != null && !model.getMusicPath().isEmpty()) {
                String json = gson.toJson(model);
                // The title given to each JcAudio is the whole model serialised to JSON, with its
                // music path as the URL.
                jcAudios.add(JcAudio.createFromURL(json, model.getMusicPath()));
            }
        }

        //play music through JCplayer
        mBinding.jcplayer.initPlaylist(jcAudios, null);

        //start playing list by click on a particular position
        MainActivity.startPlayListByJcPlayer(data, position);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through Dexter and starts the download only when it is
     * granted; denial and the rationale callback do nothing.
     */
    private void getPermission(final MusicLibraryModel item) {

        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new PermissionListener() {
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        //call download here

                        AppDownloadManager.download(item.getMusicPath() , item.getSongName() ,item.getSongName() , getActivity() , item);

                    }

                    public void onPermissionDenied(PermissionDeniedResponse response) {}

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    }
                }).check();
    }

    /**
     * Builds the song's option menu; its first entry's label is set from the song's favourite
     * state before it is shown.
     */
    private void openPopupMenu(View view, MusicLibraryModel musicLibraryModel) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);

        popupMenu.inflate(R.menu.menu_popup_fav_download_add_playlist);

        // 2 = unfavourited
        if (musicLibraryModel.getFavourited() == 2) {
            setTextFavouriteUnfaviouriteText(popupMenu , getActivity().getResources().getString(R.string.fav));

        } else {
            setTextFavouriteUnfaviouriteText(popupMenu ,  getActivity().getResources().getString(R.string.unfav));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.item_fav:

                        // Favourite, download and add-to-playlist need a registered user;
                        // otherwise a sign-in dialog opens.
                        if (isRegistered) {

                            doFavUnFavTrack(musicLibraryModel);

                        } else {

                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                                    "" + getActivity().getResources().getString(R.string.login_promt_dialog));

                        }


                        break;

                    case R.id.item_download:

                        if (isRegistered) {
                            getPermission(musicLibraryModel);
                        } else {
                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                                    "" + getActivity().getResources().getString(R.string.login_promt_dialog));

                        }
                        break;

                    case R.id.item_lyrics:

                        // Shown here and hidden in both callbacks of the request made by
                        // observeShowLyricsData.
                        mLoader.show();

                        observeShowLyricsData(musicLibraryModel.getAlbumId());

                        break;
                    case R.id.item_description:

                        mLoader.show();

                        observeShowDescriptionData(musicLibraryModel.getAlbumId());

                        break;
                    case R.id.item_add_playlist:


                        if (isRegistered) {
                            // The refetch answers later, so the dialog opened next shows the
                            // playlists already held, and a new one appears only on a later
                            // opening.
                            mViewModel.getMyCreatedPlaylistByUser(userToken, "" + userId);
                            showMyPlayListAlertDialog((AppCompatActivity)getActivity(), mMyCreatedPlaylist,
                                    musicLibraryModel.getAlbumId(), userId, userToken);
                            // Set after the dialog opens but before any tap inside it, so a
                            // create-new flow from that dialog sees this track.
                            mTrackIdAddToPlaylist = musicLibraryModel.getAlbumId();
                        } else {

                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                                    "" + getActivity().getResources().getString(R.string.login_promt_dialog));
                        }
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Sends the link as plain text through the system chooser titled "Share".
     */
    private void shareAudioLink(String audioLink) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, audioLink);

        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Makes a direct Retrofit call to getLyrics with the user's token and track id, and shows the
     * description field of the returned song.
     */
    private void observeShowDescriptionData(String trackId) {
        //get description modal class object from server
        Call<LyricsResponse> responseCall = RetrofitClient.getApiService().getLyrics("YOUR_API_KEY", userToken, trackId);
        responseCall.enqueue(new Callback<LyricsResponse>() {
            @Override
            public void onResponse(Call<LyricsResponse> call, Response<LyricsResponse> response) {
                // The loader is stopped before the activity check so it is hidden even when the
                // screen has gone.
                mLoader.stopLoader();
                // The screen may be gone by the time the answer comes.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit leaves body null for non-2xx replies, so the HTTP reason text from
                // response.message() is shown then.
                if(response.body() != null) {
                    if (response.body().statusCode == 200) {

                        //show description in a dialog
                        if (response.body().mMusicLibraryModel.description != null && !response.body().mMusicLibraryModel.description.isEmpty()) {

                            showDescriptionDialogBox(response.body().mMusicLibraryModel.description , response.body().mMusicLibraryModel.getSongName());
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
                // A network failure only hides the loader; no message is shown.
                mLoader.stopLoader();
            }
        });
    }

    /**
     * Reuses the lyrics layout, rendering the description as HTML in its WebView with the song
     * name above it.
     */
    private void showDescriptionDialogBox(String description, String name) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_lyrics, null);

        WebView webView = view.findViewById(R.id.web_lyrics);
        TextView textTitle = view.findViewById(R.id.text_song_title);

        // A null base URL and text/html in UTF-8 render the string as a page of its own.
        webView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
        textTitle.setText(name);

        TextView mTextViewCancel = view.findViewById(R.id.text_cancel);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);

        AlertDialog dialog = alertDialogBuilder.create();

        dialog.show();

        // The cancel text closes the dialog; being cancelable, back and outside taps close it too.
        mTextViewCancel.setOnClickListener(v -> {

            dialog.dismiss();
        });
    }

    /**
     * Same request and handling as observeShowDescriptionData, reading the lyrics field instead.
     */
    private void observeShowLyricsData(String trackId) {
        //get lyrics modal class object from server
        Call<LyricsResponse> responseCall = RetrofitClient.getApiService().getLyrics("YOUR_API_KEY", userToken, trackId);
        responseCall.enqueue(new Callback<LyricsResponse>() {
            @Override
            public void onResponse(Call<LyricsResponse> call, Response<LyricsResponse> response) {

                mLoader.stopLoader();

                // The screen may be gone by the time the answer comes.
                if (getActivity() == null) {
                    return;
                }

                if (response.body() != null) {

                    if (response.body().statusCode == 200) {

                        //show lyrics in a dialog
                        if (response.body().mMusicLibraryModel.lyrics != null && !response.body().mMusicLibraryModel.lyrics.isEmpty()) {

                            showLyricsDialogBox(response.body().mMusicLibraryModel.lyrics, response.body().mMusicLibraryModel.getSongName());

                        } else {
                            Toaster.showLong(getActivity().getResources().getString(R.string.no_lyrics_found));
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

    /**
     * Same layout and handling as showDescriptionDialogBox, filled with lyrics.
     */
    private void showLyricsDialogBox(String lyrics, String name) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_lyrics, null);

        WebView webView = view.findViewById(R.id.web_lyrics);
        TextView textTitle = view.findViewById(R.id.text_song_title);

        webView.loadDataWithBaseURL(null, lyrics, "text/html", "utf-8", null);
        textTitle.setText(name);
        TextView mTextViewCancel = view.findViewById(R.id.text_cancel);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);

        AlertDialog dialog = alertDialogBuilder.create();

        dialog.show();

        mTextViewCancel.setOnClickListener(v -> {

            dialog.dismiss();
        });
    }


    /**
     * Lists the user's playlists; tapping one adds track id to it, and the create-new text swaps
     * this dialog for the name dialog. The userId and userToken parameters shadow the fields of
     * the same names.
     */
    void showMyPlayListAlertDialog(AppCompatActivity activity, List<CategoryModel> myPlaylist, String id, int userId, String userToken) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_my_playlist, null);

        TextView mTextViewCancel = view.findViewById(R.id.text_cancel);
        BaseRecyclerView mBaseRecyclerView = view.findViewById(R.id.recycler_my_playlist);
        TextView mTextCreateNewPlaylist = view.findViewById(R.id.text_create_new_playlist);

        MyPlaylistAdapter mMyPlaylistAdapter = new MyPlaylistAdapter();

        mBaseRecyclerView.setAdapter(mMyPlaylistAdapter);
        mBaseRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter is new, so it starts empty; a null list leaves the dialog with only the
        // create-new option.
        mMyPlaylistAdapter.clear();

        if (myPlaylist != null) {
            mMyPlaylistAdapter.addItems(myPlaylist);
        }

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);

        dialogMyPlaylist = alertDialogBuilder.create();

        dialogMyPlaylist.show();

        // A one-element array lets the anonymous listener store the chosen id in a captured local.
        String[] playListId = new String[1];

        mMyPlaylistAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel item) {

                playListId[0] = item.id;

                mLoader.show();
                mViewModel.getSingleSongAddToPlayList(userToken, id, playListId[0], "" + userId);
                // Registered after the request is sent; the hasObservers guard keeps it to one
                // observer across taps.
                observeSingleSongAddToPlaylist();

            }

        });

        mTextViewCancel.setOnClickListener(v -> {
            dialogMyPlaylist.dismiss();
        });

        mTextCreateNewPlaylist.setOnClickListener(v -> {
            dialogMyPlaylist.dismiss();
            // Passes an empty id to addNewPlayList for the new playlist.
            showCreateNewDialogBox(activity, mViewModel, "");
        });
    }

    /**
     * Asks for a playlist name and, on save, creates the playlist through the given view model and
     * registers the creation observer.
     */
    private void showCreateNewDialogBox(AppCompatActivity activity, CategoryViewModel model, String id) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);

        TextInputEditText playlistName = view.findViewById(R.id.text_input_edit_text_playlist_name);
        TextView textCancel = view.findViewById(R.id.text_cancel);
        TextView textSave = view.findViewById(R.id.text_save);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);

        dialogCreateNewPlaylist = alertDialogBuilder.create();

        dialogCreateNewPlaylist.show();

        textCancel.setOnClickListener(v -> dialogCreateNewPlaylist.dismiss());

        textSave.setOnClickListener(v -> {

            // The name is trimmed, so a blank or spaces-only name does nothing and the dialog
            // stays open.
            String nameOfPlaylist = playlistName.getText().toString().trim();

            if (!nameOfPlaylist.isEmpty()) {

                // Id and token are read again from shared prefs here, not taken from the fields.
                int userId = SharedPref.getSharedPref(activity).readInt("user_id");

                //get user token
                String userToken = SharedPref.getSharedPref(activity).read("user_token");

                mLoader.show();
                model.addNewPlayList(userToken, nameOfPlaylist, id, "" + userId);
                observeNewCreatedAPlaylist();

            }

        });

    }

    /**
     * State 2 sends an add-favourite request, any other value a removal; each registers its
     * observer after the request, once only.
     */
    private void doFavUnFavTrack(MusicLibraryModel musicLibraryModel) {

        //do fav opt

        if (isRegistered) {
            // 2 = unfavourited
            if (musicLibraryModel.getFavourited() == 2) {
                //add song to fav
                mViewModel.addSongToFav(userToken, musicLibraryModel.getAlbumId(), "" + userId);

                //observe result of adding song to fav mark
                observeAddToFavData();

            } else {
                //remove song from fav mark
                mViewModel.removeSongsFromFav(userToken, musicLibraryModel.getAlbumId(), "" + userId);

                //observe result of removing song from fav mark
                observeRemoveFromFavData();
            }
        } else {

            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                    "" +  getActivity().getResources().getString(R.string.login_promt_dialog));

        }
    }

    /**
     * Attaches a new CategoryAdapter with a vertical LinearLayoutManager to the list and routes
     * its clicks to onItemClick here.
     */
    private void initAdapter() {
        mAdapter = new CategoryAdapter(getActivity());
        mBinding.recyclerViewSingleCategory.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mBinding.recyclerViewSingleCategory.setLayoutManager(mLayoutManager);
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, MusicLibraryModel item, int position) {

        // Dispatches on the id of the tapped view: the row body plays, the option image opens the
        // menu.
        switch (view.getId()) {

            case R.id.constraint_playlist_main:

                //set datas for JcPlayer
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDataToListen(item, position);
                    }
                });

                break;

            case R.id.image_my_playlist_option:

                //fetch my created playlist info
                mViewModel.getMyCreatedPlaylistByUser(userToken, "" + userId);

                //show popup menu
                openPopupMenu(view, item);

                // Set after the menu opens but before any menu tap, which the favourite observers
                // rely on.
                mMusicLibraryModel = item;

                break;
        }
    }

    /**
     * Receives nothing here; row taps arrive through the three-argument overload.
     */
    @Override
    public void onItemClick(View view, MusicLibraryModel model) {

    }

    /**
     * Renames the menu's first entry, which openPopupMenu treats as the favourite item.
     */
    private void setTextFavouriteUnfaviouriteText(PopupMenu popupMenu, String text) {

        MenuItem menuItem = popupMenu.getMenu().getItem(0);

        menuItem.setTitle(text);

    }



    @Override
    public void onResume() {
        super.onResume();
        checkSmallMediaPlayerVisibility();
    }

    /**
     * The null check lets this run safely from onResume or the activity before startUI has set the
     * binding.
     */
    public void checkSmallMediaPlayerVisibility() {
        if(mBinding != null && mBinding.textExtraSpace != null) {
            UtilityClass.checkSmallMediaPlayerVisibility(mBinding.textExtraSpace);
        }
    }

    @Override
    public void mediaCrossButtonClicked(boolean mediaCrossButtonClicked) {
        // Only a true notice rechecks the extra space under the list.
        if(mediaCrossButtonClicked) {
            checkSmallMediaPlayerVisibility();
        }
    }


    @Override
    protected int getLayoutId() {
        // The layout for this page; startUI casts its binding to FragmentCategoryBinding.
        return R.layout.fragment_category;
    }

}
