/*
 * Turns partial speech results on the camera-settings screen into menu actions. Each non-empty
 * result goes through the repeat filter; an accepted word selects one of six setting rows, steps
 * the current option, or posts TYPE_EXIT. Apart from the filter, a run of results equal to the
 * change word steps the option once more each time the counter passes NUM_WHAT.
 */
package cn.talnovex.service.listener.voice;

import android.os.Handler;
import android.text.TextUtils;

import cn.beita.camera.R;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.CamsetMenuManager;

/**
 * 相机设置页面的语音识别监听
 */
public class CamsetSTTListener extends BaseSTTListener implements RecognizerTask.RecognitionListener
{
	private TakePicActivity mActivity;
	private Handler mHandler;
	// 存放上一次的语音识别结果
	private String mContent;
	// 用于处理 “切换” 项功能的计数器
	private int num = 0;
	// 持续 “切换” 时触发一次切换所需的次数
	private static final int NUM_WHAT = 10;
	/**
	 * Same value, 1, as ClockSTTListener.WHAT_EXIT and FocligSTTListener.WHAT_BACK, so the meaning
	 * of code 1 depends on which callback handles the activity handler's messages.
	 */
	public static final int TYPE_EXIT = 1;
	
	public CamsetSTTListener(TakePicActivity activity)
	{
		mActivity = activity;
		// Read once at construction, so messages go to the handler the activity returned at that
		// time.
		mHandler = activity.getHandler();
	}

	@Override
	public void onPartialResults(String cont)
	{
		if (!TextUtils.isEmpty(cont))
		{
			addSTTContent(cont);
			if (isValidate())
			{
				// 防闪烁
				if (getTxt(R.string.vc_antiband).equals(cont))
				{
					// Rows 0 to 5 follow the six setting words in order; -1, used for the change
					// word, steps the option instead.
					CamsetMenuManager.getInstance().notifyChanged(0);
				}
				// 场景
				else if (getTxt(R.string.vc_scene).equals(cont))
				{
					CamsetMenuManager.getInstance().notifyChanged(1);
				}
				// 白平衡
				else if (getTxt(R.string.vc_whitebal).equals(cont))
				{
					CamsetMenuManager.getInstance().notifyChanged(2);
				}
				// 人脸识别
				else if (getTxt(R.string.vc_recface).equals(cont))
				{
					CamsetMenuManager.getInstance().notifyChanged(3);
				}
				// 触摸聚焦
				else if (getTxt(R.string.vc_touchfocus).equals(cont))
				{
					CamsetMenuManager.getInstance().notifyChanged(4);
				}
				// 长按锁定
				else if (getTxt(R.string.vc_longtouch).equals(cont))
				{
					CamsetMenuManager.getInstance().notifyChanged(5);
				}
				// 切换，热点语音
				else if (getTxt(R.string.vc_change).equals(cont))
				{
					CamsetMenuManager.getInstance().notifyChanged(-1);
				}
				// 退出相机设置菜单 或 返回上一层
				else if (getTxt(R.string.vc_exit).equals(cont) || getTxt(R.string.vc_back).equals(cont))
				{
					// Exit and back both post TYPE_EXIT; CamsetHandlerCallback hides the menu when
					// it handles it.
					mHandler.sendEmptyMessage(TYPE_EXIT);
				}
				// 设置或确定
				else if (getTxt(R.string.vc_confirm).equals(cont))
				{
					mContent = cont;
				}
				// Every accepted result is logged, including words that match no action.
				UMengManager.onEvent("camset", cont);
			}
		}
		// 持续说“切换”，不断改变选项
		if (!TextUtils.isEmpty(mContent) && mContent.equals(getTxt(R.string.vc_change)))
		{
			// The counter grows while the previous result was the change word. Trace: after the
			// first "change", the next eleven raise num to 11, which exceeds 10, steps once and
			// resets num to 0.
			num++;
			if (num > NUM_WHAT)
			{
				num = 0;
				CamsetMenuManager.getInstance().notifyChanged(-1);
			}
		}
		else
		{
			if (num != 0)
			{
				num = 0;
			}
		}
		// mContent always ends as the latest raw result, empty ones included, so an empty or
		// different result ends a run of change words.
		mContent = cont;
	}
	
	private String getTxt(int resId)
	{
		return mActivity.getResources().getString(resId);
	}
}
