/*
 * Opens the settings list from the camera screen, then its first row's submenu. It calls
 * notifyChanged(-1) on the settings, camera-settings and picture-settings managers; with no row
 * chosen, none of these calls may fail. It then clicks row 4 of the camera-settings list. A later
 * notifyChanged(-1) must repeat that row's action, so the touchfocus flag that the click toggled
 * is toggled back.
 */
package cn.talnovex.service.observer;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.ListView;

import cn.talnovex.ui.CameraScreenTestBase;
import cn.talnovex.ui.manager.CamsetMenuManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.PicsetMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;
import cn.talnovex.utils.PreferenceUtils;

import org.junit.Test;

public class SetMenuObserverTest extends CameraScreenTestBase {

	@Test
	public void changeWithoutRowDoesNothingAndAfterARowRepeatsIt() {
		pressKey(KeyEvent.KEYCODE_MENU);
		MainMenuManager.getInstance().mMenuSet.performClick();
		mPhone.runFor(1000);
		SetMenuManager.getInstance().notifyChanged(-1);
		ListView setList = SetMenuManager.getInstance().getListView();
		setList.performItemClick(setList.getChildAt(0), 0, 0);
		mPhone.runFor(1000);
		CamsetMenuManager.getInstance().notifyChanged(-1);
		PicsetMenuManager.getInstance().notifyChanged(-1);
		mPhone.runFor(1000);

		boolean touchfocus = PreferenceUtils.getBoolean("touchfocus");
		ListView camset = CamsetMenuManager.getInstance().getListView();
		camset.performItemClick(camset.getChildAt(4), 4, 4);
		CamsetMenuManager.getInstance().notifyChanged(-1);
		mPhone.runFor(1000);
		assertEquals(touchfocus, PreferenceUtils.getBoolean("touchfocus"));
	}
}
