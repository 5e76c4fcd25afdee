/*
 * Maps a folder type to its path and creates any missing folders. The cache path follows the
 * external preference, and an unknown type returns null before anything is created.
 */
package cn.talnovex.utils;

import java.io.File;

/**
 * 按类型取应用的文件夹
 */
public class FileUtil {

	/** 图片缓存 */
	public static final int TYPE_IMAGE_CACHE = 2;
	/** 照片 */
	public static final int TYPE_PICTURE = 8;

	/**
	 * 照片与缓存放在"external"设置所选的存储上，文件夹不存在时创建。
	 */
	public static String getPathByType(int type) {
		String path;
		switch (type) {
			case TYPE_IMAGE_CACHE:
				path = (PreferenceUtils.getBoolean("external") ? DeviceUtils.getSecondExterPath()
						: DeviceUtils.getFirstExterPath()) + "/VTMG/cache/";
				break;
			case TYPE_PICTURE:
				path = DeviceUtils.getPicturePath();
				break;
			default:
				return null;
		}
		new File(path).mkdirs();
		return path;
	}
}
