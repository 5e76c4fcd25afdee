/*
 * Carries out the single set-menu Handler message, TYPE_BACK, by hiding the set menu. Every
 * message is then passed to the base class.
 */
package cn.talnovex.service.listener.voice;

import android.os.Message;

import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.SetMenuManager;

public class SetMenuHandlerCallback extends BaseHandlerCallback {

    public SetMenuHandlerCallback(TakePicActivity activity)
    {
        super(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case SetMenuSTTListener.TYPE_BACK:
            SetMenuManager.getInstance().hideMenu();
            break;
        }
        return super.handleMessage(msg);
    }
}
