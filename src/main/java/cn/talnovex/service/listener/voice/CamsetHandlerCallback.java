/*
 * Adds the settings screen's exit code: TYPE_EXIT hides the settings menu, and every message is
 * then passed to BaseHandlerCallback so countdown and prompt codes still work.
 */
package cn.talnovex.service.listener.voice;

import android.os.Message;

import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.CamsetMenuManager;

/**
 * 处理语音拍照 Main 页面的设置Handler.callback
 */
public class CamsetHandlerCallback extends BaseHandlerCallback
{

	public CamsetHandlerCallback(TakePicActivity activity)
	{
		super(activity);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// 隐藏设置栏
			case CamsetSTTListener.TYPE_EXIT:
			{
				CamsetMenuManager.getInstance().hideMenu();
				break;
			}
		}
		return super.handleMessage(msg);
	}

}
