/*
 * Uses Phone to walk from launch to the camera screen and then to a tip screen. After each step it
 * checks how many activities VcameraApp holds and which one is on top. Last it checks that
 * finishNoTakePicActivity finishes the tip and leaves the camera running.
 */
package cn.talnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.talnovex.start.Devices;
import cn.talnovex.start.Phone;
import cn.talnovex.ui.TakePicActivity;
import cn.talnovex.ui.TipActivity;
import cn.talnovex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity stack that BaseActivity keeps in VcameraApp, and the rules that rest on it. */
@RunWith(RobolectricTestRunner.class)
public class VcameraAppTest {

	@Test
	public void stackFollowsActivitiesAndFinishesAllButCamera() {
		Devices.install();
		PreferenceUtils.putBoolean("guide", true);
		Phone phone = new Phone();
		phone.launch();
		// Three seconds of main-looper time let work queued by the launch activity run before
		// follow starts what it asked for.
		phone.runFor(3000);
		Activity camera = phone.follow();
		assertTrue(camera instanceof TakePicActivity);
		// The finished splash left the stack when it was destroyed.
		assertEquals(1, VcameraApp.getAppContext().getActivities().size());

		TipActivity.launch(camera);
		Activity tip = phone.follow();
		assertSame(tip, VcameraApp.getTopActivity());
		assertEquals(2, VcameraApp.getAppContext().getActivities().size());

		VcameraApp.finishNoTakePicActivity();
		assertTrue(tip.isFinishing());
		assertFalse(camera.isFinishing());
		// follow destroys the finished tip and resumes the camera beneath it.
		phone.follow();
		assertSame(camera, VcameraApp.getTopActivity());
	}
}
