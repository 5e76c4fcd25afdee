package cn.talnovex.service.manager;

import android.database.Cursor;
import android.provider.MediaStore;

import cn.talnovex.VcameraApp;
import cn.talnovex.domain.Gallery;

import com.fans.loader.FanImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The phone's photos, read from the MediaStore images table (id → path) and grouped into albums
 * by folder. Photos run newest (largest id) first; albums keep the order of their newest photo at
 * the time they were first seen.
 */
public class LocalPhotoManager {

	private static LocalPhotoManager sInstance;

	private Map<Integer, String> mPhotos = new TreeMap<>(Collections.reverseOrder());

	private Map<String, Gallery> mGalleries = new LinkedHashMap<>();

	private boolean mInitialized;

	public static synchronized LocalPhotoManager getInstance() {
		if (sInstance == null) {
			sInstance = new LocalPhotoManager();
		}
		return sInstance;
	}

	public static synchronized void destroy() {
		sInstance = null;
	}

	/**
	 * Reads the images table once. Rows whose file is gone are left out.
	 */
	public synchronized void initialize() {
		if (mInitialized) {
			return;
		}
		mInitialized = true;
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = VcameraApp.getAppContext().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media._ID + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			if (path != null && new File(path).exists()) {
				add(cursor.getInt(0), path, cursor.getString(2));
			}
		}
		cursor.close();
	}

	private void add(Integer id, String path, String galleryName) {
		if (galleryName == null) {
			galleryName = new File(path).getParentFile().getName();
		}
		Gallery gallery = mGalleries.get(galleryName);
		if (gallery == null) {
			gallery = new Gallery(galleryName);
			mGalleries.put(galleryName, gallery);
		}
		gallery.getPictures().put(id, path);
		mPhotos.put(id, path);
	}

	/**
	 * A photo just indexed by the media scanner; its album is its folder's name, as MediaStore's
	 * bucket_display_name.
	 */
	public synchronized void put2Map(Integer id, String path) {
		add(id, path, null);
	}

	/**
	 * Forgets a deleted photo; an album left empty goes too.
	 */
	public synchronized void removePath(String path) {
		mPhotos.values().remove(path);
		Iterator<Gallery> iterator = mGalleries.values().iterator();
		while (iterator.hasNext()) {
			Map<Integer, String> pictures = iterator.next().getPictures();
			pictures.values().remove(path);
			if (pictures.isEmpty()) {
				iterator.remove();
			}
		}
	}

	/**
	 * A photo's file was rewritten: the loader's cached thumbnails go, so its tile reads the file
	 * again (the loader offers no removal of one picture).
	 */
	public void removeDiskCache(int id) {
		FanImageLoader.clearMemoryCache();
	}

	public synchronized boolean isGalleryValidate() {
		return !mGalleries.isEmpty();
	}

	public synchronized List<Gallery> getLocalGallery() {
		return new ArrayList<>(mGalleries.values());
	}

	public Map<Integer, String> getLocalPhotos() {
		return mPhotos;
	}
}
