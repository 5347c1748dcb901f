/*
 * Shows a swipeable gallery of photos bundled in the app's assets, one fragment per page, with
 * options to toggle captions, share the current photo and set it as wallpaper. File names, titles
 * and captions come from three parallel string arrays indexed by page position. Caption visibility
 * lives in captionsShown, which survives recreation and is pushed into fragments through
 * updateCaption and the adapter's weak fragment map. Wallpaper requests first check the storage
 * write permission, then either copy the asset into the public Pictures folder and offer an
 * ACTION_ATTACH_DATA chooser, or stream it straight to WallpaperManager. Sharing copies the asset
 * into private file storage and sends it through a content provider URI.
 */
package com.ixlerel.dev145147.app693587;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixlerel.dev145147.app693587.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1587961666_8b1cd654d8_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Context menu entries are told apart by group id, not item id, because onContextItemSelected
	 * switches on getGroupId; these three values must stay distinct.
	 */
	private static final int WALLPAPER_CONTEXT_MENU_ITEM = 1;
	private static final int COMMENT_CONTEXT_MENU_ITEM = 2;
	private static final int SHARE_CONTEXT_MENU_ITEM = 3;
	private static final int WALLPAPER_CONTEXT_MENU_ITEM_SUBID = 0;
	private static final int SHARE_CONTEXT_MENU_ITEM_SUBID = 0;
	/**
	 * Used both when asking for the storage permission and to match the answer in
	 * onRequestPermissionsResult.
	 */
	private static final int WALLPAPER_PERMISSIONS_REQUEST_CODE = 2;
	/**
	 * Bundle key under which caption visibility is saved and restored.
	 */
	private static final String APPSETTING_CAPTION = "CaptionState";

	/**
	 * Static, so every instance of this activity shares one checker; used only by
	 * isParentReachable.
	 */
	static private ParentChecker parentChecker = new ParentChecker();

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Live page fragments by position, held weakly so the map does not keep fragments alive
		 * after the adapter drops them; the caption toggle walks this map to update pages other
		 * than the current one.
		 */
		Map<Integer, WeakReference<Fragment> > fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			// The page count is the length of the file-name array; getItem indexes the title and
			// caption arrays with the same position, so they must be at least this long.
			return (getResources().getStringArray(R.array.Photogallery_1587961666_8b1cd654d8_photo_files)).length;
		}

		@Override
		public final Fragment getItem(final int position) {
			final Resources res = getResources();
			if (res != null) {
				final String[] images = res.getStringArray(R.array.Photogallery_1587961666_8b1cd654d8_photo_files);
				final String[] titles = res.getStringArray(R.array.Photogallery_1587961666_8b1cd654d8_photo_titles);
				final String[] descriptions = res.getStringArray(R.array.Photogallery_1587961666_8b1cd654d8_photo_captions);
				if ((images != null) && (titles != null) && (descriptions != null)) {
					// The asset path uses the same folder prefix as getPhotoPath, so position 2
					// holding "c.jpg" becomes
					// "Photogallery_1587961666_8b1cd654d8/gallery_0/c.jpg"; passing captionsShown
					// makes a newly built page start in the current caption state.
					return PhotoViewerFragment.newInstance(
							"Photogallery_1587961666_8b1cd654d8" + "/gallery_0/" + images[position],
							titles[position], descriptions[position], captionsShown, captionStore);
				}
			}
			return null;
		}

		@Override
		public final void destroyItem(final ViewGroup container, final int position, final Object object) {
			super.destroyItem(container, position, object);

			// After the base class removes the fragment, the weak reference is cleared so later
			// caption toggles skip this position; the map entry itself stays, holding an empty
			// reference.
			final WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public final Object instantiateItem(final ViewGroup container, final int position) {
			// The base class returns the fragment it already holds for this position, or builds
			// one through getItem; updateCaption relies on this to reach a page's fragment.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				final PhotoViewerFragment pvf = (PhotoViewerFragment) obj;
				final WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				// Replaces any older reference for the position, so the map always points at the
				// most recent fragment.
				fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
			}
			return obj;
		}
	}

	int lastPosition = -1;
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	private boolean applyIntentIndex = true;

	/**
	 * When the device reports wallpaper as unsupported, this hides the menu entries and turns both
	 * apply methods into no-ops.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent i) {
			// The toast shows only while a direct WallpaperManager set started by this activity is
			// pending; the chooser path never raises the flag, so wallpaper changes made elsewhere
			// show nothing.
			if (wallpaperPending) {
				(Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)).show();
				wallpaperPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Field initializers run in declaration order, so captionsEnabled is already true here;
	 * onCreate may overwrite this from saved state.
	 */
	private boolean captionsShown = captionsEnabled;
	/**
	 * Filled in onCreate and handed to every fragment built by getItem.
	 */
	private CaptionHelper captionStore = null;

	// Scroll state changes need no handling.
	@Override
	public final void onPageScrollStateChanged(final int state) {
	}

	// Page scrolled: keep the captions of the visible pages in sync.
	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// During a drag both the left page and the one entering from the right are visible, so
		// both get the caption state; when position + 1 runs past the last page, updateCaption's
		// range check skips it.
		updateCaption(position, captionsShown, false);
		updateCaption(position + 1, captionsShown, false);
	}

	// Page selected.
	@Override
	public final void onPageSelected(final int position) {
		pager.activeView = null;
		updateCaption(position, captionsShown, false);
	}

	/**
	 * Positions outside 0..count-1 are ignored, so callers can pass neighbours of the first or
	 * last page without checking.
	 */
	private void updateCaption(final int position, final boolean visible, final boolean animate) {
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animate);
			}
		}
	}

	/**
	 * Streams the asset in 8 KB chunks until read returns -1. IOExceptions are printed and
	 * rethrown so the caller's catch sees them, and the finally block closes both streams whether
	 * or not the copy succeeded.
	 */
	private static void copyAsset(final AssetFileDescriptor sourceAFD, final File destination) throws IOException {
		InputStream inStream = null;
		OutputStream outStream = null;

		try {

			final byte[] buffer = new byte[8192];

			inStream = new BufferedInputStream(sourceAFD.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(destination));

			while (true) {
				final int bytesRead = inStream.read(buffer);
				if (bytesRead == -1) break;
				outStream.write(buffer, 0, bytesRead);
			}
		} catch (final IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (inStream != null) inStream.close();
				if (outStream != null) outStream.close();
			} catch (final IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	private Uri copyToPictures(final int position, final boolean forceInternalDirectory) {
		Uri uri = null;
		final String assetPath = getPhotoPath(position);
		if (assetPath != "") {
			final Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				File outputFile = null;
				final String name = assetUri.getLastPathSegment();
				String fileName = name;
				// The extension keeps its dot and starts at the last one, so "a.b.jpg" gives
				// ".jpg".
				String fileExt = name.substring(name.lastIndexOf("."));

				if (forceInternalDirectory) {
					if ((name != null) && (!"".equals(name))) {
						fileName = "wallpaper";
						fileExt = name.substring(name.lastIndexOf("."));
					} else {
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				} else {
					if ((name == null) || ("".equals(name))) {
						fileName = "image";
						fileExt = ".jpg";
					}
				}

				final File siteDirectory;
				// From API 8 the platform's public Pictures directory is used; older versions
				// build the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					siteDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
				} else {
					siteDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Super Slime Sam");
				}

				if (!siteDirectory.exists()) {
					// Creates the whole missing folder chain in one call.
					siteDirectory.mkdirs();
				}

				String path = siteDirectory.getAbsolutePath();
				if (path != null) {
					final String uriStr = uniqueFileName(path, fileName, fileExt);
					if (uriStr != null) {
						uri = Uri.parse(uriStr);
						if (uri != null) {
							outputFile = new File(uri.getPath());
						}
					} else {
						uri = null;
					}
				}

				if (outputFile != null) {
					try {
						copyAsset(getResources().getAssets().openFd(assetPath), outputFile);
						// Asks the media scanner to index the new file so the gallery and
						// findMediaUri can see it.
						final Intent msIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(msIntent);
					} catch (final IOException ioe) {
						// A failed copy is only logged here, and the URI computed above is still
						// returned.
						ioe.printStackTrace();
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
	 * its content URI, e.g. row id 42 gives EXTERNAL_CONTENT_URI + "/42". With no match it inserts
	 * a new row when the file exists, and returns null otherwise.
	 */
	private static Uri findMediaUri(final Context ctx, final File imageFile) {
		final String filePath = imageFile.getAbsolutePath();
		final Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			final Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// The cursor is closed on both the found path and the fall-through path below.
			cursor.close();

			return (Uri.withAppendedPath(baseUri, String.valueOf(id)));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (imageFile.exists()) {
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);

			return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

	private static String uniqueFileName(String path, String name, String ext) {
		int i = 0;
		String tempname = name;
		tempname = tempname.concat(ext);

		File file = new File(path, tempname);
		while (file.exists()) {
			i = i + 1;
			tempname = name.concat(String.valueOf(i)).concat(ext);
			file = new File(path, tempname);
		}
		return "file://" + path + File.separator + tempname;
	}

	/**
	 * Read later by the rationale dialog's listener when it sends the permission request.
	 */
	private int permissionRequestCode;

	/**
	 * With permission already granted the current page is applied at once; otherwise a rationale
	 * dialog or a direct request follows, and onRequestPermissionsResult applies the page that is
	 * current when the answer arrives.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = WALLPAPER_PERMISSIONS_REQUEST_CODE;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(final DialogInterface dialog, final int which) {
						// showRationale attaches this listener to both buttons, so only OK sends
						// the request and Cancel does nothing.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1587961666_8b1cd654d8_Content.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
						}
					}
				};
				final String message = getString(R.string.file_save_permission_request);
				showRationale(message, okListener);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						WALLPAPER_PERMISSIONS_REQUEST_CODE);
			}
		} else {
			applyWallpaper(pager.getCurrentItem());
		}
	}

	private void showRationale(final String message, final DialogInterface.OnClickListener listener) {
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	}

	@Override
	protected int getDetailOverridesResId() {
		// Swaps each unpinned detail style for its pinned counterpart; any other style passes
		// through unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1587961666_8b1cd654d8_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Context menu actions always act on the page showing in the pager.
		final int index = pager.getCurrentItem();
		if (index != -1) {
			final int groupId = item.getGroupId();
			switch (groupId) {
				case WALLPAPER_CONTEXT_MENU_ITEM:
					if (wallpaperEnabled) {
						setWallpaperWithPermission();
					}
					return true;
				// No comment entry is added in onCreateContextMenu, so this case only consumes
				// such an item.
				case COMMENT_CONTEXT_MENU_ITEM:
					return true;
				case SHARE_CONTEXT_MENU_ITEM:
					if (shareEnabled) {
						final Intent msg = createShareChooser(index);
						if (msg != null) {
							startActivity(msg);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Photogallery_1587961666_8b1cd654d8_activity_title);
		// A saved state restores the user's last toggle, defaulting to shown; a fresh start takes
		// captionsEnabled.
		captionsShown = (savedInstanceState != null) ? savedInstanceState.getBoolean(APPSETTING_CAPTION, true) : captionsEnabled;
		captionStore = CaptionHelper.getInstance(this);

		final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity and unregistered in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the screen density, e.g. 16 dp at density 2.0 gives 32 px
		// between pages.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (applyIntentIndex) {
			final Bundle extras = getIntent().getExtras();
			int index = -1;
			if (extras != null) {
				// The "index_position" extra picks the starting page; without it the pager stays
				// on the first page, and the jump is made without animation.
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		// onDelayedAdLoad repeats this same call into the same layout slot.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(WALLPAPER_CONTEXT_MENU_ITEM, WALLPAPER_CONTEXT_MENU_ITEM_SUBID, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(SHARE_CONTEXT_MENU_ITEM, SHARE_CONTEXT_MENU_ITEM_SUBID, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Items inflated from the menu resource are removed when their feature is turned off.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Share is added in code under R.id.share so onOptionsItemSelected handles it like an
			// inflated item.
			final MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (share != null) {
					share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share:
				final int index = pager.getCurrentItem();

				final Intent msg = createShareChooser(index);
				if (msg != null) {
					startActivity(msg);
				}
				return true;

			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;

			case R.id.captions:
				// The current page animates its caption change; every other page whose fragment is
				// still alive switches without animation, and pages built later pick up
				// captionsShown through getItem.
				captionsShown = !captionsShown;
				int pos = pager.getCurrentItem();
				updateCaption(pos, captionsShown, true);
				for (int i = 0; i < pagerAdapter.getCount(); i ++) {
					Fragment fragment = null;
					final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if (ref != null) {
						fragment = ref.get();
					}
					final PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
					// The current page is skipped because it was already updated, with animation,
					// above.
					if ((i != pos) && (pvf != null)) {
						pvf.setCaptionVisible(captionsShown, false);
					}
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
			case WALLPAPER_PERMISSIONS_REQUEST_CODE:
				// An interrupted request delivers empty result arrays, which is why the length is
				// checked before reading the first result.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Copies the photo into the app's private files directory under a name of current milliseconds
	 * plus the original extension, then exposes it through the file provider registered for the
	 * package name + ".provider" and grants read access to the receiver. Any failure while copying
	 * or building the URI returns null.
	 */
	private Intent createShareIntent(final int position) {
		if (shareEnabled) {
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			final String assetPath = getPhotoPath(position);
			if (assetPath != "") {
				final String fileExt = assetPath.substring(assetPath.lastIndexOf("."));
				final String name = System.currentTimeMillis() + fileExt;
				File shareable = new File(getFilesDir(), name);

				try {
					final AssetManager manager = getAssets();

					try (final InputStream in = manager.open(assetPath);
							final FileOutputStream out = new FileOutputStream(shareable)) {
						final byte[] buff = new byte[1024];
						int read;

						// Copies in 1 KB chunks and stops once read returns zero or less.
						while ((read = in.read(buff, 0, buff.length)) > 0) {
							out.write(buff, 0, read);
						}
					}

					Uri providerShareableUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
							getPackageName() + ".provider", shareable);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, providerShareableUri);
					return shareIntent;
				} catch (final Exception ex) {
					// file read failed
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the share intent in a chooser titled with share_using; a null intent gives null, and
	 * both callers then skip startActivity.
	 */
	private Intent createShareChooser(final int pos) {
		if (shareEnabled) {
			final Intent msg = createShareIntent(pos);
			if (msg != null) {
				final String title = getString(R.string.share_using);
				return Intent.createChooser(msg, title);
			}
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		// Reads the same key onCreate reads, before the base class restores the rest of the state.
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean(APPSETTING_CAPTION, true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saved after the base class state under the key read back in onCreate and
			// onRestoreInstanceState.
			outState.putBoolean(APPSETTING_CAPTION, captionsShown);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// The layout must provide R.id.pager and R.id.contentAdLayout, which onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Supplies the class names taken as parents of this activity.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Takes the chooser path on API 9 and above or when the helper asks for it. Otherwise it
	 * streams the asset straight into WallpaperManager, raising wallpaperPending first so the
	 * receiver toasts on success; on an IOException the flag is cleared and a failure toast is
	 * shown.
	 */
	private void applyWallpaper(final int position) {
		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.useChooser()) {
				applyWallpaperWithChooser(position);
			} else {
				final String assetPath = getPhotoPath(position);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						final InputStream assetInputStream = getResources().getAssets().open(assetPath);
						final WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(assetInputStream);
						} finally {
							assetInputStream.close();
						}

						getActivityTitleForAnalytics();
					} catch (final IOException ioe) {
						wallpaperPending = false;
						(Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the asset into Pictures under a "wallpaper" name, since wallpaperEnabled is true
	 * here, resolves it to a MediaStore URI and offers it through an ACTION_ATTACH_DATA chooser.
	 * If no activity can take the intent, the helper's fallback is shown when it has one, else the
	 * asset is streamed into WallpaperManager as in applyWallpaper.
	 */
	private void applyWallpaperWithChooser(final int position) {
		if (wallpaperEnabled) {
			final String assetPath = getPhotoPath(position);
			if (assetPath != "") {
				final Uri outputFileUri = copyToPictures(position, wallpaperEnabled);
				final File outputFile = new File(outputFileUri.getPath());
				final Uri mediaUri = findMediaUri(this, outputFile);
				if (mediaUri != null) {
					final Intent wallpaperIntent;
					wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(mediaUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					final Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK starts the chooser in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();

					try {
						startActivity(chooser);
					} catch (final ActivityNotFoundException anfe) {
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
						} else {
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										final InputStream assetInputStream = getResources().getAssets().open(assetPath);
										final WallpaperManager wm = WallpaperManager.getInstance(this);
										try {
											wm.setStream(assetInputStream);
										} finally {
											assetInputStream.close();
										}

										getActivityTitleForAnalytics();
									} catch (final IOException ioe) {
										wallpaperPending = false;
										(Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)).show();
									}
								}
							} catch (final NullPointerException ignored) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the full asset path for a valid position, or an empty string for any position
	 * outside the file array or an empty entry, which callers test before using the result.
	 */
	private String getPhotoPath(final int position) {
		final String[] photos = getResources().getStringArray(R.array.Photogallery_1587961666_8b1cd654d8_photo_files);
		String assetPath = "";
		if ((position >= 0) && (position < photos.length) && (photos[position] != "")) {
			assetPath = "Photogallery_1587961666_8b1cd654d8" + "/gallery_0/" + photos[position];
		}
		return assetPath;
	}
}
