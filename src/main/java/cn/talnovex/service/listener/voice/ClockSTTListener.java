/*
 * Runs timed shots by voice. A partial result that passes the repeat filter can start a countdown
 * from a spoken number, cancel it with the reset word, or leave the screen with exit or back. The
 * countdown works like the tap path in TakepicMenuListener: a TimerTakepicThread reports each
 * second through showTimeTxt, which posts ACT_SHOWINFO. The handler shows the number, or takes the
 * picture at zero. mIsTiming gates number words; it is set when a countdown starts and cleared at
 * zero, on reset, on exit, or through setTiming.
 */
package cn.talnovex.service.listener.voice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.beita.camera.R;
import cn.talnovex.domain.TimerTakepicThread;
import cn.talnovex.service.listener.IOnTimeDecListener;
import cn.talnovex.service.manager.ThreadManager;
import cn.talnovex.service.manager.UMengManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.MainCoverManager;

/**
 * 定时拍照语音识别监听
 */
public class ClockSTTListener extends BaseSTTListener implements RecognizerTask.RecognitionListener
{
	private TimerTakepicThread mTimerThread;
	private boolean mIsTiming = false;
	private TakePicActivity mActivity;
	private Handler mHandler;
	private String mContent;
	public static final int WHAT_EXIT = 1;
	
	public ClockSTTListener(TakePicActivity activity)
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
				// 退出定时拍照
				if (getTxt(R.string.vc_exit).equals(cont) || getTxt(R.string.vc_back).equals(cont))
				{
					// Stopping the thread and hiding the cover are posted to the handler, while
					// mIsTiming is cleared at once on the calling thread.
					if (mIsTiming)
					{
						mHandler.post(new Runnable(){

							@Override
							public void run()
							{
								if (mTimerThread != null)
								{
									mTimerThread.setStop(true);
								}
								MainCoverManager.getInstance().hideCoverVis();
							}
						});
						mIsTiming = false;
					}
					// WHAT_EXIT is sent whether or not a countdown was running.
					mHandler.sendEmptyMessage(WHAT_EXIT);
				}
				else
				{
					// mIsTiming is set when a number starts the countdown, so a second number word
					// is ignored until the countdown ends or is reset.
					if (!mIsTiming)
					{
						if (getTxt(R.string.vc_three).equals(cont))
						{
							startTimeThread(3);
						}
						else if (getTxt(R.string.vc_five).equals(cont))
						{
							startTimeThread(5);
						}
						else if (getTxt(R.string.vc_eight).equals(cont))
						{
							startTimeThread(8);
						}
						else if (getTxt(R.string.vc_ten).equals(cont))
						{
							startTimeThread(10);
						}
						else if (getTxt(R.string.vc_fifteen).equals(cont))
						{
							startTimeThread(15);
						}
						else if (getTxt(R.string.vc_twenty).equals(cont))
						{
							startTimeThread(20);
						}
						else if (getTxt(R.string.vc_thirty).equals(cont))
						{
							startTimeThread(30);
						}
					}
					else if (mIsTiming && getTxt(R.string.vc_reset).equals(cont))
					{
						// Reset is checked only while timing. A live thread is stopped, the prompt
						// is shown through ACT_RESET, and the state is cleared. If the thread
						// already ended, only the delayed hide below runs.
						if (mTimerThread != null && mTimerThread.isAlive())
						{
							mTimerThread.setStop(true);
							mHandler.sendEmptyMessage(BaseHandlerCallback.ACT_RESET);
							mIsTiming = false;
							mTimerThread = null;
						}
						// 3秒后隐藏定时输入提示
						ThreadManager.getManager().execTaskInThread(new Runnable(){

							@Override
							public void run() {		
								// A worker thread waits 3000 ms, then sends ACT_HIDE; the handler
								// hides the cover only if it still shows the prompt, so a
								// countdown started meanwhile stays visible. If the wait is
								// interrupted, no hide is sent.
								try {
									Thread.sleep(3000);
									mHandler.sendEmptyMessage(BaseHandlerCallback.ACT_HIDE);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
				// Logs every accepted result, including ones that changed nothing, such as a
				// number spoken while timing.
				UMengManager.onEvent("time", cont);
			}
		}
		mContent = cont;
	}
	
	/**
	 * 拍照倒计时显示效果
	 * @param time 时间，单位：秒
	 */
	private void startTimeThread(final int time)
	{
		// Set before either branch, so the flag is on even when a running thread is only reset.
		mIsTiming = true;
		// Same restart rule as the tap path: a running countdown is reset to time + 1 instead of
		// starting a second thread.
		// Read once: the timer thread drops mTimerThread when it reaches zero.
		TimerTakepicThread running = mTimerThread;
		if (running != null && running.isAlive())
		{
			running.setTime(time + 1);
			running.setStop(false);
		}
		else
		{
			// A fresh thread is needed once the previous one has ended, because a finished Thread
			// cannot be started again.
			mTimerThread = new TimerTakepicThread();
			showTimeTxt(time);
			mTimerThread.setTime(time);
			mTimerThread.setIOnTimeDecListener(new IOnTimeDecListener(){

				@Override
				public void refresh(int second)
				{
					showTimeTxt(second);
				}
			});
			mTimerThread.start();
		}
	}
	
	/**
	 * 显示定时拍照的倒计时
	 * @param second
	 */
	private void showTimeTxt(int second)
	{
		Message msg = Message.obtain();
		msg.arg1 = second;
		msg.what = BaseHandlerCallback.ACT_SHOWINFO;
		mActivity.getHandler().sendMessage(msg);
		// At zero the flag is cleared and the field dropped, so the next number word starts a new
		// thread.
		if (second <= 0)
		{
			// 关闭定时拍照效果
			mIsTiming = false;
			if (mTimerThread != null)
			{
				mTimerThread.setStop(true);
				mTimerThread = null;
			}
		}
	}
	
	private String getTxt(int resId)
	{
		return mActivity.getResources().getString(resId);
	}
	
	public boolean isTiming()
	{
		return mIsTiming;
	}

	/**
	 * Clearing the flag while a thread still runs lets a number word reach startTimeThread, which
	 * then resets that thread to time + 1.
	 */
	public void setTiming(boolean isTiming)
	{
		mIsTiming = isTiming;
	}
}
