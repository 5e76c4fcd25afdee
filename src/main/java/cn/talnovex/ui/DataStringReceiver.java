/*
 * Receives a broadcast and hands its context and the intent's data string, which may be null, to
 * Xy.c.
 */
package cn.talnovex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.deup.Xy;

public class DataStringReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Xy.c(context, intent.getDataString());
	}

}
