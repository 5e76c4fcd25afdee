// Stand-in for the phone's devices and media services: puts the host stand-ins in place for one run.
package cn.talnovex.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import cn.talnovex.host.MediaStoreProvider;
import cn.talnovex.host.Microphone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * With cn.talnovex.host.ShadowVirtualCamera and ShadowVirtualMediaScanner among the shadows
 * (robolectric.properties), install() mounts the storage, makes the phone report its back and
 * front cameras and registers the media provider. Call it at the start of every test and run:
 * Robolectric resets all of these between tests.
 */
public class Devices {

	public static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Microphone.install();
		// The first native image decode runs on the main thread, as the app's first screens do on
		// a phone: done first on an image loader's thread, it can abort Robolectric's JVM.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
	}
}
