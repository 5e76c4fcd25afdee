// Stand-in for the phone's media scanner (MediaScannerConnection): indexes each file and calls back with its content URI.
package cn.talnovex.host;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowVirtualMediaScanner extends ShadowMediaScannerConnection {

	/** A file already indexed keeps its id; a missing file calls back with a null URI. */
	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback) {
		ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
		ContentResolver resolver = context.getContentResolver();
		for (int i = 0; i < paths.length; i++) {
			File file = new File(paths[i]);
			Uri uri = null;
			if (file.isFile()) {
				try (Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID },
						Media.DATA + "=?", new String[] { paths[i] }, null)) {
					if (cursor.moveToFirst()) {
						uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
					}
				}
				if (uri == null) {
					ContentValues values = new ContentValues();
					values.put(Media.DATA, paths[i]);
					values.put(Media.DISPLAY_NAME, file.getName());
					values.put(Media.MIME_TYPE, mimeTypes != null && i < mimeTypes.length ? mimeTypes[i] : "image/jpeg");
					values.put(Media.DATE_TAKEN, file.lastModified());
					values.put(Media.DATE_ADDED, file.lastModified() / 1000);
					values.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
					uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
				}
			}
			// The callback runs here on the calling thread before scanFile returns, unlike
			// Android's MediaScannerConnection, which scans in the background and calls back later
			// from another thread.
			if (callback != null) {
				callback.onScanCompleted(paths[i], uri);
			}
		}
	}
}
