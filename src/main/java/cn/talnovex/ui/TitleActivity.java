package cn.talnovex.ui;

import cn.beita.camera.R;
import cn.talnovex.service.listener.IOnTitlebarListener;
import cn.talnovex.ui.view.Titlebar;

/**
 * 封装了标题栏的Activity类
 */
public abstract class TitleActivity extends BaseActivity implements IOnTitlebarListener {

	/**
	 * Set in initView and null before that call.
	 */
	protected Titlebar mTitlebar;
	@Override
	protected void initView() {
		mTitlebar = (Titlebar)findViewById(R.id.title_bar);
		mTitlebar.setListener(this);
	}

	/**
	 * Empty defaults, so subclasses override only the buttons they use.
	 */
	@Override
	public void onLeftClick() {

	}

	@Override
	public void onRightIvClick() {
	}

	@Override
	public void onRightTxtClick() {

	}
}
