/*
 * Shows or hides a caption panel, either at once or with a FADE_MILLIS fade. A single lazily
 * created instance is shared by every page; the context passed to getInstance is not kept.
 */
package com.ixlerel.dev145147.app693587;

import android.content.Context;
import android.view.View;

/** Shows and hides a photo's caption panel, at once or with a short fade. One per app. */
public class CaptionHelper {

	static final long FADE_MILLIS = 250;

	private static CaptionHelper instance;

	public static synchronized CaptionHelper getInstance(final Context context) {
		if (instance == null) {
			instance = new CaptionHelper();
		}
		return instance;
	}

	void setVisible(final View caption, final boolean visible, final boolean animate) {
		// Cancelling first stops a running fade, whose end action could otherwise hide a panel
		// that has just been shown.
		caption.animate().cancel();
		if (!animate) {
			caption.setAlpha(1f);
			caption.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (visible) {
			// Starting from alpha 0 while VISIBLE makes the panel fade in rather than pop up.
			caption.setAlpha(0f);
			caption.setVisibility(View.VISIBLE);
			caption.animate().alpha(1f).setDuration(FADE_MILLIS);
		} else {
			// The panel stays VISIBLE while it fades out, and is set GONE only at the end; alpha
			// is then reset to 1, so a later instant show is opaque.
			caption.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
				@Override
				public void run() {
					caption.setVisibility(View.GONE);
					caption.setAlpha(1f);
				}
			});
		}
	}
}
