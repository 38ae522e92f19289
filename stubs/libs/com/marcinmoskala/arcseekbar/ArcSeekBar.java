// Stand-in for arcseekbar's ArcSeekBar: a plain half-circle seek bar with a progress, a max and a touch listener.
// Not the real library.
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the upper half of a circle as a grey track, the part up to the progress in a solid colour
 * and a round thumb at its end. Touching or dragging moves the progress to the touched angle
 * (left end 0, right end max); the listener set with
 * {@link #setOnStopTrackingTouch(ProgressListener)} is told when the touch ends.
 */
public class ArcSeekBar extends View {

    private static final int TRACK_COLOR = 0xFF9E9E9E;
    private static final int PROGRESS_COLOR = 0xFFFF5722;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final float mStrokeWidth;
    private final float mThumbRadius;
    private int mMaxProgress = 100;
    private int mProgress;
    private ProgressListener mOnStopTrackingTouch;

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStrokeWidth = 4 * density;
        mThumbRadius = 8 * density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        mTrackPaint.setColor(TRACK_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setColor(PROGRESS_COLOR);
        mThumbPaint.setColor(PROGRESS_COLOR);
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        mProgress = clamp(mProgress);
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = clamp(progress);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setOnStopTrackingTouch(ProgressListener listener) {
        mOnStopTrackingTouch = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (200 * density), widthMeasureSpec);
        int height = resolveSize(width / 2 + (int) (2 * mThumbRadius), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateArcRect()) {
            return;
        }
        float sweep = mMaxProgress > 0 ? 180f * mProgress / mMaxProgress : 0f;
        canvas.drawArc(mArcRect, 180f, 180f, false, mTrackPaint);
        canvas.drawArc(mArcRect, 180f, sweep, false, mProgressPaint);
        double angle = Math.toRadians(180f + sweep);
        float radius = mArcRect.width() / 2;
        canvas.drawCircle(mArcRect.centerX() + (float) (radius * Math.cos(angle)),
                mArcRect.centerY() + (float) (radius * Math.sin(angle)), mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !updateArcRect()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
                setProgress(progressAt(event.getX(), event.getY()));
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mOnStopTrackingTouch != null) {
                    mOnStopTrackingTouch.invoke(mProgress);
                }
                return true;
        }
        return false;
    }

    /** Fits the half circle inside the padding, leaving room for the thumb; false when there is no room. */
    private boolean updateArcRect() {
        float left = getPaddingLeft() + mThumbRadius;
        float right = getWidth() - getPaddingRight() - mThumbRadius;
        float top = getPaddingTop() + mThumbRadius;
        float bottom = getHeight() - getPaddingBottom() - mThumbRadius;
        float radius = Math.min((right - left) / 2, bottom - top);
        if (radius <= 0) {
            return false;
        }
        float centerX = (left + right) / 2;
        float centerY = top + radius;
        mArcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        return true;
    }

    private int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(mArcRect.centerY() - y, x - mArcRect.centerX()));
        // 180 degrees at the left end, 0 at the right; points below the centre go to the nearer end.
        if (angle < 0) {
            angle = angle < -90 ? 180 : 0;
        }
        return (int) Math.round((180 - angle) / 180 * mMaxProgress);
    }

    private int clamp(int progress) {
        return Math.max(0, Math.min(progress, Math.max(mMaxProgress, 0)));
    }
}
