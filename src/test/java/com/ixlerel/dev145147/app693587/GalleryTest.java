/*
 * Robolectric test, run once per gallery, of opening a gallery. It checks that the pager holds one
 * page per entry of the photo_files array and starts on page 0, that the action bar shows the
 * gallery's title, and that the first page has its caption, a visible caption panel and a decoded
 * image. A second test checks that index_position selects the starting page.
 */
package com.ixlerel.dev145147.app693587;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** Each gallery opens with its photos. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest extends Galleries {

	public GalleryTest(final String name, final Class<?> gallery) {
		super(name, gallery);
	}

	@Test
	public void opensOnTheFirstPhotoWithItsTitleCaptionAndImage() {
		final AppCompatActivity activity = Galleries.open(gallery, new Intent()).get();
		final String[] files = Galleries.array(activity, "photo_files");
		// One page per file name, so the adapter and the resource array must stay the same length.
		assertEquals(files.length, Galleries.pager(activity).getAdapter().getCount());
		assertEquals(0, Galleries.pager(activity).getCurrentItem());
		// The expected title comes from the X_activity_title string of class X_Content, the same
		// resource the launcher shows.
		assertEquals(activity.getString(activity.getResources().getIdentifier(
				gallery.getSimpleName().replace("_Content", "_activity_title"), "string", activity.getPackageName())),
				activity.getSupportActionBar().getTitle());

		final View page = Galleries.page(activity, 0);
		assertNotNull(page);
		assertEquals(Galleries.array(activity, "photo_captions")[0],
				((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
		assertTrue(Galleries.captionShown(activity, 0));
		// The fragment sets a Bitmap, so the drawable is a BitmapDrawable; a positive width shows
		// that the asset was found and decoded.
		final BitmapDrawable image = (BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable();
		assertTrue(image.getBitmap().getWidth() > 0);
	}

	@Test
	public void indexPositionExtraOpensThatPage() {
		final AppCompatActivity activity = Galleries.open(gallery, new Intent().putExtra("index_position", 1)).get();
		assertEquals(1, Galleries.pager(activity).getCurrentItem());
		// The requested page is built as well as selected.
		assertNotNull(Galleries.page(activity, 1));
	}
}
