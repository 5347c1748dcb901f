/*
 * Static switches and a fallback action consulted by the galleries when setting a wallpaper. Both
 * switches return false, so the galleries' own chooser and direct paths are the only ones that
 * run, and showFallback is there for the case where hasFallback returns true.
 */
package com.ixlerel.dev145147.app693587;

import android.app.Activity;
import android.content.Intent;

/** How the galleries set a wallpaper beyond their own chooser and direct paths. */
public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	/** False: the platform rule of the galleries decides (API 9 and later use the chooser). */
	public static boolean useChooser() {
		return false;
	}

	/** False: the app has no separate wallpaper setter, so the galleries' direct path runs. */
	public static boolean hasFallback() {
		return false;
	}

	/** Opens the system wallpaper picker. */
	public static void showFallback(final Activity activity) {
		// Wraps ACTION_SET_WALLPAPER in a chooser titled with set_as_chooser_title; the activity
		// must be able to start activities.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}
}
