/*
 * Runs the app's launch under Robolectric. launch starts SplashActivity, three seconds of looper
 * time pass, and the next screen depends on the "guide" preference. setUp installs the devices and
 * builds a new Phone for each test, and tearDown closes it.
 */
package cn.talnovex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.talnovex.start.Devices;
import cn.talnovex.start.Phone;
import cn.talnovex.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, then the guide on a first run, the camera screen on a later one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Phone mPhone;

	@Before
	public void setUp() {
		Devices.install();
		mPhone = new Phone();
	}

	@After
	public void tearDown() {
		mPhone.close();
	}

	@Test
	public void firstRunWritesPreferencesAndShowsGuide() {
		// The splash must come first and hand on only after runFor(3000).
		Activity splash = mPhone.launch();
		assertTrue(splash instanceof SplashActivity);
		mPhone.runFor(3000);
		Activity guide = mPhone.follow();
		assertTrue(guide instanceof GuideActivity);
		assertTrue(splash.isFinishing());
		// A first run stores 2 cameras, the longer screen side as scrwidth and the shorter as
		// scrheight, touch focus on and touch-to-shoot off.
		assertEquals(2, PreferenceUtils.getInt("key_camera_num"));
		int width = guide.getResources().getDisplayMetrics().widthPixels;
		int height = guide.getResources().getDisplayMetrics().heightPixels;
		assertEquals(Math.max(width, height), PreferenceUtils.getInt("scrwidth"));
		assertEquals(Math.min(width, height), PreferenceUtils.getInt("scrheight"));
		assertTrue(PreferenceUtils.getBoolean("touchfocus"));
		assertFalse(PreferenceUtils.getBoolean("touchpic"));

		guide.findViewById(cn.beita.camera.R.id.guide_start).performClick();
		assertTrue(mPhone.follow() instanceof TakePicActivity);
	}

	@Test
	public void laterRunGoesStraightToCamera() {
		// Setting guide to true before launch takes the later-run path.
		PreferenceUtils.putBoolean("guide", true);
		mPhone.launch();
		mPhone.runFor(3000);
		assertTrue(mPhone.follow() instanceof TakePicActivity);
	}
}
