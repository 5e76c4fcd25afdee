/*
 * Countdown thread: it sleeps one second per tick, decrements mTime and reports the remaining
 * seconds to the listener on this thread. It ends when mTime reaches 0 or setStop(true) is seen.
 * Both fields are volatile, so other threads can set them while it runs.
 */
package cn.talnovex.domain;

import android.os.Process;

import cn.talnovex.service.listener.IOnTimeDecListener;

public class TimerTakepicThread extends Thread {
	
	private IOnTimeDecListener mIOnTimeDecListener;
	
	private volatile boolean mStop;
	private volatile int mTime;

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		// setTime must be called before start(). With a time of 0 the loop never runs and no
		// callback fires.
		while (mTime > 0 && !mStop) {
			try {
				Thread.sleep(1000);

				// Checking again after the sleep keeps a stop requested mid-sleep from causing one
				// more decrement and callback.
				if (mStop) {
					break;
				}

				mTime--;

				if (mIOnTimeDecListener != null) {
					mIOnTimeDecListener.refresh(mTime);
				}

			} catch (InterruptedException e) {
				// An interrupt alone does not end the loop. Only mStop or reaching zero does.
				e.printStackTrace();
			}
			
			if (mStop) {
				break;
			}
		}
	}

	public void setTime(int time) {
		this.mTime = time;
	}

	public int getTime() {
		return mTime;
	}
	
	public void setStop(boolean stop){
		this.mStop = stop;
	}
	
	public boolean isStop(){
		return this.mStop;
	}

	public void setIOnTimeDecListener(IOnTimeDecListener listener) {
		this.mIOnTimeDecListener = listener;
	}
}
