/*
 * Shows a set of bundled photos in a swipeable pager, one viewer fragment per page, built from
 * three parallel string arrays of file names, titles and captions under one asset folder. A
 * caption on/off flag survives restarts through the saved state bundle. It is pushed to live pages
 * as they scroll, when one is selected and when the options menu toggles it. Menu items lead to
 * sharing, which copies the asset into app-private storage and offers it through a content
 * provider URI. They also lead to setting the wallpaper, which first asks for storage write
 * permission and then exports the photo to a public pictures folder, registers it with the media
 * store and opens a "set as" chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows a toast when a wallpaper change this screen started is reported.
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

public class Photogallery_1587963480_a660626a25_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int lastPosition = -1;

	/**
	 * When true, onCreate opens the pager at the launching intent's "index_position" extra, if one
	 * is present.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Fixed when the activity is constructed; it gates both wallpaper menu entries and both
	 * wallpaper methods.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsAllowed = true;
	/**
	 * Set to 2 by requestWallpaperPermission, while onRequestPermissionsResult matches the literal
	 * 2, so the two values must stay equal.
	 */
	private int permissionRequestCode;
	/**
	 * Replaced in onCreate and onRestoreInstanceState from the "CaptionState" key, which defaults
	 * to true when the bundle lacks it.
	 */
	private boolean captionsShown = captionsAllowed;
	/**
	 * Assigned in onCreate before the adapter is attached, so every fragment getItem builds
	 * receives it.
	 */
	private CaptionHelper captionHelper = null;

	/**
	 * Static, so one checker is shared by all instances; only isParentReachable uses it.
	 */
	private static ParentChecker parentChecker = new ParentChecker();

	/**
	 * Receives every wallpaper-changed broadcast but toasts only while wallpaperPending is set,
	 * then clears the flag so one change gives one toast.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call; cleared on IOException or by the
	 * receiver once the change broadcast arrives.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Keeps a weak reference per position so the caption toggle can reach pages that are still
	 * alive without holding fragments the state adapter has released.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position; a destroyed page's reference is cleared but its key stays, so
		 * get() on a live key can still yield null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Reads the same index from all three arrays, so they must have equal length and matching
		 * order; for file "a.jpg" the asset path is the fixed folder plus "a.jpg". Returns null
		 * only when resources are unavailable.
		 */
		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();
			if (null != resources) {
				final String[] files = resources.getStringArray(R.array.Photogallery_1587963480_a660626a25_photo_files);
				final String[] titles = resources.getStringArray(R.array.Photogallery_1587963480_a660626a25_photo_titles);
				final String[] captions = resources.getStringArray(R.array.Photogallery_1587963480_a660626a25_photo_captions);
				if (files != null && titles != null && captions != null) {
					return PhotoViewerFragment.newInstance("Photogallery_1587963480_a660626a25/gallery_13/" + files[position], titles[position], captions[position], captionsShown, captionHelper);
				}
			}
			return null;
		}

		/**
		 * The page count is the length of the files array alone; titles and captions are indexed
		 * by the same positions.
		 */
		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Photogallery_1587963480_a660626a25_photo_files).length;
		}

		/**
		 * The superclass hands back the live fragment for a position or builds one through
		 * getItem; the old weak reference is cleared and replaced, so the map points at the latest
		 * instance.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) obj;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clearing the reference lets the caption toggle skip this page once it is gone.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}

	/**
	 * Returns the asset path, or an empty string for an index outside the array, such as -1 or
	 * files.length; callers treat "" as no photo.
	 */
	private String getPhotoPath(int position) {
		final String[] files = getResources().getStringArray(R.array.Photogallery_1587963480_a660626a25_photo_files);
		return (position >= 0) && (position < files.length) && files[position] != "" ?
				"Photogallery_1587963480_a660626a25/gallery_13/" + files[position] :
				"";
	}

	private Uri exportPhoto(int position, boolean setAsWallpaper) {
		StringBuilder filename = new StringBuilder();
		String imagePath = getPhotoPath(position);
		if (imagePath == "") {
			return null;
		}

		Uri assetUri = Uri.parse(imagePath);
		if (assetUri == null) {
			return null;
		}
		String assetName = assetUri.getLastPathSegment();
		// The name starts as the extension alone, for example ".png" for "cat.png"; the branches
		// below replace it or prefix it.
		filename.append(assetName.substring(assetName.lastIndexOf(".")));

		if (setAsWallpaper) {
			if ((null != assetName) && (!"".equals(assetName))) {
				// Wallpaper exports are named "wallpaper" plus the asset's extension, for example
				// "wallpaper.png".
				filename.setLength(0);
				filename.append("wallpaper").append(assetName.substring(assetName.lastIndexOf(".")));
			} else {
				filename.setLength(0);
				filename.append("wallpaper").append(".jpg");
			}
		} else {
			if ((null != assetName) && (!"".equals(assetName))) {
				// the full asset name becomes the base name, the extension is appended once more
				filename.insert(0, assetName);
			} else {
				filename.setLength(0);
				filename.append("image").append(".jpg");
			}
		}

		File dstDir;
		int version = Build.VERSION.SDK_INT;
		// Newer platforms supply the public pictures directory; older ones build the same location
		// by hand under external storage.
		if (version >= Build.VERSION_CODES.FROYO) {
			dstDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Super Slime Sam");
		}
		else {
			dstDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Super Slime Sam");
		}
		// Creates the folder tree on the first export.
		if (!dstDir.exists()) dstDir.mkdirs();
		Uri destUri = null;
		File destFile = null;
		String destUriStr = dstDir.getAbsolutePath();
		if (destUriStr != null) {
			// The split is at the last dot, so "cat.png.png" gives base "cat.png" and extension
			// ".png"; uniqueFileName then tries "cat.png.png", then "cat.png1.png" and so on.
			destUriStr = uniqueFileName(destUriStr, filename.substring(0, filename.lastIndexOf(".")), filename.substring(filename.lastIndexOf(".")));
		}
		if (destUriStr != null) {
			destUri = Uri.parse(destUriStr);
			if (destUri != null) {
				destFile = new File(destUri.getPath());
			}
		}
		if (destFile != null) {
			try {
				// openFd works only for assets stored uncompressed in the package; any IOException
				// is caught below.
				copyAssetToFile(getResources().getAssets().openFd(imagePath), destFile);
				// Asks the media scanner to index the new file so galleries can see it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return destUri;
	}

	/**
	 * Looks up the media store row whose DATA column equals the file's absolute path and returns
	 * the images URI with that row's id appended. Otherwise, if the file exists, it inserts a row
	 * holding only the path and returns the insert's URI; it returns null when the file is
	 * missing. The cursor is closed on both lookup outcomes.
	 */
	private static Uri findOrInsertMediaUri(final Context ctx, final File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = ctx.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
						new String[]{filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			return null;
		}
	}

	/**
	 * Streams the asset in 8 KB chunks; an error is printed and rethrown to the caller, and both
	 * streams are closed in the finally block, input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			int bytesRead;
			input = new BufferedInputStream(assetFile.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destFile));
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (input != null){
					input.close();
				}
				if (output != null){
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * On API 9 and above, or when the helper asks for a chooser, this goes through export and a
	 * chooser. Only otherwise does it stream the asset straight into WallpaperManager, setting
	 * wallpaperPending first so the receiver can confirm success.
	 */
	private void setWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
			setWallpaperFromChooser(position);
		} else {
			String imagePath = getPhotoPath(position);
			if (imagePath != "") {
				try {
					wallpaperPending = true;
					InputStream istream = getResources().getAssets().open(imagePath);
					try {
						WallpaperManager.getInstance(this).setStream(istream);
					} finally {
						istream.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e1) {
					wallpaperPending = false;
					Toast.makeText(Photogallery_1587963480_a660626a25_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Exports the photo, converts its file path to a media store content URI and offers it through
	 * an ATTACH_DATA chooser with read and write grants. Because the guard has passed,
	 * wallpaperEnabled is true, so the export is named "wallpaper.<ext>". If no activity can
	 * handle the chooser, it shows the helper's fallback when there is one, or else sets the
	 * wallpaper directly as setWallpaper does.
	 */
	private void setWallpaperFromChooser(int position) {
		if (!wallpaperEnabled) {
			return;
		}
		String imagePath = getPhotoPath(position);
		if (imagePath == "") {
			return;
		}
		Uri exportedUri = exportPhoto(position, wallpaperEnabled);
		Uri imageUri = findOrInsertMediaUri(this, new File(exportedUri.getPath()));
		if (imageUri != null) {
			Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			wallpaperIntent.setDataAndType(imageUri, "image/*");
			wallpaperIntent.putExtra("mimeType", "image/*");
			wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivityTitleForAnalytics();
			try {
				startActivity(chooser);
			} catch (ActivityNotFoundException e) {
				if (WallpaperHelper.hasFallback()) {
					WallpaperHelper.showFallback(this);
				} else {
					try {
						if (imagePath != "") {
							try {
								wallpaperPending = true;
								InputStream istream = getResources().getAssets().open(imagePath);
								try {
									WallpaperManager.getInstance(this).setStream(istream);
								} finally {
									istream.close();
								}
								getActivityTitleForAnalytics();
							} catch (IOException e1) {
								wallpaperPending = false;
								Toast.makeText(Photogallery_1587963480_a660626a25_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException e1) {
						// fallback failed, nothing else to try
					}
				}
			}
		}
	}

	private static String uniqueFileName(String baseDir, String base, String extension) {
		String result = base + extension;
		File f = new File(baseDir, result);
		int i = 0;
		while(f.exists()) {
			i++;
			result = base + i + extension;
			f = new File(baseDir, result);
		}
		return "file://" + baseDir + File.separator + result;
	}

	/**
	 * When write storage permission is missing, it shows the rationale dialog if the platform
	 * suggests one, or else requests the permission directly; the answer arrives in
	 * onRequestPermissionsResult. When permission is already held, it sets the current page as
	 * wallpaper at once.
	 */
	private void requestWallpaperPermission() {
		this.permissionRequestCode = 2;

		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1587963480_a660626a25_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				});

			} else {

				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Handles only request code 2; any other code goes to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
				return;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * While dragging, the page at position and the one to its right can both be visible, so both
	 * get the current caption state without animation.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		updateFragmentAt(position, captionsShown, false);
		updateFragmentAt(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.activeView = null;
		updateFragmentAt(position, captionsShown, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1587963480_a660626a25_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Maps each unpinned detail style to its pinned counterpart; any other style is returned
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group IDs that onCreateContextMenu assigns: 1 is wallpaper and 3 is share.
	 * Group 2 is consumed without action, and any other group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int pos = pager.getCurrentItem();
		if (pos != -1) {
			switch(item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						requestWallpaperPermission();
					}
					return true;
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						Intent chooser = createShareChooser(pos);
						if (chooser != null) {
							startActivity(chooser);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setToolbarTitle(R.string.Photogallery_1587963480_a660626a25_activity_title);
		// A fresh start uses captionsAllowed; a recreated activity uses the saved flag.
		captionsShown = bundle != null ? bundle.getBoolean("CaptionState", true) : captionsAllowed;
		captionHelper = CaptionHelper.getInstance(this);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with unregisterReceiver in onDestroy.
		this.registerReceiver(wallpaperReceiver, wallpaperFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts a 16 dp gap between pages to pixels, for example 32 px at density 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (useIntentIndex) {
			Bundle b = getIntent().getExtras();
			// A missing extra or bundle gives -1, which leaves the pager on its first page.
			int startPosition = b != null ? b.getInt("index_position", -1) : -1;
			if (startPosition != -1) {
				pager.setCurrentItem(startPosition, false);
			}
		}
		// onDelayedAdLoad repeats this same call.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	/**
	 * The group IDs here must match the cases in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Removes inflated items for disabled features. Share is added in code with R.id.share so
	 * onOptionsItemSelected handles it, and it is always shown as a toolbar icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsAllowed) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			MenuItem mnu = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (mnu != null) {
				mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				mnu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				mnu.setIcon(R.drawable.ic_share_black_24dp);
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
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions:
				captionsShown = !captionsShown;
				int currItem = pager.getCurrentItem();
				// The visible page is updated with animate set to true, while the other live
				// pages get false.
				updateFragmentAt(currItem, captionsShown, true);
				// Walks the weak references rather than calling instantiateItem, so pages that are
				// not alive are not created just to change their caption.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					PhotoViewerFragment f = null;
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if (ref != null) {
						f = (PhotoViewerFragment) ref.get();
					}
					if (i != currItem && f != null) {
						f.setCaptionVisible(captionsShown, false);
					}
				}
				return true;
			case R.id.share:
				Intent chooser = createShareChooser(pager.getCurrentItem());
				if (chooser != null) {
					startActivity(chooser);
				}
				return true;
			case R.id.set_as_wallpaper:
				requestWallpaperPermission();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(final Bundle bundle) {
		if (bundle != null) {
			captionsShown = bundle.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Writes the caption flag that onCreate and onRestoreInstanceState read back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsShown);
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
		setContentView(R.layout.photo_main);
	}

	/**
	 * Ignores indexes outside 0 to count-1. instantiateItem returns the live fragment, or creates
	 * one through getItem if none exists.
	 */
	private void updateFragmentAt(int index, boolean shouldShowCaption, boolean animate) {
		if ((index >= 0) && (index < pagerAdapter.getCount())) {
			PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (f != null) {
				f.setCaptionVisible(shouldShowCaption, animate);
			}
		}
	}

	/**
	 * Copies the asset into the app's private files directory, named by the current milliseconds
	 * plus the extension, for example "12345.jpg". It exposes the copy through the
	 * "<package>.provider" authority with a read grant. Any exception yields null, so no chooser
	 * is shown.
	 */
	private Intent buildShareIntent(final int fileIndex) {
		if (!shareEnabled) {
			return null;
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		String imagePath = getPhotoPath(fileIndex);
		if (imagePath == "") {
			return null;
		}

		String extensionName = imagePath.substring(imagePath.lastIndexOf("."));
		String dstFileName = System.currentTimeMillis() + extensionName;
		File dstFile = new File(getFilesDir(), dstFileName);
		try {
			try (InputStream istream = getAssets().open(imagePath);
					FileOutputStream fos = new FileOutputStream(dstFile)) {
				byte[] buffer = new byte[1024];
				int bytesRead;
				// Stops when read returns 0 or -1.
				while ((bytesRead = istream.read(buffer, 0, buffer.length)) > 0) {
					fos.write(buffer, 0, bytesRead);
				}
			}
			String providerAuthority = getPackageName() + ".provider";
			Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), providerAuthority, dstFile);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
		} catch(Exception e) {
			return null;
		}
		return shareIntent;
	}

	/**
	 * A null from buildShareIntent propagates, so callers skip startActivity.
	 */
	private Intent createShareChooser(final int fileIndex) {
		if (!shareEnabled) {
			return null;
		}

		Intent shareIntent = buildShareIntent(fileIndex);
		if (null != shareIntent) {
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Shows an OK/Cancel dialog; the same listener is attached to both buttons and decides what to
	 * do from the button it is given.
	 */
	private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
		// The same listener is passed twice; the caller's onClick acts only on BUTTON_POSITIVE.
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
	}
}
