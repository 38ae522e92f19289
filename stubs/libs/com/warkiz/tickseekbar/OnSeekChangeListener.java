// Stand-in for tickseekbar's OnSeekChangeListener: the touch callbacks of a TickSeekBar. Not the real library.
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {

    /** The progress moved under the finger. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
