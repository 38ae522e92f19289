// Stand-in for JcPlayer's JcStatus: the position and duration handed to the listener. Not the real library.
package com.example.jean.jcplayer.general;

/**
 * A snapshot of the player, both values in milliseconds (0 when nothing is prepared).
 */
public class JcStatus {

    private final long mCurrentPosition;
    private final long mDuration;

    public JcStatus(long currentPosition, long duration) {
        mCurrentPosition = currentPosition;
        mDuration = duration;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public long getDuration() {
        return mDuration;
    }
}
