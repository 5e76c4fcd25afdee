/*
 * Wraps one broadcast receiver for the screen-on and screen-off actions. requestScreenStateUpdate
 * stores the listener and registers the receiver on the given context, and
 * stopScreenBroadcastReceiver unregisters it, so calls must come in that order, once each.
 */
package cn.talnovex.service.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮起与熄灭
 */
public class OnScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context mContext;

	/**
	 * Set only by requestScreenStateUpdate, before the receiver is registered, so it is in place
	 * when the first broadcast arrives.
	 */
	private ScreenStateListener mListener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored, though the filter only admits these two.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mListener.onScreenOff();
			}
		}
	};

	public OnScreenObserver(Context context) {
		mContext = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void stopScreenBroadcastReceiver() {
		// Must follow requestScreenStateUpdate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		mContext.unregisterReceiver(mReceiver);
	}
}
