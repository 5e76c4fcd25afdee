package cn.talnovex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone's part for the app inside Robolectric: starts the launcher activity, runs the
 * main looper, starts each activity and service that the app asks for (Robolectric only records
 * them) and hands what names none of its classes to other apps, sends the surface callbacks a
 * phone sends to a SurfaceView, and draws screens to PNG.
 */
public class Phone {

	private final Application mApp = RuntimeEnvironment.getApplication();

	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();

	private final List<Intent> mHandedOn = new ArrayList<>();

	/** Starts the activity that the manifest marks MAIN/LAUNCHER. */
	public Activity launch() {
		Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		return start(intent);
	}

	/** Starts one activity as a phone would: the one below it is paused and stopped. */
	public Activity start(Intent intent) {
		if (!mActivities.isEmpty()) {
			ActivityController<? extends Activity> below = top();
			if (!below.get().isFinishing()) {
				below.pause().stop();
			}
		}
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(activityClass(intent), intent).setup();
		mActivities.add(controller);
		sendSurface(controller.get());
		return controller.get();
	}

	/** Runs the main looper for a while, as time passes on a phone. */
	public void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Runs what is due, then starts every service and activity the app has asked for and
	 * destroys the activities that finished, until nothing more is asked. Returns the top one.
	 */
	public Activity follow() {
		while (true) {
			runFor(0);
			Intent service = shadowOf(mApp).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1);
				continue;
			}
			Intent next = shadowOf(mApp).getNextStartedActivity();
			if (next == null) {
				break;
			}
			if (next.getComponent() == null) {
				// meant for another app, which a phone hands it to
				System.out.println("to another app: " + next.getAction() + " " + next.getData() + " "
						+ next.getPackage());
				mHandedOn.add(next);
				continue;
			}
			start(next);
		}
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = mActivities.get(i);
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				mActivities.remove(i);
			}
		}
		if (!mActivities.isEmpty() && top().get().isFinishing() == false) {
			top().resume();
		}
		return mActivities.isEmpty() ? null : top().get();
	}

	/** Closes every activity still open, top first, as leaving the app does. */
	public void close() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = mActivities.get(i);
			controller.get().finish();
			controller.pause().stop().destroy();
		}
		mActivities.clear();
	}

	/** Presses Back on the top activity. */
	public Activity back() {
		top().get().onBackPressed();
		return follow();
	}

	/** Sends surfaceCreated and surfaceChanged to each SurfaceView of the activity. */
	public void sendSurface(Activity activity) {
		for (SurfaceView view : views(activity.getWindow().getDecorView(), SurfaceView.class)) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png and names the file. */
	public File screenshot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
		return file;
	}

	/** The intents that follow() handed to other apps, oldest first. */
	public List<Intent> handedOn() {
		return mHandedOn;
	}

	public ActivityController<? extends Activity> top() {
		return mActivities.get(mActivities.size() - 1);
	}

	/** The views of the given class in the tree under root, in drawing order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(views(group.getChildAt(i), type));
			}
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityClass(Intent intent) {
		return (Class<? extends Activity>) load(intent);
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Service> serviceClass(Intent intent) {
		return (Class<? extends Service>) load(intent);
	}

	private Class<?> load(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
