package cn.talnovex.service.listener.voice;

import android.os.Message;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.service.listener.TakepicActListener;
import cn.talnovex.ui.GalleryActivity;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.SlideMenuManager;

/**
 * The message codes are plain numbers, and senders must use the same values. Every message is then
 * passed on to the base class.
 */
public class TakePicHandlerCallback extends BaseHandlerCallback {

    public TakePicHandlerCallback(TakePicActivity activity)
    {
        super(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            mActivity.toggleCamera();
            break;
        case 2:
            MainMenuManager.getInstance().toggleMenu();
            break;
        case 3:
            // Back closes the main menu first. The exit dialog appears only when that menu is
            // already hidden.
            if (MainMenuManager.getInstance().isShow()) {
                MainMenuManager.getInstance().hideMenu();
            } else {
                DialogManager.getInstance().showNormalDialog(mActivity,
                        mActivity.getResources().getString(R.string.dia_exit_msg), new TakepicActListener(mActivity));
            }
            break;
        case 4:
        case 5:
            // arg1 sets the slide menu type. If the menu is already shown, only its type changes.
            SlideMenuManager.getInstance().setType(msg.arg1);
            if (!SlideMenuManager.getInstance().isShow()) {
                SlideMenuManager.getInstance().showMenu();
            }
            break;
        case 8:
            mActivity.mMainActListener.toggleVoice(mActivity.mVoicebt);
            break;

        case 9:
            // Exits only if the dialog on screen is the exit dialog. Otherwise the message is
            // ignored.
            if (DialogManager.getInstance().isDialogShow() && DialogManager.getInstance().isExit()) {
                DialogManager.getInstance().hideDialog();
                VcameraApp.getAppContext().exit();
            }
            break;
        case 10:

            // Hides whatever dialog is shown, with no check.
            DialogManager.getInstance().hideDialog();
            break;
        case 11:
            GalleryActivity.launch(mActivity);
            break;

        }
        return super.handleMessage(msg);
    }

}
