/*
 * Robolectric test, run once per gallery, of the captions menu item. It checks that the shown page
 * fades its caption while the built neighbour changes at once, that a second click shows both
 * again, and that the hidden state survives recreation because each page keeps the flag in its
 * arguments.
 */
package com.ixlerel.dev145147.app693587;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The captions item hides and shows the captions of the page shown and its neighbour, across recreation. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CaptionsTest extends Galleries {

	public CaptionsTest(final String name, final Class<?> gallery) {
		super(name, gallery);
	}

	/**
	 * Clicks the captions item, then idles the main looper for one second, well past the 250 ms
	 * fade, so every end action has run before the next assertion.
	 */
	private static void toggle(final AppCompatActivity activity) {
		assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void captionsItemHidesAndShowsCaptionsAndRecreationKeepsTheChoice() {
		// A fresh gallery opens on page 0; page 1 is built too, as the pager's neighbour.
		ActivityController<AppCompatActivity> controller = Galleries.open(gallery, new Intent());
		AppCompatActivity activity = controller.get();
		assertTrue(Galleries.captionShown(activity, 0));
		assertTrue(Galleries.captionShown(activity, 1));

		// The page shown fades its caption out; the neighbour's goes at once.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
		// Page 0 is still VISIBLE right after the click because GONE is set only in the fade's end
		// action.
		assertTrue(Galleries.captionShown(activity, 0));
		// Page 1 is not the page shown, so its caption is hidden without animation.
		assertFalse(Galleries.captionShown(activity, 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(Galleries.captionShown(activity, 0));

		toggle(activity);
		assertTrue(Galleries.captionShown(activity, 0));
		assertTrue(Galleries.captionShown(activity, 1));

		// Hides the captions before recreating, so the check below proves that the hidden choice
		// carried over.
		toggle(activity);
		controller = controller.recreate();
		// Idling after recreate lets the restored fragments build their views.
		shadowOf(Looper.getMainLooper()).idle();
		activity = controller.get();
		assertFalse(Galleries.captionShown(activity, 0));
		assertFalse(Galleries.captionShown(activity, 1));
		// One toggle on the recreated activity shows the captions again, so the toggle state also
		// carried over.
		toggle(activity);
		assertTrue(Galleries.captionShown(activity, 0));
	}
}
