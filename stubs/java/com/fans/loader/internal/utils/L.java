// Stand-in for the "fans" image loader's log switch: hands on to Universal Image Loader's.
package com.fans.loader.internal.utils;

public class L {

	public static void writeLogs(boolean write) {
		com.nostra13.universalimageloader.utils.L.writeLogs(write);
	}
}
