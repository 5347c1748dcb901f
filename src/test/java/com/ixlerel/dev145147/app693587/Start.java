/*
 * Runs the app end to end under Robolectric and prints what a user would see. It resolves the
 * launcher from the manifest's launch intent rather than naming MainActivity, builds it, and
 * prints its title and list rows. It then taps the first row, builds the started gallery from that
 * intent, and prints the gallery title, the number of photos, and the first photo's title and
 * caption.
 */
package com.ixlerel.dev145147.app693587;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app under Robolectric, as the README says (not part of the normal test run).
 * Starts the launcher from the manifest's launcher intent, prints what it shows, taps the first
 * gallery and prints that gallery's title and first photo.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		// getLaunchIntentForPackage finds the activity with the MAIN action and LAUNCHER category
		// in the manifest.
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Class<? extends Activity> launcherClass =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
		System.out.println("== " + launcher.getTitle());
		// The launcher's list is the first child of the content view.
		final ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + (i + 1) + ". " + list.getItemAtPosition(i));
		}

		// The tap only records the started intent; the gallery is not run until it is built below.
		shadowOf(list).performItemClick(0);
		final Intent opened = shadowOf(launcher).getNextStartedActivity();
		// Building from the recorded intent passes any extras the launcher set.
		final AppCompatActivity gallery = (AppCompatActivity) Robolectric
				.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
				.setup().get();
		// Lets the gallery build its pager pages before page 0 is looked up.
		ShadowLooper.idleMainLooper();
		System.out.println("== " + gallery.getSupportActionBar().getTitle());
		final ViewGroup page = (ViewGroup) Galleries.page(gallery, 0);
		System.out.println("  photo 1 of " + Galleries.pager(gallery).getAdapter().getCount() + ": "
				+ ((TextView) page.findViewById(R.id.photo_title)).getText());
		System.out.println("  caption: " + ((TextView) page.findViewById(R.id.photo_caption)).getText());
	}
}
