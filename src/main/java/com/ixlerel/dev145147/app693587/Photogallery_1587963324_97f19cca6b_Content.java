/*
 * Shows photos bundled as app assets in a swipeable full-screen pager, with captions that can be
 * toggled and actions to share a photo or set it as wallpaper. A string-array resource lists the
 * asset file names. PhotoPagerAdapter builds one viewer fragment per entry, and getPhotoPath maps
 * a pager position to the same asset path. Caption visibility is held in one flag that survives
 * recreation and is pushed to live fragments through weak references kept by the adapter.
 * Wallpaper requests first pass a storage-permission check, then either stream the asset straight
 * to WallpaperManager or copy it into the public Pictures folder and offer it through an
 * ATTACH_DATA chooser. A wallpaper-changed receiver, registered in onCreate and unregistered in
 * onDestroy, shows a success toast only while wallpaperSetPending is set.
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

public class Photogallery_1587963324_97f19cca6b_Content
  extends AndromoActivity
  implements ViewPager.OnPageChangeListener
{
  /**
   * Static, so all instances of this activity share it; it is used only by isParentReachable.
   */
  private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
  PhotoPagerAdapter photoAdapter;
  PhotoViewPager pager;
  /**
   * Set to 2 just before a permission request; onRequestPermissionsResult checks for the literal
   * 2, so the two values must stay equal.
   */
  private int permissionRequestCode;
  int pendingIndex = -1;
  /**
   * While true, onCreate opens the pager at the page named by the launching intent's
   * "index_position" extra.
   */
  private boolean useIntentIndex = true;
  /**
   * Evaluated once per instance; it gates both wallpaper menu entries as well as setWallpaper and
   * startSetAsImage.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  /**
   * Initial caption visibility when there is no saved state; when false, the captions toggle is
   * also removed from the options menu.
   */
  private boolean defaultCaptionState = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Set to true just before this activity writes a wallpaper and cleared on IOException or by
   * WallpaperReceiver after its toast, so only wallpaper changes started here are announced.
   */
  private boolean wallpaperSetPending = false;
  /**
   * Single source of caption visibility for every page; it is saved under "CaptionState" and
   * handed to each new fragment.
   */
  private boolean captionsVisible = defaultCaptionState;
  /**
   * Obtained in onCreate and passed unchanged to every fragment created by the adapter.
   */
  private CaptionHelper captionSettings = null;
  
  private Uri copyAssetToPictures(int position, boolean asWallpaper)
  {
    String assetPath = getPhotoPath(position);
    File targetFile = null;
    if (assetPath != "")
    {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null)
      {
        String baseName = assetUri.getLastPathSegment();
        // The extension keeps its dot, because it is taken from the last "." onward: "beach.png"
        // gives ".png".
        String extension = baseName.substring(baseName.lastIndexOf("."));
        if (asWallpaper)
        {
          if ((baseName != null) && (!"".equals(baseName)))
          {
            extension = baseName.substring(baseName.lastIndexOf("."));
            baseName = "wallpaper";
          }
          else
          {
            baseName = "wallpaper";
            extension = ".jpg";
          }
        }
        else if ((baseName == null) || ("".equals(baseName)))
        {
          baseName = "image";
          extension = ".jpg";
        }
        File directory;
        // From Froyo on, the platform's public Pictures directory is used; older builds assemble
        // the same location by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Super Slime Sam");
        } else {
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Super Slime Sam");
        }
        // Creates the whole folder chain when it is missing, so the copy below has a parent
        // directory.
        if (!directory.exists()) {
          directory.mkdirs();
        }
        String absolutePath = directory.getAbsolutePath();
        if (absolutePath != null) {
          absolutePath = uniqueFileName(absolutePath, baseName, extension);
        }
        Uri fileUri;
        if (absolutePath != null)
        {
          fileUri = Uri.parse(absolutePath);
          if (fileUri != null) {
            targetFile = new File(fileUri.getPath());
          }
        }
        else
        {
          fileUri = null;
        }
        if (targetFile != null) {
          try
          {
            // An IOException from opening or copying is only printed; the Uri is still returned,
            // and callers do not learn that the copy failed.
            copyStream(getResources().getAssets().openFd(assetPath), targetFile);
            // Has the media scanner index the new file so that MediaStore can find it later, as
            // getMediaUriForFile does.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
        return fileUri;
      }
    }
    return null;
  }
  
  /**
   * Resolves a file to a MediaStore content Uri by matching its absolute path against the DATA
   * column. A match with id 42 gives EXTERNAL_CONTENT_URI/42. With no row but an existing file, a
   * row is inserted and the insert result is returned; otherwise the result is null. The cursor is
   * closed on both query paths.
   */
  private static Uri getMediaUriForFile(Context context, File file)
  {
    String absolutePath = file.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    if (cursor != null) {
      cursor.close();
    }
    if (file.exists())
    {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, absolutePath);
      return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    return null;
  }
  
  // Appends a counter to the base name until no file of that name exists in the directory.
  private static String uniqueFileName(String directory, String baseName, String extension)
  {
    // Counting starts at 1 after the plain name: with wallpaper.jpg and wallpaper1.jpg present,
    // the loop ends at wallpaper2.jpg.
    String fileName = baseName + extension;
    File file = new File(directory, fileName);
    int i = 0;
    while (file.exists())
    {
      i += 1;
      fileName = baseName + i + extension;
      file = new File(directory, fileName);
    }
    return "file://" + directory + File.separator + fileName;
  }
  
  /**
   * Sets the wallpaper for the current page at once if storage write permission is already
   * granted. Otherwise it requests the permission, first showing a rationale dialog when the
   * platform says one is due.
   */
  private void checkStoragePermissionThenSetWallpaper()
  {
    // Stored in the field so the dialog listener, which runs later, requests with the same code.
    this.permissionRequestCode = 2;
    // Without the permission, the wallpaper is set later from
    // onRequestPermissionsResult once the user grants it.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        // The same listener serves both dialog buttons; only the positive button goes on to
        // request the permission.
        showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            if (which == DialogInterface.BUTTON_POSITIVE) {
              ActivityCompat.requestPermissions(Photogallery_1587963324_97f19cca6b_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Photogallery_1587963324_97f19cca6b_Content.this.permissionRequestCode);
            }
          }
        });
        return;
      }
      // Uses the literal 2, which equals permissionRequestCode and the value checked in
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
      return;
    }
    // Acts on whichever page is showing now, not on a saved position.
    setWallpaper(this.pager.getCurrentItem());
  }
  
  /**
   * Applies caption visibility to the fragment at a position. instantiateItem hands back the
   * adapter's existing fragment or creates one. Out-of-range positions are ignored, such as the
   * position + 1 that onPageScrolled passes on the last page.
   */
  private void updateFragmentCaptions(int position, boolean visible, boolean animate)
  {
    if ((position >= 0) && (position < this.photoAdapter.getCount()))
    {
      PhotoViewerFragment viewerFragment = (PhotoViewerFragment)this.photoAdapter.instantiateItem(this.pager, position);
      if (viewerFragment != null) {
        viewerFragment.setCaptionVisible(visible, animate);
      }
    }
  }
  
  /**
   * Copies the asset descriptor's stream into the file in 8 KB buffered chunks until read returns
   * -1. Both streams are closed in finally, and any IOException is printed and then rethrown to
   * the caller.
   */
  private static void copyStream(AssetFileDescriptor afd, File file)
    throws IOException
  {
    InputStream input = null;
    OutputStream output = null;
    try
    {
      byte[] buffer = new byte[8192];
      input = new BufferedInputStream(afd.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(file));
      for (;;)
      {
        int count = input.read(buffer);
        if (count == -1) {
          break;
        }
        output.write(buffer, 0, count);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }
  
  /**
   * One listener serves both buttons, so the caller decides what to do by testing the button id it
   * receives.
   */
  private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
  {
    new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
  }
  
  /**
   * Copies the asset into the app's private files directory under a timestamp name that keeps the
   * asset's extension, for example "12345.png". It wraps the copy in an ACTION_SEND intent whose
   * content Uri comes from FileProviderWrapper with authority package name + ".provider". The
   * result is null when sharing is off, the position has no asset, or any exception occurs.
   */
  private Intent buildShareIntent(int position)
  {
    if (this.shareEnabled)
    {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      String assetPath = getPhotoPath(position);
      if (assetPath != "")
      {
        String extension = assetPath.substring(assetPath.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), fileName);
        try
        {
          try (InputStream input = getAssets().open(assetPath);
              FileOutputStream output = new FileOutputStream(file))
          {
            byte[] buffer = new byte[1024];
            for (;;)
            {
              // Reads in 1 KB chunks and stops on any count of zero or less.
              int count = input.read(buffer, 0, 1024);
              if (count <= 0) {
                break;
              }
              output.write(buffer, 0, count);
            }
          }
          Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
          // Without the read grant the receiving app cannot open the stream.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra(Intent.EXTRA_STREAM, uri);
          return intent;
        }
        catch (Exception e)
        {
          return null;
        }
      }
    }
    return null;
  }
  
  /**
   * Wraps the share intent in a system chooser; a null intent passes through as null, and both
   * callers then skip startActivity.
   */
  private Intent createShareChooser(int position)
  {
    if (this.shareEnabled)
    {
      Intent intent = buildShareIntent(position);
      if (intent != null) {
        return Intent.createChooser(intent, getString(R.string.share_using));
      }
    }
    return null;
  }
  
  /**
   * Reads the file-name array on every call and prefixes the asset folder, so position 0 holding
   * "a.jpg" yields "Photogallery_1587963324_97f19cca6b/gallery_11/a.jpg". It returns "" for a
   * position out of range or an empty entry, and callers treat "" as meaning no photo.
   */
  private String getPhotoPath(int position)
  {
    String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1587963324_97f19cca6b_photo_files);
    if ((position >= 0) && (position < photoFiles.length) && (photoFiles[position] != "")) {
      return "Photogallery_1587963324_97f19cca6b/gallery_11/" + photoFiles[position];
    }
    return "";
  }
  
  /**
   * Below Gingerbread, when WallpaperHelper.useChooser() is false, writes the asset directly
   * through WallpaperManager.setStream. In every other case it delegates to startSetAsImage. The
   * pending flag is raised before the write so that the resulting broadcast produces the success
   * toast.
   */
  private void setWallpaper(int position)
  {
    if (this.wallpaperEnabled)
    {
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.useChooser()))
      {
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
          try
          {
            this.wallpaperSetPending = true;
            InputStream input = getResources().getAssets().open(assetPath);
            try {
              WallpaperManager.getInstance(this).setStream(input);
            } finally {
              // Closing in finally releases the asset stream even when setStream throws.
              input.close();
            }
            getActivityTitleForAnalytics();
            return;
          }
          catch (IOException e)
          {
            // On failure the flag is lowered again, so a later wallpaper change made elsewhere
            // does not show a success toast.
            this.wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
        return;
      }
      startSetAsImage(position);
    }
  }
  
  /**
   * Copies the asset into Pictures, resolves its MediaStore Uri and launches an ATTACH_DATA
   * chooser so another app can apply it. If no activity can handle that, it uses WallpaperHelper's
   * fallback when one exists, and otherwise writes the wallpaper directly as setWallpaper does.
   */
  private void startSetAsImage(int position)
  {
    if (this.wallpaperEnabled)
    {
      String assetPath = getPhotoPath(position);
      if (assetPath != "")
      {
        // The asWallpaper argument is always true here because of the guard above, so the copy is
        // always named "wallpaper" plus a counter.
        Uri fileUri = copyAssetToPictures(position, this.wallpaperEnabled);
        Uri mediaUri = getMediaUriForFile(this, new File(fileUri.getPath()));
        if (mediaUri != null)
        {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(mediaUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // The grants let the chosen app open the MediaStore Uri through this intent.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          // NEW_TASK makes the chooser start in its own task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try
          {
            startActivity(chooserIntent);
            return;
          }
          catch (ActivityNotFoundException notFound)
          {
            if (WallpaperHelper.hasFallback())
            {
              WallpaperHelper.showFallback(this);
              return;
            }
            // No app handles the chooser: set the wallpaper directly from the asset.
            try
            {
              if (assetPath != "") {
                try
                {
                  this.wallpaperSetPending = true;
                  InputStream input = getResources().getAssets().open(assetPath);
                  try {
                    WallpaperManager.getInstance(this).setStream(input);
                  } finally {
                    input.close();
                  }
                  getActivityTitleForAnalytics();
                  return;
                }
                catch (IOException e)
                {
                  this.wallpaperSetPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
                }
              }
              return;
            }
            catch (NullPointerException npe)
            {
              return;
            }
          }
        }
      }
    }
  }
  
  @Override
  public final void onPageScrollStateChanged(int state) {}
  
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // During a swipe, the current page and its right-hand neighbour both get the current caption
    // state without animation, so the page sliding in already matches.
    updateFragmentCaptions(position, this.captionsVisible, false);
    updateFragmentCaptions(position + 1, this.captionsVisible, false);
  }
  
  @Override
  public final void onPageSelected(int position)
  {
    this.pager.activeView = null;
    // Reapplies the flag without animation to the newly selected page, in case its fragment was
    // built with an older state.
    updateFragmentCaptions(position, this.captionsVisible, false);
  }
  
  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Photogallery_1587963324_97f19cca6b_activity_title);
  }
  
  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }
  
  /**
   * Maps the two unpinned detail styles to their pinned counterparts and returns every other style
   * unchanged.
   */
  @Override
  protected int getDetailOverridesResId()
  {
    int resId = super.getDetailOverridesResId();
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
      resId = R.style.DetailOverrides_PinnedNoImage;
    }
    return resId;
  }
  
  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
  
  @Override
  public String[] getParentClassNamesArray()
  {
    // The parent activity class names are taken from a resource array rather than written in code.
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  @Override
  protected boolean isDetailActivity()
  {
    return true;
  }
  
  @Override
  protected boolean isParentReachable()
  {
    // Delegates to the shared static ParentChecker with the "material" key.
    return navigationHelper.isReachable(this, "material");
  }
  
  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  /**
   * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
   * consumed with no action, and any other group goes to super.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int position = this.pager.getCurrentItem();
    if (position != -1)
    {
      switch (item.getGroupId())
      {
      case 1: 
        if (this.wallpaperEnabled) {
          checkStoragePermissionThenSetWallpaper();
        }
        break;
      case 2: 
        break;
      case 3: 
        if (this.shareEnabled)
        {
          Intent intent = createShareChooser(position);
          if (intent != null) {
            startActivity(intent);
          }
        }
        break;
      default: 
        return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Photogallery_1587963324_97f19cca6b_activity_title);
    // A saved bundle wins, defaulting to true when the key is absent; a fresh start uses
    // defaultCaptionState.
    this.captionsVisible = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.defaultCaptionState);
    this.captionSettings = CaptionHelper.getInstance(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so every created instance holds exactly one
    // registration.
    registerReceiver(this.wallpaperReceiver, filter);
    this.photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.pager = findViewById(R.id.pager);
    // The gap between pages is 16 dp, e.g. 32 px at density 2.0.
    this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
    this.pager.setAdapter(this.photoAdapter);
    this.pager.setOnPageChangeListener(this);
    // The extra selects the starting page without a scroll animation; a missing extra or -1 leaves
    // the pager on page 0.
    if (this.useIntentIndex)
    {
      Bundle extras = getIntent().getExtras();
      int index;
      if (extras != null) {
        index = extras.getInt("index_position", -1);
      } else {
        index = -1;
      }
      if (index != -1) {
        this.pager.setCurrentItem(index, false);
      }
    }
    // The same ad placement is loaded again from onDelayedAdLoad.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
  }
  
  /**
   * Group ids 1 and 3 are what onContextItemSelected switches on, so the two methods must change
   * together.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (this.wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (this.shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }
  
  /**
   * Inflates the menu, removes the captions toggle when captions are off by default and the
   * wallpaper item when wallpaper is unsupported, and then adds a share item with id R.id.share
   * that is always shown as a toolbar action.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null)
    {
      if (!this.defaultCaptionState) {
        menu.removeItem(R.id.captions);
      }
      if (!this.wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (this.shareEnabled)
    {
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareItem != null)
      {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (shareItem != null)
        {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);
  }
  
  /**
   * The captions item flips the flag, animates the change on the current page, and applies it
   * without animation to every other fragment the adapter still references. The wallpaper and
   * share items act on the current page, and every other item goes to super.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId != R.id.captions)
    {
      switch (itemId)
      {
      case R.id.set_as_wallpaper: 
        checkStoragePermissionThenSetWallpaper();
        return true;
      case R.id.share: 
        Intent intent = createShareChooser(this.pager.getCurrentItem());
        if (intent != null) {
          startActivity(intent);
        }
        return true;
      default: 
        return super.onOptionsItemSelected(item);
      }
    }
    this.captionsVisible = (!this.captionsVisible);
    int current = this.pager.getCurrentItem();
    updateFragmentCaptions(current, this.captionsVisible, true);
    // Only positions that were instantiated have map entries. Missing, cleared or
    // garbage-collected references produce null and are skipped.
    for (int i = 0; i < this.photoAdapter.getCount(); i++)
    {
      Fragment fragment = null;
      WeakReference<Fragment> ref = this.photoAdapter.fragmentRefs.get(i);
      if (ref != null) {
        fragment = ref.get();
      }
      PhotoViewerFragment viewerFragment = (PhotoViewerFragment)fragment;
      if ((i != current) && (viewerFragment != null)) {
        viewerFragment.setCaptionVisible(this.captionsVisible, false);
      }
    }
    return true;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Only code 2, the storage request made for the wallpaper, is handled here.
    if (requestCode != 2)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // The result array can be empty when the request is interrupted, so its length is checked
    // before reading the first entry.
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
      // On a grant, the wallpaper is applied to the page showing when the result arrives; a denial
      // does nothing.
      setWallpaper(this.pager.getCurrentItem());
    }
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    // The flag is restored before super so that it is already in place while super restores the
    // rest of the state.
    if (savedInstanceState != null) {
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Written after super under "CaptionState", the key that onCreate and onRestoreInstanceState
      // read back.
      outState.putBoolean("CaptionState", this.captionsVisible);
    }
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
  protected void setContentView()
  {
    setContentView(R.layout.photo_main);
  }
  
  /**
   * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change. The pending flag limits the toast
   * to changes this activity started, and clearing it gives one toast per request.
   */
  final class WallpaperReceiver
    extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (Photogallery_1587963324_97f19cca6b_Content.this.wallpaperSetPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Photogallery_1587963324_97f19cca6b_Content.this.wallpaperSetPending = false;
      }
    }
  }
  
  /**
   * Builds one viewer fragment per entry of the file array. fragmentRefs maps each position to a
   * weak reference to its current fragment, so the adapter can reach live fragments without
   * keeping destroyed ones in memory.
   */
  public final class PhotoPagerAdapter
    extends FragmentStatePagerAdapter
  {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
    
    public PhotoPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      // Only the reference is cleared; the map entry stays, so a later lookup returns a reference
      // whose get() is null.
      WeakReference<Fragment> ref = this.fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }
    
    @Override
    public final int getCount()
    {
      return Photogallery_1587963324_97f19cca6b_Content.this.getResources().getStringArray(R.array.Photogallery_1587963324_97f19cca6b_photo_files).length;
    }
    
    /**
     * Reads the file, title and caption arrays at the same index, so the title and caption arrays
     * must be at least as long as the file array that sets getCount. Each new fragment receives
     * the current caption flag and the shared caption settings. It returns null only when
     * resources or an array are missing.
     */
    @Override
    public final Fragment getItem(int position)
    {
      Resources resources = Photogallery_1587963324_97f19cca6b_Content.this.getResources();
      if (resources != null)
      {
        String[] files = resources.getStringArray(R.array.Photogallery_1587963324_97f19cca6b_photo_files);
        String[] titles = resources.getStringArray(R.array.Photogallery_1587963324_97f19cca6b_photo_titles);
        String[] captions = resources.getStringArray(R.array.Photogallery_1587963324_97f19cca6b_photo_captions);
        if ((files != null) && (titles != null) && (captions != null)) {
          return PhotoViewerFragment.newInstance("Photogallery_1587963324_97f19cca6b/gallery_11/" + files[position], titles[position], captions[position], Photogallery_1587963324_97f19cca6b_Content.this.captionsVisible, Photogallery_1587963324_97f19cca6b_Content.this.captionSettings);
        }
      }
      return null;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
      // Super returns the fragment already attached for this position or creates one through
      // getItem.
      Object object = super.instantiateItem(container, position);
      if (object != null)
      {
        PhotoViewerFragment viewerFragment = (PhotoViewerFragment)object;
        WeakReference<Fragment> ref = this.fragmentRefs.get(position);
        if (ref != null) {
          ref.clear();
        }
        // The old reference is cleared and replaced, so the map always points at the fragment
        // currently attached at this position.
        this.fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
      }
      return object;
    }
  }
}
