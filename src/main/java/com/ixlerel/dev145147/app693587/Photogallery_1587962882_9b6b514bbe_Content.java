/*
 * Shows a swipeable gallery of photos bundled as app assets, one pager page per entry of a
 * string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. The pager adapter builds a viewer fragment for each position from three parallel
 * arrays (file names, titles, captions) and keeps weak references to the fragments it
 * instantiates, so caption changes can reach pages already on screen or cached. Sharing copies the
 * asset into the app's files directory and exposes it through a provider URI. Setting a wallpaper
 * first checks for the write-storage permission, then either copies the asset to the public
 * Pictures folder and offers a "set as" chooser, or streams it straight into the wallpaper
 * manager. A broadcast receiver, registered in onCreate and unregistered in onDestroy, turns the
 * wallpaperPending flag into a success toast once the system reports a wallpaper change.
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

public class Photogallery_1587962882_9b6b514bbe_Content extends AndromoActivity
    implements ViewPager.OnPageChangeListener {

  /**
   * Shows the success toast only while wallpaperPending is set, then clears it, so a wallpaper
   * change that this activity did not start by a direct stream write produces no toast.
   */
  final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Page count and page contents come from the photo-files array; the fragments map, keyed by
   * position, lets the activity reach live pages without asking the fragment manager.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak references let pages that the state adapter destroys be collected; entries are cleared
     * but never removed, so a lookup can find a key whose get() returns null.
     */
    Map<Integer, WeakReference<Fragment>> fragments;

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
      fragments = new HashMap<>();
    }

    /**
     * Clears the weak reference after the base class removes the page, so a caption toggle skips
     * this position until it is instantiated again.
     */
    @Override public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      WeakReference<Fragment> weakRef = fragments.get(position);
      if (weakRef != null) {
        weakRef.clear();
      }
    }

    @Override public final int getCount() {
      // Re-reads the resource array on every call; the titles and captions arrays must be at least
      // this long, because getItem indexes them with the same position.
      return getResources().getStringArray(R.array.Photogallery_1587962882_9b6b514bbe_photo_files).length;
    }

    @Override public final Fragment getItem(int position) {
      Fragment fragment = null;
      Resources res = getResources();
      if (res != null) {
        String[] photoFiles =
            res.getStringArray(R.array.Photogallery_1587962882_9b6b514bbe_photo_files);
        String[] photoTitles =
            res.getStringArray(R.array.Photogallery_1587962882_9b6b514bbe_photo_titles);
        String[] photoCaptions =
            res.getStringArray(R.array.Photogallery_1587962882_9b6b514bbe_photo_captions);

        if (photoFiles != null && photoTitles != null && photoCaptions != null) {
          // The asset path is the gallery folder plus the file name, e.g. position 0 holding
          // "a.jpg" gives Photogallery_1587962882_9b6b514bbe/gallery_4/a.jpg; it must match
          // getPhotoPath, which sharing and wallpaper use. The caption state passed is the value
          // at the moment the page is created.
          fragment = PhotoViewerFragment.newInstance(
              "Photogallery_1587962882_9b6b514bbe" + "/gallery_4" + '/'
              + photoFiles[position],
              photoTitles[position],
              photoCaptions[position],
              captionsVisible,
              captionHelper
              );
        }
      }
      return fragment;
    }

    /**
     * Called both by the pager and by updateFragmentCaptions; the base class returns the already
     * attached fragment when one exists, so the map entry is just refreshed. The cast requires
     * every page to be a PhotoViewerFragment.
     */
    @Override public final Object instantiateItem(ViewGroup container, int position) {
      Object obj = super.instantiateItem(container, position);
      if (obj != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
        WeakReference<Fragment> weakRef = fragments.get(position);
        if (weakRef != null) {
          weakRef.clear();
        }
        fragments.put(position, new WeakReference<Fragment>(fragment));
      }
      return obj;
    }
  }

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager viewPager;
  int lastPosition = -1;

  private static ParentChecker parentChecker = new ParentChecker();

  private boolean useIndexExtra = true;
  /**
   * When the capability check reports no wallpaper support, the wallpaper menu entries are removed
   * and the wallpaper actions do nothing.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Shared between the activity and its receiver: raised just before a direct WallpaperManager
   * write, lowered on an I/O failure or when the change broadcast arrives.
   */
  private boolean wallpaperPending = false;
  /**
   * Only a starting value; onCreate and onRestoreInstanceState overwrite it.
   */
  private boolean captionsVisible = captionsEnabled;
  private CaptionHelper captionHelper = null;
  /**
   * Read by the rationale dialog's listener when it requests the permission; setAsWallpaper sets
   * it to 2, the code onRequestPermissionsResult handles.
   */
  private int permissionRequestCode;

  @Override protected String getActivityTitleForAnalytics() {
    return getString(R.string.Photogallery_1587962882_9b6b514bbe_activity_title);
  }

  @Override protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  /**
   * Swaps each unpinned detail style for its pinned counterpart, e.g. UnpinnedNoImage becomes
   * PinnedNoImage; any other style passes through unchanged.
   */
  @Override protected int getDetailOverridesResId() {
    int resId = super.getDetailOverridesResId();
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
      resId = R.style.DetailOverrides_PinnedNoImage;
    }
    return resId;
  }

  @Override protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override protected boolean isDetailActivity() {
    return true;
  }

  @Override protected boolean isParentReachable() {
    return parentChecker.isReachable(this, "material");
  }

  @Override protected boolean isToolbarEnabled() {
    return true;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Group ids match those added in onCreateContextMenu, 1 for wallpaper and 3 for share; every
   * item id is 0, so the group is the only way to tell entries apart. Group 2 is reported as
   * handled without any action.
   */
  @Override public boolean onContextItemSelected(MenuItem item) {
    boolean handled = false;
    int position = viewPager.getCurrentItem();
    if (position != -1) {
      int groupId = item.getGroupId();
      switch (groupId) {
        case 1:
          if (wallpaperEnabled) {
            setAsWallpaper();
          }
          handled = true;
          break;

        case 2:
          // excluded from the context menu
          handled = true;
          break;

        case 3:
          if (shareEnabled) {
            Intent shareIntent = createChooserIntent(position);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          handled = true;
          break;

        default:
          handled = super.onContextItemSelected(item);
          break;
      }
    } else {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Photogallery_1587962882_9b6b514bbe_activity_title);

    // A recreated activity keeps the user's last toggle, defaulting to shown if the key is absent;
    // a fresh start uses captionsEnabled.
    captionsVisible = savedInstanceState != null
                      ?
                      savedInstanceState.getBoolean("CaptionState", true)
                      :
                      captionsEnabled;
    // Must be set before the adapter is attached, because getItem hands captionHelper and
    // captionsVisible to each new fragment.
    captionHelper = CaptionHelper.getInstance(this);
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy; the two must stay balanced, since unregistering
    // a receiver that was never registered throws.
    registerReceiver(wallpaperReceiver, wallpaperFilter);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    viewPager = findViewById(R.id.pager);
    int marginDp = 16;
    // Converts 16 dp to pixels for the gap between pages; on a screen with density 2.0 this gives
    // 32 px.
    final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                       marginDp,
                                                       getResources().getDisplayMetrics()
                                                       );
    viewPager.setPageMargin(margin);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);

    // The opening page comes from the "index_position" extra; without it position stays -1 and the
    // pager remains on page 0. Passing false jumps without a scroll animation.
    if (useIndexExtra) {
      int position = -1;
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        position = extras.getInt("index_position", -1);
      }
      if (position != -1) {
        viewPager.setCurrentItem(position, false);
      }
    }

    // onDelayedAdLoad loads into the same layout again with the same config.
    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
  }

  @Override public void onCreateContextMenu(ContextMenu menu,
                                            View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Each entry is added only when its feature is on, under the group ids that
    // onContextItemSelected switches on.
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    // The inflated menu supplies the captions and wallpaper items, which are dropped when their
    // feature is off; share is added in code under R.id.share so onOptionsItemSelected can match
    // it.
    if (menu != null) {
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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

  @Override public void onDelayedAdLoad() {
    super.onDelayedAdLoad();

    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, adLayout, AdConfig.CONTENT);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
      case R.id.captions:
        // Flips the shared flag, animates only the current page, then applies the new state
        // without animation to each other page the adapter still holds; pages created later pick
        // the state up in getItem.
        captionsVisible = !captionsVisible;
        final int position = viewPager.getCurrentItem();
        // Goes through instantiateItem, so the current page is fetched, or created if needed,
        // before its caption is set.
        updateFragmentCaptions(position, captionsVisible, true);
        for (int i = 0, size = pagerAdapter.getCount(); i < size; ++i) {
          Fragment cached = null;
          WeakReference<Fragment> weakRef = pagerAdapter.fragments.get(i);
          if (weakRef != null) {
            cached = weakRef.get();
          }
          PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
          // Skips the current page, which was already updated with animation, and any page whose
          // weak reference is empty or was cleared.
          if (i != position && fragment != null) {
            fragment.setCaptionVisible(captionsVisible, false);
          }
        }
        result = true;
        break;

      case R.id.set_as_wallpaper:
        setAsWallpaper();
        result = true;
        break;

      case R.id.share:
        // Shares whatever page is current; a null chooser (sharing off or copy failed) starts
        // nothing.
        Intent chooser = createChooserIntent(viewPager.getCurrentItem());
        if (chooser != null) {
          startActivity(chooser);
        }
        result = true;
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

  @Override public void onPageScrollStateChanged(int state) {
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While dragging, the page at position and the one to its right are both visible, so both are
    // synced; updateFragmentCaptions ignores position + 1 past the last page.
    updateFragmentCaptions(position, captionsVisible, false);
    updateFragmentCaptions(position + 1, captionsVisible, false);
  }

  /**
   * Resets viewPager.activeView before syncing the caption of the page at position.
   */
  @Override public void onPageSelected(int position) {
    viewPager.activeView = null;
    updateFragmentCaptions(position, captionsVisible, false);
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onRequestPermissionsResult(int requestCode,
                                                   String[] permissions,
                                                   int[] grantResults) {
    switch (requestCode) {
      // Code 2 is the wallpaper storage request; only a granted first result continues, and it
      // uses the page that is current when the result arrives, which can differ from the one
      // current when the request was made.
      case 2: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          applyWallpaper(viewPager.getCurrentItem());
        }
        break;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Restores the toggle before the base class restores views and fragments, so pages created
      // during restoration see the saved state.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState read.
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }

  /**
   * Copies the asset's bytes to destination in 8 KB chunks; any I/O error, including one while
   * closing, is logged and rethrown to the caller. Closing the buffered output is what flushes the
   * last partial chunk to the file.
   */
  private static void copyAsset(AssetFileDescriptor assetFileDesc, File destination) throws IOException {
    InputStream input = null;
    OutputStream output = null;
    try {
      byte[] buf = new byte[8192];
      input = new BufferedInputStream(assetFileDesc.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(destination));
      int n = 0;
      while ((n = input.read(buf)) != -1) {
        output.write(buf, 0, n);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (input != null)
          input.close();
        if (output != null)
          output.close();
      } catch (IOException e2) {
        e2.printStackTrace();
        throw e2;
      }
    }
  }

  /**
   * Looks up the image's MediaStore row by absolute path and builds a content URI from its id,
   * e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row but an existing file, it inserts a row
   * holding only the DATA column and returns the new URI; with neither it returns null.
   */
  private static Uri findMediaUri(Context context, File imageFile) {
    final String filePath = imageFile.getAbsolutePath();
    final String[] projection = { MediaStore.Images.Media._ID };
    final String selection = MediaStore.Images.Media.DATA + "=? ";
    final String[] selectionArgs = new String[] { filePath };
    final ContentResolver contentResolver = context.getContentResolver();
    final Cursor cursor = contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection,
        selection,
        selectionArgs,
        null);
    if (cursor != null && cursor.moveToFirst()) {
      final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      cursor.close();
      final Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      return Uri.withAppendedPath(baseUri, String.valueOf(id));
    } else {
      if (cursor != null) {
        cursor.close();
      }
      if (imageFile.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }
    }
  }

  private static String uniqueFileUrl(String directory, String baseFileName, String extension)
  {
    String fileName = baseFileName + extension;
    File file = new File(directory, fileName);
    for (int i = 1; file.exists(); ++i) {
      fileName = baseFileName + i + extension;
      file = new File(directory, fileName);
    }
    return "file://" + directory + File.separator + fileName;
  }
  /**
   * One listener receives both buttons; the caller tells them apart by its which argument.
   */
  private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message)
           .setPositiveButton(android.R.string.ok, onClickListener)
           .setNegativeButton(android.R.string.cancel, onClickListener);
    builder.create().show();
  }

  @Override protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  private Uri exportPhotoToPictures(int position, boolean setAsWallpaper) {
    String photoPath = getPhotoPath(position);
    if (photoPath != "") {
      Uri photoUri = Uri.parse(photoPath);
      if (photoUri != null) {
        String photoName = photoUri.getLastPathSegment();
        // The extension runs from the last dot, e.g. "beach.png" yields ".png"; in the wallpaper
        // case the extension is kept but the base becomes "wallpaper", so the copy is named
        // wallpaper.png, wallpaper1.png and so on.
        String extension = photoName.substring(photoName.lastIndexOf("."));
        if (setAsWallpaper) {
          if (photoName != null && !"".equals(photoName)) {
            extension = photoName.substring(photoName.lastIndexOf("."));
            photoName = "wallpaper";
          } else {
            photoName = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if (photoName == null || "".equals(photoName)) {
            photoName = "image";
            extension = ".jpg";
          }
        }
        File photoDir;
        final String appName = "Super Slime Sam";
        // API 8 and later use the public Pictures directory; older releases build the same
        // Pictures/appName path under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          photoDir = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES),
              File.separator + appName
          );
        } else {
          photoDir = new File(Environment.getExternalStorageDirectory() +
                  File.separator + "Pictures" + File.separator + appName);
        }
        if (!photoDir.exists()) {
          photoDir.mkdirs();
        }
        String photoDirPath = photoDir.getAbsolutePath();
        if (photoDirPath != null) {
          photoDirPath = uniqueFileUrl(photoDirPath, photoName, extension);
        }
        Uri newPhotoUri = null;
        if (photoDirPath != null) {
          newPhotoUri = Uri.parse(photoDirPath);
        }
        File newPhotoFile = null;
        if (newPhotoUri != null) {
          newPhotoFile = new File(newPhotoUri.getPath());
        }
        if (newPhotoFile != null) {
          try {
            // openFd needs the asset to be stored uncompressed in the package; otherwise it throws
            // an IOException, which the catch below logs.
            AssetFileDescriptor srcFileDesc = getResources().getAssets().openFd(photoPath);
            copyAsset(srcFileDesc, newPhotoFile);
            // Scanning runs asynchronously, so findMediaUri may not yet see a row for the new file
            // and then inserts one itself.
            final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newPhotoUri);
            sendBroadcast(mediaScanIntent);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        return newPhotoUri;
      }
    }
    return null;
  }

  /**
   * The attach path writes a copy to public storage, so WRITE_EXTERNAL_STORAGE is checked first.
   * With the permission granted it applies the current page at once; otherwise it shows a
   * rationale dialog when the system advises one, or requests directly, and the answer arrives in
   * onRequestPermissionsResult with code 2.
   */
  private void setAsWallpaper() {
    permissionRequestCode = 2;
    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showPermissionRationale(getString(R.string.file_save_permission_request),
            new DialogInterface.OnClickListener() {
              @Override public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                  // Only the positive button requests the permission; cancel leaves it
                  // unrequested, so nothing further happens.
                  ActivityCompat.requestPermissions(
                      Photogallery_1587962882_9b6b514bbe_Content.this,
                      new String[] {
                          Manifest.permission.WRITE_EXTERNAL_STORAGE
                      },
                      permissionRequestCode
                      );
                default:
                  break;
                }
              }
            }
            );
      } else {
        ActivityCompat.requestPermissions(this,
            new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            },
            2
            );
      }
    } else {
      applyWallpaper(viewPager.getCurrentItem());
    }
  }

  private void updateFragmentCaptions(int position,
                                      boolean visible,
                                      boolean animate)
  {
    // Out-of-range positions are ignored, which lets onPageScrolled pass position + 1 on the last
    // page. instantiateItem returns the existing fragment or creates and adds one, and records it
    // in the adapter's map.
    if (position >= 0 && position < pagerAdapter.getCount()) {
      PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
      if (fragment != null)
      {
        fragment.setCaptionVisible(visible, animate);
      }
    }
  }

  /**
   * Copies the asset into internal files storage under a name made of the current milliseconds
   * plus the asset's extension, e.g. <millis>.jpg. It then serves the copy through the file
   * provider with authority packageName + ".provider" and grants the receiving app read access.
   * Any exception returns null, so callers start nothing.
   */
  private Intent createShareIntent(int position) {
    if (shareEnabled) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      String photoPath = getPhotoPath(position);
      if (photoPath != "") {
        String fileExtension = photoPath.substring(photoPath.lastIndexOf("."));
        String sharedFileName = System.currentTimeMillis() + fileExtension;
        File sharedFile = new File(getFilesDir(), sharedFileName);
        try {
          AssetManager assetManager = getAssets();
          try (InputStream assetAsStream = assetManager.open(photoPath);
              OutputStream fileOutStream = new FileOutputStream(sharedFile)) {
            byte[] buf = new byte[1024];
            int read;
            // The loop stops on a read of 0 or -1; try-with-resources closes both streams before
            // the provider URI is built.
            while ((read = assetAsStream.read(buf, 0, buf.length)) > 0) {
              fileOutStream.write(buf, 0, read);
            }
          }
          Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
               getPackageName() + ".provider",
               sharedFile
          );
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra(Intent.EXTRA_STREAM, imageUri);
          return intent;
        } catch (Exception e) {
        }
      }
    }
    return null;
  }

  private Intent createChooserIntent(int position) {
    if (shareEnabled) {
      Intent shareIntent = createShareIntent(position);
      if (shareIntent != null) {
        // Wraps the share intent in a chooser titled with share_using; null when sharing is off or
        // building the share intent failed.
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
      }
    }
    return null;
  }

  private String getPhotoPath(int position)
  {
    String photoPath = null;
    String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1587962882_9b6b514bbe_photo_files);
    // Builds the same asset path as the adapter's getItem; an out-of-range position or an empty
    // file name leaves the result empty, and callers check for that before using it.
    if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
      photoPath = "Photogallery_1587962882_9b6b514bbe" + "/gallery_4" + "/" + photoFiles[position];
    }
    return photoPath != null ? photoPath : "";
  }

  private void applyWallpaper(int position)
  {
    // On Gingerbread and later, or when WallpaperHelper.useChooser() returns true, the work goes
    // to setWallpaperViaAttach. Only older releases without that option stream the asset directly
    // into WallpaperManager.
    if (wallpaperEnabled)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
          || WallpaperHelper.useChooser())
      {
        setWallpaperViaAttach(position);
        return;
      }
      String photoPath = getPhotoPath(position);
      if (photoPath != "") {
        try {
          // Raised before the write so the change broadcast shows the success toast; lowered below
          // if opening or writing fails, with an error toast instead.
          wallpaperPending = true;
          InputStream is = getResources().getAssets().open(photoPath);
          WallpaperManager manager = WallpaperManager.getInstance(this);
          try {
            manager.setStream(is);
          } finally {
            // Closing in finally releases the asset stream whether or not setStream throws.
            is.close();
          }
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  private void setWallpaperViaAttach(int position)
  {
    // Exports the photo to public Pictures, resolves it to a MediaStore content URI and offers an
    // ACTION_ATTACH_DATA chooser, so another app can apply it; that app gets read and write access
    // to the URI.
    if (wallpaperEnabled) {
      String photoPath = getPhotoPath(position);
      if (photoPath != "") {
        boolean setAsWallpaper = wallpaperEnabled;
        Uri srcPhotoUri = exportPhotoToPictures(position, setAsWallpaper);
        File photoFile = new File(srcPhotoUri.getPath());
        Uri photoUri = findMediaUri(this, photoFile);
        if (photoUri != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(photoUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          String setAsString = getString(R.string.set_as_chooser_title);
          Intent chooserIntent = Intent.createChooser(intent, setAsString);
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException e) {
            // With no activity to handle the chooser, WallpaperHelper's fallback is shown when it
            // has one; otherwise the asset is written straight into WallpaperManager.
            if (WallpaperHelper.hasFallback()) {
              WallpaperHelper.showFallback(this);
            } else { // fallback on setting a wallpaper the old way
              try {
                if (photoPath != "") {
                  try {
                    // Same direct write as applyWallpaper, with the same flag handling, so the
                    // receiver still reports success or the catch shows the failure toast.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photoPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                      manager.setStream(is);
                    } finally {
                      is.close();
                    }
                    getActivityTitleForAnalytics();
                  } catch (IOException e2) {
                    wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException e2) {
              }
            }
          }
        }
      }
    }
  }
}
