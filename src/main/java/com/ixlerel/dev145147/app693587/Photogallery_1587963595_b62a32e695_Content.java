/*
 * Shows a swipeable pager of photos bundled as app assets, one fragment per page, and lets the
 * user share the current photo, set it as wallpaper or toggle its caption. The photo list comes
 * from a string array resource, and getPhotoPath turns an index into an asset path, or "" when
 * there is no photo. Sharing copies the asset into the app's private files directory and sends a
 * provider Uri through a chooser. Wallpaper first passes a storage permission check, then either
 * streams the asset into WallpaperManager or copies it into public Pictures, resolves a MediaStore
 * Uri and offers an ACTION_ATTACH_DATA chooser. The captionsShown flag is shared by every page,
 * kept across recreation through the saved state Bundle, and pushed to live fragments through the
 * adapter's weak references.
 */
package com.ixlerel.dev145147.app693587;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v7.app.AlertDialog;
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

public class Photogallery_1587963595_b62a32e695_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key for captionsShown; written in onSaveInstanceState and read back in both onCreate
     * and onRestoreInstanceState.
     */
    private static final String CAPTION_STATE_KEY = "CaptionState";

    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once when the activity is constructed; it gates the context menu item, the options
     * menu item and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Static, so one checker is shared by all instances of this activity.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * The same instance must be passed to registerReceiver in onCreate and to unregisterReceiver
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Set to true just before a direct WallpaperManager.setStream call and back to false on
     * failure, so the receiver shows its toast only for changes this activity made that way.
     */
    private boolean wallpaperSet = false;

    /**
     * Only an initial value; onCreate overwrites it from saved state or from captionsEnabled.
     */
    private boolean captionsShown = captionsEnabled;

    /**
     * Obtained in onCreate and handed to every fragment that getItem builds, so it must be set
     * before the adapter is attached.
     */
    private CaptionHelper captionStore = null;
    /**
     * Both are built in onCreate; the page callbacks and menu handlers read them and assume
     * onCreate has already run.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587963595_b62a32e695_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        // The two unpinned detail styles are swapped for their pinned counterparts; any other
        // style id is returned unchanged.
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies the asset at pos into a subfolder of public Pictures under a free name, asks the
     * media scanner to index it and returns the target's file Uri. It returns null when
     * getPhotoPath gives "". In wallpaper mode the asset "cat.png" becomes "wallpaper.png", or
     * "wallpaper1.png" if that name is taken.
     */
    private Uri copyToPictures(int pos, boolean forWallpaper) {
        String assetPath = getPhotoPath(pos);
        Uri assetUri = assetPath != "" ? Uri.parse(assetPath) : null;

        if (assetUri == null) {
            return null;
        }

        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its dot, so "cat.png" gives ".png".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        String baseName;

        if (forWallpaper) {
            baseName = "wallpaper";
            if (fileName == null || "".equals(fileName)) {
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
            }
        } else {
            baseName = "image";
            if (fileName == null || "".equals(fileName)) {
                baseName = "image";
                fileExtension = ".jpg";
            } else {
                baseName = fileName;
            }
        }

        File appImageDir;
        // From API 8 the platform's public Pictures directory is used; older versions build the
        // same layout by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            appImageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Super Slime Sam");
        } else {
            appImageDir = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + "Super Slime Sam");
        }

        if (!appImageDir.exists()) {
            // Creates the folder and any missing parents the first time a photo is copied.
            appImageDir.mkdirs();
        }

        String appImageDirPath = appImageDir.getAbsolutePath();

        String targetPath = null;
        if (appImageDirPath != null) {
            targetPath = uniqueFileName(appImageDirPath, baseName, fileExtension);
        }

        Uri targetUri = targetPath != null ? Uri.parse(targetPath) : null;

        File targetFile = null;
        if (targetUri != null) {
            targetFile = new File(targetUri.getPath());
        }

        if (targetFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(assetPath), targetFile);
                // The scan broadcast lets gallery apps and the MediaStore query in
                // getMediaStoreUri find the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
            } catch (IOException e) {
                // The IOException ends here, and targetUri is still returned to the caller.
                e.printStackTrace();
            }
        }

        return targetUri;
    }

    /**
     * Looks up the images row whose DATA column equals the file's absolute path and builds a
     * content Uri from its _ID. For example, _ID 42 gives the external images Uri with "/42"
     * appended. If no row matches and the file exists, it inserts a row holding only DATA and
     * returns the inserted Uri; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context anyContext, File file) {
        String path = file.getAbsolutePath();
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};

        ContentResolver resolver = anyContext.getContentResolver();
        String[] selectArgs = new String[]{path};
        String select = MediaStore.Images.ImageColumns.DATA + "=? ";
        Cursor cursor = resolver.query(baseUri, projection, select, selectArgs, null);

        Uri result = null;
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(idIndex);
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            result = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The cursor is closed after the result is taken, whichever branch produced it.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private static String uniqueFileName(String dest, String baseName, String ext) {
        int i = 0;
        String uniqueName = baseName + ext;
        File nextFile = new File(dest, uniqueName);
        while (nextFile.exists()) {
            i++;
            uniqueName = baseName + i + ext;
            nextFile = new File(dest, uniqueName);
        }

        return "file://" + dest + File.separator + uniqueName;
    }

    /**
     * Kept in a field so the rationale dialog's listener, which runs later, requests with the same
     * code that onRequestPermissionsResult matches as 2.
     */
    private int permissionRequestCode;

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, applies the wallpaper for the current page at
     * once. Otherwise it requests the permission, after a rationale dialog when the platform says
     * one should be shown, and returns; onRequestPermissionsResult then continues the flow with
     * code 2.
     */
    private void checkStoragePermissionAndSetWallpaper() {
        int requestCode = 2;
        permissionRequestCode = requestCode;
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel shares this listener, so only the positive button leads to a
                        // request; cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(
                                    Photogallery_1587963595_b62a32e695_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(message, listener);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
            // Return without applying, so the wallpaper is set only after the grant result
            // arrives.
            return;
        }

        applyWallpaper(pager.getCurrentItem());
    }

    /**
     * Refreshes the caption on the page at position and on the next page. An index past the end
     * is ignored by updateFragmentCaption.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaption(position, captionsShown, false);
        updateFragmentCaption(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.activeView = null;
        updateFragmentCaption(position, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Runs on ACTION_WALLPAPER_CHANGED. It shows a toast only while wallpaperSet is true and then
     * clears the flag, so each direct set gives one toast and changes made elsewhere give none.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSet) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSet = false;
            }
        }
    }

    /**
     * Builds each page's fragment from three parallel string arrays indexed by position. It also
     * keeps a weak reference to each live fragment by position, so the caption toggle can reach
     * those pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Entries are cleared but not removed in destroyItem, so a lookup can return a reference
         * whose get() is null; callers check both.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment f = null;
            Resources res = getResources();
            if (res != null) {
                String[] fileNames = res.getStringArray(
                        R.array.Photogallery_1587963595_b62a32e695_photo_files);
                String[] titles = res.getStringArray(
                        R.array.Photogallery_1587963595_b62a32e695_photo_titles);
                String[] captions = res.getStringArray(
                        R.array.Photogallery_1587963595_b62a32e695_photo_captions);
                // titles and captions must hold at least as many entries as photo_files, because
                // the same position indexes all three arrays.
                if (fileNames != null && titles != null && captions != null) {
                    // This asset prefix matches the one in getPhotoPath; change both together.
                    String assetPath = "Photogallery_1587963595_b62a32e695/gallery_14/" + fileNames[position];
                    f = PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position], captionsShown, captionStore);
                }
            }

            return f;
        }

        @Override
        public final int getCount() {
            // Read from resources on every call, so the page count follows the photo_files array.
            return getResources().getStringArray(
                    R.array.Photogallery_1587963595_b62a32e695_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // FragmentStatePagerAdapter returns the fragment it already holds for this position or
            // builds one through getItem. updateFragmentCaption relies on this to reach a page's
            // fragment.
            PhotoViewerFragment fragment = (PhotoViewerFragment)super.instantiateItem(container, position);

            if (fragment != null) {
                WeakReference<Fragment> existingRef = fragmentRefs.get(position);
                if (existingRef != null) {
                    // Clears the old reference before the new one replaces it in the map.
                    existingRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> existingRef = fragmentRefs.get(position);
            if (existingRef != null) {
                // After a page is destroyed its reference is cleared, so the caption loop in
                // onOptionsItemSelected skips that position.
                existingRef.clear();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Items are told apart by group id (1 for wallpaper, 3 for share); all item ids are 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts on the pager's current page rather than on the view the menu was opened for.
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: // wallpaper
                    if (wallpaperEnabled) {
                        checkStoragePermissionAndSetWallpaper();
                    }
                    return true;
                case 2:
                    return true;
                case 3: // share
                    if (shareEnabled) {
                        Intent intent = createShareChooser(index);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Below API 9, when WallpaperHelper.useChooser() is false, streams the asset straight into
     * WallpaperManager. In every other case it goes through setAsWallpaper.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.useChooser()) {

                String assetPath = getPhotoPath(index);

                if (assetPath != "") {
                    try {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows finds it true; the catch block resets it.
                        wallpaperSet = true;
                        InputStream data = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(data);
                        } finally {
                            data.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSet = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(index);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed for disabled features. The share item is added in code,
        // shown in the app bar with an icon, and uses R.id.share so onOptionsItemSelected can
        // match it.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareMenu = menu.add(
                    Menu.NONE, R.id.share, 0, R.string.options_menu_share);

            if (shareMenu != null) {
                shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenu != null) {
                    shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenu.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies the asset into the app's files directory as "<current millis><ext>", wraps the copy
     * in a provider Uri and grants read access to the receiver. It returns null when sharing is
     * disabled, when there is no photo at index, or when any step throws.
     */
    private Intent createShareIntent(int index) {
        Intent sharingIntent = null;
        if (shareEnabled) {
            sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");

            String assetPath = getPhotoPath(index);

            if (assetPath != "") {
                String fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
                String tempFileName = System.currentTimeMillis() + fileExtension;
                File tempFile = new File(getFilesDir(), tempFileName);

                byte[] buffer = new byte[1024];
                int bytes;

                try {
                    try (InputStream srcStream = getAssets().open(assetPath);
                            FileOutputStream destStream = new FileOutputStream(tempFile)) {
                        // Copies in 1024-byte chunks until read returns 0 or -1.
                        while ((bytes = srcStream.read(buffer, 0, buffer.length)) > 0 ) {
                            destStream.write(buffer, 0, bytes);
                        }
                    }

                    // The authority is the package name plus ".provider" and must match the
                    // provider declared for this app.
                    Uri imageUri = com.ixlerel.dev145147.app693587.FileProviderWrapper.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".provider",
                            tempFile);

                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } catch (Exception e) {
                    sharingIntent = null;
                }
            } else {
                sharingIntent = null;
            }
        }

        return  sharingIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled share_using; a null from createShareIntent
     * is passed on, so callers skip startActivity.
     */
    private Intent createShareChooser(int index) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                chooser = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Returns "" for an index outside the array or for an empty entry, and callers treat "" as no
     * photo. With five files, index 5 gives "".
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(
                R.array.Photogallery_1587963595_b62a32e695_photo_files);

        String assetPath = "";
        if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
            assetPath = "Photogallery_1587963595_b62a32e695/gallery_14/" + photoFiles[index];
        }

        return assetPath;
    }

    /**
     * Copies the photo to public Pictures, resolves its MediaStore Uri and offers an
     * ACTION_ATTACH_DATA chooser with read and write grants. If no activity can take the chooser,
     * it uses WallpaperHelper's fallback when there is one, or else sets the wallpaper directly as
     * applyWallpaper does.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(index);

            if (assetPath != "") {
                // wallpaperEnabled is true at this point, so the copy is named in wallpaper mode.
                Uri uri = copyToPictures(index, wallpaperEnabled);

                File file = new File(uri.getPath());
                Uri uriMediaStore = getMediaStoreUri(this, file);

                // When the MediaStore lookup and insert both give null, nothing is offered.
                if (uriMediaStore != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(uriMediaStore, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");

                    int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    attachIntent.addFlags(flags);

                    Intent chooser = Intent.createChooser(
                            attachIntent,
                            getString(R.string.set_as_chooser_title));

                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            // No chooser available: set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperSet = true;
                                        InputStream data = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(data);
                                        } finally {
                                            data.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperSet = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored, the wallpaper is simply not set
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true for the three ids handled here; any other id takes its result from super.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.share:
                int index = pager.getCurrentItem();
                Intent chooser = createShareChooser(index);
                if (chooser != null) {
                    startActivity(chooser);
                }
                break;
            case R.id.set_as_wallpaper:
                checkStoragePermissionAndSetWallpaper();
                break;
            case R.id.captions:
                // Only the shared flag changes here; the fragments are updated after the switch.
                captionsShown = !captionsShown;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        // After a toggle, the current page's caption changes with animation and every other live
        // page without it.
        if (handled && item.getItemId() == R.id.captions) {
            int index = pager.getCurrentItem();
            updateFragmentCaption(index, captionsShown, true);
            // Scans every position, but only pages with a live weak reference are updated; pages
            // built later read captionsShown in getItem.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = null;
                WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                if (ref != null) {
                    fragment = ref.get();
                }
                PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                // The current page was already updated with animation just above; every other
                // live page is switched without it.
                if (i != index && f != null) {
                    f.setCaptionVisible(captionsShown, false);
                }
            }
        }

        return handled;
    }

    /**
     * Ignores indexes outside 0..count-1. It gets the fragment through the adapter's
     * instantiateItem, which can create one through getItem and records its weak reference.
     */
    private void updateFragmentCaption(int index, boolean shown, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (f != null) {
                f.setCaptionVisible(shown, animate);
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to true when the key is missing; runs before super, and onCreate has
            // already read the same key.
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1587963595_b62a32e695_activity_title);

        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        } else {
            // On a fresh start the caption state follows captionsEnabled.
            captionsShown = captionsEnabled;
        }

        // Must come before setAdapter, because getItem passes captionStore to each fragment.
        captionStore = CaptionHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        this.registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels; at a density of 2.0 this gives 32 px.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        // The activity gets page callbacks so it can keep the captions of visible pages in step
        // with captionsShown.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int pos = -1;
            if (extras != null) {
                pos = extras.getInt("index_position", -1);
            }

            // A missing extra leaves pos at -1, so the pager stays on the first page.
            if (pos != -1) {
                pager.setCurrentItem(pos, false);
            }
        }

        // onDelayedAdLoad repeats this same load into contentAdLayout.
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The caption state is stored after super has written its own state.
            outState.putBoolean(CAPTION_STATE_KEY, captionsShown);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.CONTENT);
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
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 matches permissionRequestCode. On a grant it applies the wallpaper to
            // whichever page is current when the result arrives; a denial or empty result does
            // nothing.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Both buttons use the same listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Buffered copy in 8 KB chunks until end of stream; an IOException is printed and rethrown.
     * The finally block closes input then output, and closing the buffered output writes out any
     * bytes still held.
     */
    private static void copyStream(AssetFileDescriptor from, File to)  throws  IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(from.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(to));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch(IOException e1) {
            e1.printStackTrace();
            throw e1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch(IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }
}
