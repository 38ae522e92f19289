// Stand-in for JcPlayer's player manager: the one playlist and the one android.media.MediaPlayer that every
// JcPlayerView in the process shares. Not the real library.
package com.example.jean.jcplayer;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the tracks of one process-wide playlist through one MediaPlayer (setDataSource,
 * prepareAsync, start once prepared). Every event goes, on the main thread, to the listener set
 * last. When a track ends the next one starts: the same track again in repeat mode, a random other
 * one in shuffle mode, otherwise the following one (after the last comes the first).
 */
public final class JcPlayerManager {

    /** The boolean extra the notification's content intent carries. */
    public static final String EXTRA_AUDIO_CONTROLLER = "AudioController";

    private static final String CHANNEL_ID = "jcplayer";
    private static final int NOTIFICATION_ID = 0x4A43;
    private static final long TICK_MS = 1000;

    private static final int STOPPED = 0;
    private static final int PREPARING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;

    private static JcPlayerManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    private final List<JcAudio> mPlaylist = new ArrayList<>();
    private JcPlayerManagerListener mListener;
    private MediaPlayer mMediaPlayer;
    private JcAudio mCurrentAudio;
    private int mState = STOPPED;
    private boolean mRepeat;
    private boolean mShuffle;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mState == PLAYING) {
                if (mListener != null) {
                    mListener.onTimeChanged(status());
                }
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    private JcPlayerManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One per application, as one per process on a device (Robolectric makes an application per test). */
    public static synchronized JcPlayerManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new JcPlayerManager(context);
        }
        return sInstance;
    }

    /** Replaces the playlist; a null listener keeps the current one. The playing track goes on. */
    public void initPlaylist(List<JcAudio> playlist, JcPlayerManagerListener listener) {
        mPlaylist.clear();
        mPlaylist.addAll(playlist);
        if (listener != null) {
            mListener = listener;
        }
    }

    public void setJcPlayerManagerListener(JcPlayerManagerListener listener) {
        mListener = listener;
    }

    public List<JcAudio> getMyPlaylist() {
        return mPlaylist;
    }

    public JcAudio getCurrentAudio() {
        return mCurrentAudio;
    }

    public boolean isPlaying() {
        return mState == PLAYING;
    }

    public boolean isPaused() {
        return mState == PAUSED;
    }

    public void playAudio(JcAudio audio) {
        mHandler.removeCallbacks(mTicker);
        mCurrentAudio = audio;
        mState = PREPARING;
        if (mMediaPlayer == null) {
            mMediaPlayer = createMediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setDataSource(audio.getPath());
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            mState = STOPPED;
            // reported after the caller has returned, as a MediaPlayer reports a dead link
            mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onJcpError(e);
                }
            });
        }
    }

    /** Honours shuffle; otherwise the following track, wrapping to the first. */
    public void next() {
        if (mPlaylist.isEmpty()) {
            return;
        }
        int index = mShuffle ? randomOtherIndex() : (indexOfCurrent() + 1) % mPlaylist.size();
        playAudio(mPlaylist.get(index));
    }

    /** The track before the current one, wrapping to the last. */
    public void previous() {
        if (mPlaylist.isEmpty()) {
            return;
        }
        int index = indexOfCurrent();
        playAudio(mPlaylist.get(index > 0 ? index - 1 : mPlaylist.size() - 1));
    }

    public void pause() {
        if (mState == PLAYING) {
            mMediaPlayer.pause();
            mState = PAUSED;
            mHandler.removeCallbacks(mTicker);
            if (mListener != null) {
                mListener.onPaused(status());
            }
        }
    }

    public void continueAudio() {
        if (mState == PAUSED) {
            mMediaPlayer.start();
            mState = PLAYING;
            if (mListener != null) {
                mListener.onContinueAudio(status());
            }
            mHandler.post(mTicker);
        }
    }

    /** Seeks the prepared track to a position in milliseconds. */
    public void setSeekValue(int milliseconds) {
        if (mState == PLAYING || mState == PAUSED) {
            mMediaPlayer.seekTo(milliseconds);
        }
    }

    public void repeatSong() {
        mRepeat = !mRepeat;
        mShuffle = false;
    }

    public void shuffleSong() {
        mShuffle = !mShuffle;
        mRepeat = false;
    }

    /** Stops and releases the player and removes the notification. */
    public void kill() {
        mHandler.removeCallbacks(mTicker);
        cancelNotification();
        if (mMediaPlayer != null) {
            JcStatus status = status();
            if (mState == PLAYING || mState == PAUSED) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mState = STOPPED;
            if (mListener != null) {
                mListener.onStopped(status);
            }
        }
        mState = STOPPED;
    }

    /**
     * Posts the player notification. Its content intent opens the activity that viewContext
     * belongs to, with the boolean extra {@link #EXTRA_AUDIO_CONTROLLER}.
     */
    public void createNotification(Context viewContext, int iconRes) {
        Context owner = viewContext;
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper
                && ((ContextWrapper) owner).getBaseContext() != null) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        Class<?> target = owner instanceof Activity ? owner.getClass() : viewContext.getClass();
        Intent intent = new Intent(mContext, target);
        intent.putExtra(EXTRA_AUDIO_CONTROLLER, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Player", NotificationManager.IMPORTANCE_LOW));
        }
        String trackName = mCurrentAudio == null ? null : Uri.parse(mCurrentAudio.getPath()).getLastPathSegment();
        // This stub's notification shows only the app label and the last segment of the track's
        // path, with no playback buttons. The library's player notification shows the track title
        // with previous, play/pause and next controls.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                .setContentText(trackName)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mState != PREPARING) {
                    return;
                }
                mp.start();
                mState = PLAYING;
                if (mListener != null) {
                    mListener.onPreparedAudio(status());
                    mListener.onPlaying(status());
                }
                mHandler.post(mTicker);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mState != PLAYING) {
                    return;
                }
                mHandler.removeCallbacks(mTicker);
                mState = STOPPED;
                if (mListener != null) {
                    mListener.onCompletedAudio();
                }
                if (mRepeat) {
                    playAudio(mCurrentAudio);
                } else {
                    next();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mHandler.removeCallbacks(mTicker);
                mState = STOPPED;
                if (mListener != null) {
                    mListener.onJcpError(new IOException("MediaPlayer error " + what + "/" + extra));
                }
                return true;
            }
        });
        return mediaPlayer;
    }

    private JcStatus status() {
        if (mMediaPlayer != null && (mState == PLAYING || mState == PAUSED)) {
            return new JcStatus(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
        }
        return new JcStatus(0, 0);
    }

    private int indexOfCurrent() {
        for (int i = 0; i < mPlaylist.size(); i++) {
            if (mPlaylist.get(i) == mCurrentAudio) {
                return i;
            }
        }
        return -1;
    }

    private int randomOtherIndex() {
        int current = indexOfCurrent();
        if (current < 0 || mPlaylist.size() == 1) {
            return mRandom.nextInt(mPlaylist.size());
        }
        int index = mRandom.nextInt(mPlaylist.size() - 1);
        return index >= current ? index + 1 : index;
    }
}
