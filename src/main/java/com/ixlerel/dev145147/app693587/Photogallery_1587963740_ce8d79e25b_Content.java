/*
 * Shows a swipeable gallery of bundled image assets, one PhotoViewerFragment per entry of the
 * photo files string array, with per-page titles and captions, and lets the user toggle captions,
 * share the current image or use it as wallpaper. PhotoPagerAdapter builds the pages and keeps
 * weak references to them, so a caption toggle can reach every live page. captionState is the
 * shared caption flag and is saved under "CaptionState" across recreation. Sharing copies the
 * asset into private storage and sends a provider URI. Setting wallpaper first asks for write
 * permission, then copies the asset into the public pictures folder and offers an
 * ACTION_ATTACH_DATA chooser, with direct WallpaperManager calls as fallbacks. wallpaperSetPending
 * lets the wallpaper-changed receiver show its success toast only after this activity set the
 * wallpaper directly.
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
import android.provider.BaseColumns;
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

public class Photogallery_1587963740_ce8d79e25b_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Created once in the static block at the end of the class and read only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker;
    /**
     * Both the adapter and the pager are assigned in onCreate; every menu, page and permission
     * handler dereferences them, so none of them may run before onCreate.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * Set to 2 just before a permission request; onRequestPermissionsResult recognises the
     * wallpaper request by that same literal value.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate jumps the pager to the "index_position" intent extra.
     */
    private boolean applyIndexExtra = true;
    /**
     * False on devices that DeviceCapabilities reports as lacking wallpaper support; it hides the
     * wallpaper menu entries and makes both wallpaper paths do nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and cleared either by the
     * receiver or by a failed set, so a success toast appears only for a wallpaper change this
     * activity started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * This initial value is replaced in onCreate, either from the saved state or from
     * captionsEnabled.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private CaptionHelper captionHelper = null;

    /**
     * Copies the image asset into another file and returns its URI.
     *
     * @param index the index of the image to export
     * @return file URI of the copied image file
     */
    private Uri prepareImageUri(int index, boolean isWallpaper) {
        // Get the asset path as Uri.
        String assetPath = getPhotoAssetPath(index);
        // getPhotoAssetPath returns "" for an index with no image, and in that case the method
        // returns null at the end.
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // Extract the file info from the path.
                String assetFileName = assetUri.getLastPathSegment();
                // The extension is taken from the last dot of the last path segment, so
                // "gallery_15/sunset.jpg" gives ".jpg".
                String assetFileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                String prefix = "image";

                // A wallpaper copy keeps the original extension but uses the base name
                // "wallpaper", so "sunset.jpg" becomes "wallpaper.jpg", or "wallpaper1.jpg" when
                // that name is already taken.
                if (isWallpaper) {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        assetFileName = "wallpaper";
                        assetFileExt = ".jpg";
                    } else {
                        assetFileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                        assetFileName = prefix = "wallpaper";
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        assetFileName = prefix;
                        assetFileExt = ".jpg";
                    }
                }

                // Prepare destination path.
                File f;
                // From Froyo on, the target is a fixed subfolder of the shared public Pictures
                // directory; older releases build the same layout by hand under the external
                // storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    String path = File.separator + "Super Slime Sam";
                    f = new File(Environment.getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_PICTURES), path);
                } else {
                    f = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Super Slime Sam");
                }
                // Creates the folder tree on first use, so that makeUniqueFileUri can probe names
                // inside it.
                if (!f.exists()) {
                    f.mkdirs();
                }

                String destPath = f.getAbsolutePath();
                if (destPath != null) {
                    destPath = makeUniqueFileUri(destPath, assetFileName, assetFileExt);
                }

                Uri fileUri = null;
                if (destPath != null) {
                    fileUri = Uri.parse(destPath);
                    if (fileUri != null) {
                        f = new File(fileUri.getPath());
                    } else {
                        f = null;
                    }
                } else {
                    f = null;
                }

                if (f != null) {
                    // Copy the asset to our destination file.
                    AssetFileDescriptor afd;
                    try {
                        // Opens the asset as a file descriptor and streams its bytes into the new
                        // file.
                        afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, f);

                        // Tell media scanner to discover the new file.
                        Intent mediaScanIntent = new Intent(Intent
                                .ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // The scan request lets MediaStore index the new file, which findMediaUri
                        // looks up later.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        // The exception is only printed, and the URI built above is still returned
                        // to the caller.
                        e.printStackTrace();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Looks up the MediaStore URI of the file, inserting it if it is not indexed yet.
     */
    private static Uri findMediaUri(Context context, File file) {
        // Looks for an existing MediaStore row whose DATA column equals the absolute path. A match
        // returns the content URI with the row id appended; for example, _ID 42 gives the external
        // images URI followed by "/42".
        String filePath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        String columns[] = { MediaStore.Images.Media._ID };
        String where = MediaStore.Images.Media.DATA + "=? ";
        String whereVals[] = {filePath};
        String orderBy = null;

        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, where, whereVals, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            int itemId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(itemId));
        }
        if (cursor != null) {
            cursor.close();
        }
        // The scan started by prepareImageUri runs asynchronously, so the file may not be indexed
        // yet. In that case a row holding only its path is inserted and the URI of the new row is
        // returned. The method returns null when the file does not exist.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /** Returns a file URI in the directory whose file name is not taken yet. */
    private static String makeUniqueFileUri(String directory, String prefix, String extension) {
        // Tries prefix plus extension first, then inserts a counter that grows from 1. For prefix
        // "wallpaper" and ".jpg" the names tried are wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg
        // and so on, until a free one is found.
        String fileName = prefix + extension;
        File f = new File(directory, fileName);
        int i = 0;
        while(f.exists()) {
            fileName = prefix + (++i) + extension;
            f = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Storage write permission is needed because the wallpaper path copies the image into public
     * storage before handing it to other apps.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2; // Write permission.
        // Check if permission has been granted.
        if( ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            // If it's required to inform the user about the purpose.
            if( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                // Show a rationale to the user.
                String message = getString(R.string.file_save_permission_request);
                // Both dialog buttons share one listener; only the positive button re-requests the
                // permission, and cancel leaves the wallpaper unset.
                showPermissionRationale(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Positive button pressed. Request permission again.
                            ActivityCompat.requestPermissions(Photogallery_1587963740_ce8d79e25b_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                // Request the permission. Result will be received in onRequestPermissionsResult().
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission is already held, so the wallpaper is applied to the page currently shown.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private void updateCaptionFragment(int index, boolean visible, boolean animate) {
        // The bounds check lets onPageScrolled pass position + 1 on the last page without error.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // instantiateItem returns the pager's existing fragment for that position, or builds
            // one through getItem. Either way it refreshes the adapter's weak reference for that
            // position.
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter
                    .instantiateItem(pager, index);
            if (f != null) {
                f.setCaptionVisible(visible, animate);
            }
        }
    }

    /** Utility method to copy asset to file. */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Copies in 8 KB chunks until read reports end of stream with -1.
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed in finally, and a close failure is rethrown to the caller
            // the same way as a copy failure.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        // The same listener gets both the OK and the Cancel click, and it tells them apart by the
        // button id.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            // Get the IMAGE stream - our one and only data item
            String assetPath = getPhotoAssetPath(index);
            // Share intents are built only for indexes that map to an image asset; every other
            // case returns null, and callers then start nothing.
            if (assetPath != "") {
                String assetFileExt = assetPath.substring(assetPath.lastIndexOf("."));
                // The copy is named by the current time in milliseconds plus the asset's
                // extension, for example "12345.jpg", which gives each share a new file.
                String assetFileName = String.valueOf(System.currentTimeMillis()) + assetFileExt;
                try {
                    // The copy goes into the app's private files directory, so other apps can read
                    // it only through the provider URI created below.
                    File f = new File(getFilesDir(), assetFileName);
                    //Create a new file output stream
                    //using private access
                    try (InputStream in = getAssets().open(assetPath);
                            FileOutputStream outStream = new FileOutputStream(f)) {
                        byte[] buffer = new byte[1024];
                        int size = 0;
                        // Copies in 1 KB chunks for as long as read returns a positive count.
                        while ((size = in.read(buffer, 0, 1024)) > 0) {
                            outStream.write(buffer, 0, size);
                        }
                    }

                    // Wraps the private file in a content URI under the authority "<package
                    // name>.provider".
                    Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", f);

                    // Grants the receiving app read access to the content URI for this intent.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    return share;
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent share = createShareIntent(index);
            if (share != null) {
                // Wraps the share intent in a system chooser titled with the "share using" string.
                return Intent.createChooser(share, getString(R.string.share_using));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private String getPhotoAssetPath(int index) {
        Resources resources = getResources();
        String[] images = resources.getStringArray(R.array
                .Photogallery_1587963740_ce8d79e25b_photo_files);
        // Returns "" for an out-of-range index or an empty array entry; every caller treats "" as
        // "no image".
        if (index < 0 || index >= images.length || images[index] == "") {
            return "";
        }
        // The result is relative to the assets root, as AssetManager.open and openFd expect.
        return "Photogallery_1587963740_ce8d79e25b/gallery_15/" +
                images[index];
    }

    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            // From Gingerbread on, or when the helper prefers it, use the chooser.
            // Otherwise set the wallpaper directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperHelper.useChooser()) {
                setWallpaperViaIntent(index);
            } else {
                String assetPath = getPhotoAssetPath(index);
                if (assetPath != "") {
                    WallpaperManager wm;
                    try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast caused by the call finds it set.
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Clearing the flag on failure keeps a later, unrelated wallpaper change
                        // from showing the success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    private void setWallpaperViaIntent(int index) {
        if (wallpaperEnabled) {
            // Get the image asset path.
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // Prepare file.
                Uri imageUri = prepareImageUri(index, wallpaperEnabled);

                // Turns the returned file URI back into a File so that MediaStore can be searched
                // by its path.
                File file = new File(imageUri.getPath());
                Uri mediaUri = findMediaUri(this, file);
                // Without a MediaStore entry there is nothing to attach, so the method returns
                // without feedback.
                if (mediaUri == null) {
                    return;
                }

                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(mediaUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // The receiving app gets read and write access to the media URI for this intent.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                String title = getString(R.string.set_as_chooser_title);
                Intent chooserIntent = Intent.createChooser(attachIntent, title);
                // Starts the chooser in a new task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    // ActivityNotFoundException means no installed app handles ACTION_ATTACH_DATA
                    // for images.
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // Fall back to the helper's wallpaper picker if there is one.
                    if (WallpaperHelper.hasFallback()) {
                        // When WallpaperHelper offers its own picker, that picker is shown instead
                        // of setting the wallpaper directly.
                        WallpaperHelper.showFallback(this);
                    } else {
                        // No way to pick the wallpaper. Just set it.
                        try {
                            // This direct set works like the one in applyWallpaper, including
                            // raising the pending flag before setStream and clearing it on
                            // failure.
                            if (assetPath != "") {
                                WallpaperManager wm;
                                try {
                                    wallpaperSetPending = true;
                                    InputStream is = getResources().getAssets().open(assetPath);
                                    wm = WallpaperManager.getInstance(this);
                                    try {
                                        wm.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ne) {
                            // Ignored.
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the pager is updated.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Called when the pager is updated.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Both the settling page and the next one can be visible while scrolling, so both receive
        // the current caption state. No animation is used during a scroll.
        updateCaptionFragment(position, captionState, false);
        updateCaptionFragment(position + 1, captionState, false);
    }

    /**
     * Called when the pager is updated.
     */
    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's activeView whenever a new page becomes current.
        pager.activeView = null;
        // The newly selected page gets the current caption state without animation, in case it was
        // built before the last toggle.
        updateCaptionFragment(position, captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587963740_ce8d79e25b_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart; any other style id is
        // returned unchanged.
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
        // Delegates to the shared checker with the "material" argument.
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
        // The group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3
        // shares the image. Group 2 is consumed without action, and any other group goes to the
        // superclass.
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                // Set as wallpaper was selected.
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent sendIntent = createShareChooser(index);
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setToolbarTitle(R.string.Photogallery_1587963740_ce8d79e25b_activity_title);

        // After recreation the saved caption state wins; a missing key defaults to true.
        if (savedInstance != null) {
            // Restore value of members from saved state.
            captionState = savedInstance.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }
        captionHelper = CaptionHelper.getInstance(this);

        // Register a broadcast receiver for wallpaper changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Starts listening for ACTION_WALLPAPER_CHANGED, which WallpaperSetReceiver uses to
        // confirm a direct wallpaper set.
        registerReceiver(wallpaperReceiver, filter);

        // The adapter must exist before setAdapter below, and before any caption update, since
        // those look fragments up through it.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; for example, a display density of
        // 2.0 gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (applyIndexExtra) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null){
                // -1 is the default and means no start page was requested.
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                // Jumps straight to the requested page with no scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        // Ads
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads the content ad into the layout's ad container.
        AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group 1 (wallpaper) and group 3 (share) are the ids that onContextItemSelected
            // switches on, so the two methods must change together.
            menu.add(1, 0, 0,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0,
                    R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Should we show the captions item ?
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Should we show the share item ?
        if (shareEnabled) {
            // The share item is added in code rather than inflated. Its id R.id.share is what
            // onOptionsItemSelected handles, and it shows as an icon when the toolbar has room.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                int ifRoom = MenuItem.SHOW_AS_ACTION_IF_ROOM;
                item.setShowAsAction(ifRoom);
                if (item != null) {
                    item.setShowAsAction(ifRoom);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Ads
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Repeats the ad load from onCreate when the base class asks for a delayed load.
        AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaper receiver before exiting.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // This item is removed from the menu when wallpaperEnabled is false, and
                // applyWallpaper checks the flag again.
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                // Flips the shared flag first; pages created later read it in getItem.
                captionState = !captionState;

                // First handle the main current fragment.
                int selected = pager.getCurrentItem();
                // Only the page currently on screen animates its caption change.
                updateCaptionFragment(selected, captionState, true);

                // Handle the other cached fragments.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if (i != selected) {
                        if (f != null) {
                            f.setCaptionVisible(captionState, false);
                        }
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 2 is the code used by setWallpaperWithPermission. If the user denies the permission,
        // nothing happens.
        if( requestCode == 2 ) {
            // Check whether permission was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This request comes from setWallpaperWithPermission().
                applyWallpaper(pager.getCurrentItem());
            }
        } else {
            // This request is from some other source.
            // Let the superclass handle this case.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the caption flag before the superclass restores the views, with a default
            // of true.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stores the caption flag under the same "CaptionState" key that onCreate and
            // onRestoreInstanceState read.
            savedInstanceState.putBoolean("CaptionState", captionState);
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

    /**
     * Must set content view here.
     */
    @Override
    protected void setContentView() {
        // Supplies the layout that onCreate expects, holding the pager and the ad container.
        setContentView(R.layout.photo_main);
    }

    static {
        // Creates the shared parent checker once, when the class loads.
        parentChecker = new AndromoActivity.ParentChecker();
    }

    /**
     * Pages come from parallel string arrays: image files, titles and captions. The page count
     * equals the length of the image files array.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each page position to a weak reference to its fragment, so the caption toggle can
         * reach live pages without this map keeping destroyed fragments alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the map entry; a cleared entry then returns null from
            // get().
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            Resources r = getResources();
            String[] images = r.getStringArray(R.array
                    .Photogallery_1587963740_ce8d79e25b_photo_files);
            return images.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources r = getResources();
            if (r != null) {
                String[] images = r.getStringArray(R.array
                        .Photogallery_1587963740_ce8d79e25b_photo_files);
                String[] titles = r.getStringArray(R.array
                        .Photogallery_1587963740_ce8d79e25b_photo_titles);
                String[] captions = r.getStringArray(R.array
                        .Photogallery_1587963740_ce8d79e25b_photo_captions);

                if (images == null || titles == null || captions == null) {
                    return null;
                }

                // The titles and captions arrays are indexed with the same position, so each must
                // have at least as many entries as the image files array.
                String imageFilePath = "Photogallery_1587963740_ce8d79e25b/gallery_15/" + images[position];

                // The current captionState is passed in, so a page built after a caption toggle
                // starts in the toggled state.
                PhotoViewerFragment pvf = PhotoViewerFragment.newInstance(
                        imageFilePath, titles[position], captions[position], captionState,
                        captionHelper);
                return pvf;
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a restored fragment or a new one from getItem.
            PhotoViewerFragment fragment = (PhotoViewerFragment)
                    super.instantiateItem(container, position);
            if (fragment != null) {
                // When a Fragment is re-instantiated, the old WeakReference is cleared and a new
                // one is stored, so the map only tracks the active Fragment instances.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }

                // Store a reference for this fragment.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return fragment;
        }
    }

    final class WallpaperSetReceiver extends BroadcastReceiver {
        /**
         * Called when the wallpaper has changed.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Shows the toast only while a direct set by this activity is pending, then clears the
            // flag; wallpaper changes from other sources are ignored.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
