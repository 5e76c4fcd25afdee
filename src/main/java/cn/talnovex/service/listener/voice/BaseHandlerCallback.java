/*
 * Handles the countdown and timer-prompt messages shared by the voice screens' handler callbacks;
 * each subclass handles its own codes and then passes every message here. ACT_SHOWINFO shows arg1
 * as the countdown, and at zero or below hides the cover and takes the picture. ACT_RESET shows
 * the timer-input prompt. ACT_HIDE hides the cover only while it still shows that prompt, so newer
 * text stays. These codes are negative; the subclass codes shown are positive.
 */
package cn.talnovex.service.listener.voice;

import android.os.Handler;
import android.os.Message;

import cn.beita.camera.R;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.MainCoverManager;

/**
 * 处理语音拍照 Main 页面的Handler.callback
 */
public class BaseHandlerCallback implements Handler.Callback
{
	/**
	 * 显示倒计时，倒计时结束时拍照的消息
	 */
	public static final int ACT_SHOWINFO = -1;
	/**
	 * 重设定时输入提示的消息
	 */
	public static final int ACT_RESET = -2;
	/**
	 * 隐藏定时输入提示的消息
	 */
	public static final int ACT_HIDE = -3;
	
	protected TakePicActivity mActivity;
	
	protected BaseHandlerCallback(TakePicActivity activity)
	{
		mActivity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// 显示倒计时，结束时拍照
			case ACT_SHOWINFO:
			{
				int second = msg.arg1;
				if (second <= 0)
				{
					MainCoverManager.getInstance().hideCoverVis();
					CameraManager.getInstance().takePicture(mActivity);
				}
				else
				{
					MainCoverManager.getInstance().showCoverTxt(second + "", MainCoverManager.STYLE_CLOCK);
				}
				break;
			}
			// 重置定时输入提示
			case ACT_RESET:
			{
				MainCoverManager.getInstance().showCoverTxt(
						getTxt(R.string.clock_input), MainCoverManager.STYLE_CLOCK);
				break;
			}
			// 隐藏定时输入提示
			case ACT_HIDE:
			{
				if (getTxt(R.string.clock_input).equals(MainCoverManager.getInstance().getCoverTxt()))
				{
					MainCoverManager.getInstance().hideCoverVis();
				}
				break;
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	private String getTxt(int resId)
	{
		return mActivity.getResources().getString(resId);
	}
}
