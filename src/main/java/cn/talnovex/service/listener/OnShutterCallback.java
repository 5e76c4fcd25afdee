/*
 * Camera shutter callback whose onShutter does nothing when the shutter fires.
 */
package cn.talnovex.service.listener;

import android.hardware.Camera;

/**
 * 快门回调，不做任何处理
 *
 */
public class OnShutterCallback implements Camera.ShutterCallback {

    @Override
    public void onShutter() {
    }

}
