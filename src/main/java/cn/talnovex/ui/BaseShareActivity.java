/*
 * Shared share screen. initView reads the picture path from the intent, loads it into mShareBitmap
 * and shows it. Subclasses send using mEditView's text and the bitmap, and can compare mPreTime
 * with the current time to ignore repeated taps.
 */
package cn.talnovex.ui;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import cn.beita.camera.R;
import cn.talnovex.utils.BitmapUtils;

/**
 * 分享页基类：标题栏（返回、发送文字）、要分享的图片和输入框。子类在 onRightTxtClick 中发送。
 */
public abstract class BaseShareActivity extends TitleActivity {

	/* 上次点击发送的时间，用于防止重复点击 */
	protected long mPreTime;

	protected EditText mEditView;

	/* 要分享的图片路径（extra "picture"） */
	protected String mPath;

	/* 由 mPath 加载的图片 */
	protected Bitmap mShareBitmap;

	@Override
	protected int getContentResID() {
		return R.layout.ac_share;
	}

	@Override
	protected void initView() {
		super.initView();
		mTitlebar.setLeftIv(R.drawable.back);
		mTitlebar.setTitleName(R.string.share_title);
		mTitlebar.setRightTxt(R.string.share_send);
		mEditView = (EditText) findViewById(R.id.share_edit);
		mPath = getIntent().getStringExtra("picture");
		// Decoded on the main thread during initView, before the screen first draws.
		mShareBitmap = BitmapUtils.loadAvailBitmap(mPath);
		((ImageView) findViewById(R.id.share_image)).setImageBitmap(mShareBitmap);
	}

	@Override
	public void onLeftClick() {
		finish();
	}
}
