/*
 * Robolectric test of the launcher: it reads the ListView that MainActivity sets as its content,
 * checks the fifteen rows and the title of row 2, taps row 2 and checks which class was started.
 */
package com.ixlerel.dev145147.app693587;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher lists the galleries and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void listsFifteenGalleriesAndOpensTheOneTapped() {
		final MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list is the content view's only child, since MainActivity sets it without a layout.
		final ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(15, list.getCount());
		assertEquals(launcher.getString(R.string.Photogallery_1587962594_186e26d1ae_activity_title),
				list.getItemAtPosition(2));

		// Row 2 is used so that a match proves the same index is used for title and class, not
		// just the first entry.
		shadowOf(list).performItemClick(2);
		// Idles the main looper so the queued click work has run before the started activity is
		// read.
		ShadowLooper.idleMainLooper();
		final Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Photogallery_1587962594_186e26d1ae_Content.class.getName(), started.getComponent().getClassName());
	}
}
