/*
 * Reports platform features from Build.VERSION alone, so callers need no Context to ask.
 */
package com.ixlerel.dev145147.app693587;

import android.os.Build;

/** What the platform can do, from {@link Build} alone (it is read before a Context exists). */
public final class DeviceCapabilities {

	private DeviceCapabilities() {
	}

	/** True where the platform has no WallpaperManager (below API 5). */
	public static boolean isWallpaperUnsupported() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
