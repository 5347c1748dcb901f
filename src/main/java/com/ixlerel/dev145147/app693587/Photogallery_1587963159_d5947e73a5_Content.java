/*
 * Shows a swipeable gallery of photos bundled as app assets, one fragment per page, and lets the
 * user toggle captions, share the current photo or set it as wallpaper. Page file names come from
 * a string array resource, and both the pager adapter and getPhotoAssetPath add the same asset
 * folder prefix to them. Sharing copies the asset into internal storage and passes it on as a file
 * provider URI. Setting a wallpaper first checks the storage permission, then either streams the
 * asset into WallpaperManager or copies it to public storage and offers an attach-data chooser.
 * Caption visibility is one flag shared by page changes, menu toggles and saved instance state,
 * and a registered receiver confirms only wallpaper changes this activity started.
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
import android.view.MenuInflater;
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

public class Photogallery_1587963159_d5947e73a5_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Used both to request the storage permission and to match its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_FILE_SYSTEM_ACCESS = 2;
    /**
     * Static, so every instance of this activity shares it; isParentReachable asks it whether the
     * parent screen can be reached.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
    int lastPosition = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * While true, onCreate reads the "index_position" extra from the launching intent to pick the
     * first page shown.
     */
    private boolean useIntentIndex = true;

    /**
     * Computed once per instance, it gates the wallpaper menu entries and both wallpaper paths,
     * which return early when it is false.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();

    private boolean canShare = true;
    private boolean captionsAvailable = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
     * the receiver, so the success toast follows only changes started here.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Field initializers run in order, so this copies captionsAvailable; onCreate and
     * onRestoreInstanceState overwrite it from saved state.
     */
    private boolean captionsShown = captionsAvailable;
    private CaptionHelper captionStore = null;
    /**
     * Set by setWallpaperWithPermission and read later by the rationale dialog's positive button,
     * which runs after that method has returned.
     */
    private int permissionRequestCode;

    /**
     * Copies the asset for a page into a fixed subfolder of the public Pictures directory under a
     * unique name, asks the media scanner to index it, and returns the target's file URI. It
     * returns null only when the page has no asset path. When forWallpaper is set, the base name
     * becomes "wallpaper" and the extension is kept, so "beach.png" is saved as "wallpaper.png",
     * or as "wallpaper1.png" if that exists. A failed copy is printed and the URI is still
     * returned.
     */
    private Uri copyToPictures(int currentItem, boolean forWallpaper) {
        Uri srcUri = null;
        Uri dstUri = null;

        String path = getPhotoAssetPath(currentItem);
        if (path != "") {
            srcUri = Uri.parse(path);
        }
        if (srcUri != null) {
            String fileName = srcUri.getLastPathSegment();
            // The extension keeps its dot, so "beach.jpg" gives ".jpg".
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            if (forWallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    fileExt = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileExt = ".jpg";
                    fileName = "wallpaper";
                }
            } else {
                if (fileName != null && !"".equals(fileName)) {
                } else {
                    fileExt = ".jpg";
                    fileName = "image";
                }
            }

            //determine the pictures directory in which we will copy the image from our assets to
            File targetDir = null;
            // From Froyo on, the public Pictures directory comes from the platform API; older
            // releases build the same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
            } else {
                targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Super Slime Sam");
            }
            // Creates the folder and any missing parents; if it still can't be written, the
            // FileOutputStream in copyAsset throws and the IOException is caught below.
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            String targetPath = targetDir.getAbsolutePath();

            //generate new (unique) file name
            String targetFile = null;
            if (targetPath != null) {
                //select a file name for the copied file
                targetFile = uniqueFileUri(targetPath, fileName, fileExt);
            }

            File target = null;
            if (targetFile != null) {
                dstUri = Uri.parse(targetFile);
                if (dstUri != null) {
                    target = new File(dstUri.getPath());
                }
            }

            //copy the file from our assets to the selected folder
            if (target != null) {
                try {
                    AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(path);
                    copyAsset(assetDescriptor, target);

                    // Asks the media scanner to index the new file so that it shows up in
                    // MediaStore and gallery apps.
                    Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                    sendBroadcast(broadcastIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dstUri;
    }

    /**
     * Queries MediaStore for an image row whose DATA column equals the file's absolute path and
     * returns a content URI ending in that row's id. With no match it inserts a row holding just
     * the path if the file exists, and returns null if it doesn't. The cursor is closed on both
     * paths.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);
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
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileUri(String folderPath, String fileName, String fileExt) {
        //select a file name for the copied file
        String targetFileName = fileName + fileExt;
        File file = new File(folderPath, targetFileName);
        int index = 0;
        while (file.exists()) {
            index++;
            targetFileName = fileName + index + fileExt;
            file = new File(folderPath, targetFileName);
        }
        return "file://" + folderPath + File.separator + targetFileName;
    }

    /**
     * Entry point for both wallpaper menu actions. With the permission already held it applies the
     * current page at once; otherwise it asks for it, first showing a rationale dialog when the
     * system asks for one. A grant arrives in onRequestPermissionsResult, which applies whatever
     * page is current at that moment.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = REQUEST_FILE_SYSTEM_ACCESS;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the permission before without choosing not to be asked
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permissionRationaleText = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which)
                        {
                            //positive button clicked
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Photogallery_1587963159_d5947e73a5_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                //just dismiss the dialog, no action needed
                                break;
                            }
                        }
                    }
                };
                showPermissionRationale(permissionRationaleText, onClickListener);
            } else {
                //no explanation needed, request the permission
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FILE_SYSTEM_ACCESS);
            }
        } else {
            //permission has already been granted
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * instantiateItem returns the page's existing fragment or creates one, so neighbours get the
     * current caption state too; positions outside the adapter, such as position + 1 on the last
     * page, are skipped.
     */
    private void applyCaptionState(int position, boolean captionsShown, boolean animateChange) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsShown, animateChange);
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1; both streams are closed in finally, and an
     * IOException from copying or closing is printed and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor srcAsset, File dstFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            input = new BufferedInputStream(srcAsset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] data = new byte[8192];
            while (true) {
                int count = input.read(data);
                if (count == -1) {
                    break;
                } else {
                    output.write(data, 0, count);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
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

    /**
     * The same listener is set on both buttons and tells them apart by the which argument.
     */
    private void showPermissionRationale(String text, DialogInterface.OnClickListener onClickListener) {
        //build the extra information dialog
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(text)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener);

        //create the dialog from the builder and present it
        builder.create().show();
    }

    /**
     * Copies the asset into the app's internal files directory under a name made of the current
     * millisecond count plus the asset's extension, then wraps it in a file provider URI whose
     * authority is the package name plus ".provider". The read grant lets the receiving app open
     * that URI. It returns null when sharing is off, when the page has no asset, or when any
     * exception occurs, so callers must check for null.
     */
    private Intent buildShareIntent(int position) {
        Intent intent = null;
        if (canShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String path = getPhotoAssetPath(position);

            if (path != "") {
                String extension = path.substring(path.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File outputFile = new File(getFilesDir(), fileName);

                try {
                    try (InputStream inputStream = getAssets().open(path);
                            FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                        byte[] buffer = new byte[1024];
                        int count = 0;

                        // Stops once read returns 0 or -1, and writes only the bytes actually read
                        // in each pass.
                        while ((count = inputStream.read(buffer, 0, buffer.length)) > 0) {
                            outputStream.write(buffer, 0, count);
                        }
                    }

                    Context context = getApplicationContext();
                    String packageName = getPackageName();
                    String authority = packageName + ".provider";
                    Uri uri = FileProviderWrapper.getUriForFile(context, authority, outputFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception ignored) {
                    intent = null;
                }
            } else {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Wraps the share intent in a chooser titled from share_using; a null share intent gives a
     * null chooser.
     */
    private Intent buildShareChooser(int position) {
        Intent chooser = null;
        if (canShare) {
            Intent intent = buildShareIntent(position);
            if (intent != null) {
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Maps a page to its asset path under the gallery folder; it returns "" for an out-of-range
     * position or an empty array entry, and callers test for that.
     */
    private String getPhotoAssetPath(int position) {
        String result = "";
        String[] files = getResources().getStringArray(R.array.Photogallery_1587963159_d5947e73a5_photo_files);
        if (position >= 0 && position < files.length) {
            if (files[position] != "") {
                result = "Photogallery_1587963159_d5947e73a5/gallery_8/" + files[position];
            }
        }
        return result;
    }

    /**
     * Below Gingerbread, unless WallpaperHelper forces the chooser, the asset is streamed
     * straight into WallpaperManager. All other cases go through setAsWallpaper.
     */
    private void applyWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            String path = getPhotoAssetPath(position);
            if (path != "") {
                try {
                    // Set before setStream because the wallpaper-changed broadcast can reach the
                    // receiver as soon as the stream is applied.
                    wallpaperChangePending = true;

                    InputStream in = getResources().getAssets().open(path);
                    WallpaperManager manager = WallpaperManager.getInstance(Photogallery_1587963159_d5947e73a5_Content.this);
                    try {
                        manager.setStream(in);
                    } finally {
                        in.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperChangePending = false;
                    Toast.makeText(Photogallery_1587963159_d5947e73a5_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            setAsWallpaper(position);
        }
    }

    /**
     * Copies the asset to public storage, resolves its MediaStore URI and offers an
     * ACTION_ATTACH_DATA chooser so that the user picks the app that applies it. canSetWallpaper
     * is always true at the copy call because of the early return, so the copy is named
     * "wallpaper". If no activity can take the chooser, the helper's fallback is shown or the
     * asset is streamed directly, as applyWallpaper does.
     */
    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }
        String wallpaperPath = getPhotoAssetPath(position);
        if (wallpaperPath != "") {
            Uri wallpaperUri = copyToPictures(position, canSetWallpaper);
            // A non-empty path means copyToPictures built a target URI, even if the copy itself
            // failed.
            File wallpaperFile = new File(wallpaperUri.getPath());
            Uri wallpaperMediaStoreUri = findMediaStoreUri(this, wallpaperFile);
            // If the copy failed and the file is missing, findMediaStoreUri gives null and nothing
            // further happens.
            if (wallpaperMediaStoreUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(wallpaperMediaStoreUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grants let the chosen app read and write the MediaStore item it receives.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                String title = getString(R.string.set_as_chooser_title);
                Intent chooser = Intent.createChooser(intent, title);
                // The flag starts the chosen activity in a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                    } else {
                        try {
                            if (wallpaperPath != "") {
                                try {
                                    wallpaperChangePending = true;

                                    InputStream in = getResources().getAssets().open(wallpaperPath);
                                    WallpaperManager manager = WallpaperManager.getInstance(Photogallery_1587963159_d5947e73a5_Content.this);
                                    try {
                                        manager.setStream(in);
                                    } finally {
                                        in.close();
                                    }

                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
                                    wallpaperChangePending = false;
                                    Toast.makeText(Photogallery_1587963159_d5947e73a5_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the current page and the next one get the caption state without
        // animation, so a neighbour created mid-swipe matches.
        applyCaptionState(position, captionsShown, false);
        applyCaptionState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeView before the new page's caption state is applied.
        viewPager.activeView = null;
        applyCaptionState(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587963159_d5947e73a5_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned versions; any other style id
        // passes through unchanged.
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Passes "material" as it stands to the shared helper.
        return navigationHelper.isReachable(this, "material");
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
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share;
            // group 2 is consumed with no action, and any other group goes to super.
            switch (item.getGroupId())
            {
                case 1:
                {
                    if (canSetWallpaper) {
                        setWallpaperWithPermission();
                    }
                    break;
                }
                case 2:
                {
                    break;
                }
                case 3:
                {
                    if (canShare) {
                        Intent intent = buildShareChooser(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1587963159_d5947e73a5_activity_title);

        // On recreation the saved flag is used, defaulting to true; on a fresh launch it starts
        // from captionsAvailable.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
        captionStore = CaptionHelper.getInstance(this);

        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages, for example 32 px at a display
        // density of 2.0.
        int marginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginPx);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // A missing extra or -1 leaves the pager on its first page; any other value opens that
        // page without animation.
        if (useIntentIndex) {
            Bundle data = getIntent().getExtras();
            int position = -1;
            if (data != null) {
                position = data.getInt("index_position", -1);
            }
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        // The same ad slot is loaded again in onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // Group ids 1 and 3 are the values onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Removes inflated entries for features that are turned off, so they never reach
            // onOptionsItemSelected.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            // Share is added in code rather than inflated, and is always shown as a toolbar action
            // with its icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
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
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper: {
                setWallpaperWithPermission();
                return true;
            }
            case R.id.share: {
                Intent intent = buildShareChooser(viewPager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            }
            case R.id.captions: {
                // The current page fades its caption; other pages still alive in the weak map
                // switch at once, and pages created later read captionsShown in getItem.
                captionsShown = !captionsShown;

                int currentPage = viewPager.getCurrentItem();
                applyCaptionState(currentPage, captionsShown, true);

                int pagerCount = pagerAdapter.getCount();
                for (int i = 0; i < pagerCount; i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photo = (PhotoViewerFragment)fragment;
                    if (photo != null) {
                        if (i != currentPage) {
                            photo.setCaptionVisible(captionsShown, false);
                        }
                    }
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case REQUEST_FILE_SYSTEM_ACCESS: {
                // An empty result array, as when the request is cancelled, counts as a denial and
                // nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                } else {
                    //permission denied
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the saved flag, default true, before super restores the rest of the state.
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
            // Key "CaptionState" is the one onCreate and onRestoreInstanceState read back.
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
     * FragmentStatePagerAdapter creates page fragments on demand and can destroy off-screen ones.
     * fragmentRefs keeps weak references by position, so the caption toggle can reach live
     * fragments without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but its cleared reference then yields null, which the caption
            // loop skips.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count is the length of the file array, read fresh on each call.
            return getResources().getStringArray(R.array.Photogallery_1587963159_d5947e73a5_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = Photogallery_1587963159_d5947e73a5_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Photogallery_1587963159_d5947e73a5_photo_files);
                String[] titles = resources.getStringArray(R.array.Photogallery_1587963159_d5947e73a5_photo_titles);
                String[] captions = resources.getStringArray(R.array.Photogallery_1587963159_d5947e73a5_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Each page gets its asset path plus the title and caption at the same index,
                    // the current caption flag and the shared caption store; the titles and
                    // captions arrays must be at least as long as the files array, or indexing
                    // throws.
                    fragment = PhotoViewerFragment.newInstance("Photogallery_1587963159_d5947e73a5/gallery_8/" + files[position], titles[position], captions[position], captionsShown, captionStore);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already attached for this position or calls getItem; the
            // old reference is cleared and replaced so the map tracks the current instance.
            PhotoViewerFragment fragment = (PhotoViewerFragment)super.instantiateItem(container, position);
            if (fragment != null) {
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragment;
        }
    }

    /**
     * Toasts only when a wallpaper change started here is pending, then clears the flag so that
     * later outside changes pass silently.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }
}
