/*
 * Swaps the bottom bar shown inside one RelativeLayout and keeps a back stack of bars while
 * editing. show and setBottomView pick the new bar. If a bar is already shown, the container
 * slides down by the current height, the old children are replaced when that animation ends, and
 * the container slides back up by the new height. mHeight carries the shown bar's height between
 * calls and also drives the top margin. onKeyBackDown first lets the share bar or a child bar
 * close its own panel, then pops the stack and shows the bar beneath it. init must run before
 * show, setBottomView or onKeyBackDown.
 */
package cn.talnovex.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.talnovex.ui.MainActivity;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.page.BaseFragment;
import cn.talnovex.ui.page.PictureFragment;
import cn.talnovex.ui.view.AdjustChildBottom;
import cn.talnovex.ui.view.EditPictureBottom;
import cn.talnovex.ui.view.EffectChildBottom;
import cn.talnovex.ui.view.ScanPictureBottom;
import cn.talnovex.ui.view.ShareBottom;
import cn.talnovex.utils.ComponentUtils;
import cn.talnovex.utils.DataUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BottomManager {

	private RelativeLayout mBottom;
	/**
	 * Height in pixels of the bar now shown; 0 means nothing is placed yet, which skips the
	 * top-margin change in addBottomView.
	 */
	private float mHeight = 0;
	/**
	 * Back stack of bars shown in edit mode; the last element is the current bar.
	 */
	private ArrayList<View> mBottoms = new ArrayList<View>();
	private static BottomManager mManager;
	private Context mContext;

	private BottomManager() {

	}

	public static BottomManager getInstance() {
		if (mManager == null) {
			mManager = new BottomManager();
		}
		return mManager;
	}

	public void init(Context context, RelativeLayout bottom) {
		mContext = context;
		mBottom = bottom;
	}

	/**
	 * Drops the bar singletons and this singleton, so the next getInstance builds a fresh manager
	 * that needs init again.
	 */
	public static void releaseManager() {
		ScanPictureBottom.releaseBottom();
		EditPictureBottom.releaseBottom();
		EffectChildBottom.releaseBottom();
		AdjustChildBottom.releaseBottom();
		ShareBottom.releaseBottom();

		if (mManager != null) {
			mManager = null;
		}
	}

	/**
	 * Maps a page id to that page's default bar; any other id leaves the bar unchanged.
	 */
	public void show(int flag) {
		switch (flag) {
		// 显示首页-ScanPicture底部
		case BaseFragment.ID_SCAN_PIC:
			setBottomView(ScanPictureBottom.getInstance(mContext).getBottomV(),
					null);
			break;
		// 显示编辑模块底部
		case BaseFragment.ID_PICTURE:
			setBottomView(EditPictureBottom.getInstance(mContext)
					.getNormalBottomV(), null);
			break;

		default:
			break;
		}
	}

	/**
	 * Height comes from layoutParams when given, else from measuring the view. With children
	 * present the swap is animated and mHeight is updated when the slide-down ends; with an empty
	 * container the bar is added at once. The duration in milliseconds equals the height in
	 * pixels, so a 150 px bar slides for 150 ms.
	 */
	public void setBottomView(View bottom,
			RelativeLayout.LayoutParams layoutParams) {

		tidyBackStack(bottom);
		int sourceHeight = 0;
		if (layoutParams != null) {
			sourceHeight = layoutParams.height;
		} else {
			sourceHeight = ComponentUtils.getViewHeight(bottom);
		}

		if (mBottom.getChildCount() > 0) {
			// Slides the container down by the old bar's height before the swap.
			Animation animation = new TranslateAnimation(0f, 0f, 0f, mHeight);
			animation.setDuration(sourceHeight);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setAnimationListener(getAddAnimationListener(bottom,
					sourceHeight, false));
			mBottom.startAnimation(animation);
		} else {
			addBottomView(bottom, sourceHeight, layoutParams, false);
			this.mHeight = sourceHeight;
		}
	}

	/**
	 * Pushes only while PictureUIManager reports edit mode; outside it the stack is left as it is.
	 */
	private void tidyBackStack(View bottom) {

		if (PictureUIManager.getInstance().isEditStatus()) {
			if (DataUtils.isValidate(mBottoms)) {
				View lastViewOnStack = mBottoms.get(mBottoms.size() - 1);
				String lastTag = (String) lastViewOnStack.getTag();
				// The bar that Back pops to is the last one still on the stack: it stays once.
				if (lastViewOnStack != bottom && (TextUtils.isEmpty(lastTag)
						|| !lastTag.equals(bottom.getTag().toString()))) {
					mBottoms.add(bottom);
				}
			} else {
				mBottoms.add(bottom);
			}

		}

	}

	/**
	 * Detaches the bar from any earlier parent first, since a view can have only one parent;
	 * needRemoveAllView true clears the old bars before adding.
	 */
	private void addBottomView(View bottom, float sourceHeight,
			RelativeLayout.LayoutParams layoutParams, boolean needRemoveAllView) {

		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		mBottom.setVisibility(View.VISIBLE);

		ViewParent viewParent = bottom.getParent();
		if (viewParent != null) {

			ViewGroup parent = (ViewGroup) viewParent;
			parent.removeView(bottom);
		}

		// A taller new bar gets a negative top margin equal to the height gain: old 100, new 140
		// gives topMargin -40. A shorter bar resets the margin to 0, and equal heights leave it
		// alone.
		if (mHeight != 0 && sourceHeight > mHeight) {
			int moveHeight = (int) (mHeight - sourceHeight);
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mBottom
					.getLayoutParams();
			rl.topMargin = moveHeight;
		} else if (mHeight != 0 && sourceHeight < mHeight) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mBottom
					.getLayoutParams();
			rl.topMargin = 0;
		}

		if (needRemoveAllView) {
			mBottom.removeAllViews();
		}

		mBottom.addView(bottom, layoutParams);
	}

	public void hideBottom() {

		if (mBottom != null && mBottom.getVisibility() != View.GONE) {
			mBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Callers must make sure the stack is non-empty, since get throws on an empty list.
	 */
	private View getLastBottom() {

		return mBottoms.get(mBottoms.size() - 1);
	}

	/**
	 * Returns true when Back was consumed here. If the share bar can go back, it is hidden, but
	 * only when the context is MainActivity. Otherwise a tagged edit, effect or adjust bar that
	 * closes an inner panel keeps its place on the stack. Else the top is popped and the bar
	 * beneath is shown; with a stack of one bar the pop empties it and false is returned.
	 */
	public boolean onKeyBackDown() {
		boolean ret = true;
		if (ShareBottom.getInstance(mContext).canBack()) {
			if (mContext instanceof MainActivity) {
				MainActivity main = (MainActivity) mContext;
				main.hideViewFromMain(ShareBottom.getInstance(mContext)
						.getBottomV(), ShareBottom.getInstance(mContext)
						.getAnimEndListener());
			}

		} else {
			View view = getLastBottom();
			if (view.getTag() != null
					&& view.getTag().equals("edit_EditPicture")) {

				if (EditPictureBottom.getInstance(mContext).hideLvAndSeekbar()) {
					return ret;
				}
			}
			// 点击返回特效子类回到主菜单
			if (view.getTag() != null && view.getTag().equals("EffectChild") && EffectChildBottom.getInstance(mContext).hideListView()) {
				return ret;
			}
			// 点击返回调节子类回到主菜单
			if (view.getTag() != null && view.getTag().equals("AdjustChild") && AdjustChildBottom.getInstance(mContext).hideSeekbar()) {
				return ret;
			}
			// Pops the current bar; when none is left, Back is passed on to the caller.
			mBottoms.remove(mBottoms.size() - 1);
			if (!mBottoms.isEmpty()) {

				// 在返回的时候临时重置了LP
				setBottomView(mBottoms.get(mBottoms.size() - 1), null);
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * True while the stack holds a bar or the share bar can go back.
	 */
	public boolean canBack() {

		return (DataUtils.isValidate(mBottoms) && mBottoms.size() > 0)
				|| ShareBottom.getInstance(mContext).canBack();
	}

	// 得到首页的pictureFragment
	public PictureFragment getPictureFragment() {
		// mContext must be a PictureHostActivity; null is returned unless the current fragment is
		// a PictureFragment.
		PictureHostActivity main = (PictureHostActivity) mContext;
		BaseFragment fragment = main.getFragment();
		if (fragment != null && fragment instanceof PictureFragment) {
			fragment = (PictureFragment) fragment;
		} else {
			fragment = null;
		}
		return (PictureFragment) fragment;
	}

	/**
	 * Empties the stack so the next bar set in edit mode starts a new history.
	 */
	public void resetBackStack() {

		if (DataUtils.isValidate(mBottoms)) {
			mBottoms.clear();
		}
	}

	/**
	 * Sets the height used by the next slide-down and margin check without showing a bar.
	 */
	public void setHeight(int height) {

		mHeight = height;
	}

	//动画监听
	private Animation.AnimationListener getAddAnimationListener(final View bottom,
			final float sourceHeight, final boolean isUp) {
		return new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				for (int i = 0; i < mBottom.getChildCount(); i++) {
					View child = mBottom.getChildAt(i);
					if (child != null) {
						child.setClickable(false);
						child.setFocusable(false);
					}
				}
				if (isUp) {
					mBottom.setVisibility(View.VISIBLE);
				}
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				mBottom.clearAnimation();
				if (!isUp) {

					addBottomView(bottom, sourceHeight, null, true);
					// Kept invisible until the slide-up listener's start makes it visible again.
					mBottom.setVisibility(View.INVISIBLE);
					mHeight = sourceHeight;
					// Starts sourceHeight pixels below and moves up to 0, the bar's resting place.
					Animation upAnimation = new TranslateAnimation(0f, 0f,
							sourceHeight, 0f);
					upAnimation.setDuration((int) sourceHeight);
					upAnimation.setInterpolator(new AccelerateInterpolator());
					upAnimation.setAnimationListener(getAddAnimationListener(
							null, sourceHeight, true));
					mBottom.startAnimation(upAnimation);
				} else {
					for (int i = 0; i < mBottom.getChildCount(); i++) {
						View child = mBottom.getChildAt(i);
						if (child != null) {
							child.setClickable(true);
							child.setFocusable(true);
						}
					}
				}
			}
		};
	}

}
