/*
 * Shows the photos bundled as app assets in a swipeable ViewPager, one PhotoViewerFragment per
 * page, built from three parallel string arrays of file names, titles and captions. From the
 * options or context menu, the current photo can be shared or set as wallpaper. Sharing copies the
 * asset into app-private storage and exposes it through a content URI. Setting a wallpaper first
 * checks the storage permission, then either exports the photo to the public Pictures folder and
 * offers it to an ATTACH_DATA chooser, or streams it straight into WallpaperManager. A single
 * caption-visibility flag covers every page; it is saved in instance state and pushed to live
 * fragments through weak references kept by the adapter. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast after a direct wallpaper set.
 */
package com.ixlerel.dev145147.app693587;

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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

public class Photogallery_1587961900_942f064780_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    int lastPosition = -1;
    /**
     * When true, onCreate opens the pager on the page given by the "index_position" intent extra
     * instead of page 0.
     */
    private boolean restoreIndex = true;
    /**
     * Computed once per instance; it hides the wallpaper menu entries and makes both wallpaper
     * paths do nothing on devices reported as unsupported.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * by the receiver, so the success toast appears only for wallpaper changes this activity made
     * directly, not for ones made through the chooser.
     */
    private boolean wallpaperPending = false;

    /**
     * Starting value only; onCreate replaces it with the saved state or captionsEnabled before the
     * adapter builds any page.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Created in onCreate and handed to every fragment in getItem, so it is null until onCreate
     * has run.
     */
    private CaptionHelper captionHelper = null;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and toasts only while wallpaperPending is set, then
     * clears the flag so one change gives one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    private Uri exportImage(int index, boolean wallpaper) {

        String sourceFile = getAssetPath(index);
        Uri destUri = null;

        if (sourceFile != "") {
            Uri image = Uri.parse(sourceFile);
            if (image != null) {
                String fileName = image.getLastPathSegment();
                // The extension keeps its leading dot, so "cat.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // In wallpaper mode the base name becomes "wallpaper" and the original extension
                // is kept, so repeated exports of "cat.png" give wallpaper.png, wallpaper1.png and
                // so on.
                if (wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File destDir;

                // On API 8 and later the system's public Pictures directory is used; older devices
                // get the same layout built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Super Slime Sam");
                }

                // Creates the folder tree on first export so the FileOutputStream in copyAsset has
                // a parent directory to write into.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                String destFileUrl = destDir.getAbsolutePath();
                if (destFileUrl != null) {
                    destFileUrl = uniqueFileUrl(destFileUrl, fileName, fileExtension);
                }

                destUri = destFileUrl != null ? Uri.parse(destFileUrl) : null;

                File destFile = null;
                if (destUri != null) {
                    destFile = new File(destUri.getPath());
                }

                if (destFile != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(sourceFile), destFile);
                        // The scan request lets the media store index the new file; findMediaUri
                        // still inserts a row itself when the scan has not been processed yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return destUri;
    }

    private static Uri findMediaUri(Context context, File file) {

        Uri result;
        String filePath = file.getAbsolutePath();

        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , new String[]{MediaStore.Images.Media._ID}
                , MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else {
                result = null;
            }
        }

        // The cursor is closed after the result is built on every branch, including the insert
        // branch that does not read it.
        if (c != null) {
            c.close();
        }
        return result;
    }

    private static String uniqueFileUrl(String destDir, String fileName, String fileExtension) {
        String uniqueFileName = fileName + fileExtension;
        File f = new File(destDir, uniqueFileName);
        int i = 0;
        while (f.exists()) {
            i++;
            uniqueFileName = fileName + Integer.toString(i) + fileExtension;
            f = new File(destDir, uniqueFileName);
        }
        return "file://" + destDir + File.separator + uniqueFileName;
    }

    /**
     * Holds the request code used from the rationale dialog; onRequestPermissionsResult reacts
     * only to code 2, so both request paths must keep using 2.
     */
    private int permissionRequestCode;

    /**
     * With WRITE_EXTERNAL_STORAGE already granted, the wallpaper is set at once for the current
     * page. Otherwise the permission is requested, after a rationale dialog if the system asks for
     * one. On a grant, onRequestPermissionsResult rereads pager.getCurrentItem(), so the page
     * showing when the answer arrives is the one used.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;

        int permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pager.getCurrentItem());
        }
        else {

            // The rationale dialog passes the same listener to OK and Cancel; only the positive
            // button starts the request, and Cancel leaves the wallpaper unset.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Photogallery_1587961900_942f064780_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        });
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

        }
    }

    /**
     * The bounds check lets onPageScrolled pass position + 1 on the last page without effect.
     * instantiateItem returns the fragment the adapter already holds for that page and records it
     * in the weak-reference map.
     */
    private void refreshFragment(int position, boolean showCaptions, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (f != null) {
                f.setCaptionVisible(showCaptions, animate);
            }
        }
    }

    /**
     * A state-saving pager adapter that also remembers, by position, the last fragment it handed
     * out, so the caption toggle can reach pages that already exist.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Weak references let the map point at pages without keeping destroyed fragments in
         * memory; an entry may hold a cleared reference, so readers must check get() for null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is cleared but the key stays, so later lookups of this position find
            // an empty reference rather than no entry.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragments.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count comes only from the files array; getItem indexes the titles and
            // captions arrays by the same position, so they must be at least as long.
            return getResources().getStringArray(R.array.Photogallery_1587961900_942f064780_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Photogallery_1587961900_942f064780_photo_files);
                String[] titles = resources.getStringArray(R.array.Photogallery_1587961900_942f064780_photo_titles);
                String[] captions = resources.getStringArray(R.array.Photogallery_1587961900_942f064780_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // Uses the same asset prefix as getAssetPath. The fragment starts with the
                    // current captionsVisible, so pages created after a toggle already match it.
                    return PhotoViewerFragment.newInstance("Photogallery_1587961900_942f064780/gallery_1/" + files[position], titles[position], captions[position], captionsVisible, captionHelper);
                }
            }
            // Reached only if the resources or one of the arrays is null.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Each call replaces the position's entry, clearing the old reference first, so the
            // map always points at the newest fragment for that page.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) object;
                WeakReference<Fragment> reference = fragments.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(f));
            }
            return object;
        }
    }

    /**
     * Streams the asset to destFile in 8192-byte chunks until read returns -1. Any IOException is
     * printed and rethrown to the caller. Closing the buffered output flushes its last partial
     * buffer, so the close in finally is needed for the file to be complete.
     */
    private static void copyAsset(AssetFileDescriptor assetFD, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len = 0;
            while (true) {
                if ((len = in.read(buffer)) == -1) break;
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Both buttons share one listener; the listener tells them apart by the which argument.
     */
    private void showRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper permission request; any other code goes to the base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // user granted: setWallpaper
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Copies the asset into getFilesDir() under a millisecond-timestamp name that keeps the
     * asset's extension, for example 12345.png. It then wraps that file in a content URI for the
     * "<package>.provider" authority and grants read access with an ACTION_SEND intent. Any
     * exception is swallowed and gives null, so callers must check the result.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;

        if (shareEnabled) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String fileName = getAssetPath(index);
            if (fileName != "") {
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String filePath = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), filePath);

                try {
                    try (InputStream in = getAssets().open(fileName);
                            FileOutputStream out = new FileOutputStream(file)) {
                        // Copies in 1024-byte reads and stops as soon as read returns 0 or less;
                        // try-with-resources closes both streams.
                        byte buf[] = new byte[1024];
                        int ret = 0;
                        while ((ret = in.read(buf, 0, buf.length)) > 0) {
                            out.write(buf, 0, ret);
                        }
                    }
                    // The receiving app gets a content URI with a temporary read grant, not a path
                    // into private storage.
                    Uri url = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, url);
                    shareIntent = intent;
                } catch (Exception e) {
                }

            }
        }
        return shareIntent;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null share intent, or sharing
     * being off, gives null.
     */
    private Intent createShareChooser(int index) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent intent = createShareIntent(index);
            if (intent != null) {
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Maps a page index to its asset-relative path by prefixing the gallery folder. Callers treat
     * the returned "" as meaning there is no asset, which happens for an out-of-range index or an
     * empty array entry. Example: index 0 with entry "a.jpg" gives "<gallery folder>/a.jpg".
     */
    private String getAssetPath(int n) {
        String path = "";
        String[] files = getResources().getStringArray(R.array.Photogallery_1587961900_942f064780_photo_files);
        if (n >= 0 && n < files.length) {
            String file = files[n];
            if (file != "") {
                path = "Photogallery_1587961900_942f064780/gallery_1/" + file;
            }
        }
        return path;
    }

    /**
     * On API 9 and later, or whenever WallpaperHelper.useChooser() says so, the photo goes through
     * the export and chooser path. Otherwise the asset is streamed straight into WallpaperManager.
     */
    private void setWallpaper(int index) {

        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                setWallpaperByIntent(index);
            }

            else {

                String assetPath = getAssetPath(index);
                if (assetPath != "") {

                    try {
                        // Raised before setStream so that the WALLPAPER_CHANGED broadcast caused
                        // by this call finds the flag set and shows the success toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // The asset stream is closed whether or not setStream throws; an
                            // IOException from either step lowers the flag and shows the failure
                            // toast.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

        }

    }

    /**
     * Exports the photo, resolves it to a media-store URI and offers it to any "set as" handler
     * through a chooser with read and write grants. When no activity can take it,
     * WallpaperHelper's fallback is shown if available; otherwise the asset is set directly, as in
     * setWallpaper. Nothing happens if no media URI can be found.
     */
    private void setWallpaperByIntent(int index) {

        if (wallpaperEnabled) {

            String wallpaperPath = getAssetPath(index);
            if (wallpaperPath != "") {

                // wallpaperEnabled is always true at this point, so the exported copy is named
                // "wallpaper" plus the original extension.
                Uri uri = exportImage(index, wallpaperEnabled);

                File imgFile = new File(uri.getPath());

                Uri mediaUri = findMediaUri(this, imgFile);

                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    // The "mimeType" extra repeats the type set on the intent, as an extra, for
                    // handlers that read it there.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser is started in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anf) {
                        // Reached only when startActivity finds no handler for the chooser.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        }
                        else {
                            try {
                                if (wallpaperPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(wallpaperPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Category label this activity reports to the base class's analytics.
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587961900_942f064780_activity_title);
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions so the toolbar stays pinned
     * on this screen; any other style id passes through unchanged.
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
        // Class names of possible parent screens, read from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The static checker is shared by all instances of this activity.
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

        // The group ids match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is
        // share. Group 2 is consumed with no action, and any other group falls through to the base
        // class.
        int position = pager.getCurrentItem();

        if (position != -1) {

            switch (item.getGroupId()) { // see onCreateContextMenu
                case 1: {
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(position);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    return true;
                }
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1587961900_942f064780_activity_title);

        // A saved state restores the caption choice, defaulting to visible; a fresh start uses
        // captionsEnabled. This must run before the adapter is attached so the first pages are
        // built with the right state.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        captionHelper = CaptionHelper.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregistering fails or the receiver leaks.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for this screen; at density 2.0 that is 32
        // px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.pager.setAdapter(pagerAdapter);

        this.pager.setOnPageChangeListener(this);

        // An "index_position" extra of -1, or no extras at all, leaves the pager on page 0;
        // otherwise it jumps there without animation.
        if (restoreIndex) {
            int indexPosition = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                indexPosition = extras.getInt("index_position", -1);
            }
            if (indexPosition != -1) {
                this.pager.setCurrentItem(indexPosition, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads a content ad into contentAdLayout; onDelayedAdLoad loads into the same container
        // again.
        AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);

    }

    /**
     * Adds the wallpaper entry under group 1 and the share entry under group 3;
     * onContextItemSelected dispatches on these group ids.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // group 1 is for wallpaper, 3 for share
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
        // The inflated menu is trimmed of features that are turned off, then the share item is
        // added in code with id R.id.share and always shown as an action.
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
            MenuItem shareItem = menu.add(0, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout bottomAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, bottomAdLayout, AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Refreshes both the page being left and the one coming in, so both visible halves show the
     * current caption state during a swipe; refreshFragment ignores position + 1 past the last
     * page.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    /**
     * Clears pager.activeView and then refreshes the page at position.
     */
    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.share:
                intent = createShareChooser(pager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            // Toggles the shared flag, animates the change on the current page and applies it
            // instantly to every other live fragment found through the weak references. Pages not
            // created yet pick up the new value in getItem.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int n = pager.getCurrentItem();
                refreshFragment(n, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    // Skips the current page, which refreshFragment has already animated, and
                    // positions whose fragment has been collected or was never made.
                    if (i == n || f == null) continue;
                    f.setCaptionVisible(captionsVisible, false);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same "CaptionState" key that onSaveInstanceState writes, defaulting to
            // visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stores the caption flag under the key read back in onCreate and
            // onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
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
        // The photo_main layout must provide the pager and contentAdLayout views that onCreate
        // looks up.
        setContentView(R.layout.photo_main);
    }

}
