/*
 * Shows a swipeable gallery of photos that ship as app assets, with one fragment per page, and
 * lets the user toggle captions, share a photo or set it as wallpaper. The pager adapter builds
 * each page from three parallel string arrays. It keeps weak references to live fragments so that
 * a caption toggle can reach pages already on screen. Sharing copies the asset into internal
 * storage and passes on a provider URI. Setting a wallpaper first checks storage write permission,
 * then either exports the asset to the public pictures folder and opens a chooser, or streams it
 * straight into WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast only while wallpaperChangePending is set.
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

public class Photogallery_1587963828_dab2f3d6ba_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker serves every instance of the activity; isParentReachable asks it
     * about the "material" parent.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    
    PhotoViewPager photoViewPager;
    PhotoPagerAdapter pagerAdapter;
    int currentIndex = -1;
    /**
     * When true, onCreate reads the starting page from the "index_position" extra.
     */
    private boolean readIndexFromExtras = true;
    /**
     * Evaluated once per instance. When false, the wallpaper menu and context items are left out,
     * and setWallpaper and setAsWallpaper return at once.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean canShare = true;
    private boolean captionsEnabledDefault = true;
    /**
     * Set to 2 before a permission request so the rationale dialog's request carries the same code
     * that onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a direct WallpaperManager write. It is lowered either by the receiver
     * once it has shown its toast or by the IOException handler.
     */
    private boolean wallpaperChangePending = false;
    
    /**
     * Holds the caption toggle shared by every page; onCreate overwrites this initial value from
     * saved state or the default.
     */
    private boolean captionsVisible = captionsEnabledDefault;
    /**
     * Set in onCreate and handed to each PhotoViewerFragment that getItem creates.
     */
    private CaptionHelper captionHelper = null;
    
    /**
     * An inner (non-static) class, so it can read and clear the activity's pending flag; it
     * receives every ACTION_WALLPAPER_CHANGED broadcast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            //We only show a toast if the wallpaper was changed by the user through this app.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means a later change made by some other app produces no toast.
                wallpaperChangePending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1587963828_dab2f3d6ba_activity_title);

        // After recreation the saved toggle wins, and a missing key counts as visible; on a fresh
        // start the default applies.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledDefault;
        // Fetched before the adapter is attached, because getItem passes it to every new fragment.
        captionHelper = CaptionHelper.getInstance(this);
        
        //Register receiver for wallpaper change
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; without that call the receiver would
        // outlive the activity.
        registerReceiver(wallpaperChangeReceiver, intentFilter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoViewPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages. For example, at a display density of
        // 2.0 this gives 32 px.
        float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()); 

        photoViewPager.setPageMargin((int)pageMargin);
        photoViewPager.setAdapter(pagerAdapter);
        // The listener keeps caption state in sync on the pages that appear while the user swipes.
        photoViewPager.setOnPageChangeListener(this);
        
        if (readIndexFromExtras) {
            int itemPosition = -1;
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // -1 means no position was supplied, and the pager then stays on its first page.
                itemPosition = bundle.getInt("index_position", -1);
            }
            if (itemPosition != -1) {
                // false jumps straight to the page without a scroll animation.
                photoViewPager.setCurrentItem(itemPosition, false);
            }
        }
        
        //setup a layout for ads
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }
    
    /**
     * Copies a photo from the assets to the public pictures directory.
     * Will return the file URI of the copy
     */
    private Uri exportPhoto(int itemPosition, boolean asWallpaper) {
        // An empty path means the position is out of range or its array entry is blank, and the
        // method then returns null.
        String assetPath = getAssetPath(itemPosition);
        Uri photoUri = null;
        if (assetPath != "") {
            photoUri = Uri.parse(assetPath);
            if (photoUri != null) {
                // The file name of the asset, for example "beach.png"; the extension is the text
                // from its last dot, here ".png".
                String photoFileName = photoUri.getLastPathSegment();
                String extension = photoFileName.substring(photoFileName.lastIndexOf("."));
                //Check extracted values
                if (asWallpaper) {
                    if (photoFileName == null || "".equals(photoFileName)) {
                        //Set to default values
                        extension = ".jpg";
                        photoFileName = "wallpaper";
                    } else {
                        //Strip out extension of the photoFileName.
                        extension = photoFileName.substring(photoFileName.lastIndexOf("."));
                        photoFileName = "wallpaper";
                    }
                } else {
                    if (photoFileName == null || "".equals(photoFileName)) {
                        //Set to default values
                        extension = ".jpg";
                        photoFileName = "image";
                    }
                }
                File photoFile;
                Uri dstPhotoUri = null;
                File savePhotoDir;
                // From API 8 onward the folder goes under the platform's public Pictures
                // directory; older releases build the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                     savePhotoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
                                                     File.separator + "Super Slime Sam");
                } else {
                     savePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + 
                             "Pictures" + File.separator + "Super Slime Sam");
                }
                
                // mkdirs creates the whole directory chain when it is missing.
                if (!savePhotoDir.exists()) {
                    savePhotoDir.mkdirs();
                }
                
                //Create a new unique file
                String uriString = savePhotoDir.getAbsolutePath();
                if (uriString != null) {
                    uriString = uniqueFileUri(uriString, photoFileName, extension);
                }  
                if (uriString != null) {
                    //Create the new file
                    dstPhotoUri = Uri.parse(uriString);
                    if (dstPhotoUri != null) {
                        photoFile = new File(dstPhotoUri.getPath());
                    } else {
                        photoFile = null;
                    }
                } else {
                    //Something went wrong
                    photoFile = null;
                    dstPhotoUri = null;
                }
                
               
                if (photoFile != null) {
                    //Try to write the file
                    try {
                        // get assets from the APK
                        AssetManager assetManager = getResources().getAssets();
                        // get asset's file descriptor
                        AssetFileDescriptor afd = assetManager.openFd(assetPath);
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK. Otherwise it throws an IOException, which the catch below logs.
                        copyDescriptorToFile(afd, photoFile);
                        // Asks the media scanner to index the new file so that gallery apps and
                        // the media provider can see it.
                        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstPhotoUri);
                        sendBroadcast(mediaIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } 
                
                // The destination URI is returned even when the copy above threw; null comes only
                // from the empty-path check.
                return dstPhotoUri;
            }
        }
        return null;
    }
    
    /**
     * Copies an asset descriptor to the specified file.
     */
    private static void copyDescriptorToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
        //Try to write the file
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // createInputStream reads just this asset's byte range from the package file.
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            // Copies in 8 KB chunks until read signals end of stream with -1.
            byte[] buff = new byte[8192];
            int len;
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
        } catch (IOException e) {
            // Logs the error and rethrows it so that exportPhoto's handler still sees the failure.
            e.printStackTrace();
            throw e;
        } finally {
            try {  
                // The finally block closes both streams whether the copy succeeded or failed;
                // close errors are rethrown too.
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } 
    }

    /**
     * Tries to get a URI for the supplied file 
     * by trying to get an associated content URI or by inserting the file into the media content provider.
     * The file must be an image.
     */
    private static Uri queryOrInsertMediaUri(Context context, File imageFile) {
         String filePath = imageFile.getAbsolutePath();
         // Looks for an existing media store row whose DATA column holds exactly this absolute
         // path.
         Cursor cursor = context.getContentResolver().query(
                 MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
                 MediaStore.Images.ImageColumns.DATA + "=? ",
                 new String[] { filePath }, null);
         if (cursor != null && cursor.moveToFirst()) {
             // The row id is appended to the images base URI. For example, id 42 gives the images
             // content URI plus "/42".
             int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
             cursor.close();
             Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
             return Uri.withAppendedPath(baseUri, "" + id);
         } else {
             if (cursor != null) {
                 cursor.close();
             }
             // A file with no row is registered by inserting just its path, and the insert returns
             // the new row's content URI.
             if (imageFile.exists()) {
                 ContentValues values = new ContentValues();
                 values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                 return context.getContentResolver().insert(
                         MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
             } else {
                 // A null result makes setAsWallpaper skip the chooser entirely.
                 return null;
             }
         }
     }   
    
    private static String uniqueFileUri(String baseDir, String baseFileName, String extension) {
        String fileName = baseFileName + extension;
        File testPhotoFile = new File(baseDir, fileName);
        int counter = 0;
        while (testPhotoFile.exists()) {
            ++counter;
            fileName = baseFileName + counter + extension;
            testPhotoFile = new File(baseDir, fileName);
        }
        return "file://" + baseDir + File.separator + fileName;
    }
    
    /**
     * Without WRITE_EXTERNAL_STORAGE it asks for the permission, showing a rationale first when
     * the platform requests one, and returns; onRequestPermissionsResult then sets the wallpaper
     * after a grant. If the permission is already held, it sets the current page's wallpaper at
     * once.
     */
    private void setWallpaperWithPermission() {
        // Code 2 matches the case handled in onRequestPermissionsResult.
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int button) {
                        // OK and Cancel share this listener; only OK goes on to the system
                        // permission request.
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1587963828_dab2f3d6ba_Content.this, 
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
                                    Photogallery_1587963828_dab2f3d6ba_Content.this.permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(getString(R.string.file_save_permission_request), listener);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
                            2);
            }
            return;
        }

        setWallpaper(photoViewPager.getCurrentItem());
    }

    /**
     * Handles only request code 2. An empty result array, which means the request was cancelled,
     * or a denial does nothing. It uses whichever page is current when the callback arrives.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
         switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission grant succeeded.
                    setWallpaper(photoViewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both buttons get the same listener, which tells them apart by the button constant.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * The bounds check lets callers pass a position one past the last page. instantiateItem
     * returns the fragment already held for the position or creates one through getItem, and it
     * also refreshes fragmentRefs.
     */
    private void applyCaptionState(int photoPosition, boolean showCaption, boolean animate) {
        if (photoPosition >= 0 && photoPosition < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoViewPager, photoPosition);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }    
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user drags, the page at position and the next one can both be visible, so both
        // get the current caption state without animation.
        applyCaptionState(position, this.captionsVisible, false);
        applyCaptionState(position + 1, this.captionsVisible, false);
    }
    
    @Override
    public final void onPageSelected(int pagePosition) { 
        photoViewPager.activeView = null;
        applyCaptionState(pagePosition, this.captionsVisible, false);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the saved toggle before the framework restores views; a missing key means
        // visible.
        if (savedInstanceState != null) {
            //Restore state of the captionsToggle
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save the state of the captionsToggle
        if (outState != null) {
            // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        //Conditionally display menu items
        if (menu != null) {
            // With the fields as they are set up here, the captions item stays and the wallpaper
            // item depends on device support.
            if (!captionsEnabledDefault) {
                //Remove the captions menu options because it's unused
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item comes from code rather than the menu resource and shows as a toolbar
        // icon.
        if (canShare) {
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * From API 9 onward, or when WallpaperHelper.useChooser() is true, it takes the
     * export-and-chooser route. Otherwise it streams the asset straight into WallpaperManager. It
     * raises the pending flag before writing so that the resulting broadcast produces a toast, and
     * on an IOException it lowers the flag and shows a failure toast.
     */
    private void setWallpaper(int itemPosition) {
        if (!canSetWallpaper) {
            return;
        }
     
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD 
                || WallpaperHelper.useChooser()) {
            setAsWallpaper(itemPosition);
        } else {
            //Set the wallpaper directly from the asset
            String path = getAssetPath(itemPosition);
            if (path != "") {
                try {
                    wallpaperChangePending = true;
                    // get input stream
                    InputStream inputStream= getResources().getAssets().open(path);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    
                    getActivityTitleForAnalytics();
                } catch(IOException e) {
                    wallpaperChangePending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * @param itemPosition The position of the picture in relation to the absolute pictures position
     * in the string array. 
     */
    private void setAsWallpaper(int itemPosition) {
        if (!canSetWallpaper) {
            return;
        }
        String path = getAssetPath(itemPosition);
        if (path != "") {
               // canSetWallpaper is true past the guard, so the export uses the "wallpaper" base
               // name.
               Uri sharedPhotoUri = exportPhoto(itemPosition, canSetWallpaper);
               File sharedPhotoFile = new File(sharedPhotoUri.getPath());
               Uri contentUri = queryOrInsertMediaUri(this, sharedPhotoFile);
               if (contentUri != null) {
                   Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                   intent.setDataAndType(contentUri, "image/*");
                   intent.putExtra("mimeType", "image/*");
                   // Lets the chosen app read and write the image through its content URI.
                   intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                   // Create intent to show chooser
                   Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                   // The chooser opens as a new task.
                   chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   getActivityTitleForAnalytics();
                   // Try to invoke the intent.
                   try {
                       startActivity(chooser);
                   } catch (ActivityNotFoundException e) {
                       // When no app handles ATTACH_DATA, a fallback that WallpaperHelper offers
                       // takes priority. Otherwise the code repeats setWallpaper's direct stream
                       // write with the same flag and toast handling.
                       if (WallpaperHelper.hasFallback()) {
                           WallpaperHelper.showFallback(this);
                           return;
                       }
                       try {
                           if (path != "") {
                               try {
                                   wallpaperChangePending = true;
                                   // get input stream
                                   InputStream inputStream= getResources().getAssets().open(path);
                                   WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                   try {
                                       wallpaperManager.setStream(inputStream);
                                   } finally {
                                       inputStream.close();
                                   }
                                   
                                   getActivityTitleForAnalytics();
                               } catch(IOException ioException) {
                                   wallpaperChangePending = false;
                                   Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                               }
                           }
                       }catch (NullPointerException ignored){
                       }
                   }
               }
           }
     }
    
    /**
     * Maps a pager position to an asset path inside the gallery folder; for example, the entry
     * "beach.jpg" becomes ".../gallery_16/beach.jpg". Out-of-range positions give "", which every
     * caller treats as "no photo".
     */
    private String getAssetPath(int itemPosition) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Photogallery_1587963828_dab2f3d6ba_photo_files);
        if (itemPosition >= 0 && itemPosition < photoFiles.length && photoFiles[itemPosition] != "") {
            return "Photogallery_1587963828_dab2f3d6ba/gallery_16" + "/" + photoFiles[itemPosition];
        }
        return "";
    }
    
    /**
     * Copies the asset into the app's internal files directory and shares it through a
     * FileProvider content URI, because other apps cannot open a path inside the package's assets.
     * It returns null when sharing is off, the position has no asset, or any step throws.
     */
    private Intent buildShareIntent(int itemPosition) {
        if (!canShare) {
            return null;
        }
        Intent intent= new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        
        //Get the asset path of the item we want to share
        String photoUriPath = getAssetPath(itemPosition);
        if (photoUriPath != "") {
            // get the file extension
            String fileName = photoUriPath.substring(photoUriPath.lastIndexOf("."));
            //Make the filename unique 
            fileName = System.currentTimeMillis() + fileName;
            
            //Create internal file with the unique name
            File internalFile = new File(this.getFilesDir(), fileName);
            // try-with-resources closes both streams even when the copy fails.
            try {
                // get input stream
                try (InputStream inputStream = getAssets().open(photoUriPath);
                        FileOutputStream out = new FileOutputStream(internalFile)) {
                    // Read data from assets.
                    byte[] buffer = new byte[1024];
                    int read;
                    // Reads in 1 KB chunks and stops when read returns -1 at end of stream.
                    while((read = inputStream.read(buffer, 0, 1024)) > 0)  {
                        out.write(buffer, 0, read);
                    }
                }
                
                // The authority is the package name plus ".provider". The read-grant flag lets the
                // receiving app open the URI without its own storage permission.
                Context context = getApplicationContext();
                // Create the content URI. using  FileProvider.
                Uri contentUri = FileProviderWrapper.getUriForFile(context, context.getPackageName() + ".provider", internalFile);
                // Grant permission to any app that handles the intent.              
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } catch (Exception e) {
                // Any failure during the copy or URI creation means no share intent.
                return null;
            } 
        } else {
            return null;
        }

        return intent;
    }
    
    /**
     * Wraps the share intent in a chooser titled with the share_using string; it returns null
     * whenever buildShareIntent does.
     */
    private Intent createShareChooser(int itemPosition) {
        if (!canShare) {
            return null;
        }
        Intent intent = buildShareIntent(itemPosition);
        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.share:
            Intent chooser = createShareChooser(photoViewPager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
           return true;
        case R.id.set_as_wallpaper:
            setWallpaperWithPermission();
            return true;
        case R.id.captions:
            // Flips the one shared toggle; the steps below push it to the pages that already
            // exist.
            captionsVisible = !captionsVisible;
            int currentPageIndex = photoViewPager.getCurrentItem();
            // Only the current page animates. Other live pages switch at once below. Pages
            // created later read captionsVisible in getItem.
            applyCaptionState(currentPageIndex, captionsVisible, true);
            
            //We'll just go through all fragments and set the caption visibility
            for (int index = 0; index < pagerAdapter.getCount(); index++) {
                Fragment fragment = null;
                // Positions whose fragment was destroyed or garbage-collected give null and are
                // skipped.
                WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(index);
                if (ref != null) {
                    fragment = ref.get();
                }
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
                if (index != currentPageIndex && viewerFragment != null) {
                    viewerFragment.setCaptionVisible(captionsVisible, false);
                }
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Context items are told apart by group id, matching onCreateContextMenu: Menu.FIRST (1) sets
     * the wallpaper and 3 shares.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = photoViewPager.getCurrentItem();
        if (position != -1) {
            switch(item.getGroupId()) {
                case Menu.FIRST:
                    if (canSetWallpaper) {
                        setWallpaperWithPermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (canShare) {
                        Intent shareIntent = createShareChooser(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Items are added under the group ids that onContextItemSelected switches on; all of them use
     * item id 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads an ad into the same container that onCreate used.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587963828_dab2f3d6ba_activity_title);
    }
    

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
    
    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style passes
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int r = super.getDetailOverridesResId();
        if (r == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            r = R.style.DetailOverrides_PinnedWithBackgroundImage;
            
        } else if (r == R.style.DetailOverrides_UnpinnedNoImage) {
            r = R.style.DetailOverrides_PinnedNoImage;
        }
        return r;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Builds pages lazily from three parallel resource arrays indexed by position. fragmentRefs
     * weakly tracks the fragment bound to each position, so the activity can reach live pages
     * without keeping them alive after the state adapter drops them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by pager position. An entry can remain with a cleared reference, which then reads
         * as null.
         */
        Map <Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Indexes all three arrays with the same position, so they must stay the same length; the
         * page count comes from the files array. The caption state is captured when the fragment
         * is created.
         */
        @Override
        public final Fragment getItem(int pos)
        {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Photogallery_1587963828_dab2f3d6ba_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Photogallery_1587963828_dab2f3d6ba_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1587963828_dab2f3d6ba_photo_captions);
 
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    //Get the asset path
                    String assetPath = "Photogallery_1587963828_dab2f3d6ba/gallery_16" + "/" + photoFiles[pos];
                    
                    fragment = PhotoViewerFragment.newInstance(assetPath, photoTitles[pos], photoCaptions[pos], captionsVisible, captionHelper);
                }
            }
            return fragment;
        }
        
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // Clears the weak reference so the caption toggle skips this page; the map entry
            // itself stays.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
        
        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                
                // Any older reference for the position is cleared and replaced, so the map holds
                // the fragment the adapter currently returns.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override
        public final int getCount()
        {
            // Re-reads the resource array on every call, so the count always matches the photo
            // list.
            return getResources().getStringArray(R.array.Photogallery_1587963828_dab2f3d6ba_photo_files).length;
        }
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }
  
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onStart()
    {
        super.onStart();
    }
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //Unregister our receiver
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
}
