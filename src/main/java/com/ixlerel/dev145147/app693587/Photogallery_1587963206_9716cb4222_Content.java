/*
 * Shows a swipeable gallery of photos bundled as app assets, one page per entry in a string-array
 * resource of file names, with matching title and caption arrays read by the same index. A
 * fragment-state pager adapter builds a viewer fragment per page and keeps weak references to live
 * ones, so the shared captionsShown flag, saved and restored across recreation, can be pushed to
 * them when toggled or scrolled. The options and context menus offer caption toggling, sharing and
 * setting the photo as wallpaper. Sharing copies the asset into private storage and exposes it
 * through a file provider URI. Setting a wallpaper first passes a storage-permission check, then
 * either streams the asset to WallpaperManager or copies it into the public Pictures folder,
 * registers it with MediaStore and hands it to an ACTION_ATTACH_DATA chooser.
 */
package com.ixlerel.dev145147.app693587;

import android.Manifest;
import android.app.Dialog;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

/**
 * Detail activity for one photo gallery; it listens to its own PhotoViewPager so captions on the
 * visible and neighbouring pages follow captionsShown while swiping.
 */
public class Photogallery_1587963206_9716cb4222_Content extends AndromoActivity implements          
        ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker is shared by every instance of this activity; it is only consulted by
     * isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Set to 2 before each permission request; onRequestPermissionsResult matches that same value
     * in its case 2.
     */
    private int storageRequestCode;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate. It toasts only while wallpaperPending
     * is true and then clears it, so later wallpaper changes made by other apps stay silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(
                        context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the photo-files array and records each live
     * instance in fragmentCache.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to a weak reference, so the cache does not hold destroyed fragments
         * in memory; onOptionsItemSelected reads it to reach live pages.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> cachedItem = fragmentCache.get(position);
            if (cachedItem != null) {
                cachedItem.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count comes from the files array alone; getItem indexes the titles and
            // captions arrays by the same position, so they need at least as many entries.
            return getResources().getStringArray(R.array.Photogallery_1587963206_9716cb4222_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Stays null when resources or any of the three arrays are unavailable.
            PhotoViewerFragment fragment = null;
            Resources r = getResources();

            if (r != null) {

                String[] photoFiles = r.getStringArray(R.array.Photogallery_1587963206_9716cb4222_photo_files);
                String[] photoTitles = r.getStringArray(R.array.Photogallery_1587963206_9716cb4222_photo_titles);
                String[] photoCaptions = r.getStringArray(R.array.Photogallery_1587963206_9716cb4222_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // The asset prefix here must match the one in getPhotoAssetPath. The current
                    // captionsShown is passed in, so pages created after a toggle start in the
                    // toggled state.
                    fragment = PhotoViewerFragment.newInstance(
                            "Photogallery_1587963206_9716cb4222/gallery_9/" + photoFiles[position],
                            photoTitles[position], photoCaptions[position],
                            captionsShown, captionHelper);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Super returns the fragment the FragmentManager already holds for this position, or
            // calls getItem to make one.
            Object ret = super.instantiateItem(container, position);
            if (ret != null) {
                // The cast relies on getItem producing only PhotoViewerFragment instances.
                PhotoViewerFragment fragment = (PhotoViewerFragment) ret;
                WeakReference<Fragment> cachedItem = fragmentCache.get(position);
                if (cachedItem != null) {
                    cachedItem.clear();
                }
                // Any earlier reference for this position was cleared just above, so the map ends
                // up pointing only at the current instance.
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return ret;
        }
    }

    private Uri copyAssetToPictures(int currentItem, boolean setAsWallpaper) {


        Uri uri = null;
        File file = null;
        String assetFilePath = getPhotoAssetPath(currentItem);
        if (assetFilePath != "") {
            Uri assetUri = Uri.parse(assetFilePath);
            if (assetUri != null) {


                // For example, an asset path ending in gallery_9/cat.png gives the name cat.png
                // and the extension .png, taken from the last dot.
                String fileName = assetUri.getLastPathSegment();
                String fileNameStub = fileName;
                String fileExt = fileName.substring(fileName.lastIndexOf("."));

                if (setAsWallpaper) {
                    if ((fileName != null) && !"".equals(fileName)) {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        fileExt = ".jpg";
                    }
                    // In wallpaper mode the copy is named wallpaper plus the original extension,
                    // for example wallpaper.png, then wallpaper1.png on the next call.
                    fileNameStub = "wallpaper";
                } else {
                    if ((fileName != null) && !"".equals(fileName)) {
                        // do nothing
                    } else {
                        fileNameStub = "image";
                        fileExt = ".jpg";
                    }
                }

                File directory;
                // On API 8 and later the platform Pictures directory is used; on older builds the
                // same location is assembled from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Super Slime Sam");
                }

                // Creates the whole folder chain on first use so the copy has a place to land.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String filePath = directory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, fileNameStub, fileExt);
                }

                if (filePath != null) {
                    uri = Uri.parse(filePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetFilePath);
                        copyStream(afd, file);

                        // The scan broadcast asks the media scanner to index the new file so
                        // gallery apps can see it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
        return uri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds a content URI from its _ID, for example id 42 gives EXTERNAL_CONTENT_URI/42. With no
     * matching row and an existing file, it inserts a row holding only DATA and returns the insert
     * result; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();

        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath },
                null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        // The cursor is closed on both the found and the insert branch.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private static String uniqueFileUri(String parent, String fileName, String fileExt) {

        String uniqueFileName = fileName + fileExt;

        int pass = 0;
        File uniqueFile = new File(parent, uniqueFileName);
        while (uniqueFile.exists()) {
            pass++;
            uniqueFileName = fileName + String.valueOf(pass) + fileExt;
            uniqueFile = new File(parent, uniqueFileName);
        }

        return "file://"+parent+File.separator+uniqueFileName;
    }

    /**
     * When write access is already granted, it sets the current page as wallpaper at once.
     * Otherwise it asks for the permission, first through a rationale dialog when the system says
     * one is due, and the answer arrives in onRequestPermissionsResult.
     */
    private void checkStoragePermissionThenSet() {
        storageRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation first; the permission is requested once the user confirms.
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Both dialog buttons share this listener; only the positive
                                // button starts the request, so cancel leaves things unchanged.
                                switch (which) {
                                    case Dialog.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Photogallery_1587963206_9716cb4222_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                storageRequestCode);
                                        break;
                                }
                            }
                        });

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }

        } else {
            // The wallpaper always targets the page visible at the moment of the call.
            int currentItem = viewPager.getCurrentItem();
            setWallpaper(currentItem);
        }

    }

    int selectedIndex = -1;
    /**
     * Gates reading the index_position extra in onCreate to pick the starting page.
     */
    private boolean restoreIndexFromIntent = true;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is the storage request made in checkStoragePermissionThenSet; a grant sets the
        // currently visible page as wallpaper, and any other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    int currentItem = viewPager.getCurrentItem();
                    setWallpaper(currentItem);

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

        /**
         * Computed once when the activity is constructed; it controls the wallpaper menu entries
         * and both wallpaper paths.
         */
        private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;

    /**
     * Ignores out-of-range indexes such as -1 or the page past the last one. instantiateItem
     * returns the fragment already held for the index, or creates it and refreshes the weak cache,
     * before the caption state is applied.
     */
    private void updateFragmentState(int index, boolean visible, boolean animate) {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            PhotoViewerFragment item = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (item != null) {
                item.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies the asset through an 8 KB buffer until read returns -1. Both streams are closed in
     * finally, and any IOException is printed and then rethrown to the caller.
     */
    private static void copyStream (AssetFileDescriptor afd, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream (afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream (destination));
            int n = 0;
            while ((n=in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) {in.close();}
                if (out != null) {out.close();}
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the current and the following page can be on screen, so both get
        // the caption state without animation.
        updateFragmentState(position, captionsShown, false);
        updateFragmentState(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Drops the pager's activeView reference before the newly selected page is refreshed.
        viewPager.activeView = null;

        updateFragmentState(position, captionsShown, false);
    }

    /**
     * The same listener receives both the OK and Cancel clicks and tells them apart by the button
     * id.
     */
    private void showPermissionRationale(String message, android.content.DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, listener)
        .setNegativeButton(android.R.string.cancel, listener)
        .create().show();
    }

    /**
     * Copies the asset into the app's private files directory under a name built from the current
     * time in milliseconds plus the original extension, then wraps it in an ACTION_SEND intent
     * carrying a file provider URI. It returns null when sharing is off, the path is empty, or any
     * exception occurs.
     */
    private Intent createShareIntent(int photoPosition) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetFilePath = getPhotoAssetPath(photoPosition);
            if (assetFilePath!="") {

                String fileExt = assetFilePath.substring(assetFilePath.lastIndexOf("."));
                // A timestamped name gives each share its own file instead of overwriting an
                // earlier copy.
                final String tempFileName = System.currentTimeMillis() + fileExt;

                File outputFile = new File(getFilesDir(), tempFileName);

                // Copy the file in assets to the application files directory
                try {
                    try (InputStream is = getAssets().open(assetFilePath);
                            FileOutputStream fos = new FileOutputStream(outputFile)) {
                        byte[] buffer = new byte[1024];

                        int size = 0;
                        // The loop copies 1 KB chunks and ends once read returns 0 or -1.
                        while ((size = is.read(buffer, 0, 1024)) > 0) {
                            fos.write(buffer, 0, size);
                        }
                    }

                    // To access the file across processes, create it as a content URI using File Provider
                    Uri photoURI = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
                    // The read grant lets the receiving app open the content URI without holding
                    // storage permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    return shareIntent;

                } catch(Exception e){
                    return null;
                }

            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; it returns null whenever
     * createShareIntent does.
     */
    private Intent createShareChooser(int photoPosition) {
        Intent  shareChooserIntent = null;

        if (shareEnabled) {
            Intent shareIntent = createShareIntent(photoPosition);
            if (shareIntent != null) {
                shareChooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareChooserIntent;
    }

    /**
     * Maps a page index to its asset path, for example index 0 with file a.jpg gives
     * Photogallery_1587963206_9716cb4222/gallery_9/a.jpg. Out-of-range indexes return the empty
     * string, which callers check before using the path.
     */
    private String getPhotoAssetPath(int photoPosition) {
        String assetFilePath = "";

        Resources r = getResources();

        String[] photoFiles = r.getStringArray(R.array.Photogallery_1587963206_9716cb4222_photo_files);
        if ((photoPosition>=0) && (photoPosition< photoFiles.length)) {
            if (photoFiles[photoPosition] != "") {
                assetFilePath = "Photogallery_1587963206_9716cb4222/gallery_9/" + photoFiles[photoPosition];
            }
        }

        return assetFilePath;
    }

    /**
     * This single instance is both registered in onCreate and unregistered in onDestroy, so the
     * two calls have to use the same object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct setStream so the receiver's toast fires; cleared on IOException or
     * when the receiver handles the change broadcast.
     */
    private boolean wallpaperPending;
    /**
     * Streams the asset straight to WallpaperManager only below API 9 and when WallpaperHelper
     * does not ask for a chooser; all other cases go through setAsWallpaperViaIntent.
     */
    private void setWallpaper(int currentItem) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                    && !WallpaperHelper.useChooser()) {
                String assetFilePath = getPhotoAssetPath(currentItem);
                if (assetFilePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream input = getResources().getAssets().open(assetFilePath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(input);
                        } finally {
                            input.close();
                        }

                        // Only the page title for analytics is built here; its result is not used
                        // by this method.
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(
                                Photogallery_1587963206_9716cb4222_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaperViaIntent(currentItem);
            }
        }
    }

    /**
     * Copies the photo into Pictures under the wallpaper name, resolves it to a MediaStore content
     * URI, and offers it through an ACTION_ATTACH_DATA chooser with read and write grants. When no
     * activity can take the chooser, it uses WallpaperHelper's fallback if one exists, or else
     * streams the asset directly.
     */
    private void setAsWallpaperViaIntent(int currentItem) {
        if (wallpaperEnabled) {

            String assetFilePath = getPhotoAssetPath(currentItem);
            if (assetFilePath != "") {

                Uri uri = copyAssetToPictures(currentItem, wallpaperEnabled);

                File file = new File(uri.getPath());
                uri =  getMediaStoreUri(this, file);

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                            .setDataAndType(uri, "image/*")
                            .putExtra("mimeType", "image/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent before it is started from this
                    // activity.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            // No app handles the chooser: set the wallpaper directly
                            try {
                                // This repeats the direct stream path from setWallpaper, including
                                // the pending flag and the failure toast.
                                if (assetFilePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream input = getResources().getAssets().open(assetFilePath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(input);
                                        } finally {
                                            input.close();
                                        }

                                        getActivityTitleForAnalytics();

                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                                Photogallery_1587963206_9716cb4222_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The analytics title is the same string resource used for the toolbar title in onCreate.
        return getString(R.string.Photogallery_1587963206_9716cb4222_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart; any other style id is returned
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources r = getResources();
        // The candidate parent activities come from the activity_000_classes resource array.
        return r.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared static checker with the material key.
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

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without any action, and every handled group returns true even when its
        // feature is off.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermissionThenSet();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Besides the starting caption state, this also decides whether the captions item stays in the
     * options menu.
     */
    private boolean captionsDefault = true;
    private boolean captionsShown = captionsDefault;

    /**
     * Obtained in onCreate and passed to every fragment the adapter creates.
     */
    private CaptionHelper captionHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state and captionHelper are set before the adapter exists, so the first pages it
        // builds see them.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1587963206_9716cb4222_activity_title);

        // A missing CaptionState key in saved state means captions are shown.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        captionHelper = CaptionHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        int marginDp = 16;
        // Converts 16 dp to pixels for the current screen, for example 32 px at density 2.0.
        int marginPx = (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                marginDp, getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginPx);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            Bundle args = getIntent().getExtras();
            int activeIndex = -1;
            if (args != null) {
                activeIndex = args.getInt("index_position", -1);
            }
            if (activeIndex != -1) {
                // Jumps straight to the requested page without a smooth scroll; -1 or a missing
                // extra keeps page 0.
                viewPager.setCurrentItem(activeIndex, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The ad is placed in contentAdLayout, which the layout from setContentView must provide.
        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Each entry is added under its own group id with item id 0, because onContextItemSelected
        // tells the entries apart by group.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu is trimmed to the enabled features, and the share action is then added
        // in code with an icon and always shown in the bar.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem mi = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (mi != null) {
                    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mi.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads the content ad again into the same layout as onCreate.
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flipping the shared flag also affects pages built later, because getItem reads
                // it.
                captionsShown = !captionsShown;
                int currentItem = viewPager.getCurrentItem();
                // The visible page animates. Other live pages are reached through the
                // weak cache and updated without animation; pages not in the cache pick up
                // captionsShown when they are next created in getItem.
                updateFragmentState(currentItem, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> cachedRef = pagerAdapter.fragmentCache.get(i);
                    if (cachedRef != null) {
                        fragment = cachedRef.get();
                    }
                    PhotoViewerFragment cachedItem = (PhotoViewerFragment) fragment;
                    if (i != currentItem && cachedItem != null) {
                        cachedItem.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Goes through the same permission-gated path as the context-menu entry.
                checkStoragePermissionThenSet();
                return true;
            case R.id.share:
                // The chooser is built for the visible page, and nothing starts when it comes back
                // null.
                Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate, before the superclass restores the rest
            // of the state.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        if (state != null) {
            // Stored under CaptionState, the key read by onCreate and onRestoreInstanceState.
            state.putBoolean("CaptionState", captionsShown);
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
        // photo_main has to contain the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

}
