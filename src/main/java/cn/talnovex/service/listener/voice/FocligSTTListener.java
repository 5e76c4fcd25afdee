/*
 * Maps partial speech results on the focus and exposure screen to the WHAT_ codes handled by
 * FocligHandlerCallback. The back, light, focus and close words must pass the repeat filter. Back
 * and close also set the slide menu's type to ARG_DEFAULT, so step words adjust nothing until
 * light or focus is spoken again. The increase and decrease words bypass the filter, so each
 * repeated partial result sends another one-step change, and a held word keeps moving the seekbar.
 */
package cn.talnovex.service.listener.voice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.beita.camera.R;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.SlideMenuManager;

/**
 * 对焦 和 曝光补偿页面的语音识别监听
 */
public class FocligSTTListener extends BaseSTTListener implements RecognizerTask.RecognitionListener
{
	// 返回主页面
	public static final int WHAT_BACK = 1;
	// 触发曝光调整
	public static final int WHAT_LIGHT = 2;
	// 触发对焦调整
	public static final int WHAT_FOCUS = 3;
	// 增大
	public static final int WHAT_INCREMENT = 4;
	// 减小
	public static final int WHAT_DECREMENT = 5;
	// 关闭目标调整菜单
	public static final int WHAT_CLOSE = 6;
	
	/**
	 * These values travel in arg1 of WHAT_LIGHT and WHAT_FOCUS and become the slide menu's stored
	 * type: focus 100, light 101, default 102.
	 */
	public static final int ARG_FOCUS = 100;
	public static final int ARG_LIGHT = ARG_FOCUS + 1;
	public static final int ARG_DEFAULT = ARG_LIGHT + 1;
	
	private TakePicActivity mActivity;
	private Handler mHandler;
	private String mContent;
	
	public FocligSTTListener(TakePicActivity activity)
	{
		mActivity = activity;
		mHandler = mActivity.getHandler();
	}

	@Override
	public void onPartialResults(String cont)
	{
		if (!TextUtils.isEmpty(cont))
		{
			addSTTContent(cont);
			if (isValidate())
			{
				// Back
				if (getTxt(R.string.vc_back).equals(cont))
				{
					sendEmptyMessage(WHAT_BACK, true);
				}
				// 曝光补偿
				else if (getTxt(R.string.vc_light).equals(cont))
				{
					// The message carries ARG_LIGHT so the handler knows which control later step
					// words should adjust.
					Message msg = Message.obtain();
					msg.arg1 = ARG_LIGHT;
					msg.what = WHAT_LIGHT;
					mHandler.sendMessage(msg);
				}
				// 对焦
				else if (getTxt(R.string.vc_focus).equals(cont))
				{
					Message msg = Message.obtain();
					msg.arg1 = ARG_FOCUS;
					msg.what = WHAT_FOCUS;
					mHandler.sendMessage(msg);
				}
				// 关闭（暂停、确定不处理）
				else if (!getTxt(R.string.vc_pause).equals(cont) && !getTxt(R.string.vc_confirm).equals(cont)
						&& getTxt(R.string.vc_close).equals(cont))
				{
					sendEmptyMessage(WHAT_CLOSE, true);
				}
				UMengManager.onEvent("foclig", cont);
			}
		}
		
		// “增大” 语音报重复
		if (!TextUtils.isEmpty(cont) && getTxt(R.string.vc_inc).equals(cont))
		{
			sendEmptyMessage(WHAT_INCREMENT, false);
		}
		
		// “减小” 语音报重复
		if (!TextUtils.isEmpty(cont) && getTxt(R.string.vc_dec).equals(cont))
		{
			sendEmptyMessage(WHAT_DECREMENT, false);
		}
		
		mContent = cont;
	}
	
	private String getTxt(int resId)
	{
		return mActivity.getResources().getString(resId);
	}
	
    /**
     * Queues a bare code. When isNeedType is true, it also sets ARG_DEFAULT on SlideMenuManager
     * right away from this thread, before the handler runs the message; back and close do not read
     * the type.
     */
    private void sendEmptyMessage(int what, boolean isNeedType)
    {
    	mHandler.sendEmptyMessage(what);
    	if (isNeedType)
    	{
    		SlideMenuManager.getInstance().setType(ARG_DEFAULT);
    	}
    }
}
