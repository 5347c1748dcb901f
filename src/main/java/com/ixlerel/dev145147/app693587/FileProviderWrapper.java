/*
 * Static pass-through to the support FileProvider. The authority must match a provider the app
 * declares, and the file must lie under one of its configured roots, or FileProvider throws.
 */
package com.ixlerel.dev145147.app693587;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Content Uris for the app's own files, through the support library's FileProvider. */
public final class FileProviderWrapper {

	private FileProviderWrapper() {
	}

	public static Uri getUriForFile(final Context context, final String authority, final File file) {
		return FileProvider.getUriForFile(context, authority, file);
	}
}
