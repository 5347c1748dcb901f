/*
 * Shows a swipeable gallery of photos bundled as app assets, with options to toggle captions,
 * share the current photo, and set it as wallpaper. PhotoPagerAdapter makes one
 * PhotoViewerFragment for each entry of the photo file-name array, pairing it with the title and
 * caption at the same index. The adapter keeps weak references to those fragments so the activity
 * can push the shared captionsVisible flag to pages that are alive. Sharing copies the asset into
 * private storage and sends a provider URI. Setting the wallpaper first checks the storage write
 * permission (request code 2), then either streams the asset to WallpaperManager or saves a public
 * copy and offers an ATTACH_DATA chooser.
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
import android.support.v7.app.AlertDialog;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The page-change callbacks keep the caption state of the visible pages in step with
 * captionsVisible while the user swipes.
 */
public class Photogallery_1587963420_f6e4ffb640_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Both pagerAdapter and pager are assigned in onCreate, and almost every handler below reads
     * them, so none of those handlers may run before onCreate.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    
    // Index of selected photo
    int selectedIndex = -1;
    /**
     * When true, onCreate jumps the pager to the position given by the "index_position" intent
     * extra.
     */
    private boolean restoreFromIntent = true;
    // Wallpaper functionality
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Gates the share item in the context menu, the share action in the options menu, and the
     * building of the share intent itself.
     */
    private boolean shareEnabled = true;
    /**
     * Sets the caption visibility for a fresh start with no saved state; when false, the captions
     * toggle is also removed from the options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Static, so all instances of this activity share it; isParentReachable asks it about the
     * "material" parent.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    // Called while the pager scrolls: update the current and the next page
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The next page is updated as well because during a drag it is partly on screen; for the
        // last page, updateFragmentState ignores position + 1 through its range check.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    // Called when a page becomes selected
    @Override
    public void onPageSelected(int position) {
        // Clear the pager's state left from the previous page
        pager.activeView = null;
        updateFragmentState(position, captionsVisible, false);
    }

    /**
     * Scroll state changes need no work, since onPageScrolled and onPageSelected already cover
     * caption updates.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    // Copies the photo asset into the public pictures folder and returns its file URI
    private Uri saveImageToGallery(final int index, final boolean setAsWallpaper) {
        String fileUrl = null;
        String filePath = null;
        Uri saveImageUri = null;
        // getPhotoPath returns "" for an out-of-range index or an empty entry, and "" is the
        // sentinel tested next.
        filePath = getPhotoPath(index);

        if (filePath != "") {
            Uri photoUri = Uri.parse(filePath);
            if (photoUri != null) {
                String directoryPath;
                String fileName = photoUri.getLastPathSegment();
                // The extension runs from the last dot to the end, for example "beach.png" gives
                // ".png".
                String targetFileExtension = fileName.substring(fileName.lastIndexOf("."));
                String targetFileName;
                // Wallpaper copies always use the base name "wallpaper", so repeated saves become
                // wallpaper.png, wallpaper1.png and so on through buildUniqueFileUrl.
                if (setAsWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        targetFileExtension = fileName.substring(fileName.lastIndexOf("."));
                        targetFileName = "wallpaper";
                    } else {
                        targetFileExtension = ".jpg";
                        targetFileName = "wallpaper";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        targetFileName = fileName;
                        targetFileExtension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        targetFileName = "image";
                        targetFileExtension = ".jpg";
                    }
                }
                
                File pictureDir;
                // From API 8 the public Pictures directory comes from the platform; on older
                // builds the same Pictures/<folder> path is built by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" 
                                    + File.separator + "Super Slime Sam");
                }

                // The result of mkdirs is not checked; if the folder cannot be made, the copy
                // below fails with an IOException, which is only printed.
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                directoryPath = pictureDir.getAbsolutePath();
                if (directoryPath != null) {
                    fileUrl = buildUniqueFileUrl(directoryPath, targetFileName, targetFileExtension);
                }

                if (fileUrl != null) {
                    saveImageUri = Uri.parse(fileUrl);
                }

                File imageFile = saveImageUri != null ? new File(saveImageUri.getPath()) : null;
                
                if (imageFile != null) {
                    try {
                        // The asset is opened by its asset-relative path. The media scanner
                        // broadcast follows the copy so that gallery apps pick up the new file.
                        copyAssetToFile(this.getResources().getAssets().openFd(filePath), imageFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }                            	                            
            }
        }
        return saveImageUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns a content URI ending in its _ID, for example id 42 gives .../images/media/42. When
     * no row exists, it inserts one for an existing file, or returns null if the file is missing.
     * The finally block closes the cursor on every return path.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {

        String filePath = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);
 
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				int id = cursor.getInt(idIndex);
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
				if (file.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA, filePath);
					return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					return null;
				}
            }
            
        } finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
    }
    
    private static String buildUniqueFileUrl(String baseUrl, String targetFileName, String targetFileExtension) {
        File file;
        StringBuilder buffer;
        int serialPart = 0;
        String filename = targetFileName + targetFileExtension;
        file = new File(baseUrl, targetFileName + targetFileExtension);

        while (file.exists()) {
            serialPart++;
            filename = targetFileName + serialPart + targetFileExtension;
            file = new File(baseUrl, filename);
        }
        
        buffer = new StringBuilder("file://");
        buffer.append(baseUrl).append(File.separator).append(filename);
        return buffer.toString();
    }
    
    /**
     * Set to 2 before a request; onRequestPermissionsResult matches the literal 2, so the two
     * values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Sets the wallpaper for the current page only once WRITE_EXTERNAL_STORAGE is granted. If the
     * permission is missing, it either explains the need first in a dialog or requests the
     * permission right away. The actual work then continues in onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    // The dialog passes this one listener to both of its buttons; only OK requests
                    // the permission, and Cancel simply closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Photogallery_1587963420_f6e4ffb640_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission has already been granted
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Only request code 2 is handled here; on a grant, the wallpaper is set for whichever page is
     * current when the result arrives. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * instantiateItem returns the fragment the manager already holds for this position, or creates
     * one through getItem. The range check keeps calls such as position + 1 on the last page from
     * reaching the adapter.
     */
    private void updateFragmentState(int position, boolean visible, boolean animate) {
        if ((position >= 0) && (position < this.pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies the asset in chunks of up to 8 KB until read returns -1. Each IOException is printed
     * and then rethrown, so the caller still sees the failure. Both streams are closed in finally,
     * the input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        BufferedInputStream bufferedInput = null;
        BufferedOutputStream bufferedOutput = null;
        byte[] buffer = new byte[8192];
        int length;
        
        try {
            bufferedInput = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutput = new BufferedOutputStream(new FileOutputStream(destinationFile));
            
            while ((length = bufferedInput.read(buffer)) != -1) {
                bufferedOutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInput != null) {
                    bufferedInput.close();
                }
                if (bufferedOutput != null) {
                    bufferedOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Uses one listener for both OK and Cancel; the listener tells them apart by the which
     * argument.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create();
        alertDialog.show();
    }
    
    /**
     * Copies the asset into the app's private files folder under a name made from the current
     * milliseconds plus the asset's extension. It then wraps that file in a FileProvider URI with
     * authority "<package>.provider" and grants read access. The result is null when sharing is
     * off, the path is empty, or any step of the copy or URI lookup throws.
     */
    private Intent createShareIntent(int index) {
                if (shareEnabled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    String filePath = getPhotoPath(index);
                    if (filePath != "") {
                
                        String targetFileExtension = filePath.substring(filePath.lastIndexOf("."));
                        String targetFileName = System.currentTimeMillis() + targetFileExtension;
                        File targetFile = new File(this.getFilesDir(), targetFileName);
						try {
							// try-with-resources closes both the asset stream and the output file
							// even if a read or write fails.
							try (InputStream in = getAssets().open(filePath);
									FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
								int size = 0;
								byte[] buffer = new byte[1024];

								// 1 KB buffer
								while ((size = in.read(buffer, 0, 1024)) > 0){
									fileOutputStream.write(buffer, 0, size);
								}
							}
    
							// The authority must match a provider entry declared for this package,
							// or getUriForFile throws and the method returns null.
							Uri shareFileUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), 
									this.getPackageName() + ".provider", targetFile);
							shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
							return shareIntent;
						} catch (Exception e) {
							return null;
						}
                    }                            	                            
                }

        return null;
    }
    
    /**
     * A null from createShareIntent passes through as null, so callers must check before calling
     * startActivity.
     */
    private Intent createShareChooser(int index) {
        Intent shareChooser = null;
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareChooser;
    }

    /**
     * Builds the asset-relative path by prefixing the fixed gallery folder, the same prefix
     * getItem uses. It returns "" both for an index outside the file array and for an empty entry.
     */
    private String getPhotoPath(int index) {
        String assetPath;
        Resources res;
        res = getResources();

        String[] photos = res.getStringArray(R.array.Photogallery_1587963420_f6e4ffb640_photo_files);
 
        if (index >= 0 && index < photos.length) {
            if (photos[index] != "") {
                assetPath = "Photogallery_1587963420_f6e4ffb640/gallery_12/" + photos[index];
            } else {
                assetPath = "";
            }
        } else {
            assetPath = "";
        }

        return assetPath;
    }

    /* Inner class to handle wallpaper setting */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED. It shows the success toast only while
     * wallpaperPending is set by a direct set from this activity, then clears the flag so later
     * changes made elsewhere stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The same instance must be passed to registerReceiver in onCreate and to unregisterReceiver
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    
    /**
     * Streams the asset straight to WallpaperManager only below API 9 and when WallpaperHelper
     * does not ask for a chooser; every other case goes through setWallpaperViaIntent.
     */
    private void setWallpaper(final int index) {
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser())  {
                // Set the wallpaper directly from the asset
                final String filePath = getPhotoPath(index);
                if (filePath != "") {
                    try {
                        // The flag is raised before setStream so that the change broadcast the
                        // call triggers finds it set and shows the toast.
                        wallpaperPending = true;
                        final Resources res = getResources();
                        AssetManager assetManager = res.getAssets();
                        InputStream istr = assetManager.open(filePath);

                        try {
                            WallpaperManager.getInstance(this).setStream(istr);
                        } finally {
                            istr.close();
                        }
                        getActivityTitleForAnalytics();

                        } catch (IOException e) {
                            // The flag is cleared on failure so a later, unrelated wallpaper
                            // change does not show a success toast.
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                } else {
                    setWallpaperViaIntent(index);
                }
            }
        }

        /**
         * Saves a public copy named "wallpaper", turns it into a MediaStore content URI, and
         * launches an ATTACH_DATA chooser for it. If no activity can handle the chooser, it falls
         * back first to WallpaperHelper and then to a direct stream from the asset.
         */
        private void setWallpaperViaIntent(final int index) {
            if (wallpaperEnabled == true) {
                final String filePath = getPhotoPath(index);
                
                if (filePath != "") {
                    // wallpaperEnabled is always true at this point, so the copy takes the
                    // "wallpaper" base name.
                    Uri saveImageUri = saveImageToGallery(index, wallpaperEnabled);
                    // A null content URI means the saved file does not exist, and in that case
                    // nothing is launched.
                    Uri finalContentUri = findOrInsertMediaUri(this, new File(saveImageUri.getPath()));

                    if (finalContentUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(finalContentUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent intentChooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start outside this activity's task.
                        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        

                        getActivityTitleForAnalytics();
                        
                        try
                        {
                            startActivity(intentChooser);
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            // A fallback provided by WallpaperHelper is preferred; without one,
                            // the asset is streamed directly, as in setWallpaper.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            }
                            else {
                                try {
                                    // Fall back to setting the wallpaper directly from the asset
                                    if (filePath != "") {

                                            try {
                                                // Raised so the change broadcast from setStream
                                                // produces the success toast.
                                                wallpaperPending = true;
                                                final Resources res = getResources();
                                                AssetManager assetManager = res.getAssets();
                                                InputStream istr = assetManager.open(filePath);

                                                try {
                                                    WallpaperManager.getInstance(this).setStream(istr);
                                                } finally {
                                                    istr.close();
                                                }
                                                getActivityTitleForAnalytics();

                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException ne) {

                                    }
                                
                            }
                        }
                    }
                }
            } 
        }

        /*
         * Adapter class for swiping through the pics
         */
        public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
            /**
             * Since we use FragmentStatePagerAdapter, no Fragment instances are held by the
             * adapter, so our own map of Fragment references.  Be conscientious and use Weak
             * references so as to not leak Fragment objects.
             */
            Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

            /**
             * The fragment manager passed in owns the fragments; the adapter only asks it for them
             * by position.
             */
            public PhotoPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            /**
             * Clears the weak reference so the caption loop in onOptionsItemSelected skips
             * destroyed fragments; the map entry itself stays until instantiateItem replaces it.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);

                // Drop the reference to the destroyed fragment
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
            }
    
            @Override
            public int getCount() {
                // Re-reads the file-name array on each call. The title and caption arrays must be
                // at least this long, because getItem indexes them with the same position.
                return getResources().getStringArray(R.array.Photogallery_1587963420_f6e4ffb640_photo_files).length;
            }
    
            /**
             * The parent returns the fragment it has saved for this position or creates a new one
             * through getItem. Any older weak reference for the position is cleared and replaced,
             * so the map always points at the live fragment.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Give the parent a crack at this method
                Object fragmentObj = super.instantiateItem(container, position);
                if (fragmentObj != null) {
                    PhotoViewerFragment fragment = (PhotoViewerFragment)fragmentObj;

                    // Maintain a reference to the fragment we created (or retrieved)
                    WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                    if (ref != null) {
                        ref.clear();
                    }
                    this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
                }
                return fragmentObj;
            }
    
            /**
             * Builds each fragment from the file, title and caption at one index, using the same
             * folder prefix as getPhotoPath. The current captionsVisible value is passed in, so
             * pages created later start in the current caption state.
             */
            @Override
            public Fragment getItem(int position) {
                Resources r;
                
                r = getResources();
                
                if (r != null) {
                    String files[] = r
                        .getStringArray(R.array.Photogallery_1587963420_f6e4ffb640_photo_files);
                
                
                	String titles[] = r
                        .getStringArray(R.array.Photogallery_1587963420_f6e4ffb640_photo_titles);
                
                
                	String captions[] = r
                        .getStringArray(R.array.Photogallery_1587963420_f6e4ffb640_photo_captions);
                
                
                
                    if (files != null && titles != null && captions != null) {
                        // We have data
                        String url, title, caption;
                           
                        url = "Photogallery_1587963420_f6e4ffb640/gallery_12/" + files[position];
    
                        title = titles[position];
                        caption = captions[position];
                        
                        // Create the Fragment for this photo
                        return PhotoViewerFragment.newInstance(url, title, caption, captionsVisible, captionHelper);
                    }
                }                
                
                return null;     
            }
        }        

        /**
         * Assigned in onCreate and handed to every fragment created afterwards; it is null before
         * onCreate runs.
         */
        private CaptionHelper captionHelper = null;
        
        /**
         * Whether captions are shown
         */
        private boolean captionsVisible = captionsDefault;
    
        @Override
        protected boolean isDetailActivity() {
            return true;
        }

        @Override
        protected boolean getHandleCustomWindowColor() {
            return false;
        }

        @Override
        protected boolean isToolbarEnabled() {
            return true;
        }

        /**
         * Swaps the unpinned detail styles for their pinned counterparts, with or without a
         * background image; any other style id is returned unchanged.
         */
        @Override
        protected int getDetailOverridesResId() {
            int detailOverridesResId = super.getDetailOverridesResId();

            if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
                detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
            } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
                detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
            }
            return detailOverridesResId;
        }

        @Override
        protected boolean isParentReachable() {
            // The answer comes from the static shared checker, queried with the "material" key.
            return parentChecker.isReachable(this, "material");
        }

        @Override
        public String[] getParentClassNamesArray() {
            // The class names come from a resource array, so the list of possible parents is set
            // by resources rather than by code.
            return getResources().getStringArray(R.array.activity_000_classes);
        }

        @Override
        protected String getActivityTypeForAnalytics() {
            return "Photo";
        }

        @Override
        protected void setContentView() {
            setContentView(R.layout.photo_main);
        }
        
        @Override
        protected String getActivityTitleForAnalytics() {
            return getString(R.string.Photogallery_1587963420_f6e4ffb640_activity_title);
        }
        
        @Override
        public void onBackPressed() {
            super.onBackPressed();
        }

        /**
         * Caption state is restored before the adapter exists, so the first fragments get the
         * right value. The wallpaper receiver is registered before any wallpaper action can run.
         * The pager then gets its margin, adapter and listener, and jumps to the "index_position"
         * extra, where -1 means none was given.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setToolbarTitle(R.string.Photogallery_1587963420_f6e4ffb640_activity_title);
    
            if (savedInstanceState != null) {
                // Restore caption visibility
                captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
            } else {
                captionsVisible = captionsDefault;
            }
           
	        captionHelper = CaptionHelper.getInstance(this);

            IntentFilter completionFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            registerReceiver(wallpaperReceiver, completionFilter);
            
            // Set up pager
            pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
            pager = findViewById(R.id.pager);
          
            // Set margins
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            // Converts 16 dp to pixels, for example a density of 2.0 gives a 32 px gap between
            // pages.
            pager.setPageMargin(pageMargin);
            
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(this);
            
            if (restoreFromIntent) {
                int position = -1;
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    position = extras.getInt("index_position", -1);
                } 
                if (position != -1) {
                    // false jumps straight to the page without the scroll animation.
                    pager.setCurrentItem(position, false);
                }
            }
            // The ad is loaded into the content ad layout with the CONTENT config; onDelayedAdLoad
            // repeats the same call.
            AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                    AdConfig.CONTENT);
        }

        /**
         * Every item uses id 0, so onContextItemSelected tells them apart by group: 1 is wallpaper
         * and 3 is share.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);

            menu.setHeaderTitle(R.string.photo_context_menu_title);

            if (wallpaperEnabled) {
                menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
            }

            if (shareEnabled) {
                menu.add(3, 0, 0, R.string.photo_context_menu_share);
            }

        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            // This local shadows the field of the same name and is always read fresh from the
            // pager.
            int selectedIndex = pager.getCurrentItem();
            // Without a page, the item is passed on to the parent's handling.
            if (selectedIndex == -1) {
                // no page is selected
                return super.onContextItemSelected(item);
            }

            // Group 2 is handled as a no-op even though this menu never adds it.
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                return true;
            case 2:
                // noop
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareChooser = createShareChooser(selectedIndex);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
            }
        }

        /**
         * The inflated menu is trimmed by the captions and wallpaper flags; the share item is then
         * added in code with id R.id.share, which onOptionsItemSelected matches.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            MenuInflater inflater = getMenuInflater();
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
                MenuItem shareMenu = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                        R.string.options_menu_share);
                if (shareMenu != null) {
                    shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenu.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
            return super.onCreateOptionsMenu(menu);
        }
    
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            // Flips the shared flag, animates the current page, and updates the other live pages
            // without animation. Pages not yet created pick up the new value later through
            // getItem.
            case R.id.captions:
                // Flip captions visible
                captionsVisible = !captionsVisible;

                // Save selected index for animation
                int index = pager.getCurrentItem();
                
                // Update the current displayed fragment
                updateFragmentState(index, captionsVisible, true);
                
                // Update all fragments
                for (int key = 0; key < pagerAdapter.getCount(); key++) {
                    // Retrieve the fragment in the pager
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(key);
                    // get() returns null once the fragment has been destroyed through destroyItem
                    // or collected, and such entries are skipped.
                    PhotoViewerFragment fragment = ref != null ? (PhotoViewerFragment)ref.get() : null;
                    
                    if (key != index && fragment != null) {
                        // Update the fragments other than the selected one without animation
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
            // Goes through the same permission check as the context menu's wallpaper item.
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
    
        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();
            AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                    AdConfig.CONTENT);
        }        

        @Override
        public void onDestroy() {
            super.onDestroy();
    
            // Pairs with registerReceiver in onCreate; without it the receiver would stay
            // registered after the activity is gone.
            unregisterReceiver(wallpaperReceiver);
        }
    
        @Override
        public void onPause() {
            super.onPause();
        }
    
        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
            // Reads the same "CaptionState" key as onCreate, defaulting to visible, before the
            // parent restores view state.
            if (savedInstanceState != null) {
                // Restore caption visibility
                captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
                // The key must match the reads in onCreate and onRestoreInstanceState.
                outState.putBoolean("CaptionState", captionsVisible);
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
    }
