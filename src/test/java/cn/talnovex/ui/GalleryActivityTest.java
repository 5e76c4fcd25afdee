/*
 * Runs the gallery opened from the camera screen over six photos that GalleryRun writes oldest
 * first, alternating between the picture folder and DCIM/Camera. The grid must list the photos
 * newest first after one leading tile. The test deletes three selected tiles, then switches to the
 * picture album through the title's popup list. Last, it leaves for the camera from tile 0.
 */
package cn.talnovex.ui;

import static cn.talnovex.ui.GalleryRun.tap;
import static cn.talnovex.ui.GalleryRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import cn.beita.camera.R;
import cn.talnovex.ui.adapter.GalleryAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

	/**
	 * Set inside the test; tearDown closes its phone.
	 */
	private GalleryRun mRun;

	@After
	public void tearDown() {
		mRun.mPhone.close();
	}

	@Test
	public void showsAlbumsSelectsAndDeletesAndGoesBackToCamera() throws Exception {
		mRun = new GalleryRun(6);
		List<String> photos = mRun.mPhotos;
		GalleryActivity gallery = mRun.openGallery();
		GalleryAdapter adapter = (GalleryAdapter) gallery.mRecyclerView.getAdapter();
		// Seven items for six photos: position 0 is the tile that returns to the camera, and
		// getPath counts from the first photo tile, so getPath(0) is the newest photo.
		assertEquals(7, adapter.getItemCount());
		assertEquals(photos.get(5), adapter.getPath(0));

		// select three tiles, the title counts them, delete: exactly those files go
		gallery.findViewById(R.id.crop_title_ahead).performClick();
		// Adapter position p shows getPath(p - 1), so positions 5, 1 and 2 are photos 1, 5 and 4
		// in newest-first order, the three files expected to be gone.
		for (int position : new int[] { 5, 1, 2 }) {
			tap(gallery.mRecyclerView, position);
		}
		assertEquals("Delete (3)", text(gallery, R.id.crop_title_ahead));
		gallery.findViewById(R.id.crop_title_ahead).performClick();
		mRun.mPhone.runFor(500);
		for (int i = 0; i < 6; i++) {
			assertEquals("photo " + i, i != 1 && i != 4 && i != 5, new File(photos.get(i)).exists());
		}
		// Photos 3, 2 and 0 remain, newest first, plus the leading tile.
		assertEquals(4, adapter.getItemCount());
		assertEquals(photos.get(3), adapter.getPath(0));
		assertEquals(photos.get(0), adapter.getPath(2));
		assertEquals("Select", text(gallery, R.id.crop_title_ahead));

		// the title opens the album list; an album shows only its photos, under its name
		gallery.findViewById(R.id.crop_title_txt).performClick();
		mRun.mPhone.runFor(100);
		RecyclerView albums = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		// Two albums are left, because photo 3 is still in DCIM/Camera and photos 2 and 0 are
		// still in the picture folder.
		assertEquals(2, albums.getAdapter().getItemCount());
		tap(albums, 1);
		mRun.mPhone.runFor(100);
		assertEquals("picture", text(gallery, R.id.crop_title_txt));
		// Even-numbered photos went to the picture folder, so the album holds photos 2 and 0 plus
		// the leading tile, with photo 2 first.
		assertEquals(3, adapter.getItemCount());
		assertEquals(photos.get(2), adapter.getPath(0));

		// tile 0 goes back to the camera; a second tap within 3 s opens nothing
		tap(gallery.mRecyclerView, 0);
		tap(gallery.mRecyclerView, 0);
		// The first tap finishes the gallery and starts the camera screen; the second tap must not
		// open another screen.
		assertTrue(gallery.isFinishing());
		assertTrue(mRun.mPhone.follow() instanceof TakePicActivity);
	}
}
