// Stand-in for the phone's devices and media services: puts the host stand-ins in place for one run.
package cn.talnovex.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import cn.talnovex.host.MediaStoreProvider;
import cn.talnovex.host.Microphone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.ByteBuffer;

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
		// Robolectric's native graphics look up their JNI classes (java.nio buffers and others) on
		// first use: done first on an image loader's thread, that lookup can abort the JVM, so a
		// pixel copy on the main thread makes it happen here.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}
}
