package cn.talnovex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import cn.beita.camera.R;
import cn.talnovex.start.Devices;
import cn.talnovex.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

/** Opens the camera screen as the start does: splash, the first-run guide, then TakePicActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CameraScreenTestBase {

	protected Phone mPhone;
	protected TakePicActivity mActivity;

	@Before
	public void openCameraScreen() {
		Devices.install();
		mPhone = new Phone();
		mPhone.launch();
		mPhone.runFor(3000);
		mPhone.follow().findViewById(R.id.guide_start).performClick();
		mActivity = (TakePicActivity) mPhone.follow();
		mPhone.runFor(1000);
	}

	@After
	public void closeApp() {
		mPhone.close();
	}

	/** Lets the main looper and the app's worker threads run until done holds (at most 20 s). */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			mPhone.runFor(100);
		}
	}

	protected void pressKey(int keyCode) {
		mActivity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		mPhone.runFor(1000);
	}

	/** Photos announced so far through the photo_action broadcast. */
	protected long photosTaken() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.map(Intent::getAction).filter("photo_action"::equals).count();
	}
}
