/*
 * Opens the advanced screen through the menu key, the settings button and the settings list, then
 * taps its rows and checks what each one opens. Helpers walk the view tree breadth first to find
 * views by id or predicate, write solid-colour JPEGs and have them scanned, and wait on the shared
 * serial executor for background tasks. The picture-editing tests build three photos over two days
 * and check day grouping, opening a photo, deleting a selected day and the album list of the other
 * gallery. The update tests serve files from a temporary folder through UpdateServer and check the
 * offered dialog, the saved download and the install intent.
 */
package cn.talnovex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.host.UpdateServer;
import cn.talnovex.ui.manager.DialogManager;
import cn.talnovex.ui.manager.MainMenuManager;
import cn.talnovex.ui.manager.SetMenuManager;
import cn.talnovex.ui.page.GalleryFragment;
import cn.talnovex.ui.view.PictureViewPager;
import cn.talnovex.utils.FileUtil;

import com.umeng.fb.ConversationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The advanced screen, opened from the settings list's last row, and what each of its rows does. */
public class AdvanceActivityTest extends CameraScreenTestBase {

	private AdvanceActivity mAdvance;
	/**
	 * Set only by the update tests; stopServer stops it after each test when it was set.
	 */
	private UpdateServer mServer;

	@Before
	public void openAdvanced() {
		pressKey(KeyEvent.KEYCODE_MENU);
		MainMenuManager.getInstance().mMenuSet.performClick();
		mPhone.runFor(1000);
		ListView settings = SetMenuManager.getInstance().getListView();
		settings.performItemClick(settings.getChildAt(5), 5, 5);
		mAdvance = (AdvanceActivity) mPhone.follow();
	}

	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	/**
	 * Clicks a row of the advanced list and returns what mPhone.follow gives back;
	 * picwallIsOnlyALabel expects this same screen when the row opens nothing.
	 */
	private Activity tapRow(int position) {
		ListView list = (ListView) mAdvance.findViewById(R.id.advance_lv);
		list.performItemClick(list.getChildAt(position), position, position);
		return mPhone.follow();
	}

	/** Waits for the app's AsyncTasks (they share one serial executor), then lets their results in. */
	private void finishTasks() throws InterruptedException {
		// The executor runs one job at a time in order, so this countDown can only run after every
		// task queued before it; the 20 s await fails the test if they never finish.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		mPhone.runFor(500);
	}

	/**
	 * Breadth-first walk from the decor view: each view is tested, then its children are queued in
	 * index order, so matches come out level by level; the get(n) calls in the tests rely on this
	 * order.
	 */
	private static List<View> views(Activity activity, Predicate<View> wanted) {
		List<View> found = new ArrayList<>();
		List<View> next = new ArrayList<>();
		next.add(activity.getWindow().getDecorView());
		while (!next.isEmpty()) {
			// Taking from the front makes the list a first-in, first-out queue.
			View view = next.remove(0);
			if (wanted.test(view)) {
				found.add(view);
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				next.add(((ViewGroup) view).getChildAt(i));
			}
		}
		return found;
	}

	private static List<View> views(Activity activity, int id) {
		return views(activity, view -> view.getId() == id);
	}

	private static List<String> texts(Activity activity, int id) {
		List<String> texts = new ArrayList<>();
		for (View view : views(activity, id)) {
			// Every view found with this id is cast to TextView, so a view of another type would
			// throw ClassCastException.
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	/** A photo of one colour, indexed by the media scanner; big enough for the gallery (1 KB). */
	private static String photo(String dir, String name, int color) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		Paint paint = new Paint();
		paint.setTextSize(40);
		// Drawing the name adds detail, so the JPEG holds more bytes than a flat colour would.
		new Canvas(bitmap).drawText(name, 10, 120, paint);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The callback is null, so nothing reports when the scan ends; callers wait on the screen
		// instead, as openPicedit does.
		MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[] { file.getPath() },
				new String[] { "image/jpeg" }, null);
		return file.getPath();
	}

	/** Three photos of the app's own on two days; opens the picture-editing gallery on them. */
	private PhotoEditActivity openPicedit(List<String> photos) throws Exception {
		String dir = FileUtil.getPathByType(FileUtil.TYPE_PICTURE);
		// The names order the photos newest first: red on the later day, then green and blue on
		// the earlier day, with green later in that day.
		photos.add(photo(dir, "VTMG20240302100000.jpg", Color.RED));
		photos.add(photo(dir, "VTMG20240301180000.jpg", Color.GREEN));
		photos.add(photo(dir, "VTMG20240301090000.jpg", Color.BLUE));
		PhotoEditActivity edit = (PhotoEditActivity) tapRow(0);
		// The right title text becoming clickable is taken as loading done; then there must be one
		// tile per photo.
		waitFor(() -> ((GalleryFragment) edit.getFragment()).canClickRightTxt());
		assertEquals(3, views(edit, R.id.group_content_iv).size());
		return edit;
	}

	@Test
	public void piceditShowsMyGalleryByDayAndBackFinishes() throws Exception {
		PhotoEditActivity edit = openPicedit(new ArrayList<>());
		// The extra tells the editing screen it was opened from the advanced screen.
		assertTrue(edit.getIntent().getBooleanExtra("from_advance", false));
		// There is one header per day, newest day first, so the later day's header leads.
		List<String> days = texts(edit, R.id.gallery_item_group);
		assertEquals(2, days.size());
		assertTrue(days.get(0).startsWith("2024-03-02") && days.get(1).startsWith("2024-03-01"));

		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void tappingAPhotoOpensThatPhotoInTheViewer() throws Exception {
		PhotoEditActivity edit = openPicedit(new ArrayList<>());
		// the second day's second photo: the blue one
		views(edit, R.id.group_content_iv).get(2).performClick();
		mPhone.runFor(1000);
		View pager = views(edit, view -> view instanceof PictureViewPager).get(0);
		// The pager is drawn into an offscreen bitmap and its centre pixel sampled, retrying until
		// that pixel turns strongly blue, because the image may not be drawn yet.
		Bitmap screen = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
		int[] shown = new int[1];
		waitFor(() -> {
			pager.draw(new Canvas(screen));
			shown[0] = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
			return Color.blue(shown[0]) > 200;
		});
		// Blue over 200 with red and green under 60 rules out the red and green photos.
		assertTrue(Color.blue(shown[0]) > 200 && Color.red(shown[0]) < 60 && Color.green(shown[0]) < 60);
	}

	@Test
	public void selectAllAndDeleteRemoveADaysPhotos() throws Exception {
		List<String> photos = new ArrayList<>();
		PhotoEditActivity edit = openPicedit(photos);
		// This tap and the one after the pause bracket the select-all; together they delete the
		// selected photos.
		edit.findViewById(R.id.title_right_tv).performClick();
		// Index 1 is the second day header, the earlier day holding the green and blue photos.
		views(edit, R.id.gallery_item_all).get(1).performClick();
		// the title bar takes one tap per 1.2 s of the real clock
		Thread.sleep(1300);
		edit.findViewById(R.id.title_right_tv).performClick();
		waitFor(() -> texts(edit, R.id.gallery_item_group).size() == 1);
		// Only the red photo, the later day's only one, survives, and one day header is left.
		assertTrue(new File(photos.get(0)).exists());
		assertFalse(new File(photos.get(1)).exists() || new File(photos.get(2)).exists());
		assertEquals(1, texts(edit, R.id.gallery_item_group).size());
	}

	@Test
	public void otherGalleryListsTheMediaStoreAlbums() throws Exception {
		PhotoEditActivity edit = openPicedit(new ArrayList<>());
		// This photo is written after the editing gallery opened; the other-gallery list must
		// still show its Camera album beside the app's picture album, two albums in all.
		photo(Environment.getExternalStorageDirectory() + "/DCIM/Camera", "a.jpg", Color.GRAY);
		edit.findViewById(R.id.ac_gallery_othergallery).performClick();
		waitFor(() -> texts(edit, R.id.album_txt).size() == 2);
		assertTrue(texts(edit, R.id.album_txt).contains("Camera"));
		assertTrue(texts(edit, R.id.album_txt).contains("picture"));
	}

	@Test
	public void adviceOpensFeedback() {
		assertTrue(tapRow(3) instanceof ConversationActivity);
	}

	@Test
	public void helpOpensTheTips() {
		assertTrue(tapRow(4) instanceof TipActivity);
	}

	@Test
	public void picwallIsOnlyALabel() {
		// Tapping row 1 leaves the advanced screen current, so tapRow hands back mAdvance itself.
		assertEquals(mAdvance, tapRow(1));
	}

	@Test
	public void aboutAndIntroduceShowTheirTexts() {
		Activity about = tapRow(6);
		assertEquals(mAdvance.getString(R.string.advance_about_text), texts(about, R.id.txt_content).get(0));
		// About is closed with its left title button before row 7 is tapped on the advanced list.
		about.findViewById(R.id.title_left).performClick();
		mPhone.follow();
		assertEquals(mAdvance.getString(R.string.advance_introduce_text), texts(tapRow(7), R.id.txt_content).get(0));
	}

	@Test
	public void checkupdateOffersANewerVersionAndInstallsItsDownload() throws Exception {
		File apks = Files.createTempDirectory("apks").toFile();
		// A 5000-byte file beginning with 'P' is the download; the .txt of the same name holds the
		// note the dialog must show.
		byte[] apk = new byte[5000];
		apk[0] = 'P';
		Files.write(new File(apks, "cn.beita.camera_231.apk").toPath(), apk);
		Files.write(new File(apks, "cn.beita.camera_231.txt").toPath(), "Faster shutter".getBytes("UTF-8"));
		mServer = new UpdateServer(apks).start();

		tapRow(5);
		// Two rounds of finishTasks: this one lets the check show the dialog, and the one after
		// confirm lets the download finish.
		finishTasks();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(DialogManager.getInstance().isDialogShow());
		assertEquals("Faster shutter", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		finishTasks();
		// The download is saved under VTMG/apk on external storage with the served file name, and
		// its bytes must match exactly.
		File saved = new File(Environment.getExternalStorageDirectory(), "VTMG/apk/cn.beita.camera_231.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		mPhone.follow();
		// The first intent from handedOn must view the saved file with the package-archive MIME
		// type.
		Intent install = mPhone.handedOn().get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void checkupdateWithNoNewerVersionOffersNothing() throws Exception {
		File apks = Files.createTempDirectory("apks").toFile();
		// Only a 230 file is served here, and it must lead to no offer, while the 231 file above
		// is offered.
		Files.write(new File(apks, "cn.beita.camera_230.apk").toPath(), new byte[5000]);
		mServer = new UpdateServer(apks).start();
		// Toasts are cleared so the null check below sees only what this update check produced.
		ShadowToast.reset();
		tapRow(5);
		finishTasks();
		assertFalse(DialogManager.getInstance().isDialogShow());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void checkupdateWithoutNetworkSaysSo() throws Exception {
		// No server is started in this test, and the check must end in the no-network toast.
		tapRow(5);
		finishTasks();
		assertEquals(mAdvance.getString(R.string.act_no_network), ShadowToast.getTextOfLatestToast());
	}
}
