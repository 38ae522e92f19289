// Stand-in for JcPlayer's JcPlayerView: a view with no UI of its own that drives the process-wide player. Not the
// real library.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.example.jean.jcplayer.JcPlayerManager;
import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.model.JcAudio;

import java.util.List;

/**
 * Draws nothing and takes no room. Every instance, in any layout, works on the same playlist and
 * player ({@link JcPlayerManager}), so a fragment's view can fill the playlist that the
 * activity's view then plays.
 */
public class JcPlayerView extends View {

    private final JcPlayerManager mManager;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mManager = JcPlayerManager.getInstance(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Replaces the shared playlist; a null listener keeps the one set before. */
    public void initPlaylist(List<JcAudio> playlist, JcPlayerManagerListener listener) {
        mManager.initPlaylist(playlist, listener);
    }

    public void setJcPlayerManagerListener(JcPlayerManagerListener listener) {
        mManager.setJcPlayerManagerListener(listener);
    }

    public List<JcAudio> getMyPlaylist() {
        return mManager.getMyPlaylist();
    }

    public void playAudio(JcAudio audio) {
        mManager.playAudio(audio);
    }

    public JcAudio getCurrentAudio() {
        return mManager.getCurrentAudio();
    }

    public boolean isPlaying() {
        return mManager.isPlaying();
    }

    public boolean isPaused() {
        return mManager.isPaused();
    }

    public void next() {
        mManager.next();
    }

    public void previous() {
        mManager.previous();
    }

    public void pause() {
        mManager.pause();
    }

    public void continueAudio() {
        mManager.continueAudio();
    }

    public void kill() {
        mManager.kill();
    }

    /** Toggles repeat (the same track again when it ends) and turns shuffle off. */
    public void repeatSong() {
        mManager.repeatSong();
    }

    /** Toggles shuffle (a random other track when one ends) and turns repeat off. */
    public void shuffleSong() {
        mManager.shuffleSong();
    }

    /** @param milliseconds the position to seek to */
    public void setSeekValue(int milliseconds) {
        mManager.setSeekValue(milliseconds);
    }

    /**
     * Posts the player notification; tapping it opens the activity this view lives in with the
     * boolean extra "AudioController".
     */
    public void createNotification(int iconRes) {
        mManager.createNotification(getContext(), iconRes);
    }
}
