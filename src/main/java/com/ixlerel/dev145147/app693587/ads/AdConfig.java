/*
 * Ad placements; AdLoader passes a constant's name() to BannerAd.newBanner.
 */
package com.ixlerel.dev145147.app693587.ads;

/** The app's ad placements. */
public enum AdConfig {
	CONTENT
}
