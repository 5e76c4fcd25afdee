/*
 * Null-safe checks that a collection or map has at least one element, and a label for a camera
 * size: 640 by 480 gives "640x480".
 */
package cn.talnovex.utils;

import android.hardware.Camera;

import java.util.Collection;
import java.util.Map;

/**
 * 数据判断工具
 */
public class DataUtils {

	/** 集合非空且有元素 */
	public static boolean isValidate(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	/** Map非空且有元素 */
	public static boolean isValidate(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}

	/** 相机尺寸的"宽x高"形式 */
	public static String getPicSize(Camera.Size size) {
		return size.width + "x" + size.height;
	}
}
