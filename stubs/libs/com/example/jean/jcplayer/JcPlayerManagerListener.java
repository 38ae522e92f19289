// Stand-in for JcPlayer's JcPlayerManagerListener: the player callbacks MainActivity implements. Not the real library.
package com.example.jean.jcplayer;

import com.example.jean.jcplayer.general.JcStatus;

/**
 * Receives the shared player's events, always on the main thread. Only the listener set last is
 * told.
 */
public interface JcPlayerManagerListener {

    void onPreparedAudio(JcStatus status);

    void onCompletedAudio();

    void onPaused(JcStatus status);

    void onContinueAudio(JcStatus status);

    void onPlaying(JcStatus status);

    /** Posted about every second while playing. */
    void onTimeChanged(JcStatus status);

    void onStopped(JcStatus status);

    /** A failed setDataSource or a MediaPlayer error. */
    void onJcpError(Throwable throwable);
}
