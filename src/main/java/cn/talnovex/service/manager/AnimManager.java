/*
 * Runs rotate, slide, scale and frame animations on camera views through a singleton that is
 * created lazily. For slides and scales, needRemove true means the view enters: it is made visible
 * at start and kept. False means it leaves and is removed from its parent at the end. Each end
 * handler calls execEndTask, which fires every registered IOnAnimEndListener once and then empties
 * the list. Listeners are therefore one-shot and fire on whichever listener-backed animation ends
 * next. The general and half-circle rotations and the frame animation have no end handler, so they
 * never fire them.
 */
package cn.talnovex.service.manager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import cn.beita.camera.R;
import cn.talnovex.service.listener.AnimationAdapter;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.utils.DataUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description : 统一管理相机中的动画效果
 */

public class AnimManager
{
    /**
     * Created on the first getInstance call.
     */
    public static AnimManager                mManager;

    /**
     * PIVOTX and PIVOTY of 1.0 relative to self put the pivot at the view's bottom-right corner,
     * for the normal rotation and for scaling.
     */
    private static final float               PIVOTX    = 1.0f;

    private static final float               PIVOTY    = 1.0f;

    private List<IOnAnimEndListener> mAnimListeners;

    /**
     * Duration in milliseconds of the rotations and the scale; the half-circle rotation uses 100
     * instead.
     */
    private static final int DURATION = 200;

    private AnimManager()
    {
    }

    public static AnimManager getInstance()
    {
        if (mManager == null)
        {
            mManager = new AnimManager();
        }
        return mManager;
    }

    /**
     * 用于慢速旋转动画
     * 
     * @param view
     * @param begin
     * @param end
     * @param needRemove
     */
    public void execNormalRotateAnim(ViewGroup view, int begin, int end,
            boolean needRemove)
    {
        // Turns about the bottom-right corner, so 0 to 90 swings the view a quarter turn around
        // that corner. fillAfter keeps the end angle, and needRemove false removes the view when
        // the turn ends.
        RotateAnimation anim = new RotateAnimation(begin, end,
                RotateAnimation.RELATIVE_TO_SELF, PIVOTX,
                RotateAnimation.RELATIVE_TO_SELF, PIVOTY);
        anim.setDuration(DURATION);
        anim.setFillAfter(true);
        anim.setAnimationListener(new NormalAnimListener(view, needRemove));
        view.startAnimation(anim);
    }

    /**
     * 用于慢速旋转动画
     * 
     * @param view
     * @param begin
     * @param end
     */
    public void execGeneralRotateAnim(View view, int begin, int end)
    {
        // Turns about the centre and has no end listener, so the view is never removed and no end
        // callbacks fire.
        RotateAnimation anim = new RotateAnimation(begin, end,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(DURATION);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * 快速旋转动画
     * 
     * @param view
     * @param begin
     * @param end
     */
    public void execHalfCircRotateAnim(View view, int begin, int end)
    {
        // Clearing first drops any earlier animation and its fill-after state before the shorter
        // turn starts.
        view.clearAnimation();
        RotateAnimation anim = new RotateAnimation(begin, end,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(100);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * 用于设置帧动画
     * 
     * @param id
     * @param view
     */
    public void setFrameAnimation(int id, View view)
    {
        // The resource must be an animation-list drawable; any other background fails the cast
        // with ClassCastException.
        view.setBackgroundResource(id);
        ((AnimationDrawable) view.getBackground()).start();
    }

    /**
     * 水平滑动动画
     * 
     * @param group
     * @param needRemove
     */
    public void execHorizonTransAnim(TakePicActivity activity,
            ViewGroup group, boolean needRemove)
    {
        Animation anim = null;
        // True slides the group in with translate_in; false slides it out with slide_out and
        // removes it at the end.
        if (needRemove)
        {
            anim = AnimationUtils.loadAnimation(activity, R.anim.translate_in);
        }
        else
        {
            anim = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
        }
        group.clearAnimation();
        // This listener also swaps the activity's slide handle image when the slide finishes.
        anim.setAnimationListener(new SlideMenuListener(group, activity,
                needRemove));
        group.startAnimation(anim);
    }

    public void execHorizonTransAnim(Context activity, View view,
            boolean needRemove)
    {
        Animation anim = null;
        if (needRemove)
        {
            anim = AnimationUtils.loadAnimation(activity, R.anim.translate_in);
        }
        else
        {
            anim = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
        }
        view.clearAnimation();
        // Unlike the TakePicActivity overload, this sets fillAfter, so the view holds its final
        // place until the end handler clears the animation.
        anim.setFillAfter(true);
        anim.setAnimationListener(new NormalAnimListener(view, needRemove));
        view.startAnimation(anim);
    }

    /**
     * 垂直滑动动画
     * 
     * @param group
     * @param needRemove
     */
    public void execVirticalTransAnim(TakePicActivity activity,
            ViewGroup group, boolean needRemove)
    {
        Animation anim = null;
        // True slides the group in; false slides it out and removes it when done.
        if (needRemove)
        {
            anim = AnimationUtils.loadAnimation(activity,
                    R.anim.translate_vir_in);
        }
        else
        {
            anim = AnimationUtils.loadAnimation(activity,
                    R.anim.translate_vir_out);
        }
        group.clearAnimation();
        anim.setAnimationListener(new NormalAnimListener(group, needRemove));
        group.startAnimation(anim);
    }

    public void execVirticalTransAnim(Context context, View view, int flag,
            boolean needRemove)
    {
        Animation anim = null;
        // True runs translate_vir_in_up and shows the view; false runs translate_vir_out_down and
        // removes it at the end.
        if (needRemove)
        {
            anim = AnimationUtils.loadAnimation(context,
                    R.anim.translate_vir_in_up);
        }
        else
        {
            anim = AnimationUtils.loadAnimation(context,
                    R.anim.translate_vir_out_down);
        }
        view.clearAnimation();
        anim.setAnimationListener(new NormalAnimListener(view, needRemove));
        view.startAnimation(anim);
    }

    /**
     * 执行由大到小，由小到大的渐变动画
     * 
     * @param view
     * @param needRemove
     */
    public void execScaleAnim(ViewGroup view, boolean needRemove)
    {
        ScaleAnimation anim = null;
        // True grows the view from 0 to 1 and false shrinks it from 1 to 0, both about the
        // bottom-right corner; a shrunk view is then removed.
        if (needRemove)
        {
            anim = new ScaleAnimation(0, 1, 0, 1,
                    ScaleAnimation.RELATIVE_TO_SELF, PIVOTX,
                    ScaleAnimation.RELATIVE_TO_SELF, PIVOTY);
        }
        else
        {
            anim = new ScaleAnimation(1, 0, 1, 0,
                    ScaleAnimation.RELATIVE_TO_SELF, PIVOTX,
                    ScaleAnimation.RELATIVE_TO_SELF, PIVOTY);
        }
        anim.setDuration(DURATION);
        view.clearAnimation();
        anim.setAnimationListener(new NormalAnimListener(view, needRemove));
        view.startAnimation(anim);
    }

    /**
     * Does nothing for a view that has no parent, so a second end handler on an already removed
     * view has no effect.
     */
    private void removeView(View view)
    {
        ViewParent parent = view.getParent();
        if (parent != null)
        {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * End handler for the slide menu. When the menu enters, it sets the handle to slide_right on a
     * transparent background. When the menu leaves, it restores the handle with initSlideLeftAnim
     * and removes the group.
     */
    private class SlideMenuListener extends AnimationAdapter
    {
        private ViewGroup mGroup;

        private boolean   mIsIN;

        private TakePicActivity   mActivity;

        public SlideMenuListener(ViewGroup group, TakePicActivity activity,
                boolean isIN)
        {
            mIsIN = isIN;
            mActivity = activity;
            mGroup = group;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            if (mIsIN)
            {
                mGroup.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (mIsIN)
            {
                mActivity.mSlideLeft.setImageResource(R.drawable.slide_right);
                mActivity.mSlideLeft
                        .setBackgroundResource(android.R.color.transparent);
            }
            else
            {
                mActivity.initSlideLeftAnim();
                removeView(mGroup);

            }
            execEndTask();
        }

    }

    /**
     * End handler for ordinary enter and leave animations; entering views are shown at start, and
     * leaving views are removed at the end.
     */
    private class NormalAnimListener extends AnimationAdapter
    {
        private View    mView;

        private boolean mIsIn;

        public NormalAnimListener(View view, boolean isIn)
        {
            mView = view;
            mIsIn = isIn;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            if (mIsIn)
            {
                mView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Clearing first drops any fill-after transform, so a view that stays is not left
            // displaced.
            mView.clearAnimation();
            if (!mIsIn)
            {
                removeView(mView);
            }
            execEndTask();
        }
    }

    /**
     * A listener added here waits for the next listener-backed animation end, then is dropped.
     */
    public void addListener(IOnAnimEndListener listener)
    {
        if (mAnimListeners == null)
        {
            mAnimListeners = new CopyOnWriteArrayList<IOnAnimEndListener>();
        }
        mAnimListeners.add(listener);
    }

    /**
     * Calls onEnd in list order, then removes indexes from len-1 down to 0, so earlier indexes
     * stay valid. Because len is taken before the calls, a listener added during an onEnd sits at
     * index len or above and survives. For example, with two listeners and one added in a
     * callback, indexes 1 and 0 are removed and the new one remains for the next end.
     */
    private void execEndTask()
    {
        if (DataUtils.isValidate(mAnimListeners))
        {
            int len = mAnimListeners.size();
            for (int i = 0; i < len; i++)
            {
                mAnimListeners.get(i).onEnd();
            }
            for (int i = len - 1; i >= 0; i--)
            {
                mAnimListeners.remove(i);
            }
        }
    }
}
