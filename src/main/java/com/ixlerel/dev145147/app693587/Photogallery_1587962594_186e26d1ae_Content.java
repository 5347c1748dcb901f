/*
 * Shows the photos listed in a string-array resource as pages of a ViewPager, with one
 * PhotoViewerFragment per asset, and lets the user share the current photo, set it as wallpaper
 * and toggle captions. Sharing copies the asset into the app's files directory and hands a
 * provider Uri to a chooser. Setting a wallpaper first checks the storage-write permission, then
 * either exports the asset to public pictures storage, resolves a MediaStore Uri and opens an
 * attach-data chooser, or streams the asset straight into WallpaperManager. Caption visibility is
 * one flag, captionsEnabled, which is saved across recreation and pushed to fragments through
 * applyCaptionState and the adapter's weak fragment map. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, shows a toast after a direct wallpaper set.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen showing the gallery photos in a swipeable pager, with options
 * to set a photo as wallpaper, share it and toggle captions.
 */
public class Photogallery_1587962594_186e26d1ae_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Holds the request code that the rationale dialog's listener passes to requestPermissions;
	 * setWallpaperWithPermission sets it before any request is made.
	 */
	private int permissionRequestCode;

	// Parent checker lets AndromoActivity parent class know,
	// which parent class to look for in order to launch the correct parent
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	int lastPosition = -1;

	/**
	 * Sentinel for "no index extra"; when onCreate sees it, the pager stays on its first page.
	 */
	private final int POSITION_DEFAULT = -1;
	private boolean openAtIntentIndex = true;
	/**
	 * Computed once when the activity is constructed; it gates the wallpaper menu entries and both
	 * wallpaper paths.
	 */
	private boolean wallpaperSupported = !com.ixlerel.dev145147.app693587.DeviceCapabilities.isWallpaperUnsupported();
	private boolean sharingSupported = true;
	private boolean captionsSupported = true;

	/**
	 * Kept in a final field so that onDestroy unregisters the same instance that onCreate
	 * registered.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();

	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// The system sends ACTION_WALLPAPER_CHANGED for every wallpaper change, so the flag
			// limits the toast to sets started by the direct setStream path here; clearing it
			// gives one toast per set.
			if (wallpaperSet) {
				String message = getString(R.string.wallpaper_set_successfully);
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				wallpaperSet = false;
			}
		}
	}

	// Context menu groups
	private static final int SET_AS = Menu.FIRST;
	/**
	 * Context items are told apart by group id only, because onCreateContextMenu adds every item
	 * with item id 0.
	 */
	private static final int SHOW_CAPTION = Menu.FIRST + 1;
	private static final int SHARE = Menu.FIRST + 2;

	/**
	 * Matched in onRequestPermissionsResult to resume the wallpaper flow after the user answers.
	 */
	private static final int WALLPAPER_PERMISSION_CODE = 2; // integer can be any unique positive number
	private boolean wallpaperSet = false; // true while a wallpaper is being set directly from this screen
	/**
	 * Only the starting value; onCreate overwrites it from saved state or from captionsSupported.
	 */
	private boolean captionsEnabled = captionsSupported;
	/**
	 * Obtained in onCreate before the adapter exists, because getItem passes it to every new
	 * fragment.
	 */
	private CaptionHelper captionHelper = null;

	/**
	 * Copies the photo asset into the public pictures directory and requests a media scan.
	 *
	 * @return file Uri of the copied image
	 */
	private Uri exportPhotoToGallery(final int position, final boolean isWallpaper) {
		// getPhotoPath returns an empty string for an out-of-range position or an empty entry, and
		// in that case no file is written.
		String assetPath = getPhotoPath(position);
		if (assetPath == "") {
			return null;
		}

		File newImageFile = null;
		Uri newImageUri;
		Uri assetUri = Uri.parse(assetPath);

		if (assetUri == null) {
			return null;
		}

		// For an asset path ending in "sunset.jpg", displayName is "sunset.jpg" and extension
		// becomes ".jpg".
		String displayName = assetUri.getLastPathSegment();
		String extension = displayName.substring(displayName.lastIndexOf("."));

		// Wallpaper exports always use the base name "wallpaper", so repeated exports become
		// wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on through buildUniqueFilePath.
		if (isWallpaper) {
			if (displayName != null && !"".equals(displayName))
			{
				extension = displayName.substring(displayName.lastIndexOf("."));
				displayName = "wallpaper"; // Keeping the name of 'wallpaper'
			} else {
				displayName = "wallpaper";
				extension = ".jpg"; // Default JPEG
			}
		} else if (displayName == null || "".equals(displayName)) {
			displayName = "image";
			extension = ".jpg";
		}

		File imageTargetDirectory = null;
		// From FROYO on, the public Pictures directory comes from the platform API; older versions
		// build the same location by hand under external storage.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			imageTargetDirectory = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
		} else {
			imageTargetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Super Slime Sam");
		}

		if (!imageTargetDirectory.exists()) {
			// Creates the target folder and any missing parents before the first export.
			imageTargetDirectory.mkdirs();
		}

		String imageTargetFullPath = imageTargetDirectory.getAbsolutePath();
		if (imageTargetFullPath != null) {
			imageTargetFullPath = buildUniqueFilePath(imageTargetFullPath, displayName, extension);
		}

		if (imageTargetFullPath != null) {
			newImageUri = Uri.parse(imageTargetFullPath);
			if (newImageUri != null) {
				newImageFile = new File(newImageUri.getPath());
			}
		} else {
			newImageUri = null;
			newImageFile = null;
		}

		if (newImageFile != null) {
			try {
				// Any IOException from opening or copying the asset is printed and swallowed here;
				// the computed Uri is returned either way.
				AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
				copyAssetToFile(afd, newImageFile);

				// The scan request makes the media provider index the new file so that gallery
				// apps and MediaStore queries can find it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return newImageUri;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content Uri. If no row matches but the file exists, it inserts a row holding
	 * only DATA and returns the Uri from insert. If neither applies it returns null, and the
	 * cursor is closed in every case.
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile) {
		Uri resUri = null;
		String filePath = imageFile.getAbsolutePath();

		// Search the media store for an image with this data path
		final String[] selectionColumn = { MediaStore.Images.Media._ID };
		final String photoSelection = MediaStore.Images.ImageColumns.DATA + "=? ";
		final String[] selectionArgs = new String[] { filePath };

		// Execute search
		Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				selectionColumn,
				photoSelection,
				selectionArgs,
				null);

		if (imageCursor != null && imageCursor.moveToFirst()) {
			// We found the ID. Deliver it.
			int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
			// An id of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
			resUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else if (imageFile.exists()) {
			// Image can't be queried -> try to add it
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);

			resUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		if (imageCursor != null) {
			imageCursor.close();
		}
		return resUri;
	}

	private static String buildUniqueFilePath(final String parentPath, final String childPath, String ext) {
		File imageTargetDirectory = new File(parentPath);
		String name = childPath + ext;
		File imageTargetFile = new File(imageTargetDirectory, name);
		int appendix = 0;

		while (imageTargetFile.exists()) {
			appendix++;
			name = childPath + appendix + ext;
			imageTargetFile = new File(imageTargetDirectory, name);
		}

		return "file://" + parentPath + File.separator + name;
	}

	/**
	 * Records the request code first, because the dialog listener reads that field later. When the
	 * permission is already granted, it sets the wallpaper for the current pager item at once.
	 * Otherwise it either shows a rationale dialog first or asks for the permission directly, and
	 * onRequestPermissionsResult continues the flow.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = WALLPAPER_PERMISSION_CODE;
		if (ContextCompat.checkSelfPermission(
				this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response!
				String permissionRequest = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener requestAction = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(final DialogInterface dialog, final int which) {
						// The same listener serves both dialog buttons, so only the positive
						// button starts the permission request; Cancel just closes the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1587962594_186e26d1ae_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				};
				showPermissionRationale(permissionRequest, requestAction);
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						WALLPAPER_PERMISSION_CODE);
			}
		}
		else {
			// Permission already granted
			setWallpaperFromAsset(viewPager.getCurrentItem());
		}
	}

	/**
	 * The bounds check matters because onPageScrolled passes position + 1, which equals getCount
	 * on the last page. instantiateItem returns the adapter's fragment for the position, builds it
	 * through getItem if none is held, and refreshes the weak reference map.
	 */
	private void applyCaptionState(final int position, boolean visible, boolean animate) {
		if (   position >= 0
				&& position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animate);
			}
		}
	}

	/**
	 * Streams the asset into outFile in 8 KB chunks and closes both streams in the finally block.
	 * Errors from copying or closing are printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
		byte[] buffer = new byte[8192];
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			bis = new BufferedInputStream(afd.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(outFile));

			int len;
			while ((len = bis.read(buffer)) != -1)
				bos.write(buffer, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (bis != null) bis.close();
				if (bos != null) bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * The single listener is attached to both the OK and Cancel buttons; the listener decides what
	 * each button does by checking which button was pressed.
	 */
	private void showPermissionRationale(final String text, final DialogInterface.OnClickListener action) {
		android.support.v7.app.AlertDialog.Builder alertDialogBuilder =
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(text)
						.setPositiveButton(android.R.string.ok, action)
						.setNegativeButton(android.R.string.cancel, action);
		alertDialogBuilder.create().show();
	}

	/**
	 * Copies the asset into the app's private files directory and wraps that copy in a
	 * FileProviderWrapper Uri whose authority is the package name plus ".provider". It returns
	 * null when sharing is off, when the position has no asset, or when any step throws, so
	 * callers must check for null.
	 */
	private Intent buildShareIntent(final int position) {
		if (!sharingSupported) {
			return null;
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		String assetPath = getPhotoPath(position);
		if (assetPath != "") {
			String extension = assetPath.substring(assetPath.lastIndexOf("."));
			// The current time in milliseconds names the copy and the asset's extension is kept,
			// for example "<millis>.png".
			File tempFile = new File(getFilesDir(), System.currentTimeMillis() + extension);
			try {
				try (InputStream inputStream = getAssets().open(assetPath);
						FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int len = 0;
					// The copy loop stops when read returns 0 or -1.
					while ((len = inputStream.read(buffer, 0, bufferSize)) > 0) {
						fileOutputStream.write(buffer, 0, len);
					}
				}

				Uri fileUri = FileProviderWrapper.getUriForFile(
						getApplicationContext(),
						getPackageName() + ".provider",
						tempFile);

				// The read grant lets the receiving app open the provider Uri, which it otherwise
				// could not access.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			}
			catch (Exception e) {
				return null;
			}
		}
		else {
			return null;
		}

		return shareIntent;
	}

	/**
	 * Wraps the share intent in a chooser titled share_using; both menu handlers skip
	 * startActivity when this returns null.
	 */
	private Intent createShareChooser(final int position) {
		if (sharingSupported) {
			Intent shareIntent = buildShareIntent(position);
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return null;
	}

	/**
	 * Maps a pager index to an asset path inside the fixed gallery folder, using the same array
	 * and prefix as PhotoPagerAdapter.getItem, so positions line up with pages.
	 */
	private String getPhotoPath(final int position) {
		String[] files = getResources().getStringArray(R.array.Photogallery_1587962594_186e26d1ae_photo_files);

		if (position >= 0 && position < files.length && files[position] != "") {
			return "Photogallery_1587962594_186e26d1ae/gallery_2/" + files[position];
		}
		else {
			return "";
		}
	}

	/**
	 * On GINGERBREAD and later, or whenever WallpaperHelper.useChooser() is true, the work is
	 * handed to setWallpaperViaIntent. Only older versions without the chooser stream the asset
	 * directly into WallpaperManager.
	 */
	private void setWallpaperFromAsset(final int position) {
		if (wallpaperSupported) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
					|| WallpaperHelper.useChooser()) {
				setWallpaperViaIntent(position);
			} else {
				// Set the wallpaper directly from the asset stream
				String assetPath = getPhotoPath(position);
				if (assetPath != "") {
					try {
						// The flag is set before setStream so that the broadcast that follows
						// finds it true and WallpaperSetReceiver shows the success toast.
						wallpaperSet = true;
						InputStream assetInputStream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(assetInputStream);
						} finally {
							assetInputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						// Clearing the flag on failure keeps a later wallpaper change made
						// elsewhere from showing the success toast.
						wallpaperSet = false;
						String message = getString(R.string.failed_to_set_wallpaper);
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the photo to public storage, turns the file into a MediaStore content Uri and offers
	 * it through an ACTION_ATTACH_DATA chooser. If no activity can handle it, the method falls
	 * back to WallpaperHelper's fallback or else to a direct setStream, like
	 * setWallpaperFromAsset.
	 */
	private void setWallpaperViaIntent(final int position) {
		if (wallpaperSupported) {
			String assetPath = getPhotoPath(position);

			if (assetPath != "") {
				// wallpaperSupported is always true inside this branch, so the export uses the
				// "wallpaper" file naming.
				Uri uri = exportPhotoToGallery(position, wallpaperSupported);

				File uriFile = new File(uri.getPath());
				// The chooser is given a content Uri from MediaStore rather than the raw file Uri,
				// and it carries grant flags.
				Uri contentUri = findOrInsertMediaUri(this, uriFile);

				if (contentUri != null) {
					// Invoking a new intent to open the 'set wallpaper' intent in the phone
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));
					// The chooser is started as a new task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// No Activity found to handle Intent
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(Photogallery_1587962594_186e26d1ae_Content.this);
						} else {
							// Set the wallpaper directly from the asset stream instead
							try {
								if (assetPath != "") {
									try {
										wallpaperSet = true;
										InputStream assetInputStream = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(this).setStream(assetInputStream);
										} finally {
											assetInputStream.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e2) {
										wallpaperSet = false;
										String message = getString(R.string.failed_to_set_wallpaper);
										Toast.makeText(this, message, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// Ignored
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Photogallery_1587962594_186e26d1ae_activity_title);
	}

	/**
	 * Keeps weak references to built fragments, keyed by position, so that the caption toggle can
	 * reach fragments that already exist without forcing new ones to be built.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			// Reads the file-name array on every call, so the page count always matches the array
			// that getPhotoPath and getItem index.
			return getResources().getStringArray(R.array.Photogallery_1587962594_186e26d1ae_photo_files).length;
		}

		@Override
		public final Fragment getItem(final int position) {
			Resources resources = getResources();
			if (resources == null) {
				return null;
			}

			// The three arrays are indexed in parallel by position, so the titles and captions
			// arrays need at least as many entries as the files array.
			String[] fileNames = resources.getStringArray(R.array.Photogallery_1587962594_186e26d1ae_photo_files);
			String[] photoTitles = resources.getStringArray(R.array.Photogallery_1587962594_186e26d1ae_photo_titles);
			String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1587962594_186e26d1ae_photo_captions);

			if (fileNames == null
					|| photoTitles == null
					|| photoCaptions == null) {
				return null;
			}

			// New fragments take the current captionsEnabled, so a page built after a toggle
			// already shows the right state.
			PhotoViewerFragment fragment =
					PhotoViewerFragment.newInstance(
							"Photogallery_1587962594_186e26d1ae/gallery_2/" + fileNames[position],
							photoTitles[position],
							photoCaptions[position],
							captionsEnabled,
							captionHelper);

			return fragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// super returns the fragment already held for this position or a new one from getItem;
			// any older reference for the slot is cleared and replaced.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// The referent is cleared but the map key stays, so later lookups for this position
			// get null and the caption loop skips it.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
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
	protected int getDetailOverridesResId()
	{
		// Swaps each Unpinned style for its Pinned counterpart and passes every other style
		// through unchanged.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected String getActivityTypeForAnalytics() { return "Photo"; }

	/**
	 * OnCreate method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Photogallery_1587962594_186e26d1ae_activity_title);

		// The caption flag must be settled before the adapter is created, because getItem reads it
		// when building the first pages.
		if (savedInstanceState != null){
			// Defaults to true when the saved bundle lacks the key.
			captionsEnabled = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsEnabled = captionsSupported;
		}

		captionHelper = CaptionHelper.getInstance(this);

		// Register Broadcast to start listening to wallpaper change events
		IntentFilter intentFilters = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, intentFilters);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);
		// Converts 16 dp of page gap to pixels; at a display density of 2.0 this gives 32 px.
		int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMarginPx);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (openAtIntentIndex) {
			// Open the detail to the selected index position
			int position = POSITION_DEFAULT;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// An absent extra or a value of -1 leaves the pager on page 0; any other index is
				// shown without a scroll animation.
				position = bundle.getInt("index_position", POSITION_DEFAULT);
			}
			if (position != POSITION_DEFAULT) {
				viewPager.setCurrentItem(position, false);
			}
		}

		AdLoader.loadAd(
				this,
				findViewById(R.id.contentAdLayout),
				AdConfig.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0 holds the share item that is added in code.
		final int GROUP_ACTIONS = 0;

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Remove captions menu item if global config not active
			if (!captionsSupported) {
				// The caption and wallpaper entries come from the menu XML and are removed here
				// when their feature is off.
				menu.removeItem(R.id.captions);
			}

			// Remove wallpaper menu item if global config not active
			if (!wallpaperSupported) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// Add a share item if supported in global settings
		if (sharingSupported) {
			// Share is added in code rather than from XML and is always shown in the action bar
			// with an icon.
			MenuItem itemShare = menu.add(
					GROUP_ACTIONS,
					R.id.share,
					Menu.NONE,
					R.string.options_menu_share);
			if (itemShare != null) {
				itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				itemShare.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Creates the context menu and add items inside their corresponding group
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperSupported) {
			// add "set as wallpaper" to menu if supported
			menu.add(SET_AS, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (sharingSupported) {
			// add "share" to menu if supported
			menu.add(SHARE, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * When the user has selected a context menu item
	 * invoke the corresponding function required
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returning true for a recognised group keeps super from handling the item a second time.
		boolean result = false;

		final int currentPosition = viewPager.getCurrentItem();
		if (currentPosition != -1) {
			switch (item.getGroupId()) {
				case SET_AS: {
					if (wallpaperSupported) {
						setWallpaperWithPermission();
					}
					result = true;
					break;
				}
				case SHOW_CAPTION: {
					result = true;
					break;
				}
				case SHARE: {
					if (sharingSupported) {
						Intent shareChooser = createShareChooser(currentPosition);
						if (shareChooser != null) {
							startActivity(shareChooser);
						}
					}
					result = true;
					break;
				}
				default: {
					break;
				}
			}
		}

		// Unhandled groups, or a pager without a current item, fall through to the superclass.
		return result ? true : super.onContextItemSelected(item);
	}

	/**
	 * On item selected from options menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.share:
				Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.captions:
				// The toggled flag also feeds getItem, so fragments built later take the new
				// state.
				captionsEnabled = !captionsEnabled;

				// Immediately set the change of caption state
				// for the current fragment view with animation
				final int currentPosition = viewPager.getCurrentItem();
				// The visible page changes with an animation.
				applyCaptionState(currentPosition, captionsEnabled, true);

				// Handle caption changes for all the other fragments
				// without animation, all at once
				for (int position = 0; position < pagerAdapter.getCount(); position++) {
					Fragment cached = null;
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(position);
					if (ref != null) {
						cached = ref.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if (position != currentPosition
							&& fragment != null) {
						fragment.setCaptionVisible(captionsEnabled, false);
					}
				}

				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregister receiver when destroying this activity
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// The key "CaptionState" is read back both in onCreate and in onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsEnabled);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The flag is restored before super runs.
			captionsEnabled = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {

		switch (requestCode) {
			case WALLPAPER_PERMISSION_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// A denial or an empty result does nothing, and no message is shown.
					setWallpaperFromAsset(viewPager.getCurrentItem());
				}
				// This request code is consumed here and never reaches super.
				return;
			}
			default:
				break;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public final void onPageSelected(int position) {
		// Clears the pager's activeView and applies the current caption setting to this position,
		// without animation.
		viewPager.activeView = null;
		applyCaptionState(position, captionsEnabled, false);
	}

	@Override
	public final void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe the current page and the page to its right are both partly visible, so
		// both get the caption state; a position past the last page is filtered out by
		// applyCaptionState.
		applyCaptionState(position, captionsEnabled, false);
		applyCaptionState(position + 1, captionsEnabled, false);
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
		// Nothing to do on scroll state changes
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Repeats the banner load from onCreate with the same layout and ad config.
		AdLoader.loadAd(
				this,
				findViewById(R.id.contentAdLayout),
				AdConfig.CONTENT);
	}
}
