/*
 * Robolectric test, run once per gallery, of sharing. Both the share menu item and the photo's
 * long-press menu must start a chooser wrapping ACTION_SEND with a content Uri whose bytes equal
 * the shown asset. When the files folder cannot be written into, the item is still handled but
 * starts nothing. The FileProvider root cache is cleared before each test because it outlives a
 * single test.
 */
package com.ixlerel.dev145147.app693587;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The share action and the long-press menu hand out a readable content Uri of the page shown. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest extends Galleries {

	public ShareTest(final String name, final Class<?> gallery) {
		super(name, gallery);
	}

	/**
	 * Copies the whole stream into memory and closes it. read returns -1 at the end, and with a
	 * non-empty buffer it never returns 0 before then, so the loop ends only at end of stream.
	 */
	static byte[] read(final InputStream in) throws IOException {
		try (InputStream stream = in) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/**
	 * Rebuilds the asset path of the photo at a position. For class F_Content the folder is F, the
	 * first entry listed under F gives the next segment G, and photo_files supplies the name,
	 * giving F/G/name.
	 */
	static byte[] asset(final AppCompatActivity activity, final int position) throws IOException {
		final String folder = activity.getClass().getSimpleName().replace("_Content", "");
		final String gallery = activity.getAssets().list(folder)[0].split("/")[0];
		final String name = Galleries.array(activity, "photo_files")[position];
		return read(activity.getAssets().open(folder + "/" + gallery + "/" + name));
	}

	/** FileProvider keeps its roots in a static cache, and each test has another files folder. */
	@Before
	public void forgetFileProviderRoots() throws ReflectiveOperationException {
		// sCache is a private static field, so setAccessible is needed and get(null) reads the
		// static value.
		final Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	private static void assertSharesSecondPhoto(final AppCompatActivity activity) throws IOException {
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The real intent travels inside the chooser as EXTRA_INTENT.
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// Without the read grant, the receiving app could not open the content Uri.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// The authority is the package name plus ".provider", which must match the provider
		// declaration.
		assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
		// Reading through the app's own ContentResolver proves that the Uri resolves to a file
		// with the asset's bytes.
		assertArrayEquals(asset(activity, 1), read(activity.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void shareActionAndLongPressMenuShareTheCurrentPhoto() throws IOException {
		final AppCompatActivity activity = openOnSecondPhoto();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
		assertSharesSecondPhoto(activity);

		// The fragment registered the photo for a context menu, so a long click opens it; here it
		// appears as an AlertDialog.
		assertTrue(Galleries.page(activity, 1).findViewById(R.id.photo).performLongClick());
		ShadowLooper.idleMainLooper();
		final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(menu);
		final ListView items = menu.getListView();
		assertEquals(2, items.getCount());
		assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), items.getItemAtPosition(0).toString());
		assertEquals(activity.getString(R.string.photo_context_menu_share), items.getItemAtPosition(1).toString());
		// Item 1 is share; item 0, wallpaper, is covered by WallpaperTest.
		shadowOf(menu).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertSharesSecondPhoto(activity);
	}

	@Test
	public void shareActionStartsNothingWhenThePhotoCannotBeCopied() throws IOException {
		final AppCompatActivity activity = openOnSecondPhoto();
		final File files = activity.getFilesDir();
		// Replacing the files folder with an ordinary file means nothing can be written under it.
		assertTrue(files.delete() && files.createNewFile());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
		// A handled click that starts nothing shows the failure is absorbed without a crash.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
