/*
 * Exercises TakePicActivity on the activity the base class starts: shutter, burst, tap to focus or
 * shoot, front camera, self-timer, slide menu, main menu, settings lists and back. The helpers
 * touch, click and clickRow each act and then move the looper one second, while the waits rely on
 * the base class's waitFor and photosTaken. Preferences such as continue_take and touchpic are set
 * before an action to choose a path. Results are read back from the files, LocalPhotoManager,
 * CameraManager's parameters and the menu managers' state.
 */
package cn.talnovex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.service.CameraService;
import cn.talnovex.service.listener.OnPictureCallback;
import cn.talnovex.service.manager.CameraManager;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.ui.manager.CamsetMenuManager;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.ui.manager.MainCoverManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.PicsetMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;
import cn.talnovex.ui.manager.SlideMenuManager;
import cn.talnovex.ui.view.FocusView;
import cn.talnovex.utils.FileUtil;
import cn.talnovex.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class TakePicActivityTest extends CameraScreenTestBase {

	private void touch(int viewId, int action, float x) {
		// One event at (x, 10) in the view's own coordinates, with zero times and meta state.
		mActivity.findViewById(viewId).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
		mPhone.runFor(1000);
	}

	private void click(View view) {
		view.performClick();
		mPhone.runFor(1000);
	}

	private void clickRow(ListView list, int position) {
		// The child index doubles as the adapter position, which holds only while the list shows
		// its first row at the top.
		list.performItemClick(list.getChildAt(position), position, position);
		mPhone.runFor(1000);
	}

	private String rowText(ListView list, int position) {
		// Reads the value text on the right side of a settings row.
		return ((TextView) list.getChildAt(position).findViewById(R.id.set_txt_right)).getText().toString();
	}

	@Test
	public void shutterSavesIndexesAndShowsPhoto() throws Exception {
		click(mActivity.findViewById(R.id.main_takepic));
		// Waits for both the photo count and the last_photo preference, since the two can change
		// at different moments.
		waitFor(() -> photosTaken() == 1 && PreferenceUtils.getString("last_photo") != null);

		String path = PreferenceUtils.getString("last_photo");
		File file = new File(path);
		// The file must sit in the folder getPathByType(8) returns, be named VTMG, 14 digits and
		// .jpg, and decode 1600 pixels wide.
		assertEquals(new File(FileUtil.getPathByType(8)), file.getParentFile());
		assertTrue(file.getName().matches("VTMG\\d{14}\\.jpg"));
		assertEquals(1600, BitmapFactory.decodeFile(path).getWidth());
		int id = PreferenceUtils.getInt("last_photo_id");
		// last_photo_id is the index in LocalPhotoManager's list that holds the saved path.
		assertEquals(path, LocalPhotoManager.getInstance().getLocalPhotos().get(id));
		waitFor(() -> mActivity.mMainGalleryIv.getDrawable() != null);
		assertTrue(mActivity.mMainGalleryIv.getDrawable() != null);
	}

	@Test
	public void longPressTakesTheBurstCountEachShotItsOwnPhoto() throws Exception {
		// continue_take set to 3 gives the burst length before the long press.
		PreferenceUtils.putInt("continue_take", 3);
		mActivity.findViewById(R.id.main_takepic).performLongClick();
		// The burst is done when three photos exist and OnPictureCallback's count is back to 0.
		waitFor(() -> photosTaken() == 3 && OnPictureCallback.getCount() == 0);
		assertEquals(3, photosTaken());
		assertEquals(0, OnPictureCallback.getCount());
		// the shots of one second: three files, three ids, all in the gallery's list
		assertEquals(3, new File(FileUtil.getPathByType(FileUtil.TYPE_PICTURE)).list().length);
		assertEquals(3, LocalPhotoManager.getInstance().getLocalPhotos().size());

		// the camera takes one press per 700 ms of the real clock
		Thread.sleep(800);
		click(mActivity.findViewById(R.id.main_takepic));
		waitFor(() -> photosTaken() == 4);
		assertEquals(4, LocalPhotoManager.getInstance().getLocalPhotos().size());
	}

	@Test
	public void tapFocusesWithMarkerOrShootsWithTouchpic() throws Exception {
		ViewGroup cover = (ViewGroup) mActivity.findViewById(R.id.ac_medium_content);
		// Without touchpic, the down adds a FocusView as the cover's first child and takes no
		// photo.
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(cover.getChildAt(0) instanceof FocusView);
		mPhone.runFor(1000);
		assertEquals(0, photosTaken());

		// With touchpic on, the same tap shoots.
		PreferenceUtils.putBoolean("touchpic", true);
		touch(R.id.ac_medium_content, MotionEvent.ACTION_DOWN, 100);
		waitFor(() -> photosTaken() == 1);
		assertEquals(1, photosTaken());
	}

	@Test
	public void switchCameraOpensFrontAndMirrorsPhoto() throws Exception {
		// The switch makes the front camera current, and ShadowCamera records id 1 as the last one
		// opened.
		click(mActivity.mChangeCamera);
		assertEquals(CameraManager.TYPE_FRONT, CameraManager.getInstance().mType);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		click(mActivity.findViewById(R.id.main_takepic));
		waitFor(() -> photosTaken() == 1 && PreferenceUtils.getString("last_photo") != null);
		Bitmap photo = BitmapFactory.decodeFile(PreferenceUtils.getString("last_photo"));
		// The stand-in's frame has its sun on the left; the front camera's photo has it on the right.
		int sun = photo.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() / 4);
		assertTrue(Color.red(sun) > 200 && Color.blue(sun) < 100);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void selfTimerCountsDownThenShoots() throws Exception {
		// The timer sits in the main menu that KEYCODE_MENU opens, and clock_one starts a
		// countdown whose cover text first reads "3".
		pressKey(KeyEvent.KEYCODE_MENU);
		click(MainMenuManager.getInstance().mMenuClock);
		click(mActivity.findViewById(R.id.clock_one));
		assertEquals("3", MainCoverManager.getInstance().getCoverTxt().toString());
		// Under xhdpi the dimension resolves at density 2, so this checks the text size in pixels,
		// within 0.5.
		assertEquals(mActivity.getResources().getDimension(R.dimen.cover_txt_size),
				((TextView) mActivity.findViewById(R.id.main_camerainfo)).getTextSize(), 0.5f);
		waitFor(() -> photosTaken() == 1);
		assertEquals(1, photosTaken());
		// Once the shot is taken, the info view is hidden again.
		assertEquals(View.GONE, mActivity.findViewById(R.id.main_showinfo).getVisibility());
	}

	@Test
	public void slideMenuSetsZoomAndExposureAndHidesValueOnClose() {
		// A down near the left edge of slide_left opens the slide menu.
		touch(R.id.slide_left, MotionEvent.ACTION_DOWN, 10);
		assertTrue(SlideMenuManager.getInstance().isShow());
		View zoom = mActivity.findViewById(R.id.focus_distance);
		// The middle of the zoom bar: the down shows the value in main_showinfo, and the up
		// applies it.
		float x = zoom.getWidth() / 2f;
		touch(R.id.focus_distance, MotionEvent.ACTION_DOWN, x);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.main_showinfo).getVisibility());
		touch(R.id.focus_distance, MotionEvent.ACTION_UP, x);
		int progress = ((android.widget.SeekBar) zoom).getProgress();
		assertTrue(progress > 0);
		// The bar's progress must equal the camera's zoom.
		assertEquals(progress, CameraManager.getInstance().mCamera.getParameters().getZoom());
		// A touch at x 0 on the light bar must leave exposure compensation at -6.
		touch(R.id.light_seekbar, MotionEvent.ACTION_DOWN, 0);
		touch(R.id.light_seekbar, MotionEvent.ACTION_UP, 0);
		assertEquals(-6, CameraManager.getInstance().mCamera.getParameters().getExposureCompensation());

		pressKey(KeyEvent.KEYCODE_BACK);
		assertFalse(SlideMenuManager.getInstance().isShow());
		assertEquals(View.GONE, mActivity.findViewById(R.id.main_showinfo).getVisibility());
	}

	@Test
	public void mainMenuFlashFilterAndSettings() {
		pressKey(KeyEvent.KEYCODE_MENU);
		assertTrue(MainMenuManager.getInstance().isShow());
		// Flash mode is read before and after the flash button, and the new mode must equal what
		// CameraService gives for getData(3) of the current camera type.
		String flash = CameraManager.getInstance().mParameters.getFlashMode();
		click(MainMenuManager.getInstance().mMenuFlash);
		String next = CameraManager.getInstance().mParameters.getFlashMode();
		assertNotEquals(flash, next);
		assertEquals(next, CameraService.getInstance().getData(3, CameraManager.getInstance().mType));
		click(MainMenuManager.getInstance().mMenuFilter);
		// The filter button must leave a color effect other than none.
		assertNotEquals("none", CameraManager.getInstance().mParameters.getColorEffect());

		click(MainMenuManager.getInstance().mMenuSet);
		assertTrue(SetMenuManager.getInstance().isShow());
	}

	@Test
	public void settingsListCyclesCameraAndPictureSettings() {
		pressKey(KeyEvent.KEYCODE_MENU);
		click(MainMenuManager.getInstance().mMenuSet);
		// Row 0 of the settings list opens the camera settings, and row 1 below opens the picture
		// settings.
		clickRow(SetMenuManager.getInstance().getListView(), 0);
		ListView camset = CamsetMenuManager.getInstance().getListView();
		String antiband = rowText(camset, 0);
		// One click on row 0 changes its value to one that must match CameraManager's antiband.
		clickRow(camset, 0);
		assertNotEquals(antiband, rowText(camset, 0));
		assertEquals(CameraManager.getInstance().getAntiband(), rowText(camset, 0));
		boolean touchfocus = PreferenceUtils.getBoolean("touchfocus");
		// Row 4 toggles touchfocus; row 5 sets continue_take, which reads 2 after one click.
		clickRow(camset, 4);
		assertEquals(!touchfocus, PreferenceUtils.getBoolean("touchfocus"));
		clickRow(camset, 5);
		assertEquals(2, PreferenceUtils.getInt("continue_take"));

		clickRow(SetMenuManager.getInstance().getListView(), 1);
		ListView picset = PicsetMenuManager.getInstance().getListView();
		// the size's whole value shows beside its name
		TextView size = (TextView) picset.getChildAt(0).findViewById(R.id.set_txt_right);
		assertEquals("1600x1200", size.getText().toString());
		assertEquals(0, size.getLayout().getEllipsisCount(0));
		// Row 0 of the picture list moves the size from 1600x1200 to a 1280-wide size, both in the
		// parameters and in back_picwidth.
		clickRow(picset, 0);
		assertEquals(1280, CameraManager.getInstance().mParameters.getPictureSize().width);
		assertEquals(1280, PreferenceUtils.getInt("back_picwidth"));
		clickRow(picset, 2);
		// Row 2 turns the external preference on.
		assertTrue(PreferenceUtils.getBoolean("external"));
	}

	@Test
	public void backClosesMenusThenAsksToExit() {
		touch(R.id.slide_left, MotionEvent.ACTION_DOWN, 10);
		// With a menu open, back only closes the menu and no dialog appears.
		pressKey(KeyEvent.KEYCODE_BACK);
		assertFalse(SlideMenuManager.getInstance().isShow());
		assertFalse(DialogManager.getInstance().isDialogShow());

		// The next back asks before exit, and cancel closes the dialog.
		pressKey(KeyEvent.KEYCODE_BACK);
		assertTrue(DialogManager.getInstance().isDialogShow());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel));
		assertFalse(DialogManager.getInstance().isDialogShow());
	}
}
