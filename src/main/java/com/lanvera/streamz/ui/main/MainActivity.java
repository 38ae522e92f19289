/*
 * Runs the app's main screen: a bottom navigation bar over a nav host fragment, a small player
 * bar, and a bottom-sheet full player that all drive one jcplayer view, plus volume, seek, repeat,
 * shuffle and mute controls and a download-finished notification. startUI wires views, listeners
 * and saved preferences, then looks at the launch extras to either start playing a downloaded
 * local song or rebuild the player UI for audio that is already loaded. Each playlist entry
 * carries a MusicLibraryModel serialized to JSON as its title, and the player UI parses that title
 * back to show song data. Binding, loader, current activity and starting model are kept in static
 * fields, so the static helpers can be called from elsewhere but only after startUI has run.
 * Player callbacks switch play/pause icons and spinners, update seek bars and times, and send
 * recently-played and view-count requests through MainViewModel.
 */
package com.lanvera.streamz.ui.main;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.marcinmoskala.arcseekbar.ProgressListener;
import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityMainBinding;
import com.lanvera.streamz.helper.data.database.DatabaseUtil;
import com.lanvera.streamz.helper.data.model.MusicLibraryModel;
import com.lanvera.streamz.helper.service.ExitService;
import com.lanvera.streamz.helper.util.AppDownloadManager;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.helper.util.TimeUtil;
import com.lanvera.streamz.helper.util.UIHelper;
import com.lanvera.streamz.ui.setting.SettingActivity;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements JcPlayerManagerListener so the jcplayer view reports prepare, play, pause, stop,
 * error and time events back to this activity, which mirrors them in both player layouts.
 */
public class MainActivity extends BaseActivity implements JcPlayerManagerListener {

    /**
     * Mirrors the "is_song_shuffle" preference and is public and static so other classes can read
     * it; it is set in checkRepeatShuffleSongStatus and changeImageShuffle.
     */
    public static boolean shuffleSong;
    /**
     * Assigned in seekBarSoundControl during startUI and read by the volume seek bar's release
     * listener.
     */
    public AudioManager audioManager = null;
    /**
     * Song parsed from a download notification's JSON extra. It selects the start index in the
     * local song list and is passed on as the playlist's starting model. It stays null when the
     * activity was not opened from such a notification or when parsing fails.
     */
    MusicLibraryModel musicLibraryModelDownload = null;
    /**
     * Set near the end of startUI; callPlayerManagerListener hands it to the jcplayer as its
     * listener.
     */
    static MainActivity mMainActivity;
    /**
     * In-memory copies of the "is_song_repeated" and "sound_mute" preferences, read in
     * checkRepeatShuffleSongStatus to choose the icons.
     */
    private boolean repeatSong, muteCondition;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Static so the static helpers can reach the views. Every one of them dereferences it, so none
     * may run before startUI has assigned it.
     */
    private static ActivityMainBinding mBinding;
    private MainViewModel mViewModel;
    /**
     * Set through setMediaCrossButtonClicked; the cross-button case in onClick calls it without a
     * check, so it must be registered before that button is used.
     */
    private MediaCrossButtonClicked mMediaCrossButtonClicked;
    private static Loader mLoader;
    /**
     * Model passed to the most recent startPlayListByJcPlayer call. onPreparedAudio reads its
     * album id, so next and previous still report the album of the song the playlist was started
     * with.
     */
    private static MusicLibraryModel mMusicLibraryModel;
    /**
     * Read once from the "user_token" preference and sent with the recently-played and view-count
     * requests.
     */
    String userToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void startUI() {
        // Assigned first because every later setup step and every static helper goes through
        // mBinding.
        mBinding = (ActivityMainBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        userToken = SharedPref.getSharedPref(this).read("user_token");
        mLoader = new Loader(this);
        mBinding.navView.setSelectedItemId(R.id.navigation_home);
        mBinding.seekbarSmallPlayer.setPadding(0, 0, 0, 0);

        // Each of these twelve views has a matching id case in onClick below.
        setClickListener(mBinding.includeSmallPlayer.constraintLeft,
                mBinding.includeSmallPlayer.imageButtonPlayPause,
                mBinding.includeSmallPlayer.imageViewCrossPlayer,
                mBinding.imageBack,
                mBinding.imageOption,
                mBinding.imageNext,
                mBinding.imagePrevious,
                mBinding.imageRepeat,
                mBinding.imageShuffle,
                mBinding.constraintBottomBarNextPlay,
                mBinding.imageButtonPlayPauseBig,
                mBinding.imageSpLow);
        // The navigation host must be wired before the bottom bar is used; the seek bars, bottom
        // sheet and saved toggle icons are set up next.
        setUpNavigation();
        seekBar();
        initBottomSheet();
        seekBarSoundControl();
        seekBarSong();
        checkRepeatShuffleSongStatus();
        // Listens for DownloadManager completions while the activity exists; onDestroy unregisters
        // the same receiver.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        startExitService();
        // The listener is set before getIntentData so that playback started from the launch extras
        // reports its prepare event back here.
        mBinding.jcplayer.setJcPlayerManagerListener(this);
        // Assigned before getIntentData, because both of its branches call
        // callPlayerManagerListener, which reads this field.
        mMainActivity = this;

        getIntentData();
    }

    /**
     * The download key is checked first, so a bundle that has both keys takes the download path.
     * With no extras or with neither key, nothing happens.
     */
    private void getIntentData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("download_notification_message")) {
                getDownloadNotificationIsClick(bundle);
            } else if (bundle.containsKey("AudioController")) {
                getMediaPlayerWhenMediaControllerClicked();
            }
        }
    }

    /**
     * Turns the JSON written by createNotificationForDownload back into a model. A parse error is
     * printed, and local songs are still loaded afterwards.
     */
    private void getDownloadNotificationIsClick(Bundle bundle) {

        String message = bundle.getString("download_notification_message");
        if (message != null) {
            Gson gson = new Gson();
            try {
                musicLibraryModelDownload = gson.fromJson(message, MusicLibraryModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getLocalSongsData();
        }
    }

    /**
     * Rebuilds the player UI for audio that is already loaded. A playing track shows the pause
     * icon and a paused one shows the play icon. When the player is in neither state, nothing
     * changes.
     */
    private void getMediaPlayerWhenMediaControllerClicked() {

        if (mBinding.jcplayer.isPlaying()) {
            callPlayerManagerListener();
            showSmallPlayer();
            pauseIconSet();
            hideProgressBarInMediaPlayer();
            setDataToMediaPlayer();
        } else if (mBinding.jcplayer.isPaused()) {
            callPlayerManagerListener();
            showSmallPlayer();
            playIconSet();
            hideProgressBarInMediaPlayer();
            setDataToMediaPlayer();
        }
    }

    private void setDataToMediaPlayer() {
        setDataSmallMediaPlayer();
        setDataBigMediaPlayer();
    }

    /* Read data from local */
    private void getLocalSongsData() {
        // Local songs are read only after READ_EXTERNAL_STORAGE is granted. A denial does nothing,
        // so no playback starts. When a rationale is due, the request simply continues without
        // showing one.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        /* Read music from phone */
                        mViewModel.getLocalSongs(MainActivity.this);
                        observeLocalData();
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
     * The observer is bound to this activity's lifecycle. Each non-null list it receives rebuilds
     * the playlist and starts playback at the downloaded song.
     */
    private void observeLocalData() {
        mViewModel.mLocalSongListMutableLiveData.observe(this, new Observer<List<MusicLibraryModel>>() {
            @Override
            public void onChanged(List<MusicLibraryModel> musicLibraryModels) {
                if (musicLibraryModels != null) {
                    setLocalSongsToPlaylist(musicLibraryModels, musicLibraryModelDownload, getFilePositionFromLocal(musicLibraryModels));
                }
            }
        });
    }

    /**
     * Compares song names without regard to case and returns the index of the first match. For
     * example, with names Alpha, Beta and Gamma and a downloaded name of "beta", it returns 1.
     * When nothing matches it returns 0, so playback starts at the first song.
     */
    private int getFilePositionFromLocal(List<MusicLibraryModel> musicLibraryModels) {

        int position = 0;
        for (MusicLibraryModel musicLibraryModel : musicLibraryModels) {
            if (musicLibraryModel.getSongName().toLowerCase().equals(musicLibraryModelDownload.getSongName().toLowerCase())) {
                return position;
            } else {
                position++;
            }
        }
        return 0;
    }

    /**
     * Each model is serialized to JSON as the JcAudio title, with its music path as the source.
     * That title is what getCurrentAudioMusicLibraryModel and onTimeChanged later parse back.
     */
    private void setLocalSongsToPlaylist(List<MusicLibraryModel> musicLibraryModels, MusicLibraryModel musicLibraryModel, int startPosition) {
        List<JcAudio> jcAudios = new ArrayList<>();
        for (MusicLibraryModel model : musicLibraryModels) {
            jcAudios.add(JcAudio.createFromFilePath(new Gson().toJson(model), model.getMusicPath()));
        }
        try {
            // The playlist must be set before startPlayListByJcPlayer, which picks its start entry
            // from getMyPlaylist(). An IndexOutOfBoundsException from either step is printed and
            // skipped.
            mBinding.jcplayer.initPlaylist(jcAudios, null);
            startPlayListByJcPlayer(musicLibraryModel, startPosition);
        } catch (IndexOutOfBoundsException iobe) {
            iobe.printStackTrace();
        }
    }

    /**
     * Static so other classes can point the jcplayer's listener back at this activity; it passes
     * whatever mMainActivity currently holds.
     */
    public static void callPlayerManagerListener() {
        mBinding.jcplayer.setJcPlayerManagerListener(mMainActivity);
    }

    private void startExitService() {
        Intent intent = new Intent(this, ExitService.class);
        startService(intent);
    }

    //Get download completed row
    private void getDownloadRowFromDatabase(long downloadId) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                MusicLibraryModel musicLibraryModel = DatabaseUtil.on().getSingleRowFromDownloadId(downloadId);
                String musicLibraryModelToJson = new Gson().toJson(musicLibraryModel);
                createNotificationForDownload(musicLibraryModel.getSongName(), musicLibraryModelToJson);
            }
        });
    }

    //Create notification
    private void createNotificationForDownload(String title, String json) {

        // Tapping the notification reopens MainActivity with the song JSON under the key that
        // getIntentData checks first; CLEAR_TOP brings an existing instance to the top instead of
        // stacking another.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("download_notification_message", json);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later download notification updates this
        // same PendingIntent's extras rather than creating a separate one.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // The same id names the builder's channel and the channel created below, and they must
        // match for the notification to be posted on API 26 and above.
        String channelId = "1111";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_download_dark)
                        .setContentTitle(title)
                        .setContentText(getResources().getString(R.string.download_completed))
                        .setAutoCancel(true)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O (API 26), so the channel is created only
        // there, before notify.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(
                            channelId,
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Id 0 is fixed, so a new download notification replaces the one already shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    //check shuffle and repeat active or not
    private void checkRepeatShuffleSongStatus() {

        //repeat song
        repeatSong = SharedPref.getSharedPref(this).readBoolean("is_song_repeated");
        if (repeatSong) {
            mBinding.imageRepeat.setImageResource(R.drawable.ic_repeat_active);
        } else {
            mBinding.imageRepeat.setImageResource(R.drawable.ic_repeat);
        }

        //shuffle song
        shuffleSong = SharedPref.getSharedPref(this).readBoolean("is_song_shuffle");
        if (shuffleSong) {
            mBinding.imageShuffle.setImageResource(R.drawable.ic_shuffle_active);
        } else {
            mBinding.imageShuffle.setImageResource(R.drawable.ic_shuffle);
        }

        //mute song
        muteCondition = SharedPref.getSharedPref(this).readBoolean("sound_mute");
        if (muteCondition) {
            mBinding.imageSpLow.setImageResource(R.drawable.ic_volume_off_white);
        } else {
            mBinding.imageSpLow.setImageResource(R.drawable.ic_sp_low);
        }
    }

    //seek bar control sound
    private void seekBarSoundControl() {
        // The seek bar's range is set to the music stream's maximum volume index, so its progress
        // maps directly to a volume index. The new volume is applied only when the touch is
        // released, with flags 0, so the system volume panel is not shown.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //Set max for progress
        mBinding.seekbarSoundControl.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        //Set progress corresponding with your music stream volume
        mBinding.seekbarSoundControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mBinding.seekbarSoundControl.setOnStopTrackingTouch(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mBinding.seekbarSoundControl.getProgress(), 0);
            }
        });
    }

    // seek bar control for song track
    private void seekBarSong() {
        // On release, seeks the player to the bar's progress. The bar's maximum is set to the
        // track duration on each time tick, so progress is a position in the player's own units.
        mBinding.seekBarSongTrack.setOnStopTrackingTouch(new ProgressListener() {
            @Override
            public void invoke(int progress) {
                Log.e("SoundProgress", "Sound value =" + mBinding.seekBarSongTrack.getProgress());
                mBinding.jcplayer.setSeekValue(mBinding.seekBarSongTrack.getProgress());
            }
        });
    }

    /**
     * With zero peek height and hideable set, the sheet is either fully expanded (after the
     * constraint_left click) or hidden. Back presses and image_back return it to hidden.
     */
    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(mBinding.bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setHideable(true);
    }

    /**
     * Hides the bottom navigation and sets the small player's anchor gravity to BOTTOM, then
     * re-applies the layout params so the change takes effect.
     */
    public static void hideBottomBar() {
        mBinding.navView.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) mBinding.constraintSmallMedia.getLayoutParams();
        param.anchorGravity = Gravity.BOTTOM;
        mBinding.constraintSmallMedia.setLayoutParams(param);
    }

    /**
     * Re-anchors the small player to the top of nav_view and shows the navigation again.
     */
    public static void showBottomBar() {
        CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) mBinding.constraintSmallMedia.getLayoutParams();
        param.setAnchorId(R.id.nav_view);
        param.anchorGravity = Gravity.TOP;
        param.gravity = Gravity.TOP;
        mBinding.navView.setVisibility(View.VISIBLE);
    }

    /**
     * An expanded player sheet takes the back press and hides itself; otherwise the activity
     * handles back as usual.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    // to start the playlist
    public static void startPlayListByJcPlayer(MusicLibraryModel musicLibraryModel, int position) {
        callPlayerManagerListener();
        try {
            mBinding.jcplayer.playAudio(mBinding.jcplayer.getMyPlaylist().get(position));
            // Stored only after playAudio returns, so a failed start keeps the previous model.
            mMusicLibraryModel = musicLibraryModel;
            mBinding.jcplayer.createNotification(R.drawable.ic_launcher_dark);
        } catch (IndexOutOfBoundsException iobe) {
            iobe.printStackTrace();
        }
        showSmallPlayer();
        hidePlayPauseIcon();
        showProgressBarInMediaPlayer();
    }

    // to set data in small and big player
    void setDataToSmallAndBigMediaPlayer() {
        setDataSmallMediaPlayer();
        setDataBigMediaPlayer();
    }

    //to set data in small media player
    private void setDataSmallMediaPlayer() {

        if (getCurrentAudioMusicLibraryModel().getSongName() != null) {
            mBinding.includeSmallPlayer.textAudioSingleName.setText(getCurrentAudioMusicLibraryModel().getSongName());
        }
        if (getCurrentAudioMusicLibraryModel().getArtist() != null) {
            mBinding.includeSmallPlayer.textPlaylistName.setText(getCurrentAudioMusicLibraryModel().getArtist());
        } else {
            mBinding.includeSmallPlayer.textPlaylistName.setText("");
        }
        UIHelper.setThumbImageUriInView(mBinding.includeSmallPlayer.imageAudioSingle, getCurrentAudioMusicLibraryModel().getThumb());
    }

    //to set data in big media player
    private void setDataBigMediaPlayer() {
        mBinding.textSongName.setText(getCurrentAudioMusicLibraryModel().getSongName());
        mBinding.textPlaylistName.setText(getCurrentAudioMusicLibraryModel().getArtist());
        UIHelper.setThumbImageUriInView(mBinding.imageRecentSong, getCurrentAudioMusicLibraryModel().imageLink);
    }

    /**
     * Gives a new parse of the current JcAudio title, or null after any exception, such as when no
     * audio is current or the title is not JSON. Callers dereference the result directly, so the
     * current audio's title must be a serialized MusicLibraryModel.
     */
    private MusicLibraryModel getCurrentAudioMusicLibraryModel() {
        Gson gson = new Gson();
        try {
            return gson.fromJson(mBinding.jcplayer.getCurrentAudio().getTitle(), MusicLibraryModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //Set play icon
    private void playIconSet() {
        mBinding.includeSmallPlayer.imageButtonPlayPause.setImageResource(R.drawable.ic_play_menu);
        mBinding.imageButtonPlayPauseBig.setImageResource(R.drawable.ic_play_menu);
    }

    //Set time to big media player
    private void setTimeToBigMediaPlayer(JcStatus jcStatus) {
        mBinding.textSongTotalLength.setText(TimeUtil.getMinute(jcStatus.getDuration()));
        mBinding.textCurrentPosition.setText(TimeUtil.getMinute(jcStatus.getCurrentPosition()));

    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(onDownloadComplete);
        super.onDestroy();
    }

    //set navigation layout
    public void setUpNavigation() {

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        NavigationUI.setupWithNavController(mBinding.navView, navHostFragment.getNavController());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_option:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            case R.id.image_next:
                hidePlayPauseIcon();
                showProgressBarInMediaPlayer();
                mBinding.jcplayer.next();
                break;
            case R.id.image_previous:
                hidePlayPauseIcon();
                showProgressBarInMediaPlayer();
                mBinding.jcplayer.previous();
                break;
            case R.id.image_back:
            case R.id.constraint_bottom_bar_next_play:
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
            case R.id.constraint_left:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.image_button_play_pause:
                playPauseSongControl();
                break;
            case R.id.image_view_cross_player:
                hideSmallPlayer();
                mBinding.jcplayer.kill();
                hideProgressBarInMediaPlayer();
                mLoader.stopLoader();
                mMediaCrossButtonClicked.mediaCrossButtonClicked(true);
                break;
            case R.id.image_repeat:
                mBinding.jcplayer.repeatSong();
                changeImageRepeatAndControlMedia();
                break;
            case R.id.image_shuffle:
                mBinding.jcplayer.shuffleSong();
                changeImageShuffle();
                break;
            case R.id.image_button_play_pause_big:
                playPauseSongControl();
                break;
            case R.id.image_sp_low:
                changeVolumeIcon();
                break;
        }
    }

    /**
     * Registers the callback that the cross-button case in onClick invokes.
     */
    public void setMediaCrossButtonClicked(MediaCrossButtonClicked mediaCrossButtonClicked) {
        this.mMediaCrossButtonClicked = mediaCrossButtonClicked;
    }

    /**
     * Flips the "sound_mute" preference and mutes or unmutes the music stream to match, then
     * updates the icon. The saved preference, not the stream, decides which way the toggle goes.
     */
    private void changeVolumeIcon() {
        if (!SharedPref.getSharedPref(this).readBoolean("sound_mute")) {
            SharedPref.getSharedPref(this).write("sound_mute", true);
            mute();
            mBinding.imageSpLow.setImageResource(R.drawable.ic_volume_off_white);
        } else {
            SharedPref.getSharedPref(this).write("sound_mute", false);
            unmute();
            mBinding.imageSpLow.setImageResource(R.drawable.ic_sp_low);
        }
    }

    private void unmute() {
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Log.i("onToggleIsChecked", "ToggleClick Is Off");
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        Log.i("STREAM_MUSIC", "Set to False");
    }

    private void mute() {
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Log.i("onToggleIsChecked", "ToggleClick Is On");
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        Log.i("STREAM_MUSIC", "Set to true");
    }

    /**
     * Always clears the shuffle preference and flips the repeat one, so the two are never saved on
     * together. For example, with repeat off and shuffle on, one click leaves repeat on and
     * shuffle off. The static shuffleSong field is not updated here.
     */
    private void changeImageRepeatAndControlMedia() {
        SharedPref.getSharedPref(this).write("is_song_shuffle", false);
        repeatSong = SharedPref.getSharedPref(this).readBoolean("is_song_repeated");
        if (repeatSong) {
            mBinding.imageRepeat.setImageResource(R.drawable.ic_repeat);
            mBinding.imageShuffle.setImageResource(R.drawable.ic_shuffle);
            SharedPref.getSharedPref(this).write("is_song_repeated", false);
        } else {
            SharedPref.getSharedPref(this).write("is_song_repeated", true);
            mBinding.imageRepeat.setImageResource(R.drawable.ic_repeat_active);
            mBinding.imageShuffle.setImageResource(R.drawable.ic_shuffle);
        }
    }

    /**
     * Always clears the repeat preference and flips the shuffle one; the repeat icon is shown as
     * inactive either way.
     */
    private void changeImageShuffle() {

        shuffleSong = SharedPref.getSharedPref(this).readBoolean("is_song_shuffle");
        SharedPref.getSharedPref(this).write("is_song_repeated", false);
        if (shuffleSong) {
            mBinding.imageShuffle.setImageResource(R.drawable.ic_shuffle);
            mBinding.imageRepeat.setImageResource(R.drawable.ic_repeat);
            SharedPref.getSharedPref(this).write("is_song_shuffle", false);
        } else {
            mBinding.imageShuffle.setImageResource(R.drawable.ic_shuffle_active);
            SharedPref.getSharedPref(this).write("is_song_shuffle", true);
            mBinding.imageRepeat.setImageResource(R.drawable.ic_repeat);
        }

    }

    /**
     * Only playing or paused states are toggled. When the player is stopped or still preparing, a
     * tap does nothing.
     */
    private void playPauseSongControl() {
        if (mBinding.jcplayer.isPlaying()) {
            mBinding.jcplayer.pause();
            playIconSet();
        } else if (mBinding.jcplayer.isPaused()) {
            mBinding.jcplayer.continueAudio();
            pauseIconSet();
        }
    }

    //Set pause icon
    private void pauseIconSet() {
        mBinding.includeSmallPlayer.imageButtonPlayPause.setImageResource(R.drawable.ic_pause_player);
        mBinding.imageButtonPlayPauseBig.setImageResource(R.drawable.ic_pause_player);
    }

    /**
     * Shows the small player's container and its seek bar together; checkVisibilityOfSmallPlayer
     * looks only at the container.
     */
    private static void showSmallPlayer() {
        mBinding.includeSmallPlayer.constraintMainSmallPlayer.setVisibility(View.VISIBLE);
        mBinding.seekbarSmallPlayer.setVisibility(View.VISIBLE);
    }

    public static boolean checkVisibilityOfSmallPlayer() {
        boolean bool = false;
        if (mBinding.includeSmallPlayer.constraintMainSmallPlayer.getVisibility() == View.VISIBLE) {
            bool = true;
        }
        return bool;
    }

    private void hideSmallPlayer() {
        mBinding.includeSmallPlayer.constraintMainSmallPlayer.setVisibility(View.GONE);
        mBinding.seekbarSmallPlayer.setVisibility(View.GONE);
    }

    /**
     * The small player's TickSeekBar seeks only when the touch is released. Its maximum is reset
     * to the track duration on each time tick in updateProgress.
     */
    private void seekBar() {

        mBinding.seekbarSmallPlayer.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
                mBinding.jcplayer.setSeekValue(mBinding.seekbarSmallPlayer.getProgress());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Player callbacks keep both play/pause buttons in step: the play icon while paused or
     * finished, the pause icon while playing.
     */
    @Override
    public void onCompletedAudio() {
        playIconSet();
        Log.d("callYou", "onComplete");
    }

    @Override
    public void onContinueAudio(JcStatus jcStatus) {
        pauseIconSet();
        Log.d("callYou", "onContinueAudio");
    }

    /**
     * On a player error, the spinner is replaced by the play icon and a toast shows the song_url
     * string.
     */
    @Override
    public void onJcpError(Throwable throwable) {
        hideProgressBarInMediaPlayer();
        showPlayPauseIcon();
        playIconSet();
        Toaster.showLong(getResources().getString(R.string.song_url));
    }

    @Override
    public void onPaused(JcStatus jcStatus) {
        playIconSet();
        Log.d("callYou", "paused");
    }

    @Override
    public void onPlaying(JcStatus jcStatus) {
        pauseIconSet();
        Log.d("callYou", "onPlaying");
    }

    /**
     * Fills both players from the newly prepared audio and swaps the spinner for the pause icon.
     * It then sends a recently-played request with mMusicLibraryModel's album id and the saved
     * "user_id" as a string.
     */
    @Override
    public void onPreparedAudio(JcStatus jcStatus) {

        setDataToSmallAndBigMediaPlayer();
        hideProgressBarInMediaPlayer();
        showPlayPauseIcon();
        pauseIconSet();
        Log.d("callYou", "onPreparedAudio");

        //Sending recently played post request
        int userId = SharedPref.getSharedPref(this).readInt("user_id");
        mViewModel.getAddRecentlyPlayed(userToken, mMusicLibraryModel.getAlbumId(), String.valueOf(userId));
    }

    @Override
    public void onStopped(JcStatus jcStatus) {
        mLoader.stopLoader();
        Log.d("callYou", "onStopped");
    }

    /**
     * While a track loads, the spinners are shown and the play/pause buttons are hidden; the
     * reverse pairs of helpers restore the normal state.
     */
    private static void hideProgressBarInMediaPlayer() {
        mBinding.includeSmallPlayer.progressSmallMedia.setVisibility(View.GONE);
        mBinding.progressBarBigMediaPlayer.setVisibility(View.GONE);
    }

    private static void hidePlayPauseIcon() {
        mBinding.includeSmallPlayer.imageButtonPlayPause.setVisibility(View.GONE);
        mBinding.imageButtonPlayPauseBig.setVisibility(View.GONE);
    }

    private static void showPlayPauseIcon() {
        mBinding.includeSmallPlayer.imageButtonPlayPause.setVisibility(View.VISIBLE);
        mBinding.imageButtonPlayPauseBig.setVisibility(View.VISIBLE);
    }

    private static void showProgressBarInMediaPlayer() {
        mBinding.includeSmallPlayer.progressSmallMedia.setVisibility(View.VISIBLE);
        mBinding.progressBarBigMediaPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the progress display on every tick. While the position is in the inclusive window
     * 15000 to 16000, each tick sends a view-count request with the current audio's album id,
     * parsed from its JSON title.
     */
    @Override
    public void onTimeChanged(JcStatus jcStatus) {
        updateProgress(jcStatus);

        Log.d("ViewCount", "increase_not_entered " + jcStatus.getCurrentPosition());
        if (jcStatus.getCurrentPosition() >= 15000 && jcStatus.getCurrentPosition() <= 16000) {
            int userId = SharedPref.getSharedPref(this).readInt("user_id");
            MusicLibraryModel musicLibraryModel = null;
            Gson gson = new Gson();
            try {
                musicLibraryModel = gson.fromJson(mBinding.jcplayer.getCurrentAudio().getTitle(), MusicLibraryModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Sending increase view count for every song
            mViewModel.getIncreaseViewCount(userToken, musicLibraryModel.getAlbumId() + "", userId + "");
            Log.d("ViewCount", "increase_enter");
        }
    }

    /**
     * Posts to the UI thread so the view updates run there, whatever thread delivers the callback.
     */
    private void updateProgress(final JcStatus jcStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSeekBarMaxProgressInMediaPlayer(jcStatus);                                              //small media set max progress
                mBinding.seekbarSmallPlayer.setProgress(jcStatus.getCurrentPosition());                    //small media set progress
                mBinding.includeSmallPlayer.textCurrentPosition.setText(TimeUtil.getMinute(jcStatus.getCurrentPosition()));
                setTimeToBigMediaPlayer(jcStatus);                                           //set time in big media player
                setProgressDataToBigMediaPlayer(jcStatus);                                   //set seek bar and time change in big media player
            }
        });
    }


    /**
     * The big seek bar's maximum is the duration passed through String.valueOf and
     * Integer.parseInt to get an int. Both maximums are reset on every tick.
     */
    private void setSeekBarMaxProgressInMediaPlayer(JcStatus jcStatus) {
        if (jcStatus != null) {
            mBinding.seekBarSongTrack.setMaxProgress(Integer.parseInt(String.valueOf(jcStatus.getDuration())));
            mBinding.seekbarSmallPlayer.setMax(jcStatus.getDuration());
        }
    }

    /**
     * The position is converted to an int the same way as the duration, so progress and maximum
     * are in the same units.
     */
    private void setProgressDataToBigMediaPlayer(JcStatus jcStatus) {
        mBinding.seekBarSongTrack.setProgress(Integer.parseInt(String.valueOf(jcStatus.getCurrentPosition())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    //Download completed receiver, When any download is completed
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (AppDownloadManager.downloadID == downloadId) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                getDownloadRowFromDatabase(downloadId);
            }
        }
    };

    /**
     * Static entry point that kills the jcplayer through the shared binding, so startUI must have
     * run first.
     */
    public static void callExist() {
        mBinding.jcplayer.kill();
    }
}
