package cn.talnovex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.beita.camera.R;
import cn.talnovex.Photos;
import cn.talnovex.start.Devices;
import cn.talnovex.start.Phone;
import cn.talnovex.utils.FileUtil;
import cn.talnovex.utils.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Takes photos, starts the app and opens the gallery from the camera screen's gallery button. */
class GalleryRun {

	final Phone mPhone;
	final List<String> mPhotos = new ArrayList<>();

	/** Photos taken oldest first, alternately in the picture folder and in DCIM/Camera. */
	GalleryRun(int photos) throws Exception {
		Devices.install();
		PreferenceUtils.putBoolean("guide", true);
		String[] dirs = { FileUtil.getPathByType(FileUtil.TYPE_PICTURE),
				Environment.getExternalStorageDirectory() + "/DCIM/Camera" };
		for (int i = 0; i < photos; i++) {
			mPhotos.add(Photos.take(dirs[i % 2], "p" + i + ".jpg"));
		}
		mPhone = new Phone();
	}

	GalleryActivity openGallery() {
		mPhone.launch();
		mPhone.runFor(3000);
		mPhone.follow().findViewById(R.id.main_gallery).performClick();
		GalleryActivity gallery = (GalleryActivity) mPhone.follow();
		mPhone.runFor(100);
		return gallery;
	}

	/** Lets a pending layout run first, as the screen would before the user sees a tile. */
	static void tap(RecyclerView view, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		view.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
