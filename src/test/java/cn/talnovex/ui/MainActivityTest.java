/*
 * Drives the picture viewer from start to finish under Robolectric with native graphics. A
 * GalleryRun of three photos opens the gallery, and a tap on a tile starts MainActivity. The one
 * test then swipes, picks a page transition, deletes a photo and presses back. Waits mix runFor,
 * which moves the looper, with Thread.sleep, because picture loading and the delete guard need
 * real time to pass. The run is built inside the test, and tearDown closes the phone it holds.
 */
package cn.talnovex.ui;

import static cn.talnovex.ui.GalleryRun.tap;
import static cn.talnovex.ui.GalleryRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import cn.beita.camera.R;
import cn.talnovex.service.manager.LocalPhotoManager;
import cn.talnovex.start.Phone;
import cn.talnovex.ui.view.PictureViewPager;
import cn.talnovex.utils.PreferenceUtils;

import com.ToxicBakery.viewpager.transforms.StackTransformer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/** The viewer, opened from a gallery tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private GalleryRun mRun;

	@After
	public void tearDown() {
		mRun.mPhone.close();
	}

	@Test
	public void opensAtTileSwipesPicksTransitionDeletesAndGoesBack() throws Exception {
		mRun = new GalleryRun(3);
		GalleryActivity gallery = mRun.openGallery();
		// Adapter position 2 maps to photo index 1: the pager opens on item 1 and the title reads
		// "2/3", which is the index plus one over the count.
		tap(gallery.mRecyclerView, 2);
		Activity main = mRun.mPhone.follow();
		assertTrue(main instanceof MainActivity);
		assertEquals("2/3", text(main, R.id.title_txt));
		PictureViewPager pager = Phone.views(main.getWindow().getDecorView(), PictureViewPager.class).get(0);
		assertEquals(1, pager.getCurrentItem());

		// a swipe moves on; the pages show their pictures
		pager.setCurrentItem(2);
		// runFor moves the looper, the sleep gives the loader's threads real time, and the last
		// runFor delivers what they posted.
		mRun.mPhone.runFor(1000);
		Thread.sleep(500);
		mRun.mPhone.runFor(100);
		// Item 2 of three reads "3/3".
		assertEquals("3/3", text(main, R.id.title_txt));
		// Only the pages the pager holds as children are checked, and each must have a decoded
		// drawable.
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertNotNull(((PhotoView) pager.getChildAt(i)).getDrawable());
		}

		// the transition list offers the 15 transformers and remembers the one picked
		main.findViewById(R.id.title_right_tv).performClick();
		// The popup is the latest one that the application shadow recorded after the title's right
		// text was clicked.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.viewpage_lv);
		assertEquals(15, list.getAdapter().getCount());
		// Position 3 of the list maps to StackTransformer, which the stored "transform" string
		// must name.
		list.performItemClick(null, 3, 3);
		mRun.mPhone.runFor(100);
		assertEquals(StackTransformer.class.getName(), PreferenceUtils.getString("transform"));

		// delete asks first; then the file goes, the title counts again and the gallery hears of it
		main.findViewById(R.id.picture_delete_txt).performClick();
		// a confirm within 800 ms (System.currentTimeMillis, not the looper's clock) is ignored
		Thread.sleep(900);
		// The confirm button is taken from the latest dialog that ShadowDialog recorded.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		mRun.mPhone.runFor(100);
		// Entry 0 of the run's photo list is the file the viewer showed on page 3.
		assertFalse(new File(mRun.mPhotos.get(0)).exists());
		assertEquals("2/2", text(main, R.id.title_txt));
		// After the delete, the gallery adapter holds 3 items while the photo manager lists 2.
		assertEquals(3, gallery.mRecyclerView.getAdapter().getItemCount());
		assertEquals(2, LocalPhotoManager.getInstance().getLocalPhotos().size());

		// Back on the viewer must bring GalleryActivity forward again.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mRun.mPhone.follow() instanceof GalleryActivity);
	}
}
