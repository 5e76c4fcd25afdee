package cn.talnovex.domain;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * One album: its name and its photos (media id → path), newest (largest id) first.
 */
public class Gallery {
	private String mGalleryName;
	private Map<Integer, String> mPictures = new TreeMap<>(Collections.reverseOrder());

	public Gallery(String galleryName) {
		mGalleryName = galleryName;
	}

	public String getGalleryName() {
		return mGalleryName;
	}

	public Map<Integer, String> getPictures() {
		return mPictures;
	}
}
