/*
 * Adds the timer screen's exit code: WHAT_EXIT hides the timer menu only when it is showing, and
 * every message then reaches BaseHandlerCallback, which runs the countdown display and the shot.
 */
package cn.talnovex.service.listener.voice;

import android.os.Message;

import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.ClockMenuManager;

/**
 * 处理定时拍照的Handler.callback
 */
public class ClockHandlerCallback extends BaseHandlerCallback
{

	public ClockHandlerCallback(TakePicActivity activity)
	{
		super(activity);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// 隐藏定时拍照菜单
			case ClockSTTListener.WHAT_EXIT:
			{
				if (ClockMenuManager.getInstance().isShow())
				{
					ClockMenuManager.getInstance().hideMenu();
				}
				break;
			}
		}
		return super.handleMessage(msg);
	}

}
