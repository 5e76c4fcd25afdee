/*
 * Base of every screen. attachBaseContext wraps the context for Calligraphy fonts. onCreate
 * records the activity in VcameraApp, sets the layout and then calls initView, and onDestroy
 * removes the record. The WeChat helpers share one IWXAPI field, which registerAppToWeXin creates.
 */
package cn.talnovex.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.talnovex.VcameraApp;
import cn.talnovex.dao.constant.ConstantData;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 所有界面的基类：设置布局后调用initView，并把自己记入VcameraApp的界面栈
 */
public abstract class BaseActivity extends FragmentActivity {

	protected FragmentManager mFragmentManager;

	private IWXAPI mWXApi;

	protected abstract int getContentResID();

	protected abstract void initView();

	@Override
	protected void attachBaseContext(Context newBase) {
		// The wrap must happen here, before any view is inflated, so the layouts pick up the
		// wrapped context.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VcameraApp.getAppContext().addActivity(this);
		mFragmentManager = getSupportFragmentManager();
		setContentView(getContentResID());
		// initView runs after setContentView, so subclasses can look up their views in it.
		initView();
	}

	@Override
	protected void onDestroy() {
		VcameraApp.getAppContext().removeActivity(this);
		super.onDestroy();
	}

	/** 向微信注册本应用 */
	public void registerAppToWeXin() {
		mWXApi = WXAPIFactory.createWXAPI(this, ConstantData.WEIXIN_APP_KEY, true);
		mWXApi.registerApp(ConstantData.WEIXIN_APP_KEY);
	}

	public boolean hasInstalledWeXin() {
		// registerAppToWeXin must run first, since mWXApi is null until then.
		return mWXApi.isWXAppInstalled();
	}

	public boolean isSupportTimeline() {
		// True when the installed WeChat's supported API level reaches the level that timeline
		// sharing needs.
		return mWXApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}
}
