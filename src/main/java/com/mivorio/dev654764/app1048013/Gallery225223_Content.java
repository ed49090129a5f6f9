/*
 * Shows a gallery's photos, bundled as app assets, in a swipeable pager and lets the user toggle
 * captions, share a photo or set it as wallpaper. onCreate wires up PhotoPagerAdapter, which
 * builds one PhotoViewerFragment per entry in the photo_files array and keeps weak references to
 * them by position, so caption changes can reach pages that already exist. Sharing copies the
 * asset into internal storage and hands it out through a content URI. Setting wallpaper first
 * passes through ensureStoragePermission, then either streams the asset straight to
 * WallpaperManager or exports it to public Pictures and offers a system chooser. The wallpaper
 * paths share wallpaperSetPending with WallpaperChangeReceiver, and caption visibility survives
 * recreation through the "CaptionState" bundle key.
 */
package com.mivorio.dev654764.app1048013;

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

import com.mivorio.dev654764.app1048013.ads.AdSettings;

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

public class Gallery225223_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance of this activity; here only isParentReachable consults it.
     */
    private static MivorioActivity.AppThemeHelper themeHelper = new MivorioActivity.AppThemeHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int startIndex = -1;

    /**
     * Request code for the storage permission; ensureStoragePermission sets it to 2, the value
     * onRequestPermissionsResult matches before it sets the wallpaper.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean useIntentPosition = true;
    /**
     * Controls the wallpaper menu entries and both wallpaper paths; computed once per instance
     * from BuildFlags.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Controls the share menu entries and both share helpers, which return null when it is false.
     */
    private boolean shareEnabled = true;
    /**
     * Initial caption state when there is no saved state; when false, the captions menu item is
     * removed.
     */
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; as an inner class it reads and clears
     * wallpaperSetPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the receiver
     * sees the change, so the success toast follows a write made here.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Caption state applied to every page; it starts from captionsDefault and is overwritten from
     * the saved bundle in onCreate and onRestoreInstanceState.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained in onCreate and handed to each fragment that getItem creates.
     */
    private ThumbnailCache thumbnailCache = null;

    private Uri exportPhotoToGallery(int photoIndex, boolean isWallpaper) {
        String assetPath = getPhotoAssetPath(photoIndex);
        if (!"".equals(assetPath)) {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                File f = null;
                Uri photoUri = null;

                String filename = assetUri.getLastPathSegment();
                // Taken from the last dot, so "a.b.png" gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));

                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File dir;
                // API 8 and later provide the public Pictures directory call; older versions build
                // the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "JOYEUX ANNIVERSAIRE NEVEU");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE NEVEU");
                }

                // Creates the folder and any missing parents before uniqueFileUri checks for
                // existing names in it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String outputDir = dir.getAbsolutePath();
                String outputFile = null;

                if (outputDir != null) {
                    outputFile = uniqueFileUri(outputDir, filename, extension);
                }

                if (outputFile != null) {
                    photoUri = Uri.parse(outputFile);
                    if (photoUri != null) {
                        f = new File(photoUri.getPath());
                    }
                }

                if (f != null) {
                    try {
                        // openFd needs an uncompressed asset; if it or the copy throws, the catch
                        // below deletes the partial file and returns null.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, f);

                        //noinspection deprecation
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));

                    } catch (IOException e) {
                        // The null URI tells the caller that the export failed.
                        e.printStackTrace();
                        f.delete();
                        photoUri = null;
                    }
                }
                return photoUri;
            }
        }
        return null;
    }

    /**
     * Resolves a file to a MediaStore images content URI. It reuses the row whose DATA column
     * equals the absolute path, otherwise inserts a new row if the file exists, and returns null
     * when neither applies. setWallpaperViaChooser needs this content URI for its ATTACH_DATA
     * intent.
     */
    private static Uri findOrInsertMediaUri(Context context, File target) {
        String filePath = target.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The first matching row's _ID is appended to the images collection URI; for example,
            // id 42 gives .../images/media/42.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else {
            // The cursor is closed on both branches before returning.
            if (cursor != null) {
                cursor.close();
            }
            // If it does not exist, create a new row
            if (target.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileUri(String dirPath, String fileName, String extension) {
        String outPutFileName = fileName + extension;
        File f = new File(dirPath, outPutFileName);
        int i = 0;

        while (f.exists()) {
            i++;
            outPutFileName = fileName + i + extension;
            f = new File(dirPath, outPutFileName);
        }

        return "file://" + dirPath + File.separator + outPutFileName;
    }

    /**
     * Entry point for both wallpaper menu actions. It sets the wallpaper at once when
     * WRITE_EXTERNAL_STORAGE is already granted; otherwise it requests the permission, showing the
     * rationale dialog first when the system advises it, and the grant continues in
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; any other choice
                        // leaves the wallpaper unchanged.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery225223_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                // Uses the literal 2, the same value assigned to permissionRequestCode above.
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaperFromAsset(pager.getCurrentItem());
        }
    }

    @Override
    public void a(int state) {
    }

    /**
     * Applies the current caption state, without animation, to the page at position and to the
     * page after it.
     */
    @Override
    public void a(int position, float positionOffset) {
        refreshPageCaptions(position, captionsVisible, false);
        refreshPageCaptions(position + 1, captionsVisible, false);
    }

    /**
     * Clears the pager's currentView before re-applying captions to the page at position.
     */
    @Override
    public void b(int position) {
        pager.currentView = null;
        refreshPageCaptions(position, captionsVisible, false);
    }

    /**
     * Out-of-range positions are ignored. instantiateItem returns the fragment that already exists
     * for the position, or creates one, and also records it in fragmentRefs.
     */
    private void refreshPageCaptions(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment viewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (viewerFragment != null) {
                viewerFragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery225223_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and passes any other style
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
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
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the item's group id, matching the groups added in onCreateContextMenu: 1 sets
     * the wallpaper, 3 shares, and 2 is consumed with no action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        // createShareChooser returns null when the asset is missing or cannot be
                        // copied, and then nothing is started.
                        Intent intent = createShareChooser(index);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery225223_activity_title);

        // A saved bundle takes precedence over captionsDefault; a bundle without the key falls
        // back to true.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        thumbnailCache = ThumbnailCache.getInstance(this);

        // Lets WallpaperChangeReceiver report wallpaper changes while this activity exists;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // 16dp page gap converted to pixels for this display, for example 32px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Registers this activity for the page callbacks above, which keep the captions of
        // neighbouring pages in step.
        pager.setOnPageChangeListener(this);

        if (useIntentPosition) {
            int position = -1;
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // -1 means the extra is absent, which leaves the pager on its first page.
                position = b.getInt("index_position", -1);
            }
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        // Add ad banner (if this activity has one)
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
    }

    /**
     * Group ids 1 and 3 are the ones onContextItemSelected dispatches on; each item is added only
     * when its feature is enabled.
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

    /**
     * Inflates the photo menu, drops the captions and wallpaper items for disabled features, and
     * adds a share action that shows in the bar when there is room.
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
            // Added in code with id R.id.share so that onOptionsItemSelected routes it to the
            // share chooser.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads the same banner that onCreate loads.
        super.onDelayedAdLoad();

        // Add ad banner (if this activity has one)
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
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
                // Toggle the captions visible state and update the cached pages
                captionsVisible = !captionsVisible;
                int currentPage = pager.getCurrentItem();
                // The visible page animates the change; the loop below updates the other live
                // pages instantly.
                refreshPageCaptions(currentPage, captionsVisible, true);
                // Pages whose fragment was destroyed have a cleared reference and are skipped; a
                // recreated page picks up captionsVisible from getItem.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        cachedFragment = ref.get();
                    }
                    PhotoViewerFragment currentFragment = (PhotoViewerFragment) cachedFragment;
                    if (i != currentPage && currentFragment != null) {
                        currentFragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;
            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                // This item exists only when wallpaperEnabled is true, because onCreateOptionsMenu
                // removes it otherwise.
                ensureStoragePermission();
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the storage request from ensureStoragePermission; a grant sets the
            // wallpaper from whichever page is current at that moment.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperFromAsset(pager.getCurrentItem());
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key that onSaveInstanceState writes, before the base restore runs.
        if (savedInstanceState != null) {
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
            // Saves the toggle so that onCreate and onRestoreInstanceState can bring it back after
            // recreation.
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

    /**
     * Builds the rationale alert with the given message and passes the same listener to two
     * builder calls; the listener from ensureStoragePermission acts only on the positive button.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .b(message)
                .a(listener)
                .b(listener)
                .a().show();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Streams the asset into target in 8 KB chunks through buffered streams. Errors are logged and
     * rethrown so that exportPhotoToGallery can delete the partial file. The streams are closed in
     * finally, and a failure while closing is also logged and rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor input, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the photo asset into the app's private files directory, named by the current time in
     * milliseconds plus the asset's extension. It returns an ACTION_SEND image intent that carries
     * a FileProvider content URI with read access granted. It returns null when sharing is off,
     * the index has no asset, or any step throws.
     */
    private Intent buildShareIntent(int photoIndex) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoAssetPath(photoIndex);

            if (!"".equals(assetPath)) {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String filename = System.currentTimeMillis() + extension;
                File shareFile = new File(getFilesDir(), filename);

                int size;
                byte[] buffer = new byte[1024];

                try (InputStream is = getAssets().open(assetPath);
                     FileOutputStream stream = new FileOutputStream(shareFile)) {

                    // A read of 0 or -1 ends the copy.
                    while ((size = is.read(buffer, 0, 1024)) > 0) {
                        stream.write(buffer, 0, size);
                    }

                    // Prevent exposing file system urls to other apps
                    Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    // Lets the receiving app read the content URI without storage permission of
                    // its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    return shareIntent;
                } catch (Exception e) {
                    // Nothing is shared if the asset cannot be copied
                }
            }
        }

        return null;
    }

    /**
     * Wraps buildShareIntent in a system chooser titled with share_using; a null from
     * buildShareIntent is passed back as null.
     */
    private Intent createShareChooser(int photoIndex) {
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(photoIndex);
            if (shareIntent != null) {
                String chooserTitle = getString(R.string.share_using);
                return Intent.createChooser(shareIntent, chooserTitle);
            }
        }

        return null;
    }

    /**
     * Maps a page index to its asset path under "Gallery225223/gallery_2/"; for example, index 0
     * with files[0] "a.jpg" gives "Gallery225223/gallery_2/a.jpg". An out-of-range index or an
     * empty entry yields "", which every caller treats as no photo.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String retval = "";

        String[] files = getResources().getStringArray(R.array.Gallery225223_photo_files);
        if (photoIndex >= 0 && photoIndex < files.length && !"".equals(files[photoIndex])) {
            retval = "Gallery225223/gallery_2/" + files[photoIndex];
        }

        return retval;
    }

    /**
     * Writes the asset straight to WallpaperManager only below API 9 when
     * WallpaperCompat.prefersChooser() is false; in every other case it uses the chooser path.
     */
    private void setWallpaperFromAsset(int photoIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser()) {
                String assetPath = getPhotoAssetPath(photoIndex);
                if (!"".equals(assetPath)) {
                    try {
                        // Set before the write so that the wallpaper-changed broadcast finds it
                        // true; reset if opening or writing the asset fails.
                        wallpaperSetPending = true;

                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(Gallery225223_Content.this);
                        try {
                            wpm.setStream(is);
                        } finally {
                            // The asset stream is closed whether or not setStream succeeds.
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery225223_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperViaChooser(photoIndex);
            }
        }
    }

    /**
     * Exports the photo to the public gallery, resolves a MediaStore content URI for it and offers
     * ACTION_ATTACH_DATA through a chooser. A failed export shows a toast, and a failed lookup
     * does nothing. If no activity handles the chooser, WallpaperCompat's fallback runs when one
     * exists; otherwise the asset is written directly to WallpaperManager.
     */
    private void setWallpaperViaChooser(int photoIndex) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(photoIndex);
            if (!"".equals(assetPath)) {
                Uri wallpaperUri = exportPhotoToGallery(photoIndex, wallpaperEnabled);
                if (wallpaperUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File originalWallpaper = new File(wallpaperUri.getPath());
                Uri galleryUri = findOrInsertMediaUri(this, originalWallpaper);

                if (galleryUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(galleryUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen app read and write access to the MediaStore URI.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent wallpaperChooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(wallpaperChooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.launchFallback(this);
                        } else {
                            try {
                                if (!"".equals(assetPath)) {
                                    try {
                                        wallpaperSetPending = true;

                                        InputStream is = getResources().getAssets().open(assetPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(Gallery225223_Content.this);
                                        try {
                                            wpm.setStream(is);
                                        } finally {
                                            is.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(Gallery225223_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e4) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts to system wallpaper changes. Only when a direct write here left wallpaperSetPending
     * true does it show the success toast and clear the flag; changes while nothing is pending
     * produce no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Serves one PhotoViewerFragment per photo file and records each instantiated fragment in
     * fragmentRefs by position, so caption toggles can reach live pages. Because the references
     * are weak, they do not keep destroyed fragments in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the entry instead of removing it leaves an empty reference, which the
            // caption loop treats as no page.
            WeakReference<Fragment> oldRef = fragmentRefs.get(position);
            if (oldRef != null) {
                oldRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count equals the length of photo_files, re-read on each call.
            return getResources().getStringArray(R.array.Gallery225223_photo_files).length;
        }

        /**
         * Reads the parallel files, titles and captions arrays at the same position, so titles and
         * captions must be at least as long as files. It passes the current captionsVisible, so a
         * page built after a toggle starts in the new state.
         */
        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery225223_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery225223_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery225223_photo_captions);
                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery225223/gallery_2/" + files[position], titles[position], captions[position], captionsVisible, thumbnailCache);
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Do normal instantiation
            Object retObj = super.instantiateItem(container, position);

            if (retObj != null) {
                PhotoViewerFragment currentFragment = (PhotoViewerFragment) retObj;
                // Save the appropriate reference depending on position
                WeakReference<Fragment> oldRef = fragmentRefs.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(currentFragment));
            }

            return retObj;
        }
    }
}
