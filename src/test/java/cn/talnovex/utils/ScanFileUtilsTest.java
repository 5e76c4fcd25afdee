/*
 * Checks that getGalleryPictures makes a missing picture folder, parents included, and finds
 * nothing in it. It also checks that the method throws IllegalArgumentException when a plain file
 * stands where a parent folder must go.
 */
package cn.talnovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanFileUtilsTest {

	@Test
	public void aMissingPictureFolderIsMadeAndAnUnmakeableOneRefused() throws Exception {
		File root = Files.createTempDirectory("scan").toFile();
		File fresh = new File(root, "VTMG/picture");
		// Neither VTMG nor picture exists yet under the fresh temp root.
		assertEquals(0, ScanFileUtils.getGalleryPictures(fresh.getPath()).size());
		assertTrue(fresh.isDirectory());

		File blocker = new File(root, "file");
		blocker.createNewFile();
		try {
			ScanFileUtils.getGalleryPictures(new File(blocker, "picture").getPath());
			// Reached only when no exception was thrown.
			throw new AssertionError("no IllegalArgumentException");
		} catch (IllegalArgumentException expected) {
		}
	}
}
