/*
 * Shows a focus indicator at a touch point. Callers store the point with setX and setY and give a
 * parent with setParentLayout, then call addViewToLayout. That method clears the parent, inflates
 * the indicator into this view and sizes it to the dp_70 dimension. It anchors the indicator to
 * the screen quadrant holding the point, adds it to the parent and starts an animation. When that
 * animation ends, the view hides and removes itself.
 */
package cn.talnovex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.beita.camera.R;

/**
 * A custom view focus on touch rectangle
 */
public class FocusView extends RelativeLayout {

    /**
     * Touch point in pixels; setX and setY are overridden to store it here instead of moving the
     * view.
     */
    private float mX, mY;
    /**
     * Side length of the square indicator in pixels.
     */
    private float mSize;
    private RelativeLayout mLayout;
    private Context mContext;
    private ImageView mCircle;

    public FocusView(Context context) {
        super(context);
        mContext = context;
        mSize = context.getResources().getDimension(R.dimen.dp_70);
    }

    @Override
    public void setX(float x) {
        mX = x;
    }

    @Override
    public void setY(float y) {
        mY = y;
    }

    public void setParentLayout(RelativeLayout layout) {
        mLayout = layout;
    }

    public void addViewToLayout() {

        // Removes every child of the parent, including an indicator still animating from an
        // earlier touch.
        mLayout.removeAllViews();
        // The quadrant test and the right and bottom margins use the full display width and height
        // in pixels.
        float f_width = mContext.getResources().getDisplayMetrics().widthPixels;
        float f_height = mContext.getResources().getDisplayMetrics().heightPixels;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vw_focus_pb, this);


        mCircle = (ImageView) findViewById(R.id.circle);

        // Rounded to the nearest pixel; the margins below add 0.5f before truncating for the same
        // reason.
        int size = (int) (mSize + 0.5f);

        LayoutParams params = new LayoutParams(size, size);

        // 按触摸点所在的屏幕象限对齐并设置边距
        if (mX <= (f_width / 2.0f) && mY <= (f_height / 2.0f)) {
            // Top-left quadrant, with points on a midline counted as left or top because of <=.
            // Margins from the nearest edges center the square on the touch point; for example, a
            // touch at (100, 200) with size 70 gives leftMargin 65 and topMargin 165.
            params.addRule(ALIGN_PARENT_LEFT, TRUE);
            params.addRule(ALIGN_PARENT_TOP, TRUE);
            params.topMargin = (int) ((mY - mSize / 2.0f) + 0.5f);
            params.leftMargin = (int) ((mX - mSize / 2.0f) + 0.5f);
        } else if (mX > (f_width / 2.0f) && mY <= (f_height / 2.0f)) {
            params.addRule(ALIGN_PARENT_RIGHT, TRUE);
            params.addRule(ALIGN_PARENT_TOP, TRUE);
            params.topMargin = (int) ((mY - mSize / 2.0f) + 0.5f);
            params.rightMargin = (int) (f_width - mX - mSize / 2.0f + 0.5f);
        } else if (mX > (f_width / 2.0f) && mY > (f_height / 2.0f)) {
            // Example: on a 1080 by 1920 display with size 70, a touch at (900, 1500) lands here,
            // giving rightMargin 1080 - 900 - 35 = 145 and bottomMargin 1920 - 1500 - 35 = 385.
            params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            params.addRule(ALIGN_PARENT_RIGHT, TRUE);
            params.rightMargin = (int) (f_width - mX - mSize / 2.0f + 0.5f);
            params.bottomMargin = (int) (f_height - mY - mSize / 2.0f + 0.5f);
        } else if (mX <= (f_width / 2.0f) && mY > (f_height / 2.0f)) {
            params.addRule(ALIGN_PARENT_LEFT, TRUE);
            params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            params.leftMargin = (int) ((mX - mSize / 2.0f) + 0.5f);
            params.bottomMargin = (int) (f_height - mY - mSize / 2.0f + 0.5f);
        }
        mLayout.addView(this, params);

        // mCircle exists only after the inflate above, so the animation can start only from here.
        mCircle.startAnimation(getRotateAnimation());


    }

    private Animation getRotateAnimation() {
        final Animation rotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_set);
        // Replaces whatever interpolator anim_set defines with an overshoot one.
        rotateAnim.setInterpolator(new OvershootInterpolator());
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the indicator and detaches it from the parent given to setParentLayout.
                setVisibility(View.GONE);
                mLayout.removeView(FocusView.this);
            }
        });
        return rotateAnim;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception thrown while drawing is printed and swallowed instead of propagating.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
