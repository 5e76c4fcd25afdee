/*
 * Drives the CameraManager singleton on the camera screen that the base class opens, and checks
 * its cycling settings. JPEG quality, flash mode and burst count each move one step per call and
 * wrap around. After a display turn and a camera reopen, the picture rotation must follow the
 * display. Each test reads the manager's parameters or preferences right after a call to see which
 * value that step chose.
 */
package cn.talnovex.service.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.Surface;

import cn.talnovex.ui.CameraScreenTestBase;
import cn.talnovex.utils.PreferenceUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CameraManagerTest extends CameraScreenTestBase {

	private final CameraManager mManager = CameraManager.getInstance();

	@Test
	public void qualityCycleRisesThroughEveryQualityThenWraps() {
		List<Integer> qualities = new ArrayList<>();
		// Six calls: from the starting 90 the first lands on 98, the next four on 50, 60, 70 and
		// 88, and the sixth wraps back to 98.
		for (int i = 0; i < 6; i++) {
			String label = mManager.setPicQulity(mActivity);
			int quality = mManager.mParameters.getJpegQuality();
			qualities.add(quality);
			// The returned label must be the string that mPicQualities maps to the quality now in
			// the parameters, and getPicQulity must report that same label.
			assertEquals(mActivity.getString(mManager.mPicQualities.get(quality)), label);
			assertEquals(label, mManager.getPicQulity(mActivity));
		}
		// The stand-in camera starts at 90.
		assertEquals(Arrays.asList(98, 50, 60, 70, 88, 98), qualities);
	}

	@Test
	public void flashCycleVisitsEverySupportedModeThenWraps() {
		List<String> modes = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			// setFlashMode is handed the current mode and returns an icon resource, which must be
			// the one mFlashResMapping gives for the mode it switched to.
			int icon = mManager.setFlashMode(mManager.mParameters.getFlashMode());
			modes.add(mManager.mParameters.getFlashMode());
			assertEquals(mManager.mFlashResMapping.get(modes.get(i)).intValue(), icon);
		}
		// The first four modes visited must be exactly the supported set, in any order, and the
		// fifth must equal the first, so this expects four supported modes.
		assertEquals(new HashSet<>(mManager.mParameters.getSupportedFlashModes()), new HashSet<>(modes.subList(0, 4)));
		assertEquals(modes.get(0), modes.get(4));
	}

	@Test
	public void burstCountCyclesTwoToSixThenOff() {
		String label = mManager.getLongTouch(mActivity);
		List<Integer> counts = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			// Each call is fed the label from the previous call; the count is read back from the
			// continue_take preference.
			label = mManager.setLongTouch(mActivity, label);
			counts.add(PreferenceUtils.getInt("continue_take"));
		}
		assertEquals(Arrays.asList(2, 3, 4, 5, 6, 0), counts);
	}

	@Test
	public void pictureTurnsAsThePreviewOnADisplayTurnedByTheDevice() {
		// A device whose natural orientation is landscape shows the portrait-locked screen at 270.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		shadowOf(mActivity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		// Releasing and reopening sets the parameters again under the new display rotation; with
		// the display at 270 the expected picture rotation is 180.
		mManager.releaseCamera();
		mManager.openCamera();
		assertEquals(180, mManager.mParameters.getInt("rotation"));
	}
}
