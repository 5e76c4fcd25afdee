/*
 * Declares only abstract operations, so pages, the title bar and the bottom bar holding a
 * PictureHostActivity can show pages, track the current fragment, handle back, add or hide overlay
 * views and capture the screen without knowing which concrete screen hosts them.
 */
package cn.talnovex.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import cn.talnovex.service.listener.IOnFistAnimEndListener;
import cn.talnovex.ui.page.BaseFragment;

/**
 * 承载图片页面(Fragment)的界面的共同类型：MainActivity 与 PhotoEditActivity 都由此派生，
 * 页面和标题栏、底栏按这个类型调用宿主
 */
public abstract class PictureHostActivity extends BaseActivity {

	public abstract void showFragment(BaseFragment page, boolean anim);

	public abstract boolean onKeyBackDown();

	public abstract BaseFragment getFragment();

	public abstract void addFragmentToList(BaseFragment page);

	public abstract void addViewToMain(View view, RelativeLayout.LayoutParams params);

	public abstract Bitmap getScreenBitmap();

	public abstract void addViewToContent(View view, RelativeLayout.LayoutParams params, IOnFistAnimEndListener listener);

	public abstract void hideViewFromContent(View view);
}
