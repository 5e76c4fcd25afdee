/*
 * Stands a SeekBar upright by swapping width and height. Measuring and resizing hand SeekBar the
 * swapped values, drawing turns the canvas back a quarter turn, and touches turn the finger's
 * height into progress. Both setVirticalProgress and onTouchEvent call onSizeChanged to move the
 * thumb.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged upright: 0 at the bottom, 200 at the top. When the finger lifts, the
 * progress goes to the OnVerticalSeekBarChangeListener.
 */
public class VerticalSeekBar extends SeekBar {

    private OnVerticalSeekBarChangeListener mListener;

    public interface OnVerticalSeekBarChangeListener {
        void onStopTrackingTouch(int progress);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the range to 0 to 200; the touch mapping reads getMax, so it follows any later
        // change.
        setMax(200);
    }

    public void setOnVerticalSeekBarChangeListener(OnVerticalSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setVirticalProgress(int progress) {
        setProgress(progress);
        // The track is laid out turned, so the thumb is placed again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // SeekBar measures with the specs swapped and the result is swapped back, so a bar 300
        // long and 40 thick reports 40 by 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Rotating by -90 turns the bar's x axis upward, and shifting by -height brings it back
        // into view with 0 at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // y 0 is the top: with height 400, y 100 gives 200 - round(50) = 150, and y 400
                // gives 0.
                setVirticalProgress(getMax() - Math.round(getMax() * event.getY() / getHeight()));
                if (MotionEvent.ACTION_UP == event.getAction() && null != mListener) {
                    mListener.onStopTrackingTouch(getProgress());
                }
                break;
        }
        return true;
    }
}
