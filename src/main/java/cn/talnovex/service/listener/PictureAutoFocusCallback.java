/*
 * Auto-focus callback that takes a picture through CameraManager with the stored context when
 * focus succeeds; failed focus takes none. Call setContext before focusing starts.
 */
package cn.talnovex.service.listener;

import android.content.Context;
import android.hardware.Camera;

import cn.talnovex.service.manager.CameraManager;

/**
 *拍照时，聚焦回调，在聚焦完成后调用拍照
 * 
 */
public class PictureAutoFocusCallback implements Camera.AutoFocusCallback {

    private Context mContext;
    /**
     * Defaults to false, so a new instance shoots unless told otherwise.
     */
    private boolean mNotTakePicture;
    
    public PictureAutoFocusCallback() {
        
    }
    
    public void setContext(Context context) {
        mContext = context;
    }
    
    public void setNotTakePicture(boolean notTakePicture) {
        mNotTakePicture = notTakePicture;
    }
    
    @Override
    public void onAutoFocus(boolean success, Camera camera) {

        if (success) {
            if(!mNotTakePicture)
                CameraManager.getInstance().takePicture(mContext);
        }
    }
}
