/*
 * Robolectric test, run once per gallery, of setting the shown photo as wallpaper. It checks that
 * a granted storage permission exports the asset into public pictures and offers it through an
 * ATTACH_DATA chooser. It also covers how a missing permission is requested, how denial or
 * cancellation start nothing, and how the rationale dialog's buttons either drop or repeat the
 * request with code 2. With activity resolution checked, the wallpaper is set directly, and the
 * wallpaper-changed broadcast toasts only once.
 */
package com.ixlerel.dev145147.app693587;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Setting the shown photo as wallpaper: permission flow, export, chooser and direct fallback. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest extends Galleries {

	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Permissions are granted on the application's shadow, which the activities share.
	 */
	private final Application application = RuntimeEnvironment.getApplication();

	public WallpaperTest(final String name, final Class<?> gallery) {
		super(name, gallery);
	}

	/**
	 * Path of an exported file: a fixed subfolder of the public Pictures directory, plus the file
	 * name.
	 */
	private static File exported(final String name) {
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Super Slime Sam"), name);
	}

	private static Intent nextAttachData(final AppCompatActivity activity) {
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		final int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		assertEquals(grants, attach.getFlags() & grants);
		return attach;
	}

	@Test
	public void grantedPermissionExportsThePhotoAndOffersItToSetAs() throws IOException {
		shadowOf(application).grantPermissions(WRITE);
		final AppCompatActivity activity = openOnSecondPhoto();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		final Uri media = nextAttachData(activity).getData();
		// The Uri is the MediaStore external images Uri plus one last segment; dropping everything
		// after the last '/' compares only the base.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
				media.toString().substring(0, media.toString().lastIndexOf('/')));
		final byte[] photo = ShareTest.asset(activity, 1);
		assertArrayEquals(photo, ShareTest.read(new FileInputStream(exported("wallpaper.png"))));

		// A second export must not overwrite the first, so it lands under the name wallpaper1.png.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		nextAttachData(activity);
		assertArrayEquals(photo, ShareTest.read(new FileInputStream(exported("wallpaper1.png"))));
	}

	@Test
	public void missingPermissionIsRequestedAndAGrantStartsTheChooser() {
		final AppCompatActivity activity = openOnSecondPhoto();
		final ShadowActivity shadow = shadowOf(activity);

		assertTrue(shadow.clickMenuItem(R.id.set_as_wallpaper));
		ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		// Request code 2 is what the result calls below must repeat to be routed to the wallpaper
		// flow.
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		// With no rationale required, the request goes straight out without a dialog.
		assertNull(ShadowDialog.getLatestDialog());
		shadow.clearNextStartedActivities();

		// A denial and an empty result, as when the request is cancelled, must both start nothing.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		activity.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadow.getNextStartedActivity());

		// Once a rationale is wanted, the click shows an explanation dialog instead of requesting
		// at once.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		assertTrue(shadow.clickMenuItem(R.id.set_as_wallpaper));
		final Dialog rationale = ShadowDialog.getLatestDialog();
		assertTrue(rationale instanceof AlertDialog && rationale.isShowing());
		((AlertDialog) rationale).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button must not issue a new request; the last request is still the earlier
		// one.
		assertEquals(request, shadow.getLastRequestedPermission());

		assertTrue(shadow.clickMenuItem(R.id.set_as_wallpaper));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		request = shadow.getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		shadow.clearNextStartedActivities();

		shadowOf(application).grantPermissions(WRITE);
		// A granted result resumes the flow and starts the chooser without another click.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
		nextAttachData(activity);
	}

	@Test
	public void withoutAChooserAppTheWallpaperIsSetDirectlyAndToastedOnce() {
		shadowOf(application).grantPermissions(WRITE);
		// With activity checking on, starting an intent that no activity resolves fails, so the
		// gallery must fall back to setting the wallpaper itself.
		shadowOf(application).checkActivities(true);
		final AppCompatActivity activity = openOnSecondPhoto();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		// The system wallpaper bitmap is present, so the direct path ran.
		assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		// A second change broadcast must add no toast, so the count stays at one.
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
