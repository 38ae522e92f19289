/*
 * Shows the songs of one source, chosen through static fields before the fragment starts: a server
 * playlist, the user's own playlist, an album, artist, tag or genre, the user's listening history,
 * or songs stored on the device. Callers pick the source through getLocalSongs or
 * runServerPlayList. startUI then reads the saved user token and id, asks PlayListViewModel for
 * the rows and observes the matching LiveData, which fills the adapter and the shared static list.
 * Tapping a row builds a JcAudio queue from that shared list and hands it to the player and
 * MainActivity. The row's option button opens a popup whose requests answer through observers;
 * those observers read fields such as mMusicLibraryModel and mTrackIdAddToPlaylist, which are set
 * when the user taps.
 */
package com.lanvera.streamz.ui.playlist;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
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
import com.lanvera.streamz.databinding.FragmentPlaylistSongsBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.model.CategoryModel;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.data.response.CategoryResponse;
import com.lanvera.streamz.helper.data.response.FavouriteResponse;
import com.lanvera.streamz.helper.data.response.LyricsResponse;
import com.lanvera.streamz.helper.data.response.SingleCategoryResponse;
import com.lanvera.streamz.helper.service.retrofit.RetrofitClient;
import com.lanvera.streamz.helper.util.AppDownloadManager;
import com.lanvera.streamz.helper.util.DialogUtility;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.category.MyPlaylistAdapter;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.main.MediaCrossButtonClicked;
import com.lanvera.streamz.ui.manualsearch.SearchFragment;
import com.lanvera.streamz.ui.setting.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayListFragment extends BaseFragment implements MediaCrossButtonClicked {
    private FragmentPlaylistSongsBinding mBinding;
    private SongListAdapter mAdapter;
    /**
     * Playback queue, rebuilt on every row tap. It is cleared first, so it holds only the list
     * currently on screen.
     */
    ArrayList<JcAudio> jcAudios = new ArrayList<>();
    private PlayListViewModel mViewModel;
    /**
     * Track id from the last "add to playlist" tap. When the server answers that a new playlist
     * was created, observeNewCreatedAPlaylist adds this track to it. While it is null, only the
     * server message is shown.
     */
    private String mTrackIdAddToPlaylist;
    /**
     * Static, so values that the static entry points set before any fragment instance exists are
     * still there when startUI runs; startUI also writes both values to SharedPref.
     */
    static String sId; // playlist_id, album_id, artist_id, tag_id, genre_id
    static String sSongListType; // my_playlist, playlist, album_songs, artist_songs, history_by_user, tags, genre, local_songs
    /**
     * Set by the static entry points and shown by initToolbar only when it is not null.
     */
    private static String mTitle;
    /**
     * Read from SharedPref in startUI. It gates favourite, download and playlist actions; when it
     * is false, those actions show the sign-in dialog.
     */
    boolean isRegistered;
    int userId;
    static String userToken;
    private MediaPlayer mMediaPlayer;
    /**
     * Playlists the user created, stored by observeMyCreatedPlaylist on a 200 answer. It stays
     * null until the first good answer, and then the add-to-playlist dialog lists nothing.
     */
    private List<CategoryModel> mMyCreatedPlaylist;
    /**
     * Row targeted by the last favourite or remove action. The favourite observers change its flag
     * and the remove observer drops it from the adapter.
     */
    private MusicLibraryModel mMusicLibraryModel;
    private Loader mLoader;
    /**
     * Set only in the my_playlist branch of getData. It makes openPopupMenu use the menu that has
     * the remove-from-playlist entry.
     */
    private boolean isMyPlayList;
    /**
     * Shared row list that a tapped position indexes into for playback. Static, so a device list
     * handed to getLocalSongs before the fragment exists is the one getData shows.
     */
    private static List<MusicLibraryModel> mMusicLibraryModelList = new ArrayList<>();
    /**
     * True after getLocalSongs and false after runServerPlayList. It picks file-path or URL
     * playback, and whether getData keeps or clears the shared list.
     */
    static boolean isLocalSong;
    /**
     * Position of the row whose option button was tapped last.
     */
    int mIndexRemoveItem;

    /**
     * Takes over a device-song list. The old shared list is emptied only when a different list
     * object arrives; passing the same object again keeps its rows. The new reference then
     * replaces the old one, and the local flag, type and title are set for the next startUI.
     */
    public static void getLocalSongs(String sSongListType, List<MusicLibraryModel> mMusicLibraryModelList, String mTitle) {
        if(PlayListFragment.mMusicLibraryModelList != null && PlayListFragment.mMusicLibraryModelList != mMusicLibraryModelList){
            PlayListFragment.mMusicLibraryModelList.clear();
        }
        PlayListFragment.mMusicLibraryModelList = mMusicLibraryModelList;
        Log.d("Playlist", "" + mMusicLibraryModelList.size());
        isLocalSong = true;
        PlayListFragment.sSongListType = sSongListType;
        PlayListFragment.mTitle = mTitle;
    }

    /**
     * Selects a server source. The shared list is emptied and isLocalSong set to false, so the
     * next getData clears again and row taps stream from URLs rather than file paths.
     */
    public static void runServerPlayList(String sSongListType, String sId, String mTitle) {
        if (mMusicLibraryModelList != null) {
            mMusicLibraryModelList.clear();
        }
        PlayListFragment.sId = sId;
        isLocalSong = false;
        PlayListFragment.sSongListType = sSongListType;
        PlayListFragment.mTitle = mTitle;
        Log.d("id_tag", sId);
    }

    @Override
    protected void startUI() {
        // The binding comes from BaseFragment and is cast to this layout's generated class.
        mBinding = (FragmentPlaylistSongsBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(this).get(PlayListViewModel.class);
        mLoader = new Loader(getActivity());
        MainActivity.hideBottomBar();
        // initAdapter must run before adapterItemClick, which attaches the listener to mAdapter,
        // and before getData, whose observers add rows to it.
        initToolbar();
        initAdapter();
        adapterItemClick();
        // Token and user id are read before getData because every request below passes them.
        userToken = SharedPref.getSharedPref(getActivity()).read("user_token");
        SharedPref.getSharedPref(getActivity()).write("song_type", sSongListType);
        SharedPref.getSharedPref(getActivity()).write("playlist_album_artist_id", sId);
        isRegistered = SharedPref.getSharedPref(getActivity()).readBoolean("registered");
        userId = SharedPref.getSharedPref(getActivity()).readInt("user_id");
        // Whichever load observer runs hides this bar again. getData hides it itself when the type
        // is null.
        mBinding.progressBarLoading.setVisibility(View.VISIBLE);
        // This request is sent before its observer is attached at observeMyCreatedPlaylist;
        // LiveData gives the latest value to a newly active observer, so the answer is not lost.
        mViewModel.getMyCreatedPlaylistByUser(userToken, "" + userId);
        getData();
        observeRemoveSongFromPlaylist();
        observeMyCreatedPlaylist();
        observeSingleSongAddToPlaylist();
        observeNewCreatedAPlaylist();
        ((MainActivity) getActivity()).setMediaCrossButtonClicked(this);
    }

    /**
     * On a 200 answer with rows, replaces the adapter rows and the shared list. A 200 answer with
     * a null or empty list shows the empty view. A null or non-200 answer leaves the rows as they
     * are. The loading bar is hidden in every case.
     */
    private void observeMyListPlayListData() {
        mViewModel.songsByPlaylistIDLiveData.observe(this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse musicLibraryResponse) {
                if (musicLibraryResponse != null && musicLibraryResponse.statusCode == 200) {
                    if (musicLibraryResponse.modelList != null && !musicLibraryResponse.modelList.isEmpty()) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        mAdapter.addItems(musicLibraryResponse.modelList);
                        // The shared list takes the same rows as the adapter, so a tapped position
                        // indexes the matching model at playback.
                        mMusicLibraryModelList = musicLibraryResponse.modelList;
                    } else {
                        mBinding.emptyId.setVisibility(View.VISIBLE);
                    }
                }

                mBinding.progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles artist songs the same way as observeMyListPlayListData, from the artist LiveData.
     */
    private void observeServerArtistSongsData() {
        mViewModel.songsByArtistIDLiveData.observe(this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse musicLibraryResponse) {
                if (musicLibraryResponse != null && musicLibraryResponse.statusCode == 200) {
                    if (musicLibraryResponse.modelList != null && !musicLibraryResponse.modelList.isEmpty()) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        mAdapter.addItems(musicLibraryResponse.modelList);
                        mMusicLibraryModelList = musicLibraryResponse.modelList;
                    } else {
                        mBinding.emptyId.setVisibility(View.VISIBLE);
                    }
                }
                mBinding.progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles tag songs the same way as observeMyListPlayListData, from the tag LiveData.
     */
    private void observeServerTagSongsData() {
        mViewModel.songsByTagIdLiveData.observe(this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse musicLibraryResponse) {
                if (musicLibraryResponse != null && musicLibraryResponse.statusCode == 200) {
                    if (musicLibraryResponse.modelList != null && !musicLibraryResponse.modelList.isEmpty()) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        mAdapter.addItems(musicLibraryResponse.modelList);
                        mMusicLibraryModelList = musicLibraryResponse.modelList;
                    } else {
                        mBinding.emptyId.setVisibility(View.VISIBLE);
                    }
                }
                mBinding.progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles genre songs the same way as observeMyListPlayListData, from the genre LiveData.
     */
    private void observeServerGenreSongsData() {
        mViewModel.songsByGenreIdLiveData.observe(this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse musicLibraryResponse) {
                if (musicLibraryResponse != null && musicLibraryResponse.statusCode == 200) {
                    if (musicLibraryResponse.modelList != null && !musicLibraryResponse.modelList.isEmpty()) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        mAdapter.addItems(musicLibraryResponse.modelList);
                        mMusicLibraryModelList = musicLibraryResponse.modelList;
                    } else {
                        mBinding.emptyId.setVisibility(View.VISIBLE);
                    }
                }
                mBinding.progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles album songs the same way as observeMyListPlayListData, from the album LiveData.
     */
    private void observeServerAlbumSongsData() {
        mViewModel.songsByAlbumIDLiveData.observe(this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse musicLibraryResponse) {
                if (musicLibraryResponse != null && musicLibraryResponse.statusCode == 200) {
                    if (musicLibraryResponse.modelList != null && !musicLibraryResponse.modelList.isEmpty()) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        mAdapter.addItems(musicLibraryResponse.modelList);
                        mMusicLibraryModelList = musicLibraryResponse.modelList;
                    } else {
                        mBinding.emptyId.setVisibility(View.VISIBLE);
                    }
                }
                mBinding.progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles the user's listening history the same way as observeMyListPlayListData, from the
     * history LiveData.
     */
    private void observeHistoryOfUser() {
        mViewModel.historyOfUserLiveData.observe(this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse musicLibraryResponse) {
                if (musicLibraryResponse != null && musicLibraryResponse.statusCode == 200) {
                    if (musicLibraryResponse.modelList != null && !musicLibraryResponse.modelList.isEmpty()) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        mAdapter.addItems(musicLibraryResponse.modelList);
                        mMusicLibraryModelList = musicLibraryResponse.modelList;
                    } else {
                        mBinding.emptyId.setVisibility(View.VISIBLE);
                    }
                }
                mBinding.progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Follows up when a new playlist is created. A 200 answer with the created model and a pending
     * track id sends a second request that adds that track to the new playlist's id. For example,
     * pending track "42" and new playlist id "7" give getSingleSongAddToPlayList(token, "42", "7",
     * userId). Without a pending track, only the server message is shown. A non-200 answer shows
     * nothing.
     */
    private void observeNewCreatedAPlaylist() {
        mViewModel.addNewPlaylistLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                if (favouriteResponse != null) {
                    if (favouriteResponse.statusCode == 200 && favouriteResponse.allSongsModel != null) {
                        if (favouriteResponse.statusCode == 200) {
                            if (favouriteResponse.allSongsModel != null) {
                                if (mTrackIdAddToPlaylist != null) {
                                    mViewModel.getSingleSongAddToPlayList(userToken, mTrackIdAddToPlaylist,
                                            favouriteResponse.allSongsModel.id, "" + userId);
                                    Toaster.showLong(getActivity().getResources().getString(R.string.created_success));
                                } else {
                                    Toaster.showLong(favouriteResponse.message);
                                }
                            } else {
                                Toaster.showLong(favouriteResponse.message);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports single-song adds, whether they came from picking a playlist in the dialog or from
     * the follow-up after creating one. Success needs both status 200 and a returned model;
     * otherwise the server message is toasted.
     */
    private void observeSingleSongAddToPlaylist() {
        mViewModel.addSingleSongToMyPlaylistLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                if (favouriteResponse != null) {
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
        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mViewModel.createdPlaylistByUserLiveData.hasObservers()) {
            return;
        }
        mViewModel.createdPlaylistByUserLiveData.observe(this, new Observer<CategoryResponse>() {
            @Override
            public void onChanged(CategoryResponse categoryResponse) {
                if (categoryResponse != null) {
                    if (categoryResponse.statusCode == 200 && categoryResponse.modelList != null) {
                        // A failed or empty answer keeps the previously stored playlists.
                        mMyCreatedPlaylist = categoryResponse.modelList;
                    }
                }
                // The loader is stopped for every answer, null included, because the option-button
                // path starts this request while the popup is shown.
                mLoader.stopLoader();
            }
        });
    }

    /**
     * On 200, removes the row held in mMusicLibraryModel from the adapter. Any other status toasts
     * a failure text. A null answer does nothing.
     */
    private void observeRemoveSongFromPlaylist() {
        mViewModel.songsRemoveFromPlayListLiveData.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                if (favouriteResponse != null) {
                    if (favouriteResponse.statusCode == 200) {
                        Toaster.showLong(getResources().getString(R.string.remove_fav));
                        mAdapter.removeItem(mMusicLibraryModel);
                    } else {
                        Toaster.showLong(getResources().getString(R.string.can_not_delete_playlist));
                    }
                }
            }
        });
    }

    private void observeRemoveFromFavData() {
        // Observed once, so no later tap adds an observer that gets the previous answer.
        if (mViewModel.removeSongFavLiveDataInAllSongs.hasObservers()) {
            return;
        }
        mViewModel.removeSongFavLiveDataInAllSongs.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {
                if (favouriteResponse != null) {
                    if (favouriteResponse.statusCode == 200) {
                        // Value 2 marks a track as not favourited. doFavUnFavTrack and
                        // openPopupMenu read the same flag, and notifyDataSetChanged redraws the
                        // rows to match.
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
        if (mViewModel.addSongToFavLiveDataInAllSongs.hasObservers()) {
            return;
        }
        mViewModel.addSongToFavLiveDataInAllSongs.observe(this, new Observer<FavouriteResponse>() {
            @Override
            public void onChanged(FavouriteResponse favouriteResponse) {

                if (favouriteResponse != null) {
                    Log.d("favResponse", String.valueOf(favouriteResponse.message));
                    if (favouriteResponse.statusCode == 200) {
                        // Value 1 marks a track as favourited, the opposite of the 2 set in
                        // observeRemoveFromFavData.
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

    /**
     * Toggles a track's favourite state. A flag of 2 sends the add request; any other value, 0 for
     * example, sends the remove request. Both send the row's getAlbumId value, and each attaches
     * its observer after the request, at most once because of the hasObservers guard. Unregistered
     * users get the sign-in dialog instead.
     */
    private void doFavUnFavTrack(MusicLibraryModel musicLibraryModel) {
        if (isRegistered) {
            if (musicLibraryModel.getFavourited() == 2) {
                mViewModel.addSongToFav(userToken, musicLibraryModel.getAlbumId(), "" + userId);
                observeAddToFavData();
            } else {
                mViewModel.removeSongsFromFav(userToken, musicLibraryModel.getAlbumId(), "" + userId);
                observeRemoveFromFavData();
            }
        } else {
            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                    "" + getResources().getString(R.string.login_promt_dialog));
        }
    }

    /**
     * Loads rows for sSongListType. The adapter and the shared list are emptied first, so a reload
     * never mixes in old rows; a list handed over by getLocalSongs is kept for the local branch.
     * A null type only hides the loading bar. A type that matches no case leaves the loading bar
     * visible, as does local_songs when isLocalSong is false.
     */
    void getData() {
        if (sSongListType != null) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            // A list handed over by getLocalSongs is itself the data for the local branch, so it
            // is kept.
            if (mMusicLibraryModelList != null && !isLocalSong) {
                mMusicLibraryModelList.clear();
            }
            switch (sSongListType) {
                case "my_playlist":
                    // my_playlist and playlist send the same request and share
                    // songsByPlaylistIDLiveData but attach different observers. Only this branch
                    // turns on the remove-from-playlist menu.
                    mViewModel.getSongsByPlayList(userToken, sId, "" + userId, "");
                    observeMyListPlayListData();
                    isMyPlayList = true;
                    break;
                case "playlist":
                    mViewModel.getSongsByPlayList(userToken, sId, "" + userId, "");
                    observeServerPlayListData();
                    break;
                case "album_songs":
                    mViewModel.getSongsByAlbum(userToken, sId, "" + userId, "");
                    observeServerAlbumSongsData();
                    break;
                case "artist_songs":
                    mViewModel.getSongsByArtist(userToken, sId, ""  + userId, "");
                    observeServerArtistSongsData();
                    break;
                case "history_by_user":
                    mViewModel.getListeningSongsHistoryOfUser(userToken, ""  +userId);
                    observeHistoryOfUser();
                    break;
                case "tags":
                    mViewModel.getSongsByTags(userToken, sId, "" + userId, "");
                    observeServerTagSongsData();
                    break;
                case "genre":
                    mViewModel.getSongsByGenre(userToken, sId, "" + userId, "");
                    observeServerGenreSongsData();
                    break;
                case "local_songs":
                    // A handed-over list with rows is shown directly. An empty one starts a device
                    // scan behind the storage permission, and its rows arrive later through
                    // observeLocalData. A null list shows nothing. The bar is hidden right away in
                    // each of these cases, before any scan result arrives.
                    mBinding.progressBarLoading.setVisibility(View.VISIBLE);
                    if (isLocalSong) {
                        if (mMusicLibraryModelList != null) {
                            if (mMusicLibraryModelList.size() > 0) {
                                mAdapter.addItems(mMusicLibraryModelList);
                            } else {
                                getLocalSongsData();
                            }
                        }
                        Log.d("LocalSong", "songs");
                        mBinding.progressBarLoading.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            mBinding.progressBarLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for storage read permission. Only when it is granted does the view model scan the
     * device and observeLocalData start listening. A denial leaves the list empty with no message.
     * On a rationale, the request simply continues, so the system prompt still appears.
     */
    private void getLocalSongsData(){
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        mViewModel.getLocalSongs();
                        observeLocalData();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Rows are added without clearing first; getData already emptied the adapter before this
     * branch ran. A null list is ignored.
     */
    private void observeLocalData(){
        mViewModel.mLocalSongListMutableLiveData.observe(this, new Observer<List<MusicLibraryModel>>() {
            @Override
            public void onChanged(List<MusicLibraryModel> musicLibraryModels) {
                if(musicLibraryModels != null) {
                    mMusicLibraryModelList = musicLibraryModels;
                    mAdapter.addItems(musicLibraryModels);
                }
            }
        });
    }

    /**
     * Used for the playlist type. Unlike the my_playlist observer, a 200 answer with an empty list
     * still clears the rows and shows no empty view. The loading bar is hidden for every answer.
     */
    private void observeServerPlayListData() {
        mViewModel.songsByPlaylistIDLiveData.observe(this, new Observer<SingleCategoryResponse>() {
            @Override
            public void onChanged(SingleCategoryResponse musicLibraryResponse) {
                if (musicLibraryResponse != null) {
                    if (musicLibraryResponse.statusCode == 200 && musicLibraryResponse.modelList != null) {
                        if (mAdapter != null) {
                            mAdapter.clear();
                        }
                        mMusicLibraryModelList = musicLibraryResponse.modelList;
                        mAdapter.addItems(musicLibraryResponse.modelList);
                    }
                }
                mBinding.progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    private void setTitleDynamic(String title) {
        mBinding.toolbar.toolbarSimple.setTitle(title);
    }

    /**
     * Queues every device row by file path. Each model is serialised to JSON and passed to JcAudio
     * as its first argument, and the same list and tapped position then go to MainActivity to
     * start playback. An IndexOutOfBoundsException from either call is printed and otherwise
     * ignored.
     */
    private void setLocalSongsToPlaylist(List<MusicLibraryModel> musicLibraryModelList, MusicLibraryModel musicLibraryModel, int position) {
        for (MusicLibraryModel musicLibraryModels : musicLibraryModelList) {
            Gson gson = new Gson();
            String json = gson.toJson(musicLibraryModels);
            jcAudios.add(JcAudio.createFromFilePath(json, musicLibraryModels.getMusicPath()));
        }
        if (jcAudios != null) {
            try {
                mBinding.jcplayer.initPlaylist(jcAudios, null);
                MainActivity.startPlayListByJcPlayer(musicLibraryModel, position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues streamed rows by URL, skipping null rows and rows with a null or empty music path.
     * The kept rows stay in list order. The tapped model and its adapter position are passed on as
     * given.
     */
    private void setDataToListen(List<MusicLibraryModel> mMusicLibraryModelList, MusicLibraryModel musicLibraryModel, int position) {
        for (MusicLibraryModel musicLibraryModels : mMusicLibraryModelList) {
            Gson gson = new Gson();
            if (musicLibraryModels != null && musicLibraryModels.getMusicPath() != null && !musicLibraryModels.getMusicPath().isEmpty()) {
                String json = gson.toJson(musicLibraryModels);
                jcAudios.add(JcAudio.createFromURL(json, musicLibraryModels.getMusicPath()));
            }
        }
        if (jcAudios != null) {
            mBinding.jcplayer.initPlaylist(jcAudios, null);
            MainActivity.startPlayListByJcPlayer(musicLibraryModel, position);
        }
    }

    private void setSmallVisualizer() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        mMediaPlayer.getAudioSessionId();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * The two-argument callback does nothing; taps arrive through the positional one and are
     * dispatched by the id of the tapped view.
     */
    private void adapterItemClick() {
        mAdapter.setItemClickListener(new ItemClickListener<MusicLibraryModel>() {
            @Override
            public void onItemClick(View view, MusicLibraryModel item) {

            }

            @Override
            public void onItemClick(View view, MusicLibraryModel item, int position) {
                switch (view.getId()) {
                    case R.id.constraint_playlist_main:
                        // The queue is cleared before rebuilding, so repeated taps do not append
                        // the same songs again.
                        if(jcAudios != null){
                            jcAudios.clear();
                        }

                        if (isLocalSong) {
                            setLocalSongsToPlaylist(mMusicLibraryModelList, item, position);
                        } else {
                            setDataToListen(mMusicLibraryModelList, item, position);
                        }

                        // Playback may have just shown the mini player, so the spare space under
                        // the list is checked again.
                        checkSmallMediaPlayerVisibility();
                        break;
                    case R.id.image_my_playlist_option:
                        openPopupMenu(view, item);
                        // The user's playlists are fetched again on each option tap, so the
                        // add-to-playlist dialog shows recent ones. The guard inside
                        // observeMyCreatedPlaylist stops a second observer from being attached.
                        mViewModel.getMyCreatedPlaylistByUser(userToken, "" + userId);
                        observeMyCreatedPlaylist();
                        mIndexRemoveItem = position;
                        break;
                }
            }
        });
    }

    /**
     * Asks for storage write permission, then passes the track's music path and song name to
     * AppDownloadManager. The song name fills two of its arguments. A denial does nothing.
     */
    private void getPermission(MusicLibraryModel item) {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        AppDownloadManager.download(item.getMusicPath(), item.getSongName(),
                                item.getSongName(), getActivity(), item);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    /**
     * The menu resource depends on isMyPlayList. Item 0 is retitled favourite or unfavourite from
     * the flag, with 2 giving the favourite text, so both menu resources need the favourite entry
     * first.
     */
    private void openPopupMenu(View view, MusicLibraryModel musicLibraryModel) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        if(isMyPlayList){
            popupMenu.inflate(R.menu.menu_popup_fav_download_remove_from_playlist);
        }else{
            popupMenu.inflate(R.menu.menu_popup_fav_download_add_playlist);
        }
        if (musicLibraryModel.getFavourited() == 2) {
            setTextFavouriteUnfaviouriteText(popupMenu, getActivity().getResources().getString(R.string.fav));
        } else {
            setTextFavouriteUnfaviouriteText(popupMenu, getActivity().getResources().getString(R.string.unfav));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_lyrics:
                        // The loader stays up until the lyrics callback ends, whether it succeeds
                        // or fails.
                        mLoader.show();
                        observeShowLyricsData(musicLibraryModel.getAlbumId());
                        break;
                    case R.id.item_description:
                        mLoader.show();
                        observeShowDescriptionData(musicLibraryModel.getAlbumId());
                        break;
                    case R.id.item_add_playlist:
                        if (isRegistered) {
                            // The dialog lists whatever mMyCreatedPlaylist holds now. The track id
                            // is stored as well, so a playlist created from inside the dialog also
                            // gets this track.
                            showMyPlayListAlertDialog((AppCompatActivity) getActivity(), mMyCreatedPlaylist,
                                    musicLibraryModel.getAlbumId(), userId, userToken);
                            mTrackIdAddToPlaylist = musicLibraryModel.getAlbumId();
                        } else {
                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                                    "" + getActivity().getResources().getString(R.string.login_promt_dialog));
                        }
                        break;
                    case R.id.item_download:
                        if(isRegistered){
                            getPermission(musicLibraryModel);
                        }else{
                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                                    "" + getActivity().getResources().getString(R.string.login_promt_dialog));
                        }
                        break;
                    case R.id.item_fav:
                        if (isRegistered) {
                            doFavUnFavTrack(musicLibraryModel);
                            mMusicLibraryModel = musicLibraryModel;
                        } else {
                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                                    "" + getActivity().getResources().getString(R.string.login_promt_dialog));
                        }
                        break;
                    case R.id.item_remove_playlist:
                        if (isRegistered) {
                            // sId, the id of the list on screen, is sent as the playlist to remove
                            // the track from. The row is kept in mMusicLibraryModel so the
                            // observer can remove it on success.
                            mViewModel.getSongsRemoveFromPlaylist(userToken, musicLibraryModel.getAlbumId(),
                                    sId, "" + userId);

                            Log.d("removeded", musicLibraryModel.getAlbumId() + " " +
                                    sId + " " + userId);
                            mMusicLibraryModel = musicLibraryModel;
                        } else {
                            DialogUtility.showSignInAlertDialog((AppCompatActivity) getActivity(),
                                    "" + getActivity().getResources().getString(R.string.login_promt_dialog));
                        }
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    private void shareAudioLink(String audioLink) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, audioLink);
        startActivity(Intent.createChooser(share, "Share"));

    }

    /**
     * Calls the same getLyrics endpoint as the lyrics item but shows the description field. The
     * loader is stopped first on every outcome. A null body toasts the HTTP message, a non-200
     * status toasts the server message, and an empty description toasts a not-found text. A
     * failure only stops the loader.
     */
    private void observeShowDescriptionData(String trackId) {
        RetrofitClient.getApiService().getLyrics("YOUR_API_KEY", userToken, trackId).enqueue(new Callback<LyricsResponse>() {
            @Override
            public void onResponse(Call<LyricsResponse> call, Response<LyricsResponse> response) {

                mLoader.stopLoader();

                if (response.body() != null) {
                    if (response.body().statusCode == 200) {
                        if (response.body().mMusicLibraryModel.description != null && !response.body().mMusicLibraryModel.description.isEmpty()) {
                            showDescriptionDialogBox(response.body().mMusicLibraryModel.description,
                                    response.body().mMusicLibraryModel.getSongName());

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

    private void showDescriptionDialogBox(String description, String songTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_lyrics, null);
        WebView webView = view.findViewById(R.id.web_lyrics);
        TextView textViewSongTitle = view.findViewById(R.id.text_song_title);
        // The description is rendered as HTML in a WebView, using the lyrics dialog layout.
        webView.loadData(description, "text/html", "utf-8");
        textViewSongTitle.setText(songTitle);

        TextView textViewCancel = view.findViewById(R.id.text_cancel);

        builder.setView(view);
        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Cancel dismisses the dialog; because the dialog is cancelable, back and outside taps
        // close it as well.
        textViewCancel.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Fetches lyrics and handles each response case the same way as observeShowDescriptionData,
     * but checks and shows the lyrics field instead.
     */
    private void observeShowLyricsData(String trackId) {
        RetrofitClient.getApiService().getLyrics("YOUR_API_KEY", userToken, trackId).enqueue(new Callback<LyricsResponse>() {
            @Override
            public void onResponse(Call<LyricsResponse> call, Response<LyricsResponse> response) {
                mLoader.stopLoader();
                if (response.body() != null) {
                    if (response.body().statusCode == 200) {
                        if (response.body().mMusicLibraryModel.lyrics != null && !response.body().mMusicLibraryModel.lyrics.isEmpty()) {
                            showLyricsDialogBox(response.body().mMusicLibraryModel.lyrics,
                                    response.body().mMusicLibraryModel.getSongName());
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

    private void showLyricsDialogBox(String lyrics, String songTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_lyrics, null);
        WebView webView = view.findViewById(R.id.web_lyrics);
        TextView textViewSongTitle = view.findViewById(R.id.text_song_title);
        // Lyrics are treated as HTML and rendered in a WebView.
        webView.loadData(lyrics, "text/html", "utf-8");
        textViewSongTitle.setText(songTitle);

        TextView textViewCancel = view.findViewById(R.id.text_cancel);

        builder.setView(view);
        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        textViewCancel.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Lists the user's playlists. Picking one sends the add request for trackId with that
     * playlist's id and closes the dialog; observeSingleSongAddToPlaylist reports the result. The
     * userId and userToken parameters hide the fields of the same names inside this method.
     */
    public void showMyPlayListAlertDialog(AppCompatActivity appCompatActivity, List<CategoryModel> categoryModelList,
                                          String trackId, int userId, String userToken) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
        View view = appCompatActivity.getLayoutInflater().inflate(R.layout.dialog_my_playlist, null);
        TextView textViewCancel = view.findViewById(R.id.text_cancel);
        BaseRecyclerView recyclerViewPlaylist = view.findViewById(R.id.recycler_my_playlist);
        TextView textViewCreateNewPlaylist = view.findViewById(R.id.text_create_new_playlist);
        MyPlaylistAdapter myPlaylistAdapter = new MyPlaylistAdapter();

        recyclerViewPlaylist.setAdapter(myPlaylistAdapter);
        recyclerViewPlaylist.setLayoutManager(new LinearLayoutManager(appCompatActivity));

        myPlaylistAdapter.clear();
        if (categoryModelList != null) {
            myPlaylistAdapter.addItems(categoryModelList);
        }

        builder.setView(view);
        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // A one-element array gives the anonymous listener a slot it can write to, since a
        // captured local variable cannot be reassigned.
        String[] playlistId = new String[1];

        myPlaylistAdapter.setItemClickListener(new ItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(View view, CategoryModel categoryModel) {
                playlistId[0] = categoryModel.id;
                mViewModel.getSingleSongAddToPlayList(userToken, trackId, playlistId[0], "" + userId);
                alertDialog.dismiss();
            }
        });

        textViewCancel.setOnClickListener(v -> alertDialog.dismiss());

        // Creating a new playlist closes this dialog and opens the name dialog with an empty track
        // id. The track is added afterwards through mTrackIdAddToPlaylist.
        textViewCreateNewPlaylist.setOnClickListener(v -> {
            alertDialog.dismiss();
            showCreateNewDialogBox(appCompatActivity, "");
        });
    }

    /**
     * Asks for a playlist name. Save always closes the dialog, and a name that is empty after
     * trimming sends no request. Token and user id are read again from SharedPref rather than
     * taken from the fields.
     */
    private void showCreateNewDialogBox(AppCompatActivity appCompatActivity, String trackId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
        View view = appCompatActivity.getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        TextInputEditText textInputEditTextPlaylistName = view.findViewById(R.id.text_input_edit_text_playlist_name);
        TextView textViewCancel = view.findViewById(R.id.text_cancel);
        TextView textViewSave = view.findViewById(R.id.text_save);

        builder.setView(view);
        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        textViewCancel.setOnClickListener(v -> alertDialog.dismiss());
        textViewSave.setOnClickListener(v -> {
            alertDialog.dismiss();
            String playlistName = textInputEditTextPlaylistName.getText().toString().trim();
            if (!playlistName.isEmpty()) {
                int loginUserId = SharedPref.getSharedPref(appCompatActivity)
                        .readInt("user_id");
                String token = SharedPref.getSharedPref(appCompatActivity).read("user_token");
                mViewModel.addNewPlayList(token, playlistName, trackId, "" + loginUserId);
            }
        });
    }

    private void setTextFavouriteUnfaviouriteText(PopupMenu popupMenu, String favouriteOrUnfavouriteText) {
        // Retitles menu item 0. openPopupMenu relies on the favourite entry being at that
        // position.
        MenuItem menuItemFav = popupMenu.getMenu().getItem(0);
        menuItemFav.setTitle(favouriteOrUnfavouriteText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist_songs;
    }

    /**
     * The title is set only when a static entry point supplied one. The back arrow forwards to the
     * activity's back handling.
     */
    private void initToolbar() {
        if (mTitle != null) {
            setTitleDynamic(mTitle);
        }
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        mBinding.toolbar.toolbarSimple.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new SongListAdapter(getActivity());
        mBinding.recyclerViewPlaylist.setAdapter(mAdapter);
        mBinding.recyclerViewPlaylist.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Search and settings open their screens; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_search:
                startActivity(new Intent(getActivity(), SearchFragment.class));
                return true;
            case R.id.item_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Space for the mini player is checked again each time the fragment returns to the
        // foreground.
        checkSmallMediaPlayerVisibility();

    }

    public void checkSmallMediaPlayerVisibility() {
        // mBinding is null until startUI runs, so a call that comes earlier does nothing.
        if (mBinding != null && mBinding.textExtraSpace != null) {
            UtilityClass.checkSmallMediaPlayerVisibility(mBinding.textExtraSpace);
        }
    }

    @Override
    public void mediaCrossButtonClicked(boolean notify) {
        // Only a true notification from MainActivity triggers the check.
        if(notify){
            checkSmallMediaPlayerVisibility();
        }
    }
}
