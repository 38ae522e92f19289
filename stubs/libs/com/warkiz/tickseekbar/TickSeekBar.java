// Stand-in for tickseekbar's TickSeekBar: a plain horizontal seek bar with a progress, a max and touch callbacks.
// Not the real library.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a grey track inside the padding, the part up to the progress in a solid colour and a round
 * thumb. Touching or dragging moves the progress to the touched point and calls the
 * {@link OnSeekChangeListener}: onStartTrackingTouch on the first touch, onSeeking on every move,
 * onStopTrackingTouch when the finger lifts.
 */
public class TickSeekBar extends View {

    private static final int TRACK_COLOR = 0xFF9E9E9E;
    private static final int PROGRESS_COLOR = 0xFFFF5722;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private float mMax = 100;
    private float mProgress;
    private OnSeekChangeListener mOnSeekChangeListener;

    /**
     * This stub reads none of the bar's own XML attributes, such as its max, progress or colours,
     * unlike tickseekbar, which takes them from attrs; here they come only from the setters.
     */
    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 6 * density;
        mTrackPaint.setStrokeWidth(2 * density);
        mTrackPaint.setColor(TRACK_COLOR);
        mProgressPaint.setStrokeWidth(2 * density);
        mProgressPaint.setColor(PROGRESS_COLOR);
        mThumbPaint.setColor(PROGRESS_COLOR);
    }

    public void setMax(float max) {
        mMax = max;
        mProgress = clamp(mProgress);
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = clamp(progress);
        invalidate();
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mOnSeekChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (200 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        int height = resolveSize((int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = left + (right - left) * fraction();
        canvas.drawLine(left, centerY, right, centerY, mTrackPaint);
        canvas.drawLine(left, centerY, thumbX, centerY, mProgressPaint);
        canvas.drawCircle(thumbX, centerY, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || trackRight() <= trackLeft()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mOnSeekChangeListener != null) {
                    mOnSeekChangeListener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                seekTo(event.getX());
                if (mOnSeekChangeListener != null) {
                    mOnSeekChangeListener.onStopTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mOnSeekChangeListener != null) {
                    mOnSeekChangeListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    private void seekTo(float x) {
        float left = trackLeft();
        float right = trackRight();
        float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        setProgress(fraction * Math.max(mMax, 0f));
        // Passes an empty SeekParams in this stub, unlike tickseekbar, whose SeekParams carries
        // the new progress and whether the user moved it.
        if (mOnSeekChangeListener != null) {
            mOnSeekChangeListener.onSeeking(new SeekParams());
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float fraction() {
        return mMax > 0 ? mProgress / mMax : 0f;
    }

    private float clamp(float progress) {
        return Math.max(0f, Math.min(progress, Math.max(mMax, 0f)));
    }
}
