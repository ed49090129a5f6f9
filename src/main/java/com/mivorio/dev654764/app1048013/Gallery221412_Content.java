/*
 * Shows a swipeable pager of photos bundled as APK assets, with a per-photo caption overlay, a
 * share action and a set-as-wallpaper action. Page fragments come from PhotoPagerAdapter, which
 * builds them from three parallel string arrays indexed by page position; getPhotoPath turns the
 * same index into an asset path for the share and wallpaper paths. Wallpaper requests first pass a
 * storage-permission check, then either copy the asset into a public Pictures folder and hand its
 * MediaStore URI to an attach-data chooser, or stream the asset straight into WallpaperManager.
 * The caption toggle is shared state: captionsVisible is saved under "CaptionState", pushed to
 * live fragments and passed to each newly created one.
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
import android.widget.LinearLayout;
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

/**
 * Doubles as the pager's page-change listener, so scrolling and selection reapply the caption
 * state to the pages involved.
 */
public class Gallery221412_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Static, so every instance of this activity shares one helper; only isParentReachable uses
     * it.
     */
    private static AppThemeHelper themeHelper = new AppThemeHelper();
    int pendingIndex = -1;
    private int permissionRequestCode;

    /**
     * When true, onCreate opens on the page given by the "index_position" extra instead of page
     * zero.
     */
    private boolean useIndexExtra = true;
    /**
     * Decides whether the wallpaper entries appear in either menu and whether any wallpaper method
     * does any work.
     */
    private boolean wallpaperAvailable = !BuildFlags.isWallpaperDisabled();
    private boolean shareAvailable = true;

    private boolean captionsAvailable = true;
    /**
     * Starts equal to captionsAvailable; onCreate and onRestoreInstanceState overwrite it from
     * saved state.
     */
    private boolean captionsVisible = captionsAvailable;
    private ThumbnailCache thumbnailCache = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the pair must stay in those two
     * callbacks.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set only just before a direct WallpaperManager.setStream call, so the receiver's toast
     * appears only for wallpapers this activity set itself.
     */
    private boolean wallpaperChangePending = false;

    /**
     * Request code 2 is what onRequestPermissionsResult switches on, so both sites must keep the
     * same value.
     */
    private void onSetWallpaperRequested() {
        permissionRequestCode = 2;
        // Permission already granted skips both the rationale dialog and the result callback and
        // applies the wallpaper at once.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // After an earlier denial a rationale dialog runs first, and the permission is
            // requested only if the user presses its positive button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery221412_Content.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(message, listener);
            } else {
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
            }
        } else {
            // Applies the page visible right now, not the page shown when the menu opened.
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Silently ignores positions outside the adapter, which lets callers pass position + 1 on the
     * last page without a check.
     */
    private void updateFragmentCaptions(int position,  boolean visible, boolean enableAnimations) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }

        // The library's instantiateItem returns the fragment already attached for this position,
        // or builds one through getItem, so the caption state is set on the fragment the pager
        // actually shows.
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
        if (fragment != null) {
            fragment.setCaptionsVisible(visible, enableAnimations);
        }
    }

    /**
     * Copies the asset for this page into a public Pictures subfolder and returns a file: URI for
     * the copy, or null if the path is empty or the copy fails.
     */
    private Uri prepareImageUri(int position, boolean useUniqueName) {
        Uri savedImageUri = null;
        String item = getPhotoPath(position);
        if (!"".equals(item)) {
            Uri currentUri = Uri.parse(item);
            if (currentUri != null) {
                String fileName = "image";
                String extension = ".jpg";
                String lastPathSegment = currentUri.getLastPathSegment();
                // The extension comes from the last path segment, for example ".png" from
                // "cat.png".
                int extIndex = lastPathSegment.lastIndexOf(".");
                extension = lastPathSegment.substring(extIndex);
                // With useUniqueName set, the copy is named "wallpaper" plus the asset's
                // extension, so "cat.png" becomes "wallpaper.png", or "wallpaper1.png" if that
                // file already exists.
                if (useUniqueName) {
                    fileName = "wallpaper";
                    if ((lastPathSegment != null) && (!"".equals(lastPathSegment))) {
                        extIndex = lastPathSegment.lastIndexOf(".");
                        extension = lastPathSegment.substring(extIndex);
                    }
                } else {
                    if ((lastPathSegment != null) && (!"".equals(lastPathSegment))) {
                        fileName = lastPathSegment;
                    }
                }
                File saveDir = null;
                // From Froyo on the platform supplies the public Pictures directory; older
                // versions build the same layout under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "JOYEUX ANNIVERSAIRE NEVEU");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE NEVEU");
                }
                // The folder is created on first use; mkdirs also creates any missing parent
                // folders.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                String saveDirPath = saveDir.getAbsolutePath();
                if (saveDirPath != null) {
                    saveDirPath = uniqueFileUri(saveDirPath, fileName, extension);
                }
                if (saveDirPath != null) {
                    savedImageUri = Uri.parse(saveDirPath);
                }
                File savedImage = null;
                if (savedImageUri != null) {
                    savedImage = new File(savedImageUri.getPath());
                }
                if (savedImage != null) {
                    try {
                        // openFd reads straight from the APK assets. Assets stored compressed
                        // cannot be opened this way and throw IOException. That exception is
                        // logged here, the partial copy is deleted and null is returned.
                        AssetFileDescriptor sourceFileDescriptor = getResources().getAssets().openFd(item);
                        copyAsset(sourceFileDescriptor, savedImage);
                        // The media-scan broadcast asks the system to index the new file so that
                        // it shows up in MediaStore queries.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(savedImageUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        savedImage.delete();
                        savedImageUri = null;
                    }
                }
            }
        }
        return savedImageUri;
    }

    /**
     * Returns a content URI for the image: the existing MediaStore row whose DATA column equals
     * the file's absolute path, or a newly inserted row if the file exists, or null if neither
     * applies.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Uri mediaUri = null;
        ContentResolver contentResolver = context.getContentResolver();
        String imageColumn = MediaStore.Images.Media._ID;
        String[] projection = {imageColumn};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectArgs = new String[] { filePath };
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The row ID is appended to the external images URI, so ID 42 yields
            // ".../images/media/42".
            int id = cursor.getInt(cursor
                    .getColumnIndex(imageColumn));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mediaUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mediaUri = contentResolver.insert(insertUri, values);
            }
        }
        // The cursor is closed on every path, including when the query matched no rows.
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }

    /**
     * Streams the asset in 8 KB chunks into the target file, closing both streams whether or not
     * the copy succeeds.
     */
    private static final void copyAsset(AssetFileDescriptor sourceFileDescriptor, File imageFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(sourceFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(imageFile));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // The exception is rethrown so that prepareImageUri can delete the partial file and
            // return null.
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
     * Picks the first free name by appending 1, 2, 3 and so on before the extension, for example
     * "wallpaper.png", then "wallpaper1.png", then "wallpaper2.png".
     */
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File imageFile = new File(directory, fileName);
        int num = 0;
        while (imageFile.exists()) {
            num++;
            fileName = baseName + num + extension;
            imageFile = new File(directory, fileName);
        }

        // The result is a file URI string built from the directory, not just a file name.
        return "file://" + directory + File.separator + fileName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group IDs below must match the ones used in onCreateContextMenu: 1 for wallpaper, 3
        // for share, and 2 as a consumed no-op.
        int position = viewPager.getCurrentItem();
        if (position == -1) return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case 3:
                if (shareAvailable) {
                    Intent shareChooser = buildShareChooser(position);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                break;
            case 1:
                if (wallpaperAvailable) {
                    onSetWallpaperRequested();
                }
                break;
            case 2:
                break;

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery221412_activity_title);

        // A saved bundle wins over the default, so a caption toggle survives rotation and process
        // recreation.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean("CaptionState", true)
                : captionsAvailable;

        thumbnailCache = ThumbnailCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for wallpaper-changed broadcasts for the whole lifetime of the activity, so the
        // success toast can appear after setStream returns.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        int marginDP = 16;
        // Converts 16 dp to pixels for the current screen, for example 32 px at density 2.0.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDP, getResources().getDisplayMetrics());

        viewPager.setPageMargin(margin);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);

        // An index of -1, whether absent or explicit, leaves the pager on its first page;
        // otherwise it jumps there without a scroll animation.
        if (useIndexExtra) {
            int intentIndex = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intentIndex = bundle.getInt("index_position", -1);
            }
            if (intentIndex != -1) {
                viewPager.setCurrentItem(intentIndex, false);
            }
        }

        LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded here and again in onDelayedAdLoad into the same layout.
        AdBanner.load(this, bannerLayout, AdSettings.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAvailable) {
            // Each item's group ID is the key that onContextItemSelected switches on, while every
            // item ID is 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAvailable) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Menu entries whose feature is off are removed from the inflated XML menu instead of
        // being hidden.
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAvailable) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAvailable) {
            // The share item is added in code, not inflated, and is always shown as a toolbar
            // action with the share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    // Page scroll state changes need no handling.
    @Override
    public final void a(int state) {

    }

    // Page scrolled: refresh the captions of the current and the next page.
    @Override
    public final void a(int position, float positionOffset) {
        // Both the current page and the one sliding in get the caption state, so the two pages
        // visible mid-swipe match.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    // Page selected.
    @Override
    public final void b(int position) {
        // Clears the pager's currentView field before the selected page's captions are updated
        // without animation.
        viewPager.currentView = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the content banner into the same layout used in onCreate.
        super.onDelayedAdLoad();
        LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, bannerLayout, AdSettings.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // The visible page animates its caption change; other live fragments switch instantly, and
        // fragments not yet built get the new value later through getItem.
        if (itemID == R.id.captions) {
            captionsVisible = !captionsVisible;
            int position = viewPager.getCurrentItem();
            updateFragmentCaptions(position, captionsVisible, true);
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                Fragment cachedFragment = null;
                // Only fragments still held through the adapter's weak references are reached;
                // collected ones are skipped.
                WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                if (reference != null) {
                    cachedFragment = reference.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                if (i != position && fragment != null) {
                    fragment.setCaptionsVisible(captionsVisible, false);
                }
            }
            return true;
        } else if (itemID == R.id.share) {
            // Shares the page visible at the time the menu item is tapped.
            Intent shareIntent = buildShareChooser(viewPager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            return true;
        } else if (itemID == R.id.set_as_wallpaper) {
            onSetWallpaperRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array is treated as a denial, and a denial does nothing further.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default :
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The caption state is read before super restores the views, so restored fragments and
        // later pages see the saved value.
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stores the toggle under the same "CaptionState" key that onCreate and
        // onRestoreInstanceState read.
        if (savedInstanceState != null) {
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

    /**
     * The same listener is passed to both dialog callbacks, and only its positive-button branch
     * requests the permission.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .b(message)
                .a(listener)
                .b(listener)
                .a()
                .show();
    }

    /**
     * Copies the page's asset into app-private storage and returns an ACTION_SEND intent that
     * carries a FileProvider URI for the copy, or null if sharing is off, the path is empty or any
     * step throws.
     */
    private Intent buildShareIntent(int position) {
        Intent shareIntent = null;
        if (!shareAvailable) return shareIntent;

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String shareFilePath = getPhotoPath(position);
        if (!"".equals(shareFilePath)) {
            String fileName;
            int extIndex = shareFilePath.lastIndexOf(".");
            // The copy is named with the current time in milliseconds followed by the asset's
            // extension, so repeated shares do not overwrite each other.
            fileName = shareFilePath.substring(extIndex);
            fileName = System.currentTimeMillis() + fileName;

            File shareFile = new File(getFilesDir(), fileName);

            // Try-with-resources closes both streams even when the copy or the URI lookup throws.
            try (InputStream inputStream = getAssets().open(shareFilePath);
                 FileOutputStream outputStream = new FileOutputStream(shareFile)) {
                byte[] buf = new byte[1024];
                int len;

                while ((len = inputStream.read(buf, 0, 1024)) > 0) {
                    outputStream.write(buf, 0, len);
                }

                // The authority is the package name plus ".provider", so it must match the
                // provider declared for this app.
                String authority = getPackageName() + ".provider";
                Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), authority, shareFile);

                // The read grant lets the receiving app open the content URI without storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            } catch(Exception ex) {
                shareIntent = null;
            }
        } else {
            shareIntent = null;
        }

        return shareIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; returns null whenever
     * buildShareIntent does.
     */
    private Intent buildShareChooser(int position) {
        Intent shareChooserIntent = null;
        if (!shareAvailable) return shareChooserIntent;

        Intent shareIntent = buildShareIntent(position);
        if (shareIntent != null) {
            shareChooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareChooserIntent;
    }

    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports success once for each pending change and clears the flag, so wallpaper
            // changes from other sources stay silent.
            if (wallpaperChangePending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperChangePending = false;
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps a page index to its asset path under "Gallery221412/gallery_0/"; returns the empty
     * string for an out-of-range index or an empty array entry, and callers treat that as no
     * photo.
     */
    private String getPhotoPath(int position) {
        String photoAssetPath = "";
        String photoPath = "";

        // The array is reread from resources on every call rather than cached.
        String[] photoAssetResIDs = getResources().getStringArray(R.array.Gallery221412_photo_files);
        if (position >= 0 && position < photoAssetResIDs.length) {
            photoAssetPath = photoAssetResIDs[position];
            if (!"".equals(photoAssetPath)) {
                photoPath = "Gallery221412/gallery_0/" + photoAssetPath;
            }
        }

        return photoPath;
    }

    /**
     * Chooses between the chooser path and writing the asset stream straight into
     * WallpaperManager.
     */
    private void applyWallpaper(int position) {
        if (!wallpaperAvailable) return;

        // From Gingerbread on, or when WallpaperCompat.prefersChooser returns true, the chooser
        // path is taken; only older devices reach the direct stream write below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.prefersChooser()) {
            setWallpaperViaChooser(position);
            return;
        }

        String wallpaperPath = getPhotoPath(position);
        if (!"".equals(wallpaperPath)) {
            try {
                // Set before setStream, so the wallpaper-changed broadcast that the call triggers
                // finds the flag already raised.
                wallpaperChangePending = true;
                AssetManager assets = getResources().getAssets();
                InputStream wallpaperStream = assets.open(wallpaperPath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                    wallpaperManager.setStream(wallpaperStream);
                } finally {
                    wallpaperStream.close();
                }

                getActivityTitleForAnalytics();
            } catch (IOException e) {
                // On failure the flag is cleared so that a later unrelated wallpaper change does
                // not show a success toast.
                wallpaperChangePending = false;
                Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                toast.show();
                return;
            }
        }
    }

    /**
     * Copies the asset to public storage, resolves its MediaStore content URI and offers it
     * through an ACTION_ATTACH_DATA chooser; if no activity can take the intent, it falls back to
     * WallpaperCompat or to a direct setStream.
     */
    private void setWallpaperViaChooser(int position) {
        if (!wallpaperAvailable) return;

        String wallpaperPath = getPhotoPath(position);
        if ("".equals(wallpaperPath)) return;

        // Passes wallpaperAvailable as useUniqueName; that flag is true here because of the check
        // above, so the copy is always named "wallpaper" plus the extension.
        Uri imageFileUri = prepareImageUri(position, wallpaperAvailable);
        if (imageFileUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File imageFile = new File(imageFileUri.getPath());
        Uri attachDataUri = findMediaUri(this, imageFile);

        if (attachDataUri != null) {
            Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            String mimeType = "image/*";
            // The "mimeType" extra repeats the intent's type as a plain string extra alongside
            // setDataAndType.
            attachDataIntent.setDataAndType(attachDataUri, mimeType);
            attachDataIntent.putExtra("mimeType", mimeType);
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            attachDataIntent.addFlags(flags);
            String chooserTitle = getString(R.string.set_as_chooser_title);
            Intent chooserIntent = Intent.createChooser(attachDataIntent, chooserTitle);
            // NEW_TASK runs the chosen app in its own task rather than on top of this activity's
            // task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();

            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
                // Reached only when the system finds no activity to handle the chooser intent.
                if (WallpaperCompat.hasFallback()) {
                    WallpaperCompat.launchFallback(this);
                } else {
                    try {
                        if (!"".equals(wallpaperPath)) {
                            try {
                                // Mirrors applyWallpaper's direct path, including raising the
                                // pending flag before setStream so the receiver shows the success
                                // toast.
                                wallpaperChangePending = true;
                                AssetManager assets = getResources().getAssets();
                                InputStream wallpaperStream = assets.open(wallpaperPath);
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                try {
                                    wallpaperManager.setStream(wallpaperStream);
                                } finally {
                                    wallpaperStream.close();
                                }

                                getActivityTitleForAnalytics();
                            } catch (IOException e1) {
                                wallpaperChangePending = false;
                                Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            }
                        }
                    } catch (NullPointerException npe) {

                    }
                }
            }
        }
    }

    /**
     * Builds one photo fragment per entry in the photo files array and keeps weak references to
     * live fragments so the caption toggle can reach them without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position; an entry is replaced in instantiateItem and its reference
         * cleared in destroyItem.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The page count is the length of the photo files array, reread on each call.
            return getResources().getStringArray(R.array.Gallery221412_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {
                // The three arrays are read at the same index, so the titles and captions arrays
                // must be at least as long as the files array.
                String photoFiles[] = resources.getStringArray(R.array.Gallery221412_photo_files);
                String photoTitles[] = resources.getStringArray(R.array.Gallery221412_photo_titles);
                String photoCaptions[] = resources.getStringArray(R.array.Gallery221412_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String imageFilePath = "Gallery221412/gallery_0/" + photoFiles[position];
                    // The current caption state and the thumbnail cache go to each new fragment, so
                    // recreated pages match the menu toggle.
                    fragment = PhotoViewerFragment.newInstance(imageFilePath, photoTitles[position], photoCaptions[position], captionsVisible, thumbnailCache);
                }
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the reference lets onOptionsItemSelected skip pages the pager has released.
            WeakReference<Fragment> weakReference = fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) item;

                // Any older reference for this position is cleared before the current fragment
                // replaces it.
                WeakReference<Fragment> weakReference = fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }

            return item;
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery221412_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int resID = super.getDetailOverridesResId();

        // Swaps each unpinned detail style for its pinned counterpart; any other style ID passes
        // through unchanged.
        if (resID == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resID = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resID == R.style.DetailOverrides_UnpinnedNoImage) {
            resID = R.style.DetailOverrides_PinnedNoImage;
        }

        return resID;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" argument.
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
