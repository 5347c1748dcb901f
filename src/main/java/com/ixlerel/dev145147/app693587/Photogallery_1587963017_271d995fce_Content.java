/*
 * Shows a swipeable gallery of photos bundled as app assets, one fragment per photo, and lets the
 * user share a photo, set it as wallpaper and toggle captions. File names, titles and captions
 * come from three parallel string arrays, and getPhotoPath builds each asset path that the
 * adapter, the share code and the wallpaper code all use. Caption visibility lives in
 * captionsVisible; it is pushed into the fragments on scrolls and page changes and saved across
 * recreation under "CaptionState". The wallpaper flow first checks write-storage permission, then
 * copies the image to public Pictures, registers it with MediaStore and offers it to an
 * attach-data chooser, with a direct WallpaperManager stream as fallback. A receiver registered in
 * onCreate and unregistered in onDestroy shows a toast on a wallpaper change only while
 * wallpaperPending is set.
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

public class Photogallery_1587963017_271d995fce_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();             // parent activity check helper
    /**
     * Created in onCreate; its fragmentRefs map is what the captions menu walks to reach the pages
     * that are still alive.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int pendingIndex = -1;
    
    /**
     * When true, onCreate reads "index_position" from the launch intent and opens the pager at
     * that page.
     */
    private boolean applyIndexExtra = true;
    /**
     * Computed once per instance; when false, the wallpaper menu entries are removed and
     * setAsWallpaper and setWallpaperFromImage do nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * only listens while the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set true right before a direct WallpaperManager.setStream call and cleared on IOException or
     * once the success toast is shown, so unrelated wallpaper changes stay silent.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 before a request; onRequestPermissionsResult handles request code 2 as the
     * wallpaper case.
     */
    private  int permissionRequestCode;
    /**
     * Starting value only; onCreate and onRestoreInstanceState overwrite it from the saved
     * "CaptionState" flag when there is one.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Filled in onCreate before the adapter exists, because getItem hands it to every fragment it
     * creates.
     */
    private CaptionHelper captionHelper = null;
    
    @Override
    protected boolean isParentReachable()
    {
        // Reachability of the parent screen is delegated to the shared checker with the "material"
        // key.
        return parentChecker.isReachable(this, "material");
      }      


    /**
     * Streams the asset into destFile in 8 KiB chunks through buffered streams; an IOException is
     * printed and rethrown to the caller, and both streams are closed in finally.
     */
    private static void copyAssetToFile( AssetFileDescriptor assetFileDescriptor, File destFile ) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            is = new BufferedInputStream( assetFileDescriptor.createInputStream() );
            os = new BufferedOutputStream( new FileOutputStream(destFile) );
            // read returns -1 at end of stream, and only the bytes actually read are written, so
            // the last short chunk is copied exactly.
            while( (read = is.read(buffer)) != -1 ) {
                os.write( buffer, 0, read );
            }
        } catch( IOException ioe ) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if( is != null ) {
                    is.close();
                }
                if( os != null ) {
                    os.close();
                }
            } catch( IOException ioe ) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Finds the first free name by appending a counter directly to the base name: if
     * "wallpaper.jpg" exists it tries "wallpaper1.jpg", then "wallpaper2.jpg", and so on, so an
     * earlier copy is never overwritten.
     */
    private static String buildUniqueFilePath( String directory, String baseFileName, String extension ) {
        String fileName = baseFileName + extension;
        File file = new File( directory, fileName );
        int count = 0;
        while( file.exists() ) {
            count++;
            fileName = baseFileName + count + extension;
            file = new File( directory, fileName );
        }
        return "file://" + directory + File.separator + fileName;
    }


    /**
     * Copies the photo asset into a named folder under the public Pictures directory. With
     * asWallpaper set the copy is named "wallpaper" plus the asset's extension; otherwise it keeps the asset's
     * file name. An IOException during the copy is only logged, and the target Uri is still
     * returned.
     */
    private Uri saveImage( int index, boolean asWallpaper ) {
        // getPhotoPath returns an empty string for an index outside the photo array.
        String asset = getPhotoPath( index );
        Uri uri = null;
        if( asset != "" ) {
            uri = Uri.parse( asset );
            if( uri != null ) {
                String fileNameWOExt = uri.getLastPathSegment();
                // The extension keeps its dot: a last segment of "beach.png" gives ".png".
                String fileExt = fileNameWOExt.substring( fileNameWOExt.lastIndexOf(".") );
                if( asWallpaper ) {
                    if( fileNameWOExt != null && !"".equals( fileNameWOExt ) ) {
                        fileExt = fileNameWOExt.substring( fileNameWOExt.lastIndexOf(".") );
                        fileNameWOExt = "wallpaper";
                    } else {
                        fileNameWOExt = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if( fileNameWOExt == null || "".equals( fileNameWOExt ) ) {
                        fileNameWOExt = "image";
                        fileExt = ".jpg";
                    }
                }
                File targetDirectory;
                // Builds from FROYO on use the public Pictures directory API; older builds build
                // the same Pictures path under the external storage root by hand.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                    targetDirectory = new File( Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES ), File.separator + "Super Slime Sam" );
                } else {
                    targetDirectory = new File( Environment.getExternalStorageDirectory()
                                                + File.separator + "Pictures" + File.separator + "Super Slime Sam" );
                }
                // The folder is created on first save, together with any missing parents.
                if( !targetDirectory.exists() ) {
                    targetDirectory.mkdirs();
                }
                String filePath = targetDirectory.getAbsolutePath();
                if( filePath != null ) {
                    filePath = buildUniqueFilePath( filePath, fileNameWOExt, fileExt );
                }
                // From here uri refers to the saved copy, not to the asset, which is what the
                // caller gets back.
                uri = null;
                File fileToSave = null;
                if( filePath != null ) {
                    uri = Uri.parse( filePath );
                    if( uri != null ) {
                        fileToSave = new File( uri.getPath() );
                    }
                }
                if( fileToSave != null ) {
                    try {
                        AssetFileDescriptor assetFileDescriptor =
                            getResources().getAssets().openFd( asset );
                        copyAssetToFile( assetFileDescriptor, fileToSave );
                        // Asks the media scanner to index the new file so getMediaStoreUri can
                        // find it by path afterwards.
                        sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri ) );
                    } catch( IOException ioe ) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content Uri; if there is no row and the file exists it inserts one, otherwise it
     * returns null.
     */
    private static Uri getMediaStoreUri( Context context, File file ) {
        String selectedImagePath = file.getAbsolutePath();
        int id;
        Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{ MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[] { selectedImagePath }, null );
        if( cursor != null && cursor.moveToFirst() ) {
            // The row id is appended to the images Uri: an id of 42 gives the images content Uri
            // followed by "/42".
            id = cursor.getInt( cursor.getColumnIndex( MediaStore.MediaColumns._ID ) );
            cursor.close();
            return Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
        } else {
            if( cursor != null )
                cursor.close();
            // Scanning after the broadcast runs asynchronously, so a row may not exist yet;
            // inserting one directly still yields a usable content Uri.
            if( file.exists() ) {
                ContentValues values = new ContentValues();
                values.put( MediaStore.Images.Media.DATA, selectedImagePath );
                return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
            } else
                return null;
        }
    }

    // processing click events of the Options Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch( item.getItemId() ) {
        case R.id.set_as_wallpaper:
            // Setting the wallpaper always goes through the permission check; setAsWallpaper runs
            // either right away or after the grant arrives.
            ensureStoragePermission();
            return true;

        case R.id.share:
            // The chooser is null when sharing is off or the copy into the files folder failed,
            // and then nothing is started.
            Intent chooser = createShareChooser( pager.getCurrentItem() );
            if ( chooser != null ) {
                startActivity( chooser );
            }
            return true;

        case R.id.captions: // show/hide captions
            // XOR with true flips the flag.
            captionsVisible ^= true;
            int index = pager.getCurrentItem();
            // The current page is animated; the other live pages below are switched without
            // animation.
            setCaptionState( index, captionsVisible, true );
            // Only positions with a live weak reference are updated; pages created later get the
            // current state through getItem, which passes captionsVisible.
            for( int i = 0; i < pagerAdapter.getCount(); i++ ) {
                Fragment registered = null;
                WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get( i );
                if( reference != null )
                    registered = reference.get();
                PhotoViewerFragment fragment = (PhotoViewerFragment) registered;
                if( i != index && fragment != null )
                    fragment.setCaptionVisible( captionsVisible, false );
            }
            return true;

        default:
            return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE if missing, showing a rationale dialog first when the system
     * advises it; if already granted it sets the current photo as wallpaper at once.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        int hasWriteExternalStoragePermission = ContextCompat
            .checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE );
        if( hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED ) {
            if( ActivityCompat.shouldShowRequestPermissionRationale( this,
                                                                   android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                // Both dialog buttons share this listener, and only the positive button leads to
                // the permission request.
                showPermissionRationale( getString( R.string.file_save_permission_request ), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick( DialogInterface dialog, int which ) {
                        if( which == DialogInterface.BUTTON_POSITIVE ) {
                            ActivityCompat.requestPermissions( Photogallery_1587963017_271d995fce_Content.this,
                                                           new String[]{
                                                               android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                           },
                                                           permissionRequestCode );
                        }
                    }
                } );
            } else {
                // Request code 2 matches the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions( this,
                                                   new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                   2);

            }
        } else {
            setAsWallpaper( pager.getCurrentItem() );
        }
    }

    /**
     * Ignores indexes outside the adapter, such as position + 1 on the last page; instantiateItem
     * returns the existing fragment or creates one and also refreshes its weak reference.
     */
    private void setCaptionState( int index, boolean visible, boolean withAnimation ) {
        if( index >= 0 && index < pagerAdapter.getCount() ) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)
                pagerAdapter.instantiateItem( pager, index );
            if( fragment != null ) {
                fragment.setCaptionVisible( visible, withAnimation );
            }
        }
    }

    /**
     * Ok and Cancel both go to the same listener, which checks which button was pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder( this )
        .setMessage( message ).setPositiveButton( android.R.string.ok, listener ).setNegativeButton( android.R.string.cancel, listener ).create().show();
    }

    // processing click events of the Context Menu
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if( index != -1 ) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share;
            // group 2 is consumed with no action.
            switch( item.getGroupId() ) {
            case 1:
                if( wallpaperEnabled )
                    ensureStoragePermission();
                return true;

            case 2:
                return true;

            case 3:
                if( shareEnabled ) {
                    Intent shareChooser = createShareChooser( index );
                    if( shareChooser != null )
                        startActivity( shareChooser );
                }
                return true;

            default:
                return super.onContextItemSelected( item );
            }
        } else
            return super.onContextItemSelected( item );
    }

    // Create a context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle( R.string.photo_context_menu_title );
        // Each item's group id is what onContextItemSelected switches on.
        if( wallpaperEnabled )
            menu.add( 1, 0, 0, R.string.photo_context_menu_wallpaper );
        if( shareEnabled )
            menu.add( 3, 0, 0, R.string.photo_context_menu_share );
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

      @Override
    public void onDelayedAdLoad() {
        // Loads the content ad into the same layout that onCreate uses.
        super.onDelayedAdLoad();
        LinearLayout adLayout =
            findViewById( R.id.contentAdLayout );
        AdLoader.loadAd( this, adLayout, AdConfig.CONTENT );
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {        
        super.onCreate(savedInstanceState);

        // set the header "action_bar" in code
        setToolbarTitle( R.string.Photogallery_1587963017_271d995fce_activity_title );

        // After recreation the saved flag wins, defaulting to true if the key is absent; on a
        // fresh start the captionsEnabled setting is used.
        captionsVisible = ( savedInstanceState != null
                            ? savedInstanceState.getBoolean( "CaptionState", true )
                            : captionsEnabled );

        // Must come before the adapter is built, since every fragment from getItem receives this
        // helper.
        captionHelper = CaptionHelper.getInstance( this );

        IntentFilter wallpaperFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver( wallpaperReceiver, wallpaperFilter );
        
        pagerAdapter = new
            Photogallery_1587963017_271d995fce_Content.PhotoPagerAdapter( getSupportFragmentManager() );
        pager = findViewById( R.id.pager );

        float margin = 16;
        // Converts 16 dp to pixels for the current screen; at a density of 2.0 the gap between
        // pages is 32 px.
        pager.setPageMargin( (int) TypedValue.applyDimension(
                                 TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics() ) );
        
        pager.setAdapter( pagerAdapter );
        // The activity itself receives page events to keep captions in step.
        pager.setOnPageChangeListener(this);
        
        // are we requested to open at specific item?
        
        if( applyIndexExtra ) {     
            Bundle extras = getIntent().getExtras();
            int slidePos = -1;
            if( extras != null ) {
                // Defaults to -1 when the key is absent, which leaves the pager on its first page.
                slidePos = extras.getInt( "index_position", -1 );
            }
            
            if( slidePos != -1 )
            {
                    // false jumps straight to the page without a scroll animation.
                    pager.setCurrentItem( slidePos, false );
            }
        }

        // call the ads    
        LinearLayout adLayout = findViewById( R.id.contentAdLayout );    
        AdLoader.loadAd( this, adLayout, AdConfig.CONTENT );
    }

    // keep the captions of both visible pages in the current caption state while scrolling
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the page at position and the one after it can be on screen, so both
        // get the current caption state; an out-of-range position + 1 is filtered by
        // setCaptionState.
        setCaptionState( position, captionsVisible, false );
        setCaptionState( position + 1, captionsVisible, false );
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        setCaptionState( position, captionsVisible, false );
    }

    /**
     * Builds one PhotoViewerFragment per photo from the three string arrays and tracks the live
     * fragments by position through weak references.
     */
    public final class PhotoPagerAdapter extends
        FragmentStatePagerAdapter {

        // weak references to the fragments created for each position
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter( FragmentManager fm ) {
            super( fm );
        }

        @Override
        public final Fragment getItem( int position) {
            // The three arrays are read on every call; getCount comes from the file array, so the
            // title and caption arrays must be at least as long or indexing throws.
            Fragment fragment = null;
            Resources res = getResources();
            if( res != null) {
                String[] photoFiles = res.getStringArray(
                                          R.array.Photogallery_1587963017_271d995fce_photo_files );
                String[] photoTitles = res.getStringArray(
                                           R.array.Photogallery_1587963017_271d995fce_photo_titles );
                String[] photoCaptions = res.getStringArray(
                                             R.array.Photogallery_1587963017_271d995fce_photo_captions );
                if( photoFiles != null && photoTitles != null && photoCaptions != null ) {
                    // Passing captionsVisible makes a newly created page match the caption state
                    // the user last chose.
                    fragment = PhotoViewerFragment.newInstance(
                                   "Photogallery_1587963017_271d995fce/gallery_5/" 
                                + photoFiles[ position ], photoTitles[ position ],
                                   photoCaptions[position], captionsVisible,
                                   captionHelper );
                }
            }
            return fragment;
        }
  
        // Returns the number of photos.
        @Override
        public final int getCount()
        {
            // The page count is the number of entries in the photo file array.
            return getResources()
                .getStringArray( R.array.Photogallery_1587963017_271d995fce_photo_files ).length;
        }

        @Override
        public final Object instantiateItem( ViewGroup container, int position) {
            // The base class returns the fragment already attached for this position or a new one;
            // any older reference is cleared before being replaced.
            Object obj = super.instantiateItem( container, position );
            if( obj != null ) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> reference = fragmentRefs.get( position );
                if( reference != null ) {
                    reference.clear();
                }
                fragmentRefs.put( position, new WeakReference<Fragment>( fragment ) );
            }
            return obj;
        }

        @Override
        public final void destroyItem( ViewGroup container, int position, Object object ) {
            // Only the reference is cleared, not the map entry, so the captions loop finds a null
            // fragment and skips it.
            super.destroyItem( container, position, object );
            WeakReference<Fragment> reference = fragmentRefs.get( position );
            if( reference != null ) {
                reference.clear();
            }
        }
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString( R.string.Photogallery_1587963017_271d995fce_activity_title );
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style id is
        // returned unchanged.
        int resID = super.getDetailOverridesResId();
        if( resID == R.style.DetailOverrides_UnpinnedWithBackgroundImage )
            resID = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if( resID == R.style.DetailOverrides_UnpinnedNoImage )
            resID = R.style.DetailOverrides_PinnedNoImage;
        return resID;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The class names come from a string array resource rather than code.
        return getResources().getStringArray( R.array.activity_000_classes );
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }   

/**
 * Every system wallpaper change reaches this receiver; the toast appears only if this activity set
 * wallpaperPending on its direct WallpaperManager path.
 */
final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive( Context context, Intent intent) {
            if( wallpaperPending ) {
                Toast.makeText( context,
                                R.string.wallpaper_set_successfully,
                                Toast.LENGTH_LONG ).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch( requestCode ) {
        case 2:
            // grantResults is empty when the request is interrupted, so its length is checked
            // before reading the first result.
            if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                setAsWallpaper( pager.getCurrentItem() );
            }
            return;
        default:
            super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }

    // Share routines

    private Intent createShareIntent( int index ) {
        // Copies the asset into the app's private files folder under the current millisecond count
        // plus the original extension, such as "123456789.png", then shares it through a content
        // Uri with read permission; returns null when sharing is off, the path is empty or any
        // step fails.
        if( shareEnabled ) {
            Intent intent = new Intent( android.content.Intent.ACTION_SEND );
            intent.setType( "image/*" );
            String photoPath = getPhotoPath( index );
            if( photoPath != "" ) {
                // Prepare file that has to be shared
                String extension = photoPath.substring( photoPath.lastIndexOf(".") );
                String fileName  = System.currentTimeMillis() + extension;
                File targetFile  = new File( getFilesDir(), fileName );
                // Copy the asset into the app's files folder
                try {
                    // Try-with-resources closes both streams even when the copy throws.
                    try( InputStream inputStream = getAssets().open( photoPath );
                         FileOutputStream fileOutputStream = new FileOutputStream( targetFile ) ) {
                        byte[] buffer = new byte[ 1024 ];
                        for( int byteCount; ( byteCount = inputStream.read(buffer, 0, buffer.length) ) > 0; ) {
                            fileOutputStream.write( buffer, 0, byteCount );
                        }
                    }
                    // The file is ready to share
                    Uri contentUri = FileProviderWrapper.getUriForFile(
                        getApplicationContext(), getPackageName()  + ".provider", targetFile );
                    // Lets the receiving app read the content Uri without holding any storage
                    // permission of its own.
                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    intent.putExtra( android.content.Intent.EXTRA_STREAM, contentUri );
                } catch( Exception e ) {
                    // Any failure in the copy or in building the Uri yields null, so callers skip
                    // startActivity.
                    intent = null;
                }
            } else
                intent = null;
            return intent;
        } else
            return null;
    }

    /**
     * Wraps the share intent in a system chooser titled from share_using; passes null through
     * unchanged.
     */
    private Intent createShareChooser( int index ) {
        if( shareEnabled ) {
            Intent shareIntent = createShareIntent( index );
            if( shareIntent != null )
                shareIntent = Intent.createChooser(
                    shareIntent, getString( R.string.share_using ) );
            return shareIntent;
        } else
            return null;
    }
    
    /**
     * Prefixes the gallery asset folder to the file name: index 0 with file "a.jpg" gives
     * "Photogallery_1587963017_271d995fce/gallery_5/a.jpg"; an index outside the array gives "".
     */
    private String getPhotoPath( int index ) {
        String[] photoFiles = getResources().getStringArray(
                                  R.array.Photogallery_1587963017_271d995fce_photo_files );

        return ( index >= 0 && index < photoFiles.length && photoFiles[ index ] != "" ) ?
               "Photogallery_1587963017_271d995fce/gallery_5/" + photoFiles[ index ] : "";
    }

    private void setWallpaperFromImage( int index ) {
        if( wallpaperEnabled ) {
            String asset = getPhotoPath( index );
            if( asset != "" ) {
                // wallpaperEnabled is true here, so the copy is saved under the "wallpaper" name.
                Uri uri = saveImage( index, wallpaperEnabled );
                // Turns the saved file's path into a MediaStore content Uri that other apps can
                // open; a null result skips the chooser.
                uri = getMediaStoreUri( this, new File( uri.getPath() ) );
                if( uri != null ) {
                    final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(uri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The receiving app gets read and write access to the image Uri for this
                    // request.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent intent = Intent.createChooser( attachIntent, getString( R.string.set_as_chooser_title ) );
                    // Starts the chooser in a new task.
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                    } catch( ActivityNotFoundException e ) {
                        // When no activity can take the chooser, WallpaperHelper's own fallback is
                        // used if it reports one; otherwise the asset is streamed straight into
                        // WallpaperManager.
                        if( WallpaperHelper.hasFallback() ) {
                            WallpaperHelper.showFallback( this );
                        } else {
                            // fallback solution to set wallpaper
                            try {
                                if( asset != "" ) {
                                    try {
                                        // Set before setStream so the wallpaper-changed broadcast
                                        // that follows shows the success toast.
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open( asset );
                                        try {
                                            WallpaperManager.getInstance( this ).setStream( inputStream );
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch( IOException ioe ) {
                                        // Cleared on failure so a later unrelated wallpaper change
                                        // does not trigger the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText( this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG ).show();
                                    }
                                }
                            } catch( NullPointerException ignored ) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * From GINGERBREAD on, or when WallpaperHelper.useChooser() is true, it goes through the
     * saved-copy chooser flow; otherwise it streams the asset directly into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if( wallpaperEnabled ) {
            if( ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) ||
                    WallpaperHelper.useChooser() ) {
                setWallpaperFromImage( index );
            } else {
                String asset = getPhotoPath( index );
                if( asset != ""  ) {
                    try {
                        // Same flag handling as the fallback in setWallpaperFromImage: set before
                        // the call, cleared on IOException.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open( asset );
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance( this );
                        try {
                            wallpaperManager.setStream( inputStream );
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch( IOException ignored ) {
                        wallpaperPending = false;
                        Toast.makeText( this,
                                        R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG ).show();
                    }
                }
            }
        }
    }

    // Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.photo_viewer_options_menu, menu );
        // Features that are switched off have their inflated items removed; the share item is
        // added in code instead of inflated.
        if( menu != null ) {
            if( !captionsEnabled )
                menu.removeItem( R.id.captions   );
            if( !wallpaperEnabled )
                menu.removeItem( R.id.set_as_wallpaper );
        }
        if( shareEnabled ) {
            // The share item is always shown as an action with the share icon.
            MenuItem item = menu.add(
                Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share );
            if( item != null )
                item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
            if( item != null ) {
                item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
                item.setIcon( R.drawable.ic_share_black_24dp );
            }
        }
        return super.onCreateOptionsMenu( menu );
    }
    

    // Save/Restore Instance State

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        // Reads the same key that onSaveInstanceState writes and that onCreate checks.
        if( savedInstanceState != null )
            captionsVisible = savedInstanceState.getBoolean( "CaptionState", true );
        super.onRestoreInstanceState( savedInstanceState );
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
    public void onSaveInstanceState( Bundle toSave ) {
        super.onSaveInstanceState( toSave );
        // Stores the caption toggle so it survives rotation and process recreation.
        if( toSave != null )
            toSave.putBoolean( "CaptionState", captionsVisible );
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate.
        unregisterReceiver( wallpaperReceiver );
    }

    @Override
    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up.
        setContentView( R.layout.photo_main );
    }
}
