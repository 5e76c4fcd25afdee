/*
 * Declares one no-argument callback, onLoadBitmapFinish, for implementers to handle.
 */
package cn.talnovex.service.listener;

public interface OnLoadBitmapFinishListener {
    void onLoadBitmapFinish();
}
