/*
 * Shows a swipeable gallery of photos bundled as assets, with a caption toggle, "set as wallpaper"
 * and share actions from both the options menu and a context menu. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page from three parallel string arrays and keeps weak references to
 * built pages so a caption toggle can reach pages that are not current. The wallpaper path runs
 * from a menu item through ensureStoragePermission and, once permission is granted,
 * onRequestPermissionsResult into setWallpaper. That either streams the asset into
 * WallpaperManager or exports it to the public Pictures folder, registers it with MediaStore and
 * opens an ATTACH_DATA chooser. The wallpaperPending flag is shared with the wallpaper-changed
 * receiver, which shows a success toast only while it is set. Sharing copies the asset into
 * private app storage and exposes it through a FileProvider content URI, and caption visibility
 * survives recreation under the "CaptionState" key.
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
 * Pager-based photo gallery activity which handles:<br>
 *
 *    - opening at the index passed in the intent<br>
 *    - setting a photo as wallpaper via MediaStore and ACTION_ATTACH_DATA<br>
 *    - sharing files using FileProvider
 */
public class Photogallery_1587962759_ba5808b93f_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Supplies one PhotoViewerFragment per photo and records the fragments it hands out, so the
     * activity can update pages other than the current one.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position; weak so the pager can still release fragments it destroys. Read
         * by the caption toggle in onOptionsItemSelected, where a missing or cleared entry is
         * simply skipped.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The three arrays are parallel: entry i of files, titles and captions describe the
            // same photo, so titles and captions must be at least as long as the files array that
            // getCount uses.
            Resources rs = getResources();
            if (rs != null) {
                String[] imageFiles = rs.getStringArray(R.array.Photogallery_1587962759_ba5808b93f_photo_files);
                String[] imageTitles = rs.getStringArray(R.array.Photogallery_1587962759_ba5808b93f_photo_titles);
                String[] imageCaptions = rs.getStringArray(R.array.Photogallery_1587962759_ba5808b93f_photo_captions);

                if (imageFiles != null && imageTitles != null && imageCaptions != null) {
                    // The asset path is built the same way as in getPhotoPath, so the fragment
                    // displays the same asset that wallpaper and share later read.
                    return PhotoViewerFragment.newInstance(
                        "Photogallery_1587962759_ba5808b93f" + "/" + "gallery_3" + "/" + imageFiles[position],
                        imageTitles[position], imageCaptions[position], captionsShown, captionHelper);
                }
            }
            // Reached only when resources are unavailable or an array is null.
            return null;
        }

        @Override
        public int getCount() {
            // The page count comes from the files array alone, so adding a photo means adding a
            // matching title and caption entry too.
            return getResources().getStringArray(R.array.Photogallery_1587962759_ba5808b93f_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class builds the fragment through getItem when the page has none yet;
            // updatePageFragment also calls this, so each call refreshes the weak reference kept
            // for the position.
            Object fragmentInstance = super.instantiateItem(container, position);
            if (fragmentInstance != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) fragmentInstance;
                WeakReference<Fragment> weakReference = fragments.get(position);
                if (weakReference != null) {
                    // Clearing the old reference before replacing it means a stale fragment for
                    // this position can no longer be reached through the map.
                    weakReference.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragmentInstance;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key stays in the map with a cleared reference, so the caption loop sees null for
            // destroyed pages and skips them.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = fragments.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

    /**
     * Reacts to the system wallpaper-changed broadcast, registered in onCreate and unregistered in
     * onDestroy. It toasts only when this activity set wallpaperPending before starting a direct
     * wallpaper change, then resets the flag so later broadcasts stay silent.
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

    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
     */
    private static AndromoActivity.ParentChecker navigator = new AndromoActivity.ParentChecker();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	int selectedPosition = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra.
	 */
	private boolean scrollToIntentIndex = true;
	/**
	 * Evaluated once per instance. It gates the wallpaper menu and context items, and setWallpaper
	 * and setAsImage return early when it is false.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;

    /**
     * Field initializers run in declaration order, so this copies captionsAvailable, which is
     * already true here; onCreate may overwrite it from saved state.
     */
    private boolean captionsShown = captionsAvailable;
    private CaptionHelper captionHelper = null;
    /**
     * Set to 2 before any request, matching the case that onRequestPermissionsResult handles; the
     * rationale listener reads it when it fires later.
     */
    private int permissionRequestCode;

    private Uri exportImage(int position, boolean inWallpaperMode) {

        final String imgPath = getPhotoPath(position);
        String uriDirPath = "";
        String uriPath = null;
        File filePath = null;
        Uri imageUri = null;

        if (imgPath != "") {
            final Uri fileUri = Uri.parse(imgPath);
            if (fileUri != null) {
                String imgName = fileUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. ".jpg", so buildUniqueFileUri can
                // append it straight after the name.
                String imgExt = imgName.substring(imgName.lastIndexOf("."));

                if (inWallpaperMode) {
                    if (imgName != null && !"".equals(imgName)) {
                        imgExt = imgName.substring(imgName.lastIndexOf("."));
                        imgName = "wallpaper";
                    } else {
                        imgName = "wallpaper";
                        imgExt = ".jpg";
                    }
                } else {
                    if (imgName == null || "".equals(imgName)) {
                        imgName = "image";
                        imgExt = ".jpg";
                    }
                }

                File dirPath = null;
                // Newer platforms ask for the public Pictures directory; older ones assemble the
                // same "Pictures" subpath under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirPath = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
                } else {
                    dirPath = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures" + File.separator + "Super Slime Sam");
                }

                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }

                uriDirPath = dirPath.getAbsolutePath();
                if (uriDirPath != null) {
                    uriPath = buildUniqueFileUri(uriDirPath, imgName, imgExt);
                }

                if (uriPath != null) {
                    imageUri = Uri.parse(uriPath);
                    if (imageUri != null) {
                        filePath = new File(imageUri.getPath());
                    }
                }

                if (filePath != null) {
                    AssetManager assets = getResources().getAssets();
                    AssetFileDescriptor assetFileDescriptor = null;

                    try {
                        // openFd takes the same asset-relative path that getPhotoPath builds.
                        assetFileDescriptor = assets.openFd(imgPath);
                        copyAssetToFile(assetFileDescriptor, filePath);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return imageUri;
    }

    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        // Get absolute path of the image
        String filePath = imageFile.getAbsolutePath();
        // Query if such a file is available already
        Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA+"=? ",
            new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and the not-found paths before anything is
            // returned.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }

        // Failed to lookup such an image - insert a new entry
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String buildUniqueFileUri(String dir, String fileName, String ext) {
        String fileRef = fileName + ext;

        // Create a new file object, but don't create the actual file yet
        File file = new File(dir, fileRef);

        // Was that file name used already?
        int count = 0;
        while (file.exists()) {
            // Yes, add a number to the file name and try again
            count++;
            fileRef = fileName + count + ext;
            file = new File(dir, fileRef);
        }

        return "file://" + dir + File.separator + fileRef;
    }

    /**
     * Sets the current page as wallpaper at once when write access is already granted. Otherwise
     * it requests the permission, first showing a rationale dialog when the platform says one is
     * due. The answer arrives in onRequestPermissionsResult under code 2, and declining the dialog
     * ends the flow with nothing done.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(
                    getString(R.string.file_save_permission_request),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK and Cancel share this listener, so only the positive button goes
                            // on to the system permission prompt.
                            if (which == DialogInterface.BUTTON_POSITIVE){
                                ActivityCompat.requestPermissions(Photogallery_1587962759_ba5808b93f_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                            }
                        }
                    });
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    2);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly during a drag. It brings both the page leaving and the page entering
		// in line with the current caption state, without animation; position + 1 past the last
		// page is dropped by the range check in updatePageFragment.
		updatePageFragment(position, captionsShown, false);
		updatePageFragment(position + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position) {
		this.viewPager.activeView = null;
		// Applies the caption state to the newly selected page in case it was built while captions
		// had a different setting.
		updatePageFragment(position, captionsShown, false);
	}
	
	/**
	 * Out-of-range positions are ignored. animate is true only for the current page when
	 * captions are toggled from the menu.
	 */
	private void updatePageFragment(int pos, boolean visible, boolean animate) {
		if (pos >= 0 && pos < pagerAdapter.getCount()) {
			// Going through instantiateItem returns the page's existing fragment when there is one
			// and records it in the adapter's weak-reference map.
			PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, pos);
			if (frag != null) {
				frag.setCaptionVisible(visible, animate);
			}
		}
	}

    /**
     * Streams the asset into the file through an 8 KiB buffer and closes both streams in finally.
     * IOExceptions are logged and rethrown so exportImage's catch sees them.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            byte[] inputBuffer = new byte[8 * 1024];
            int bytesRead;

            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            while ((bytesRead = inputStream.read(inputBuffer)) != -1) {
                outputStream.write(inputBuffer, 0 /* offset */, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587962759_ba5808b93f_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two "unpinned" detail styles to their "pinned" counterparts; any other style
        // from the base class is returned unchanged.
        int res = super.getDetailOverridesResId();

        if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            res = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (res == R.style.DetailOverrides_UnpinnedNoImage) {
            res = R.style.DetailOverrides_PinnedNoImage;
        }

        return res;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screens are listed in a string-array resource rather than in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared navigator with the "material" key.
        return navigator.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Both buttons get the same listener, which tells them apart by the button constant it
     * receives.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).
            setMessage(message).
            setPositiveButton(android.R.string.ok, listener).
            setNegativeButton(android.R.string.cancel, listener).
            create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The switch uses the group id because both context items are added with item id 0; group
        // 1 is wallpaper and group 3 is share, as set in onCreateContextMenu.
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // Ends, directly or after the permission prompt, in setWallpaper for the
                        // current page.
                        ensureStoragePermission();
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
                    if (shareEnabled) {
                        // A null chooser means the asset could not be copied or exposed, so no
                        // activity is started.
                        Intent share = createShareChooser(position);
                        if (share != null)
                            startActivity(share);
                    }
                    return true;
                }
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setToolbarTitle(R.string.Photogallery_1587962759_ba5808b93f_activity_title);

        // A recreated activity restores the saved caption state, defaulting to shown when the key
        // is absent; a fresh start uses captionsAvailable.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
        captionHelper = CaptionHelper.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here so the success toast can appear while the activity exists; onDestroy
        // unregisters it.
        registerReceiver(wallpaperReceiver, intentFilter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        int pixelMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pixelMargin);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // An absent extra or extras bundle leaves -1, which keeps the pager on its first page;
        // otherwise it jumps without a scroll animation.
        if (scrollToIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int requestedSelection = -1;
            if (extras != null) {
                requestedSelection = extras.getInt("index_position", -1);
            }
            if (requestedSelection != -1) {
                viewPager.setCurrentItem(requestedSelection, false);
            }
        }

        // Loads the content ad into its layout slot; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this,
            findViewById(R.id.contentAdLayout),
                AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, v, menuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are what onContextItemSelected switches on.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The inflated menu holds the captions and wallpaper items; each is removed when its
            // feature is off, so the handlers for them are reached only when enabled.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code under R.id.share so onOptionsItemSelected handles it, pinned to the
            // action bar with an icon.
            MenuItem share = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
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

        AdLoader.loadAd(this,
            findViewById(R.id.contentAdLayout),
                AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

        int position;
        
		switch (item.getItemId()) {
			case R.id.captions:
                {
    				// The current page is updated with animate true; the other pages
    				// already built are reached through the adapter's weak references and updated
    				// with false, and collected ones are skipped.
    				captionsShown = !captionsShown;
                    position = viewPager.getCurrentItem();
                    updatePageFragment(position, captionsShown, true);

                    for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                        Fragment fragment = null;
                        WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                        if (reference != null) {
                            fragment = reference.get();
                        }
                        PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                        if (i != position && frag != null) {
                            frag.setCaptionVisible(captionsShown, false);
                        }
                    }
                }
				break;
            case R.id.set_as_wallpaper:
                {
                    // No wallpaperEnabled check is needed here because the menu item is removed
                    // when it is false, and setWallpaper returns early anyway.
                    ensureStoragePermission();
                }
                break;
            case R.id.share:
                {
                    position = viewPager.getCurrentItem();
                    // Shares the page currently shown; a null chooser is skipped.
                    Intent share = createShareChooser(position);
                    if (share != null) {
                        startActivity(share);
                    }
                }
                break;
			default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
            {
                // An empty result array is possible when the request is interrupted; only the
                // first entry matters because a single permission was requested.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate, before the base class restores views.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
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
     * Builds an ACTION_SEND intent for the photo. It copies the asset into the app's private files
     * directory under a name made of the current millisecond time plus the asset's extension, then
     * exposes that file through FileProviderWrapper with the package name plus ".provider" as
     * authority. Any failure in copying or building the URI yields null.
     */
    private Intent buildShareIntent(int position) {

        Intent share = null;
        if (!shareEnabled) {
            return null;
        }

        share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        final String imgPath = getPhotoPath(position);
        if (imgPath != "") {
            AssetManager assets = getAssets();

            String ext = imgPath.substring(imgPath.lastIndexOf("."));
            String fileName = String.valueOf(System.currentTimeMillis()) + ext;

            final File file = new File(getFilesDir(), fileName);

            try {
                try (InputStream input = assets.open(imgPath);
                        FileOutputStream output = new FileOutputStream(file)) {
                    int size = 0;
                    byte[] buffer = new byte[1024];

                    // Reading stops when read returns zero or -1, after the last chunk has been
                    // written.
                    while ((size = input.read(buffer, 0, buffer.length)) > 0) {
                        output.write(buffer, 0, size);
                    }
                }

                final Uri contentUri = FileProviderWrapper.getUriForFile(
                    getApplicationContext(), getPackageName() + ".provider", file);

                // The read grant lets the receiving app open the content URI, which is not
                // readable outside the app otherwise.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                return share;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled from resources; null from buildShareIntent passes
     * straight through.
     */
    private Intent createShareChooser(int position) {
        Intent share = null;
        if (!shareEnabled) {
            return null;
        }

        share = buildShareIntent(position);
        if (share == null) {
            return null;
        }

        return Intent.createChooser(share, getString(R.string.share_using));
    }

    private String getPhotoPath(int position) {
        String[] fileNames = getResources().getStringArray(
            R.array.Photogallery_1587962759_ba5808b93f_photo_files);

        if (position >= 0 && position < fileNames.length) {
            if (fileNames[position] != "") {
                return "Photogallery_1587962759_ba5808b93f" + "/" + "gallery_3" + "/" + fileNames[position];
            }
        }
        return "";
    }

    /**
     * Sets the photo at the given position as wallpaper: directly through
     * WallpaperManager on old platforms, otherwise through a system
     * "set as" chooser.
     */
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // The direct WallpaperManager route is taken only below Gingerbread and when
        // WallpaperHelper does not ask for a chooser; every other case goes through setAsImage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            && !WallpaperHelper.useChooser()) {
            String imgPath = getPhotoPath(position);
            if (imgPath != "") {
                try {
                    // Set before the stream is written so the wallpaper-changed broadcast triggers
                    // the success toast; reset on failure so a later unrelated change does not.
                    wallpaperPending = true;
                    InputStream input = getResources().getAssets().open(imgPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(input);
                    } finally {
                        input.close();
                    }

                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    wallpaperPending = false;

                    Toast.makeText(this,
                        getResources().getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            setAsImage(position);
        }
    }

    /**
     * Exports the photo, resolves it to a MediaStore URI and offers it through an
     * ACTION_ATTACH_DATA chooser with read and write grants and a "mimeType" extra. Nothing
     * happens when the MediaStore lookup yields null. When no activity can handle the chooser, it
     * shows WallpaperHelper's fallback if one exists, else writes the asset straight into
     * WallpaperManager.
     */
    private void setAsImage(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        final String imgPath = getPhotoPath(position);
        if (imgPath != "") {
            final int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            // wallpaperEnabled is always true here because of the early return, so the export uses
            // the "wallpaper" file name.
            final Uri imageUri = exportImage(position, wallpaperEnabled);
            // The content URI comes from the exported file's path, so the receiving app reads the
            // public copy rather than the asset.
            final Uri attachedUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));

            if (attachedUri != null) {
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                final String mimeType = "image/*";

                intent.setDataAndType(attachedUri, mimeType);
                intent.putExtra("mimeType", mimeType);
                intent.addFlags(flag);
                final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // The chooser is started as a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // nothing handles the chooser; fall back to setting the wallpaper directly
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                        return;
                    }
                    try {
                        if (imgPath != "") {
                        try {
                            // Same direct path as setWallpaper: the pending flag enables the
                            // receiver's toast and is cleared again if opening or writing the
                            // asset fails.
                            wallpaperPending = true;
                            InputStream input = getResources().getAssets().open(imgPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(input);
                            } finally {
                                input.close();
                            }

                            getActivityTitleForAnalytics();

                        } catch (IOException er) {
                            wallpaperPending = false;

                            Toast.makeText(this,
                                getResources().getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                        }
                        }
                    } catch (NullPointerException ex) {}
                }
            }
        }
    }
}
