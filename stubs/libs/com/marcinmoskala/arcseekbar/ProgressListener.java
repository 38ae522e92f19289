// Stand-in for arcseekbar's ProgressListener: told the progress when a touch on an ArcSeekBar ends. Not the real
// library.
package com.marcinmoskala.arcseekbar;

public interface ProgressListener {

    void invoke(int progress);
}
