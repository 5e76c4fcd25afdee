/*
 * Checks LocalPhotoManager against photos written into two folders. After initialize,
 * getLocalPhotos must list every existing photo newest first, and getLocalGallery must give one
 * album per folder, each newest first. The test then adds one path with put2Map and removes
 * another with removePath. Both the album list and the flat photo map must follow these changes.
 */
package cn.talnovex.service.manager;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import cn.talnovex.Photos;
import cn.talnovex.domain.Gallery;
import cn.talnovex.start.Devices;
import cn.talnovex.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPhotoManagerTest {

	@Test
	public void groupsByFolderNewestFirstAndFollowsChanges() throws Exception {
		Devices.install();
		String pictures = FileUtil.getPathByType(FileUtil.TYPE_PICTURE);
		String camera = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
		// Taken in the order a, b, c, so c is the newest and the flat list reads c, b, a across
		// both folders.
		String a = Photos.take(pictures, "a.jpg");
		String b = Photos.take(camera, "b.jpg");
		String c = Photos.take(pictures, "c.jpg");
		// a row whose file is gone is left out
		new File(Photos.take(camera, "gone.jpg")).delete();

		LocalPhotoManager manager = LocalPhotoManager.getInstance();
		manager.initialize();
		assertEquals(Arrays.asList(c, b, a), new ArrayList<>(manager.getLocalPhotos().values()));
		List<Gallery> galleries = manager.getLocalGallery();
		assertEquals(2, galleries.size());
		// The picture folder's album holds the newest photo, c, and is listed first.
		assertEquals("picture", galleries.get(0).getGalleryName());
		assertEquals(Arrays.asList(c, a), new ArrayList<>(galleries.get(0).getPictures().values()));
		assertEquals("Camera", galleries.get(1).getGalleryName());
		assertEquals(Arrays.asList(b), new ArrayList<>(galleries.get(1).getPictures().values()));

		// a new photo goes on top of its folder's album; an album whose last photo goes is dropped
		manager.put2Map(9, pictures + "d.jpg");
		// b is the only photo in the Camera folder, so after this only the picture album is left.
		manager.removePath(b);
		galleries = manager.getLocalGallery();
		assertEquals(1, galleries.size());
		assertEquals(Arrays.asList(pictures + "d.jpg", c, a), new ArrayList<>(galleries.get(0).getPictures().values()));
		assertEquals(Arrays.asList(pictures + "d.jpg", c, a), new ArrayList<>(manager.getLocalPhotos().values()));
	}
}
