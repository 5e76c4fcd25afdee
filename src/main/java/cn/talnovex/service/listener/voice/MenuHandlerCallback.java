/*
 * Carries out main-menu voice commands on the UI side, using the message codes that
 * MenuSTTListener defines. Opening the clock or set submenu also calls initHandler with that mode
 * and starts its recognizer. The activity is marked as listening only when that start reports
 * success. Flash and filter commands just highlight their item and record in type which one was
 * chosen. A later toggle message then reports the camera's current flash mode or colour effect for
 * that item.
 */
package cn.talnovex.service.listener.voice;

import android.os.Message;

import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.service.manager.STTThreadManager;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.TipActivity;
import cn.talnovex.ui.manager.ClockMenuManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;

public class MenuHandlerCallback extends BaseHandlerCallback {

    /**
     * Holds WHAT_FLASH or WHAT_FILTER, whichever of the two was chosen last. It stays -1 until one
     * is chosen, so a toggle message that arrives first matches neither check and does nothing.
     */
    private int type = -1;

    public MenuHandlerCallback(TakePicActivity activity)
    {
        super(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MenuSTTListener.WHAT_BACK:
            if (MainMenuManager.getInstance().isShow()) {
                MainMenuManager.getInstance().hideMenu();
            }
            break;
        case MenuSTTListener.WHAT_CLOSE:
            mActivity.mMainActListener.toggleVoice(mActivity.mVoicebt);
            break;
        case MenuSTTListener.WHAT_TIME:
            // The false argument is passed for each item this callback highlights: clock, flash,
            // filter, tip and set.
            MainMenuManager.getInstance().toggleMenuItemBg(MainMenuManager.getInstance().mMenuClock, false);
            ClockMenuManager.getInstance().toggleMenu();
            mActivity.initHandler(STTThreadManager.VC_CLOCK);
            // setListening(true) is called only when startClockVoice returns true. On false the
            // listening flag is left as it was, though the clock menu has already been toggled.
            if (STTThreadManager.getInstance().startClockVoice()) {
                mActivity.setListening(true);
            }
            break;
        case MenuSTTListener.WHAT_TOGGLE:
            // Nothing is switched here. notifyChanged gets the value the camera parameters hold
            // right now, for whichever item type names.
            if (type == MenuSTTListener.WHAT_FILTER) {
                MainMenuManager.getInstance().notifyChanged(MainMenuManager.TYPE_FILTER, CameraManager.getInstance().mParameters.getColorEffect());
            }
            if (type == MenuSTTListener.WHAT_FLASH) {
                MainMenuManager.getInstance().notifyChanged(MainMenuManager.TYPE_FLASH, CameraManager.getInstance().mParameters.getFlashMode());
            }
            break;
        case MenuSTTListener.WHAT_FLASH:
            MainMenuManager.getInstance().toggleMenuItemBg(MainMenuManager.getInstance().mMenuFlash, false);
            type = MenuSTTListener.WHAT_FLASH;
            break;
        case MenuSTTListener.WHAT_FILTER:
            MainMenuManager.getInstance().toggleMenuItemBg(MainMenuManager.getInstance().mMenuFilter, false);
            type = MenuSTTListener.WHAT_FILTER;
            break;
        case MenuSTTListener.WHAT_TIP:
            MainMenuManager.getInstance().toggleMenuItemBg(MainMenuManager.getInstance().mMenuTip, false);
            // An open clock menu is closed before the tip screen is launched, so it is not left
            // showing underneath.
            if (ClockMenuManager.getInstance().isShow()) {
                ClockMenuManager.getInstance().hideMenu();
            }
            TipActivity.launch(mActivity);
            break;
        case MenuSTTListener.WHAT_SET:
            MainMenuManager.getInstance().toggleMenuItemBg(MainMenuManager.getInstance().mMenuSet, false);
            SetMenuManager.getInstance().toggleMenu();
            mActivity.initHandler(STTThreadManager.VC_SETMENU);
            // The same rule as the clock case applies: the listening flag is set only if the
            // set-menu recognizer reports that it started.
            if (STTThreadManager.getInstance().startSetMenuVoice()) {
                mActivity.setListening(true);
            }
            break;
        }
        // Messages handled above, and any unknown code, still reach the base class, and its return
        // value is what the Handler receives.
        return super.handleMessage(msg);
    }
}
