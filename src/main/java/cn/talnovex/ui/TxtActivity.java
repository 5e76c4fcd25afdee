/*
 * Static launch stores a type in the intent; initView reads it back and picks both the title and
 * the body text from it.
 */
package cn.talnovex.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantData;

/**
 * 文字页：按 ConstantData.KEY_TXT_ACT_TYPE 显示“关于”(0)或“软件介绍”(1)
 */
public class TxtActivity extends TitleActivity {

	public static void launch(Context context, int type) {
		Intent intent = new Intent(context, TxtActivity.class);
		intent.putExtra(ConstantData.KEY_TXT_ACT_TYPE, type);
		// The context must be able to start an activity; a non-activity context needs a new-task
		// flag, which is not set here.
		context.startActivity(intent);
	}

	@Override
	protected int getContentResID() {
		return R.layout.ac_txt;
	}

	@Override
	protected void initView() {
		super.initView();
		mTitlebar.setLeftIv(R.drawable.back);
		TextView content = (TextView) findViewById(R.id.txt_content);
		// Any value other than INTRODUCE, including a missing extra that falls back to ABOUT,
		// shows the About title and text.
		if (getIntent().getIntExtra(ConstantData.KEY_TXT_ACT_TYPE, ConstantData.KEY_TXT_ACT_TYPE_ABOUT)
				== ConstantData.KEY_TXT_ACT_TYPE_INTRODUCE) {
			mTitlebar.setTitleName(R.string.advset_introduce);
			content.setText(R.string.advance_introduce_text);
		} else {
			mTitlebar.setTitleName(R.string.advset_about);
			content.setText(R.string.advance_about_text);
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}
}
