/*
 * Writes a 64 by 48 solid-colour JPEG at quality 90 to dir/name, creating missing folders and
 * overwriting any file already there. It then asks the media scanner to index the file as
 * image/jpeg and returns its path.
 */
package cn.talnovex;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Small real JPEG photos, indexed the way the phone's media scanner does (needs NATIVE graphics). */
public class Photos {

	public static String take(String dir, String name) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[] { file.getPath() },
				new String[] { "image/jpeg" }, null);
		return file.getPath();
	}
}
