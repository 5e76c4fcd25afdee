/*
 * Drives the focus and exposure slide menu from FocligSTTListener's codes, then passes every
 * message to BaseHandlerCallback. WHAT_LIGHT and WHAT_FOCUS store arg1 as the menu's current type
 * and show the matching value on the cover. WHAT_INCREMENT and WHAT_DECREMENT move that type's
 * seekbar by one step and push the new value to the camera, but only while the slide menu is
 * shown. The type is kept in SlideMenuManager, so it carries over between messages.
 */
package cn.talnovex.service.listener.voice;

import android.os.Message;

import cn.beita.camera.R;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.MainCoverManager;
import cn.talnovex.ui.manager.SlideMenuManager;

import java.util.Map;

/**
 * 处理语音拍照 Main 页面的Handler.callback
 */
public class FocligHandlerCallback extends BaseHandlerCallback
{

	public FocligHandlerCallback(TakePicActivity activity)
	{
		super(activity);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Codes match FocligSTTListener.WHAT_*.
		switch (msg.what)
		{
			// 切换SlideMenu显示
			case FocligSTTListener.WHAT_BACK:
			{
				SlideMenuManager.getInstance().toggleMenu();
				break;
			}
			// 切换SlideMenu对焦 or 曝光补偿
			case FocligSTTListener.WHAT_LIGHT:
			case FocligSTTListener.WHAT_FOCUS:
			{
				// Later increment and decrement messages act on whichever control was named last,
				// since they read this stored type.
				setType(msg.arg1);
				if (FocligSTTListener.ARG_FOCUS == getType())
				{
					MainCoverManager.getInstance().showCoverTxt(
						R.string.act_focus_distance, SlideMenuManager.getInstance().getFocusDistance(),
						MainCoverManager.STYLE_NORMAL);
				}
				else if (FocligSTTListener.ARG_LIGHT == getType())
				{
					// [0,MAX-MIN]之间的值转换为[MIN,MAX]
					int light = SlideMenuManager.getInstance().getLight();
					// The seekbar starts at 0, so the exposure minimum is added back: with a
					// minimum of -2 and progress 3, the cover shows 1.
					Map<String, Integer> exposure = CameraManager.getInstance().mExposure;
					MainCoverManager.getInstance().showCoverTxt(
						R.string.act_light,
						exposure.get("min").intValue() + light,
						MainCoverManager.STYLE_NORMAL);
				}
				break;
			}
			// Increment
			case FocligSTTListener.WHAT_INCREMENT:
			{
				if (SlideMenuManager.getInstance().isShow())
				{
					changeSeekbar(1);
				}
				break;
			}
			// Decrement
			case FocligSTTListener.WHAT_DECREMENT:
			{
				if (SlideMenuManager.getInstance().isShow())
				{
					changeSeekbar(-1);
				}
				break;
			}
			// 关闭目标调整菜单
			case FocligSTTListener.WHAT_CLOSE:
			{
				SlideMenuManager.getInstance().hideMenu();
				break;
			}
		}
		return super.handleMessage(msg);
	}
	
	/**
	 * Sets the progress to the current value plus arg, then reads the value back from
	 * SlideMenuManager for the camera call rather than reusing the sum. When the type is
	 * ARG_DEFAULT, neither branch runs.
	 */
	private void changeSeekbar(int arg)
	{
		// 曝光补偿
		if (FocligSTTListener.ARG_LIGHT == getType())
		{
			SlideMenuManager.getInstance().getLightSeekbar().setProgress(
				SlideMenuManager.getInstance().getLight() + arg);
			SlideMenuManager.getInstance().getSeekbarListener()
				.changeCamLight(SlideMenuManager.getInstance().getLight());
		}
		// 对焦调整
		if (FocligSTTListener.ARG_FOCUS == getType())
		{
			SlideMenuManager.getInstance().getFocusSeekbar().setProgress(
				SlideMenuManager.getInstance().getFocusDistance() + arg);
			SlideMenuManager.getInstance().getSeekbarListener()
				.changeCamFocus(SlideMenuManager.getInstance().getFocusDistance());
		}
	}
	
	private void setType(int type)
	{
		SlideMenuManager.getInstance().setType(type);
	}
	
	public int getType()
	{
		return SlideMenuManager.getInstance().getType();
	}
}
