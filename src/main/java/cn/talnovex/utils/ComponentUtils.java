/*
 * Sends app-wide broadcasts that carry one action and one category through VcameraApp's context.
 * registerReceiver builds a filter from the same pair, so a receiver hears only senders that use
 * both.
 */
package cn.talnovex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.talnovex.VcameraApp;

import java.io.Serializable;

/**
 * 广播与控件相关的工具
 */
public class ComponentUtils {

	public static void registerReceiver(Context context, BroadcastReceiver receiver, String action, String category) {
		IntentFilter filter = new IntentFilter(action);
		// An intent with a category matches only a filter that lists that category, so it has to
		// be added here as well as in newIntent.
		filter.addCategory(category);
		context.registerReceiver(receiver, filter);
	}

	public static void sendIntBroadcast(String action, String category, String key, int value) {
		send(newIntent(action, category).putExtra(key, value));
	}

	public static void sendStrBroadcast(String action, String category, String key, String value) {
		send(newIntent(action, category).putExtra(key, value));
	}

	public static void sendSerializeBroadcast(String action, String category, String key, Serializable value) {
		send(newIntent(action, category).putExtra(key, value));
	}

	public static void sendEmptyBroadcast(String action, String category) {
		send(newIntent(action, category));
	}

	/** 测量尚未显示的控件的高度 */
	public static int getViewHeight(View view) {
		// UNSPECIFIED in both directions lets the view take the size its content asks for, so the
		// height is known before any layout has run.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	private static Intent newIntent(String action, String category) {
		Intent intent = new Intent(action);
		intent.addCategory(category);
		return intent;
	}

	private static void send(Intent intent) {
		VcameraApp.getAppContext().sendBroadcast(intent);
	}
}
