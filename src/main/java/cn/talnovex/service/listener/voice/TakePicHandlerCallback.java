/*
 * Carries out camera-screen voice commands on the UI side. These include switching camera,
 * toggling the main menu, opening the gallery and turning voice control off. The back command
 * closes the main menu if it is shown; otherwise it shows an exit dialog. Confirm exits the app
 * only while that exit dialog is up, while cancel hides any dialog. Light and focus both open the
 * slide menu with the type carried in msg.arg1.
 */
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
 * The message codes are TakePicSTTListener's WHAT_* values. Every message is then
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
        case TakePicSTTListener.WHAT_CHACAM:
            mActivity.toggleCamera();
            break;
        case TakePicSTTListener.WHAT_TOGMENU:
            MainMenuManager.getInstance().toggleMenu();
            break;
        case TakePicSTTListener.WHAT_BACK:
            if (MainMenuManager.getInstance().isShow()) {
                MainMenuManager.getInstance().hideMenu();
            } else {
                DialogManager.getInstance().showNormalDialog(mActivity,
                        mActivity.getResources().getString(R.string.dia_exit_msg), new TakepicActListener(mActivity));
            }
            break;
        case TakePicSTTListener.WHAT_LIGHT:
        // Both codes share this branch, so which slider appears depends only on arg1 set by the
        // sender. setType is applied even when the menu is already shown.
        case TakePicSTTListener.WHAT_FOCUS:
            SlideMenuManager.getInstance().setType(msg.arg1);
            if (!SlideMenuManager.getInstance().isShow()) {
                SlideMenuManager.getInstance().showMenu();
            }
            break;
        case TakePicSTTListener.WHAT_CLOSE:
            mActivity.mMainActListener.toggleVoice(mActivity.mVoicebt);
            break;

        case TakePicSTTListener.WHAT_CONFIRM:
            // Confirm does nothing unless a dialog is showing and it is the exit dialog. A stray
            // confirm on another dialog therefore cannot close the app.
            if (DialogManager.getInstance().isDialogShow() && DialogManager.getInstance().isExit()) {
                DialogManager.getInstance().hideDialog();
                VcameraApp.getAppContext().exit();
            }
            break;
        case TakePicSTTListener.WHAT_CANCEL:

            // Cancel hides whatever dialog is current, with no check on its kind.
            DialogManager.getInstance().hideDialog();
            break;
        case TakePicSTTListener.WHAT_GALLERY:
            GalleryActivity.launch(mActivity);
            break;

        }
        return super.handleMessage(msg);
    }

}
