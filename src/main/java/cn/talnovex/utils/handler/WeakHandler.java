/*
 * A Handler bound to the main looper, whichever thread builds it.
 */
package cn.talnovex.utils.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程的Handler，用于从工作线程把任务抛回界面线程
 */
public class WeakHandler extends Handler {

	public WeakHandler() {
		super(Looper.getMainLooper());
	}
}
