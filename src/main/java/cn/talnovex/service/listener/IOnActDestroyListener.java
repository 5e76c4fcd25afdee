/*
 * Declares one callback, ondetroy, for code reacting to activity teardown.
 */
package cn.talnovex.service.listener;

public interface IOnActDestroyListener {

	/**
	 * 当Activity销毁时回调
	 */
	public void ondetroy();
}
