/*
 * Reuses TipActivity's screen with its own layout. Both the start button and the title bar's left
 * action open TakePicActivity and close the guide.
 */
package cn.talnovex.ui;

import android.content.Context;
import android.content.Intent;

import cn.beita.camera.R;

/**
 * 首次运行的引导页：提示页加一个开始按钮，最后进入拍照界面
 */
public class GuideActivity extends TipActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, GuideActivity.class));
	}

	@Override
	protected int getContentResID() {
		return R.layout.ac_guide;
	}

	@Override
	protected void initView() {
		super.initView();
		// The button calls onLeftClick, so both ways out behave the same.
		findViewById(R.id.guide_start).setOnClickListener(v -> onLeftClick());
	}

	@Override
	public void onLeftClick() {
		TakePicActivity.launch(this);
		// Finishing keeps the guide out of the back stack, so Back from the camera does not return
		// to it.
		finish();
	}
}
