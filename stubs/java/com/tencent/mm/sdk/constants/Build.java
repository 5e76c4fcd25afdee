// Stand-in for the WeChat SDK's version constants.
package com.tencent.mm.sdk.constants;

public final class Build {

	/* The lowest WeChat API level that can post to the timeline. */
	public static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
}
