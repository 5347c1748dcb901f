/*
 * Robolectric test, run once per gallery, of Up navigation and the content ad slot. Up must start
 * MainActivity with CLEAR_TOP and finish the gallery. The slot holds one banner after opening,
 * holds a different single banner once DELAYED_AD_LOAD_MILLIS have passed, and keeps the first
 * banner when the gallery is destroyed before the delay.
 */
package com.ixlerel.dev145147.app693587;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Up returns to the launcher; the content slot holds one banner, loaded again after the delay. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NavigationAndAdsTest extends Galleries {

	public NavigationAndAdsTest(final String name, final Class<?> gallery) {
		super(name, gallery);
	}

	@Test
	public void upArrowOpensTheLauncherAndFinishesTheGallery() {
		final AppCompatActivity activity = Galleries.open(gallery, new Intent()).get();
		// The Up arrow is shown only when the gallery reports a reachable parent.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		final Intent up = shadowOf(activity).getNextStartedActivity();
		// The gallery's parent resolves to the launcher activity.
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void contentSlotHoldsOneBannerReloadedAfterTheDelay() {
		final AppCompatActivity activity = Galleries.open(gallery, new Intent()).get();
		final LinearLayout slot = activity.findViewById(R.id.contentAdLayout);
		// Opening already fills the slot with one banner.
		assertEquals(1, slot.getChildCount());
		final View first = slot.getChildAt(0);

		// Idling exactly the delay runs the post; AdLoader clears the slot before adding, so there
		// is still one child, but a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AndromoActivity.DELAYED_AD_LOAD_MILLIS));
		assertEquals(1, slot.getChildCount());
		assertNotSame(first, slot.getChildAt(0));
	}

	@Test
	public void aGalleryDestroyedBeforeTheDelayLoadsNoMoreBanners() {
		final ActivityController<AppCompatActivity> controller = Galleries.open(gallery, new Intent());
		final LinearLayout slot = controller.get().findViewById(R.id.contentAdLayout);
		final View first = slot.getChildAt(0);

		// Destroying removes the pending callback in AndromoActivity.onDestroy.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AndromoActivity.DELAYED_AD_LOAD_MILLIS));
		// The same view object remains, so no delayed load ran after destruction.
		assertSame(first, slot.getChildAt(0));
	}
}
