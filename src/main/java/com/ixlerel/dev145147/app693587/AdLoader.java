/*
 * Fills an ad slot: loadAd empties the given layout, then adds the view that BannerAd.newBanner
 * makes for the placement's name. Repeated calls therefore leave exactly one banner, and a null
 * layout is left alone.
 */
package com.ixlerel.dev145147.app693587;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ixlerel.dev145147.app693587.ads.AdConfig;

import adnetwork.BannerAd;

/** Puts the banner of a placement into its layout, replacing an earlier one. */
public final class AdLoader {

	private AdLoader() {
	}

	public static void loadAd(final Activity activity, final LinearLayout layout, final AdConfig config) {
		if (layout != null) {
			layout.removeAllViews();
			layout.addView(BannerAd.newBanner(activity, config.name()));
		}
	}
}
