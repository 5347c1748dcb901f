/*
 * Shows a swipeable gallery of photos bundled in the app's assets, one viewer fragment per page,
 * with menu actions to toggle captions, share the current photo and set it as wallpaper. The pages
 * come from three parallel string-array resources (file names, titles, captions), all indexed by
 * page position. The adapter keeps weak references to the fragments it instantiates, so the
 * activity can push its single caption-visibility flag to every live page; that flag is saved and
 * restored under "CaptionState". Sharing copies the asset into app-private storage and sends a
 * FileProvider URI. Setting a wallpaper first asks for storage write permission, then either
 * streams the asset into WallpaperManager or copies it to public Pictures and opens the system
 * "set as" chooser, and a broadcast receiver shows a toast when the resulting wallpaper change
 * arrives.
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

public class Photogallery_1587963264_509e7288ea_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {



    /**
     * Creates a viewer fragment per position and records a weak reference to each instantiated
     * fragment, keyed by position. This lets onOptionsItemSelected reach the pages that are alive
     * without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Position-to-fragment map. destroyItem clears entries but does not remove them, so a key
         * can map to a reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> wr = fragmentRefs.get(position);
            if(wr != null) {
                wr.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array. getItem indexes the title and
            // caption arrays by the same position, so those arrays need at least as many entries.
            String[] photo_files = getResources().getStringArray(R.array.Photogallery_1587963264_509e7288ea_photo_files);
            return photo_files.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if(resources != null) {
                String[] photo_files = resources.getStringArray(R.array.Photogallery_1587963264_509e7288ea_photo_files);
                String[] photo_titles = resources.getStringArray(R.array.Photogallery_1587963264_509e7288ea_photo_titles);
                String[] photo_captions = resources.getStringArray(R.array.Photogallery_1587963264_509e7288ea_photo_captions);
                if(photo_files != null && photo_titles != null && photo_captions != null) {
                    return PhotoViewerFragment.newInstance("Photogallery_1587963264_509e7288ea/gallery_10/"
                            + photo_files[position], photo_titles[position], photo_captions[position],
                            captionsVisible, captionStore);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if(object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> wr = fragmentRefs.get(position);
                if(wr != null) {
                    wr.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

    }

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;

    /**
     * Controls whether onCreate honours the "index_position" extra of the launching intent.
     */
    private boolean readIndexExtra = true;

    /**
     * When the device reports wallpaper as unsupported, the wallpaper entries are left out of both
     * menus and the wallpaper paths do nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;

    /**
     * Request code read by the rationale dialog's listener. setWallpaperWithPermission sets it to
     * 2 before any request.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a stream is handed to WallpaperManager. WallpaperReceiver shows its
     * success toast only while this is true, so wallpaper changes made elsewhere produce no toast.
     */
    private boolean awaitingWallpaperResult = false;

    /**
     * Starts from the default. onCreate and onRestoreInstanceState overwrite it from saved state.
     */
    private boolean captionsVisible = captionsDefault;

    private CaptionHelper captionStore = null;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the page being left and the page coming in are on screen, so both
        // get the current caption state. On the last page, position + 1 is out of range and
        // setCaptionVisible ignores it.
        setCaptionVisible(position, captionsVisible, false);
        setCaptionVisible(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // activeView is reset before the newly selected page is given the caption state without
        // animation.
        pager.activeView = null;
        setCaptionVisible(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587963264_509e7288ea_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts. Any other style id is
        // returned unchanged.
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if(resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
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
        // Items are told apart by group id, matching the groups added in onCreateContextMenu: 1 is
        // wallpaper and 3 is share. Case 3 has no return and continues into case 2, so share also
        // returns true.
        int pos = pager.getCurrentItem();
        if(pos != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(wallpaperEnabled)
                        setWallpaperWithPermission();
                    return true;

                case 3:
                    if(shareEnabled) {
                        Intent intent = createShareChooser(pos);
                        if(intent != null)
                            startActivity(intent);
                    }

                case 2:
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Photogallery_1587963264_509e7288ea_activity_title);
        // A fresh start uses the default. After recreation the saved value is used, or true if the
        // key is absent.
        captionsVisible = bundle == null ? captionsDefault : bundle.getBoolean("CaptionState", true);
        captionStore = CaptionHelper.getInstance(this);

        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the activity. It only acts while awaitingWallpaperResult is set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The page margin is 16dp. For example, at density 2.0 it is 32px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // A launching intent can open the gallery at a given photo through the int extra
        // "index_position". A missing extra or -1 keeps the first page, and passing false jumps to
        // the page without scroll animation.
        if(readIndexExtra) {
            int index = -1;
            Bundle bundleExtras = getIntent().getExtras();
            if(bundleExtras != null)
                index = bundleExtras.getInt("index_position", -1);
            if(index != -1)
                pager.setCurrentItem(index, false);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The content ad is loaded at creation, and onDelayedAdLoad repeats the same load into the
        // same layout.
        AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The group ids added here are the ones onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu has captions and wallpaper items, which are removed when disabled. The
        // share item is added in code under R.id.share so that onOptionsItemSelected handles it.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!captionsDefault)
                menu.removeItem(R.id.captions);
            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if(shareEnabled) {
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if(chooser != null)
                    startActivity(chooser);
                return true;

            case R.id.captions:
                // The flag is flipped once. Only the current page animates the change; every other
                // live fragment reached through the weak references is updated without animation,
                // and pages not yet created pick up the flag in getItem.
                captionsVisible = !captionsVisible;
                int current = pager.getCurrentItem();
                setCaptionVisible(current, captionsVisible, true);
                for(int k = 0; k < pagerAdapter.getCount(); k++) {
                    // A position that has no entry, or whose fragment has been collected, is
                    // skipped.
                    WeakReference<Fragment> wr = pagerAdapter.fragmentRefs.get(k);
                    PhotoViewerFragment viewerFragment = null;
                    if(wr != null) {
                        viewerFragment = (PhotoViewerFragment) wr.get();
                    }
                    if (k != current && viewerFragment != null)
                        viewerFragment.setCaptionVisible(captionsVisible, false);
                }
                return true;

            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[]) {
        // Code 2 matches the request made in setWallpaperWithPermission.
        if(requestCode == 2) {
            // The first permission must be granted. The wallpaper is then set for whichever page
            // is current when the result arrives.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setWallpaper(pager.getCurrentItem());
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // When the key is missing, the caption state defaults to true.
        if(bundle != null)
            captionsVisible = bundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Written after the super call, into the same bundle that onCreate and
        // onRestoreInstanceState read "CaptionState" from.
        if(bundle != null)
            bundle.putBoolean("CaptionState", captionsVisible);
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

    private void setWallpaperWithPermission() {
        // Every request path uses code 2, which onRequestPermissionsResult matches. If the
        // permission is already granted, the wallpaper is set at once. If a rationale is due, a
        // dialog comes first; otherwise the permission is requested directly.
        permissionRequestCode = 2;
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Only the positive button goes on to ask for the permission.
                                if(which == DialogInterface.BUTTON_POSITIVE)
                                    ActivityCompat.requestPermissions(Photogallery_1587963264_509e7288ea_Content.this,
                                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        });
            else
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else
            setWallpaper(pager.getCurrentItem());
    }

    private void showPermissionRationale(String message,
                                         DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        // The same listener is attached to both buttons, so it must check the which argument to
        // tell OK from Cancel.
        alertDialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED by showing a success toast only when this activity
     * streamed the wallpaper. It then resets the flag, so each attempt gives at most one toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }

    }

    private String getPhotoPath(int position) {
        // Returns the asset-relative path for a page, or "" when the position is out of range or
        // the entry is empty. For example, entry "a.jpg" becomes
        // "Photogallery_1587963264_509e7288ea/gallery_10/a.jpg". Callers compare the result with
        // "" before using it.
        String[] photo_files = getResources().getStringArray(
                R.array.Photogallery_1587963264_509e7288ea_photo_files);
        if(position >= 0 && position < photo_files.length && photo_files[position] != "")
            return "Photogallery_1587963264_509e7288ea/gallery_10/" + photo_files[position];
        return "";
    }

    private Intent createShareIntent(int position) {
        // Copies the asset into the app's private files directory under a timestamp name that
        // keeps the original extension. For example, "x.png" copied at 1000 ms becomes "1000.png".
        // The copy is exposed through the FileProvider authority packageName + ".provider". Any
        // exception during the copy or while building the URI returns null, so callers start
        // nothing.
        if(shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String path = getPhotoPath(position);

            if (path != "") {
                String extension = path.substring(path.lastIndexOf("."));
                String filename = System.currentTimeMillis() + extension;

                File file = new File(getFilesDir(), filename);

                try {
                    try (InputStream is = getAssets().open(path);
                            FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int size = 0;
                        // Copies in 1024-byte chunks and stops as soon as read returns 0 or -1.
                        while ((size = is.read(buffer, 0, 1024)) > 0) {
                            fos.write(buffer, 0, size);
                        }
                    }
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app read the provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        return null;
    }

    private Intent createShareChooser(int position) {
        // Wraps the share intent in a chooser titled with share_using. Returns null when sharing
        // is disabled or no share intent could be built.
        if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null)
                return Intent.createChooser(intent,
                        getString(R.string.share_using));
        }
        return null;
    }

    private void setWallpaper(int position) {
        if(wallpaperEnabled) {
            // Below SDK 9, unless WallpaperHelper asks for the chooser, the asset is streamed
            // directly into WallpaperManager. In all other cases the system "set as" chooser is
            // used.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String path = getPhotoPath(position);
                if(path != "") {
                    try {
                        // The flag is set before setStream so the wallpaper-changed broadcast is
                        // recognised. On IOException it is cleared again and a failure toast is
                        // shown.
                        awaitingWallpaperResult = true;
                        InputStream inputStream = getResources().getAssets().open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            // The asset stream is closed even if setStream throws.
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch(IOException ex) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(position);
            }
        }
    }

    private void setAsWallpaper(int position) {
        // Copies the asset into public Pictures under a "wallpaper" name, then finds or inserts
        // its MediaStore row. It opens an ACTION_ATTACH_DATA chooser with read and write grants on
        // that content URI. If no media URI is found, nothing is shown.
        if(wallpaperEnabled) {
            final String path = getPhotoPath(position);
            if(path != "") {
                final Uri uri = copyImageToPictures(position, wallpaperEnabled);
                Uri mediaUri = getMediaUri(this, new File(uri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no activity handles the chooser, WallpaperHelper's alternative
                        // handler is tried first. Only after that does it fall back to streaming
                        // the asset into WallpaperManager.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                //noinspection ConstantConditions
                                if (path != "") {
                                    try {
                                        awaitingWallpaperResult = true;
                                        InputStream inputStream = getResources().getAssets().open(path);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        awaitingWallpaperResult = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Positions outside the adapter range are ignored, so callers may pass position + 1 on the last
     * page.
     */
    private void setCaptionVisible(int position, boolean visible, boolean animate) {
        // Out-of-range positions are ignored here.
        if(position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the existing fragment for the position if there is one, and
            // otherwise creates it through getItem. Either way it refreshes that position's
            // weak-reference entry.
            PhotoViewerFragment viewerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if(viewerFragment != null)
                viewerFragment.setCaptionVisible(visible, animate);
        }
    }

    private Uri copyImageToPictures(final int position, final boolean asWallpaper) {

        Uri result = null;
        File destFile = null;

        String filename;
        String extension;

        String path = getPhotoPath(position);

        if(path != "") {

            Uri photoUri = Uri.parse(path);
            if(photoUri != null) {

                filename = photoUri.getLastPathSegment();
                // The extension keeps its dot; for example, "sunset.jpg" gives ".jpg".
                extension = filename.substring(filename.lastIndexOf("."));

                if(asWallpaper)
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename
                                .lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }

                File destDir;

                // On FROYO and later, the public Pictures directory comes from the platform API.
                // On earlier versions the same location is built by hand from the external storage
                // root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
                else
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Super Slime Sam");

                // The directory is created along with any missing parents. The return value of
                // mkdirs is not checked.
                if(!destDir.exists())
                    destDir.mkdirs();

                String absPath = destDir.getAbsolutePath();
                if (absPath != null)
                    absPath = uniqueFileUri(absPath, filename, extension);
                if (absPath != null) {
                    result = Uri.parse(absPath);
                    if (result != null)
                        destFile = new File(result.getPath());
                }
                if(destFile != null)
                    try {
                        AssetFileDescriptor afd = getResources()
                                .getAssets().openFd(path);
                        copyAsset(afd, destFile);
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                result);
                        sendBroadcast(intent); // notify system of stored file
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return result;
    }

    private static void copyAsset(AssetFileDescriptor afd, File destFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        byte[] buffer = new byte[8192];
        int read;
        try {
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(destFile));
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static Uri getMediaUri(final Context context, final File file) {
        // Looks up the MediaStore image row whose DATA column equals the file's absolute path and
        // returns the content URI with that row's id appended. If there is no row and the file
        // exists, it inserts a row holding only DATA and returns the insert's URI. It returns null
        // when the file is missing, and the cursor is closed on every path.
        final String path = file.getAbsolutePath();
        final Cursor cursor = context
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { path }, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileUri(String absPath, String filename,
                                        String extension) {
        int count = 0;
        String uniqueFilename = filename + extension;
        File f = new File(absPath, uniqueFilename);
        while (f.exists()) {
            count++;
            uniqueFilename = filename + count + extension;
            f = new File(absPath, uniqueFilename);
        }
        return "file://" + absPath + File.separator + uniqueFilename;
    }

}
