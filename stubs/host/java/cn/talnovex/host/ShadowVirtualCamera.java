// Stand-in for the phone's camera hardware (android.hardware.Camera): a back and a front camera taking real JPEGs.
package cn.talnovex.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowVirtualCamera extends ShadowCamera {

	/** What the driver answers through Camera.Parameters when the camera opens. */
	private static final String PARAMETERS = "picture-size=1600x1200;picture-format=jpeg;jpeg-quality=90"
			+ ";picture-size-values=1600x1200,1280x960,1280x720,640x480,320x240"
			+ ";preview-size=640x480;preview-size-values=1280x720,800x480,640x480,320x240"
			+ ";preview-format=yuv420sp;preview-format-values=yuv420sp;picture-format-values=jpeg"
			+ ";preview-frame-rate=30;preview-frame-rate-values=15,30"
			+ ";preview-fps-range=15000,30000;preview-fps-range-values=(15000,30000)"
			+ ";flash-mode=auto;flash-mode-values=auto,off,on,torch"
			+ ";effect=none;effect-values=none,mono,negative,solarize,sepia,posterize,whiteboard,blackboard,aqua"
			+ ";scene-mode=auto;scene-mode-values=auto,portrait,landscape,night,sunset,sports"
			+ ";whitebalance=auto;whitebalance-values=auto,incandescent,fluorescent,daylight,cloudy-daylight"
			+ ";antibanding=auto;antibanding-values=auto,50hz,60hz,off"
			+ ";focus-mode=auto;focus-mode-values=auto,macro,infinity,continuous-picture"
			+ ";zoom-supported=true;zoom=0;max-zoom=10;zoom-ratios=100,120,140,160,180,200,220,240,260,280,300"
			+ ";exposure-compensation=0;min-exposure-compensation=-6;max-exposure-compensation=6"
			+ ";exposure-compensation-step=0.5;max-num-focus-areas=1;max-num-metering-areas=1";

	@RealObject
	private Camera mRealCamera;
	private String mFlatParameters = PARAMETERS;
	private Camera.AutoFocusCallback mFocusCallback;

	/** Camera 0 faces back, camera 1 front, with the usual sensor mounting. */
	@Implementation
	protected static int getNumberOfCameras() {
		return 2;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
		cameraInfo.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		cameraInfo.orientation = cameraId == 0 ? 90 : 270;
		cameraInfo.canDisableShutterSound = true;
	}

	/** As on a phone: each call hands a new copy of the camera's current parameters. */
	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = ReflectionHelpers.callConstructor(Camera.Parameters.class,
				ClassParameter.from(Camera.class, mRealCamera));
		parameters.unflatten(mFlatParameters);
		return parameters;
	}

	@Implementation
	protected void setParameters(Camera.Parameters parameters) {
		mFlatParameters = parameters.flatten();
	}

	/** Focus succeeds at once; the callback comes on the main looper unless cancelled first. */
	@Implementation
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		mFocusCallback = callback;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mFocusCallback == callback) {
				mFocusCallback = null;
				callback.onAutoFocus(true, mRealCamera);
			}
		});
	}

	@Implementation
	protected void cancelAutoFocus() {
		mFocusCallback = null;
	}

	/** The JPEG has the picture size and JPEG quality set in the parameters; no raw data. */
	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		final Camera.Parameters parameters = getParameters();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (shutter != null) {
				shutter.onShutter();
			}
			if (raw != null) {
				raw.onPictureTaken(null, mRealCamera);
			}
			if (jpeg != null) {
				Camera.Size size = parameters.getPictureSize();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				frame(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, parameters.getJpegQuality(), out);
				jpeg.onPictureTaken(out.toByteArray(), mRealCamera);
			}
		});
	}

	/** The frame seen: the JPEG that -Dvcamera.frame names, else a drawn scene. */
	private static Bitmap frame(int width, int height) {
		String path = System.getProperty("vcamera.frame");
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source != null) {
			return Bitmap.createScaledBitmap(source, width, height, true);
		}
		// Sky, ground and a sun on the left, so that a mirrored picture shows.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawColor(0xFF87CEEB);
		paint.setColor(0xFF3C8C3C);
		canvas.drawRect(0, height * 2 / 3f, width, height, paint);
		paint.setColor(0xFFFFD700);
		canvas.drawCircle(width / 4f, height / 4f, height / 8f, paint);
		return bitmap;
	}
}
