/*
 * Handles taps on the main settings menu. Rows 0 and 1 open or close the camera and picture
 * submenus and register a listener that rotates the rows' icons. Rows 2 and 3 flip stored flags,
 * row 4 shows the string returned by CameraManager.setFocusMode, and row 5 launches
 * AdvanceActivity. Tapping any row other than 0 or 1 first hides whichever submenu is showing.
 * Rows 0, 1 and 5 reset type to -1, so a later update with -1 returns early; rows 2 to 4 set type,
 * so such an update repeats them. mPrevView and its tag carry the last animated icon from one
 * listener run to the next.
 */
package cn.talnovex.service.observer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.service.listener.IOnAnimEndListener;
import cn.talnovex.service.manager.AnimManager;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.AdvanceActivity;
import cn.talnovex.ui.manager.CamsetMenuManager;
import cn.talnovex.ui.manager.PicsetMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;
import cn.talnovex.utils.PreferenceUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 主界面菜单设置观察者
 */
public class SetMenuObserver implements Observer {

	/**
	 * Update value meaning "repeat the last handled row"; also the initial value of type.
	 */
	private static final int DEFAULT_POS = -1;

	/**
	 * Last repeatable row, or -1 after rows 0, 1 and 5.
	 */
	private int type = -1;

	private Context mContext;

	/**
	 * Icon of the submenu row whose listener ran last; its tag holds that row's index, 0 or 1.
	 */
	private ImageView mPrevView;

	public SetMenuObserver() {
		// The activity on top when the observer is built; it supplies resources and is passed to
		// AdvanceActivity.launch.
		mContext = VcameraApp.getTopActivity();
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be a non-null Integer for this unboxing cast.
		int position = (Integer) data;

		ListView listV = SetMenuManager.getInstance().getListView();
		if (position == DEFAULT_POS) {
			position = type;
		}
		// No current row yet: there is nothing to change.
		if (position == DEFAULT_POS) {
			return;
		}

		// 设置选项效果
		View child = setTxtColor(position, listV);

		// Both views belong to the highlighted row; rows 0 and 1 pass iv to the rotation listener.
		ImageView iv = (ImageView) child.findViewById(R.id.set_iv);

		TextView rightTxt = (TextView) child.findViewById(R.id.set_txt_right);

		/*---------------------级联效果，点击索引不为0、1的选项时，隐藏由0、1打开的子菜单--------------------*/
		if (position != 0 && 1 != position) {
			// 相机设置菜单隐藏
			if (CamsetMenuManager.getInstance().isShow()) {
				// Hiding here means only one kind of menu stays open after tapping a plain option.
				CamsetMenuManager.getInstance().hideMenu();
			}
			// 图片设置菜单隐藏
			if (PicsetMenuManager.getInstance().isShow()) {
				PicsetMenuManager.getInstance().hideMenu();
			}
		}

		switch (position) {
		case 0: // 相机设置
			// Reset to -1 so a later update with -1 returns early instead of toggling the submenu
			// again.
			type = -1;
			// isShow is read before toggleMenu, so needRotate is true when the picture submenu was
			// open before this tap.
			if (PicsetMenuManager.getInstance().isShow()) {
				AnimManager.getInstance().addListener(getAnimListener(iv, position, true));
			} else {
				AnimManager.getInstance().addListener(getAnimListener(iv, position, false));
			}
			CamsetMenuManager.getInstance().toggleMenu();
			break;
		case 1: // 图片设置
			type = -1;
			// Mirror of row 0: needRotate is true when the camera submenu was open before this
			// tap.
			if (CamsetMenuManager.getInstance().isShow()) {
				AnimManager.getInstance().addListener(getAnimListener(iv, position, true));
			} else {
				AnimManager.getInstance().addListener(getAnimListener(iv, position, false));
			}
			PicsetMenuManager.getInstance().toggleMenu();
			break;

		/*------------------------------选项效果-----------------------------------------*/

		case 2: // 触屏拍照
			type = 2;
			// Toggle: the stored flag is inverted and the icon shows the new value, e.g. touchpic
			// false becomes true with set_selected.
			if (PreferenceUtils.getBoolean("touchpic")) {
				iv.setImageResource(R.drawable.set_not_selected);
				PreferenceUtils.putBoolean("touchpic", false);
			} else {
				iv.setImageResource(R.drawable.set_selected);
				PreferenceUtils.putBoolean("touchpic", true);
			}
			break;
		case 3: // 音效
			type = 3;
			// Same toggle pattern for the shutter flag.
			if (PreferenceUtils.getBoolean("shutter")) {
				iv.setImageResource(R.drawable.set_not_selected);
				PreferenceUtils.putBoolean("shutter", false);
			} else {
				iv.setImageResource(R.drawable.set_selected);
				PreferenceUtils.putBoolean("shutter", true);
			}
			break;
		case 4: // 对焦模式
			type = 4;
			// 返回对焦模式字串，在右侧显示
			rightTxt.setText(CameraManager.getInstance().setFocusMode());
			break;
		case 5: // 高级设置
			// Reset so a repeated update does not launch the activity again.
			type = -1;
			AdvanceActivity.launch(mContext);
			break;
		}
	}

	/* 设置选项字体颜色，点击哪个高亮哪个，返回被点击的选项 */
	protected View setTxtColor(int position, ListView listV) {
		View resultV = null;
		// 遍历子View，设置选项字体颜色
		int count = listV.getChildCount();
		// position is compared with the child index among the views the ListView currently holds.
		for (int i = 0; i < count; i++) {
			View view = listV.getChildAt(i);
			TextView left = (TextView) view.findViewById(R.id.set_txt_left);
			// Rows without set_txt_left are skipped, so they are never recoloured or returned.
			if (left != null) {
				if (i == position) {
					left.setTextColor(mContext.getResources().getColor(R.color.set_txt_selected));
					resultV = view;
				} else {
					left.setTextColor(mContext.getResources().getColor(R.color.txt_white));
				}
			}
		}
		// The child at index position, or null if no child matched.
		return resultV;
	}

	/* 动画结束后执行*/
	private IOnAnimEndListener getAnimListener(final ImageView v, final int position, final boolean needRotate) {
		// The listener reads isShow when onEnd runs, not when it is created, so it sees the
		// submenu state after toggleMenu.
		return new IOnAnimEndListener() {
			@Override
			public void onEnd() {

				switch (position) {
				case 0: // 相机设置
					// Other submenu's icon (tag 1) is turned back 180 to 360. In this branch a
					// shown camera submenu turns v 180 to 360 and a hidden one 0 to 180, the
					// reverse of the else branch.
					if (needRotate && mPrevView != null && (Integer) mPrevView.getTag() == 1) {
						AnimManager.getInstance().execHalfCircRotateAnim(mPrevView, 180, 360);

						if (CamsetMenuManager.getInstance().isShow()) {
							AnimManager.getInstance().execHalfCircRotateAnim(v, 180, 360);
						} else {
							AnimManager.getInstance().execHalfCircRotateAnim(v, 0, 180);
						}
					} else {
						// Normal case: a shown submenu turns v from 0 to 180 degrees, and a hidden
						// one turns it from 180 to 360.
						if (CamsetMenuManager.getInstance().isShow()) {
							AnimManager.getInstance().execHalfCircRotateAnim(v, 0, 180);
						} else {
							AnimManager.getInstance().execHalfCircRotateAnim(v, 180, 360);
						}
					}
					break;
				case 1: // 图片设置
					// Mirror of row 0 with the roles swapped: the camera row's icon (tag 0) is
					// turned back 180 to 360.
					if (needRotate && mPrevView != null && (Integer) mPrevView.getTag() == 0) {
						AnimManager.getInstance().execHalfCircRotateAnim(mPrevView, 180, 360);

						if (PicsetMenuManager.getInstance().isShow()) {
							AnimManager.getInstance().execHalfCircRotateAnim(v, 180, 360);
						} else {
							AnimManager.getInstance().execHalfCircRotateAnim(v, 0, 180);
						}
					} else {
						// Normal case: a shown picture submenu turns v 0 to 180, and a hidden one
						// turns it 180 to 360.
						if (PicsetMenuManager.getInstance().isShow()) {
							AnimManager.getInstance().execHalfCircRotateAnim(v, 0, 180);
						} else {
							AnimManager.getInstance().execHalfCircRotateAnim(v, 180, 360);
						}
					}
					break;
				}
				// Recorded after every run, so the next listener compares against this icon.
				mPrevView = v;
				// The tag stores the row index as an Integer, which the tag checks above cast back
				// to find whose icon mPrevView is.
				mPrevView.setTag(position);
			}
		};
	}

}
