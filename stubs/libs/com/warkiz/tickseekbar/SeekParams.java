// Stand-in for tickseekbar's SeekParams: the argument of OnSeekChangeListener.onSeeking. Not the real library.
package com.warkiz.tickseekbar;

/**
 * This app reads nothing from it, so it carries nothing.
 */
public class SeekParams {

    SeekParams() {
    }
}
