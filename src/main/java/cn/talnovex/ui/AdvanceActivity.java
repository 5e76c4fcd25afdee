/*
 * Settings screen built on TitleActivity. initView sets up the title bar and fills the list from
 * AdvsetAdapter, and the back icon finishes the screen. onItemClick maps each row position to an
 * action: opening the photo editor, help, about or introduction screens, the feedback activity, or
 * a version check.
 */
package cn.talnovex.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.beita.camera.R;
import cn.talnovex.dao.constant.ConstantData;
import cn.talnovex.service.component.SVersionUpdateService;
import cn.talnovex.ui.adapter.AdvsetAdapter;

import com.umeng.fb.FeedbackAgent;

/**
 * 高级设置：列出 AdvsetAdapter 的各行，点击一行执行它的功能
 */
public class AdvanceActivity extends TitleActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, AdvanceActivity.class));
	}

	@Override
	protected int getContentResID() {
		return R.layout.ac_advance;
	}

	@Override
	protected void initView() {
		super.initView();
		mTitlebar.setTitleName(R.string.set_function);
		mTitlebar.setLeftIv(R.drawable.back);
		mListView = (ListView) findViewById(R.id.advance_lv);
		mListView.setAdapter(new AdvsetAdapter(this));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	/**
	 * Positions follow AdvsetAdapter: 0 picedit, 1 picwall (a label only), 2 the blank separator,
	 * then 3 advice, 4 help, 5 checkupdate, 6 about, 7 introduce.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 1 and 2, and any position beyond 7, match no case and do nothing.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, PhotoEditActivity.class);
			// The FROM_ADVANCE extra tells PhotoEditActivity it was opened from this screen.
			intent.putExtra(ConstantData.FROM_ADVANCE, true);
			startActivity(intent);
			break;
		case 3:
			new FeedbackAgent(this).startFeedbackActivity();
			break;
		case 4:
			TipActivity.launch(this);
			break;
		case 5:
			// A new SVersionUpdateService is built on each click, with this activity as its
			// context.
			new SVersionUpdateService(this).checkVersionUpdate();
			break;
		case 6:
			// About and introduction open the same TxtActivity; only the type extra differs, and
			// it picks the text.
			TxtActivity.launch(this, ConstantData.KEY_TXT_ACT_TYPE_ABOUT);
			break;
		case 7:
			TxtActivity.launch(this, ConstantData.KEY_TXT_ACT_TYPE_INTRODUCE);
			break;
		}
	}
}
