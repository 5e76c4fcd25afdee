// Stand-in for the "fans" image loader library, which no registry serves: it hands the work on to
// Universal Image Loader.
package com.fans.loader;

import android.content.Context;

import com.fans.loader.view.FanImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;

public class FanImageLoader {

	private final String mUri;
	private ImageSize mSize;

	private FanImageLoader(String uri) {
		mUri = uri;
	}

	/** Sets up the loader once, with its disk cache in cacheDir. */
	public static void init(Context context, String cacheDir) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		if (cacheDir != null) {
			builder.diskCache(new UnlimitedDiskCache(new File(cacheDir)));
		}
		ImageLoader.getInstance().init(builder.build());
	}

	public static FanImageLoader create(String uri) {
		return new FanImageLoader(uri);
	}

	public static void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public FanImageLoader setShowSize(int width, int height) {
		mSize = new ImageSize(width, height);
		return this;
	}

	/** The replacement shows every display type the same way: decoded to the show size. */
	public FanImageLoader setDisplayType(int type) {
		return this;
	}

	public void into(FanImageView view) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(mUri, new ImageViewAware(view), options, mSize, null, null);
	}
}
