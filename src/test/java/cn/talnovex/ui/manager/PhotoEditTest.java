/*
 * Runs each edit job in both hosts that the parameter picks: MainActivity opened on one photo, or
 * PhotoEditActivity's gallery. openEditMode writes a 160 by 120 JPEG with seeded noise, opens the
 * host on it and taps edit. Each test then taps an edit-bar item, changes a setting, waits for the
 * preview, saves and measures the file read back. save waits for a new action_gallery broadcast
 * and for VcameraApp.mCompressBmpThread before it decodes the file. mean and noise return the
 * colour and noise figures that the assertions compare.
 */
package cn.talnovex.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.VcameraApp;
import cn.talnovex.dao.constant.ConstantData;
import cn.talnovex.start.Devices;
import cn.talnovex.start.Phone;
import cn.talnovex.ui.MainActivity;
import cn.talnovex.ui.PhotoEditActivity;
import cn.talnovex.ui.PictureHostActivity;
import cn.talnovex.ui.page.GalleryFragment;
import cn.talnovex.ui.view.VerticalSeekBar;
import cn.talnovex.utils.FileUtil;
import cn.talnovex.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Editing a photo from the viewer, in both of its hosts: MainActivity opened on the photo, and the
 * picture-editing gallery of the Advanced screen. Each job ends with the title's save, and the test
 * reads the file back. The photo: skin tone top left, sky top right, dark green below, all with
 * noise.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditTest {

	/**
	 * The rotate test expects these two swapped, and the effect test expects WIDTH kept.
	 */
	private static final int WIDTH = 160;
	private static final int HEIGHT = 120;

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> hosts() {
		// The host's simple name is the parameter, and {0} puts it into each test's name.
		return Arrays.asList(new Object[] { MainActivity.class.getSimpleName() },
				new Object[] { PhotoEditActivity.class.getSimpleName() });
	}

	private final boolean mFromAdvance;
	private Phone mPhone;
	private PictureHostActivity mHost;
	private String mPath;

	public PhotoEditTest(String host) {
		// Only PhotoEditActivity's name selects the Advanced path.
		mFromAdvance = PhotoEditActivity.class.getSimpleName().equals(host);
	}

	@Before
	public void openEditMode() throws Exception {
		Devices.install();
		// as the app's start does before any screen shows pictures
		AppInitManager.getInstance().initailize();
		// Named like the camera's photos, VTMG plus 14 digits, under the picture folder.
		mPath = FileUtil.getPathByType(FileUtil.TYPE_PICTURE) + "/VTMG20240302100000.jpg";
		new File(mPath).getParentFile().mkdirs();
		int[] pixels = new int[WIDTH * HEIGHT];
		// Seed 6 gives the same noise on every run.
		Random random = new Random(6);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// Lower half green, upper half skin on the left and sky on the right. nextInt(25)
				// - 12 gives one value from -12 to 12 for all three channels, so 28 to 232 stays
				// within 0 to 255.
				int[] rgb = y >= HEIGHT / 2 ? new int[] { 40, 90, 50 } : x < WIDTH / 2 ? new int[] { 220, 170, 140 }
						: new int[] { 60, 110, 200 };
				int noise = random.nextInt(25) - 12;
				pixels[y * WIDTH + x] = Color.rgb(rgb[0] + noise, rgb[1] + noise, rgb[2] + noise);
			}
		}
		// The JPEG is written at quality 95, so the colours read back differ slightly, which the
		// tolerances below allow.
		try (FileOutputStream out = new FileOutputStream(mPath)) {
			Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG,
					95, out);
		}
		mPhone = new Phone();
		// The Advanced host starts with FROM_ADVANCE set and waits until its gallery fragment
		// allows the right text; clicking group_content_iv then opens the photo. The other host
		// gets the path as a one-item list.
		if (mFromAdvance) {
			mHost = (PictureHostActivity) mPhone.start(new Intent(RuntimeEnvironment.getApplication(),
					PhotoEditActivity.class).putExtra(ConstantData.FROM_ADVANCE, true));
			waitUntil(() -> ((GalleryFragment) mHost.getFragment()).canClickRightTxt());
			mHost.findViewById(R.id.group_content_iv).performClick();
		} else {
			ArrayList<String> list = new ArrayList<>();
			list.add(mPath);
			mHost = (PictureHostActivity) mPhone.start(new Intent(RuntimeEnvironment.getApplication(),
					MainActivity.class).putStringArrayListExtra("list", list));
		}
		// In both hosts, edit is tapped after 500 ms of looper time.
		mPhone.runFor(500);
		mHost.findViewById(R.id.picture_edit_txt).performClick();
		mPhone.runFor(500);
	}

	@After
	public void tearDown() {
		mPhone.close();
	}

	/** Taps an item of the edit bar, which takes one tap per 800 ms. */
	private void tapEditBar(int id) throws InterruptedException {
		// The 850 ms real sleep clears the 800 ms gap, so each call's tap counts.
		Thread.sleep(850);
		mHost.findViewById(id).performClick();
		mPhone.runFor(500);
	}

	private void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of a 50 ms sleep plus 50 ms of looper time, about 20 s of real time;
		// a final assert fails a timeout.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			mPhone.runFor(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private void waitForPreview() throws InterruptedException {
		// The preview counts as ready once edit_progress is GONE.
		waitUntil(() -> View.GONE == mHost.findViewById(R.id.edit_progress).getVisibility());
	}

	private int galleryBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Counts every action_gallery broadcast recorded so far, so save can tell a new one
			// from older ones.
			count += "action_gallery".equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Saves with the title's right text and reads the file back once the gallery is told. The
	 * screen must still draw, with the viewer's black around the photo.
	 */
	private Bitmap save() throws InterruptedException {
		// The count is taken before the click, so the wait needs a broadcast that this save sends.
		int before = galleryBroadcasts();
		mHost.findViewById(R.id.title_right_tv).performClick();
		waitUntil(() -> galleryBroadcasts() > before);
		// The compress thread is joined only when it is set, so its work ends before the file is
		// decoded.
		if (null != VcameraApp.mCompressBmpThread) {
			VcameraApp.mCompressBmpThread.join();
		}
		mPhone.runFor(100);
		View content = mHost.findViewById(R.id.ac_medium);
		Bitmap screen = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(screen));
		assertEquals(Color.BLACK, screen.getPixel(2, 2));
		return BitmapFactory.decodeFile(mPath);
	}

	/** A finger's tap on the window at a point of the view: down, then up. */
	private void touch(View view, float x, float y) {
		// The view's window position turns the view-relative point into window coordinates. The
		// events go to the decor view, so normal dispatch reaches the view, with the up 50 ms
		// after the down.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = mHost.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
	}

	private void tapList(int position) {
		// The first RecyclerView under the decor view is used, and its holder at the position must
		// be bound.
		Phone.views(mHost.getWindow().getDecorView(), RecyclerView.class).get(0).findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** Mean red, green, blue over a part of the picture given in fractions of its size. */
	private static float[] mean(Bitmap bitmap, float left, float top, float right, float bottom) {
		float[] sum = new float[4];
		// The bounds are fractions: on 160 by 120, .1 to .4 covers x 16 to 63 and y 12 to 47, and
		// sum[3] counts the pixels each mean is divided by.
		for (int y = (int) (top * bitmap.getHeight()); y < bottom * bitmap.getHeight(); y++) {
			for (int x = (int) (left * bitmap.getWidth()); x < right * bitmap.getWidth(); x++) {
				int pixel = bitmap.getPixel(x, y);
				sum[0] += Color.red(pixel);
				sum[1] += Color.green(pixel);
				sum[2] += Color.blue(pixel);
				sum[3]++;
			}
		}
		return new float[] { sum[0] / sum[3], sum[1] / sum[3], sum[2] / sum[3] };
	}

	/** Mean step of red between neighbours inside the skin part: the noise. */
	private static float noise(Bitmap bitmap) {
		float sum = 0;
		int count = 0;
		// On 160 by 120 this covers x 16 to 63 and y 12 to 47, all inside the skin area, so x + 1
		// stays in the bitmap.
		for (int y = bitmap.getHeight() / 10; y < bitmap.getHeight() * 4 / 10; y++) {
			for (int x = bitmap.getWidth() / 10; x < bitmap.getWidth() * 4 / 10; x++, count++) {
				sum += Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(bitmap.getPixel(x + 1, y)));
			}
		}
		return sum / count;
	}

	@Test
	public void effectFromTheJapanListTurnsTheSavedPhotoCool() throws Exception {
		// The skin mean from the file before editing is the baseline.
		float[] before = mean(BitmapFactory.decodeFile(mPath), .1f, .1f, .4f, .4f);
		tapEditBar(R.id.edit_effect);
		mHost.findViewById(R.id.effect_japan).performClick();
		mPhone.runFor(500);
		// Position 4 of the list that effect_japan shows.
		tapList(4);
		waitForPreview();
		Bitmap saved = save();
		assertEquals(WIDTH, saved.getWidth());
		float[] skin = mean(saved, .1f, .1f, .4f, .4f);
		// 清凉: red down, blue up
		assertTrue(skin[2] - skin[0] > before[2] - before[0] + 20);
	}

	@Test
	public void smoothSkinSmoothsKeepsEdgesAndWarms() throws Exception {
		Bitmap original = BitmapFactory.decodeFile(mPath);
		tapEditBar(R.id.edit_smooth);
		tapList(4);
		waitForPreview();
		VerticalSeekBar bar = (VerticalSeekBar) mHost.findViewById(R.id.smooth_seekbar);
		long now = SystemClock.uptimeMillis();
		// A single UP at (0, 0) must leave the progress at 200, and a new preview follows it.
		bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(200, bar.getProgress());
		waitForPreview();
		Bitmap saved = save();
		// Neighbour red steps must drop below a third of the original's, skin red must stay above
		// 220, and sky blue must stay more than 30 above skin blue.
		assertTrue(noise(saved) < noise(original) / 3);
		float[] skin = mean(saved, .1f, .1f, .4f, .4f);
		float[] sky = mean(saved, .6f, .1f, .9f, .4f);
		assertTrue(skin[0] > 220 && sky[2] > skin[2] + 30);
	}

	@Test
	public void cropAtALockedRatioIsSavedAndBackReturnsToTheEditPreview() throws Exception {
		tapEditBar(R.id.edit_cut);
		// lock fixes the ratio: width progress 2 must save a 2:1 picture within 0.05, with a
		// height below 120, and store lock_cut.
		mHost.findViewById(R.id.lock).performClick();
		((SeekBar) mHost.findViewById(R.id.width_seekbar)).setProgress(2);
		mPhone.runFor(500);
		assertTrue(PreferenceUtils.getBoolean("lock_cut"));
		Bitmap saved = save();
		assertEquals(2f, saved.getWidth() / (float) saved.getHeight(), .05f);
		assertTrue(saved.getHeight() < HEIGHT);

		// The first back leaves the crop for the edit preview, whose image must be as wide as the
		// saved file.
		mHost.onKeyBackDown();
		mPhone.runFor(500);
		assertEquals(saved.getWidth(), ((ImageView) mHost.findViewById(R.id.edit_iv)).getDrawable()
				.getIntrinsicWidth());

		// Back twice more leaves the viewer: MainActivity closes, the editing gallery shows again
		mHost.onKeyBackDown();
		mPhone.runFor(500);
		mHost.onKeyBackDown();
		mPhone.runFor(500);
		if (mFromAdvance) {
			assertFalse(mHost.isFinishing());
			assertTrue(mHost.getFragment() instanceof GalleryFragment);
			assertTrue(mHost.findViewById(R.id.group_content_iv).isShown());
			// The Advanced host finishes only after one more back through onKeyDown.
			mHost.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		assertTrue(mHost.isFinishing());
	}

	@Test
	public void rotateTurnsTheSavedFileClockwise() throws Exception {
		// One tap turns the picture a quarter turn clockwise: 160 by 120 becomes 120 by 160.
		tapEditBar(R.id.edit_rotate);
		Bitmap saved = save();
		assertEquals(HEIGHT, saved.getWidth());
		assertEquals(WIDTH, saved.getHeight());
		// the green bottom is now on the left, the skin top left now top right
		assertTrue(mean(saved, 0, 0, .4f, 1)[1] < 100);
		assertTrue(mean(saved, .6f, 0, 1, .4f)[0] > 200);
	}

	@Test
	public void brightnessFromTheAdjustBarIsSaved() throws Exception {
		tapEditBar(R.id.edit_adjust);
		mHost.findViewById(R.id.adjust_brightness).performClick();
		SeekBar bar = (SeekBar) mHost.findViewById(R.id.adjust_seekbar);
		mPhone.runFor(1000);
		// a finger at 356 of 512 along the bar
		int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		touch(bar, bar.getPaddingLeft() + track * 356f / bar.getMax(), bar.getHeight() / 2f);
		assertEquals(356, bar.getProgress(), 2);
		// each of the bar's words stays on one line
		for (int id : new int[] { R.id.adjust_sharpness_txt, R.id.adjust_contrast_txt, R.id.adjust_hue_txt,
				R.id.adjust_saturation_txt, R.id.adjust_brightness_txt }) {
			assertEquals(1, ((TextView) mHost.findViewById(id)).getLineCount());
		}
		waitForPreview();
		// The lower green band must average about 140, 190 and 150 after the brightness change,
		// each within 8.
		float[] green = mean(save(), .1f, .6f, .9f, .9f);
		assertEquals(140, green[0], 8);
		assertEquals(190, green[1], 8);
		assertEquals(150, green[2], 8);
	}
}
