/*
 * Declares one no-argument callback, onEnd, for implementers to handle.
 */
package cn.talnovex.service.listener;

public interface IOnLoadBitmapEndListener {
	public void onEnd();
}
