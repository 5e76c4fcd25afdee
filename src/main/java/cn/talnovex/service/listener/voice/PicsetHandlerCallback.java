/*
 * Carries out the single picture-settings Handler message, TYPE_EXIT, by hiding the
 * picture-settings menu. Every message is then passed to the base class.
 */
package cn.talnovex.service.listener.voice;

import android.os.Message;

import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.PicsetMenuManager;

public class PicsetHandlerCallback extends BaseHandlerCallback {

    public PicsetHandlerCallback(TakePicActivity activity)
    {
        super(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case PicsetSTTListener.TYPE_EXIT:
            PicsetMenuManager.getInstance().hideMenu();
            break;
        }
        return super.handleMessage(msg);
    }
}
