/*
 * Base for the parameterized gallery tests: all() yields one run per class in
 * MainActivity.GALLERIES, and the helpers open a gallery under Robolectric and find pages by their
 * shown title. Resource lookups derive names from the activity's simple name by replacing its
 * _Content suffix, so the tests depend on that naming between classes and resources.
 */
package com.ixlerel.dev145147.app693587;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the base of the tests run once for each of the fifteen galleries, with opening a
 * gallery and reading what its pages show.
 */
abstract class Galleries {

	/**
	 * The "{0}" pattern names each run after the first parameter, the class name without _Content.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> all() {
		final List<Object[]> params = new ArrayList<>();
		for (final Class<?> gallery : MainActivity.GALLERIES) {
			params.add(new Object[] { gallery.getSimpleName().replace("_Content", ""), gallery });
		}
		return params;
	}

	/** The gallery activity under test. */
	protected final Class<?> gallery;

	/**
	 * The name only labels the run; the class is what the tests open.
	 */
	Galleries(final String name, final Class<?> gallery) {
		this.gallery = gallery;
	}

	@SuppressWarnings("unchecked")
	static ActivityController<AppCompatActivity> open(final Class<?> gallery, final Intent intent) {
		// The caller's intent is copied and pointed at the gallery class in the app's package, so
		// extras such as index_position pass through.
		final Intent start = new Intent(intent).setClassName("com.ixlerel.dev145147.app693587", gallery.getName());
		final ActivityController<AppCompatActivity> controller =
				Robolectric.buildActivity((Class<AppCompatActivity>) gallery, start).setup();
		// Runs the main-looper tasks that are due now, such as building the pager's fragments; the
		// ad post scheduled two seconds ahead stays pending.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** This gallery, opened on its second photo. */
	protected AppCompatActivity openOnSecondPhoto() {
		// index_position 1 makes the gallery open on its second photo.
		return open(gallery, new Intent().putExtra("index_position", 1)).get();
	}

	static String[] array(final Activity activity, final String suffix) {
		// For example, class X_Content with suffix photo_titles names the array resource
		// X_photo_titles.
		final String name = activity.getClass().getSimpleName().replace("_Content", "_" + suffix);
		return activity.getResources().getStringArray(
				activity.getResources().getIdentifier(name, "array", activity.getPackageName()));
	}

	static PhotoViewPager pager(final Activity activity) {
		return activity.findViewById(R.id.pager);
	}

	/** The view of the page that shows the photo at this position, or null if none is made. */
	static View page(final AppCompatActivity activity, final int position) {
		// Fragments have no known order, so the page is found by matching its title text; with two
		// equal titles the first match wins.
		final String title = array(activity, "photo_titles")[position];
		for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			final View view = fragment.getView();
			if (view != null && title.contentEquals(((TextView) view.findViewById(R.id.photo_title)).getText())) {
				return view;
			}
		}
		return null;
	}

	static boolean captionShown(final AppCompatActivity activity, final int position) {
		// The page must exist, or page() returns null and this throws.
		return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
	}
}
