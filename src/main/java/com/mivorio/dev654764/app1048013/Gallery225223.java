/*
 * Shows a grid of photo thumbnails built from asset files and lets the user open a photo, share
 * it, or set it as the wallpaper. onCreate registers a wallpaper-changed receiver, sizes square
 * columns from the display, and attaches GalleryAdapter, whose view holders report taps to
 * onPhotoSelected and build a long-press menu. In that menu the group id picks the action (1
 * wallpaper, 3 share) and the item id is the adapter position, both read back in
 * onContextItemSelected. Setting the wallpaper needs storage write permission, so the chosen
 * position waits in pendingItemId until onRequestPermissionsResult resumes it.
 */
package com.mivorio.dev654764.app1048013;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as its own PhotoSelectListener, so the adapter's view holders call back into
 * onPhotoSelected.
 */
public class Gallery225223 extends MivorioActivity  implements PhotoSelectListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;


    /**
     * Set to 2 before a permission request; the rationale dialog reuses it so its result reaches
     * case 2 of onRequestPermissionsResult.
     */
    int storageRequestCode;
    /**
     * Adapter position picked from the context menu, kept across the asynchronous permission
     * request.
     */
    private int pendingItemId;
    /**
     * Static so the static PhotoViewHolder can read it when deciding which menu entries to add.
     */
    private static boolean featureWallpaper = !BuildFlags.isWallpaperDisabled();
    private static boolean featureShare = true;
    private static MivorioActivity.AppThemeHelper helper = new MivorioActivity.AppThemeHelper();

    /**
     * -1 means no theme id has been resolved yet; onCreate resolves it then.
     */
    int themeId = -1;
    private int lastItemId = -1;
    /**
     * True only between a direct WallpaperManager write started here and the next
     * wallpaper-changed broadcast, so the success toast appears only for this screen's own writes.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Both values are computed in onCreate from the display size; columnWidth also becomes the
     * thumbnail edge length.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid, 0 a single-column list; any other value also falls back to a list.
     */
    private  int layoutType = 1;

    /**
     * Copies a gallery asset into the public Pictures folder, asks the media scanner to index it
     * and returns its file URI. Returns null when the photo entry is empty or the copy fails.
     * Needs external storage write permission.
     */
    private Uri saveWallpaperImage(int itemId, boolean copyFile) {
        Uri localUri = null;

        // An empty entry in the photo array yields "", which skips all the work below and returns
        // null.
        String assetPath = getPhotoPath(itemId);

        if (!"".equals(assetPath)) {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                File localFile = null;
                String suffix = "";
                String fileName = assetUri.getLastPathSegment();
                // The suffix keeps its dot, e.g. "beach.jpg" gives ".jpg".
                int indexSuffix = fileName.lastIndexOf(".");

                suffix = fileName.substring(indexSuffix);

                // When copyFile is true the base name is replaced by "wallpaper" and the extension
                // kept, so "beach.jpg" is saved as wallpaper.jpg, then wallpaper1.jpg and so on;
                // otherwise the asset's own name is kept.
                if (copyFile) {
                    if (fileName != null && !"".equals(fileName)) {
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        suffix = ".jpg";
                    }
                }
                File wallPaperDirectory = null;
                // From FROYO on, the public Pictures directory comes from the platform API; older
                // builds join the same path by hand. Both use the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    wallPaperDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "JOYEUX ANNIVERSAIRE NEVEU");
                } else {
                    wallPaperDirectory = new    File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE NEVEU");
                }
                // Creates the subfolder and any missing parents on first use.
                if (!wallPaperDirectory.exists())
                    wallPaperDirectory.mkdirs();

                String fileNameFilePath = null;

                String dirName = wallPaperDirectory.getAbsolutePath();

                fileNameFilePath = dirName;

                if (dirName != null) {
                    fileNameFilePath = uniqueFileUrl(dirName, fileName, suffix);
                }

                if (fileNameFilePath != null) {
                    localUri = Uri.parse(fileNameFilePath);

                    if (localUri != null) {
                        localFile = new File(localUri.getPath());
                    }
                }
                if (localFile != null) {
                    try {
                        // Any IOException from opening the asset, copying it or closing the
                        // streams is handled in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);

                        copyAssetToFile(afd, localFile);

                        // Asking the media scanner to index the copy lets gallery apps see it;
                        // getMediaUri can also find or insert its MediaStore row.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);

                        sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {

                        e.printStackTrace();
                        // The partial copy is removed and null is returned, so callers show the
                        // failure toast instead of using a broken file.
                        localFile.delete();
                        localUri = null;
                    }
                }
            }
        }
        return localUri;


    }

    /**
     * Maps a file to a MediaStore content URI. It first looks for a row whose DATA column equals
     * the absolute path and appends that row's _ID (id 42 gives .../images/media/42). With no row
     * and an existing file it inserts a row holding only the path and returns the insert's URI. A
     * missing file yields null. The cursor is closed on both query paths.
     */
    private static Uri getMediaUri(Context context, File f) { String fullPath = f.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{fullPath}, null);


        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();

            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }

        if (cursor != null) {
            cursor.close();
        }
        if (f.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, fullPath);

            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); }

        else {
            return null;
        }
    }

    private static String uniqueFileUrl(String baseDirectory, String fileName, String fileExtension) {
        File file = new File(baseDirectory, fileName + fileExtension);
        int copies = 0;

        while (file.exists()) {
            copies++;
            file = new File(baseDirectory, fileName + copies + fileExtension);
        }
        return "file://" + baseDirectory + File.separator + file.getName();
    }

    /**
     * Streams the asset into outFile in 8 KB chunks and closes both streams in finally. Errors are
     * printed and rethrown so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try{
            final byte buffer[] = new byte[8192];
            int count;

            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outFile));

            while ((count = input.read(buffer)) != -1)
                output.write(buffer,0,count);

        } catch (IOException e){
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null){
                    input.close();
                }  if (output != null ) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the full-size asset path "Gallery225223/gallery_2/<entry>" from the photo_files
     * array. The index is an adapter position over photo_index_files, so both arrays must list the
     * photos in the same order. An empty entry returns "".
     */
    private String getPhotoPath(int index){
        Resources res = getResources();

        String[] photoFiles = res.getStringArray(R.array.Gallery225223_photo_files);

        if (!"".equals(photoFiles[index])) {
            return "Gallery225223" + "/gallery_2/" + photoFiles[index];

        } else {

            return "";
        }
    }

    /**
     * From GINGERBREAD on, or when WallpaperCompat.prefersChooser() is true, the work goes to
     * attachWallpaper, which opens a system chooser. Otherwise the asset stream is written
     * straight to WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (featureWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || WallpaperCompat.prefersChooser()) {
                attachWallpaper(index); }


            else {
                String assetPath = getPhotoPath(index);

                if (!"".equals(assetPath)) {

                    try {
                        // Set before the write so the broadcast it triggers shows the success
                        // toast; cleared again if the write fails.
                        wallpaperPending = true;
                        InputStream photoStream = getResources().getAssets().open(assetPath);

                        WallpaperManager wpManager =
                                WallpaperManager.getInstance(this);

                        try {
                            wpManager.setStream(photoStream);
                        } finally {
                            // Closes the asset stream even when setStream throws.
                            photoStream.close();
                        }

                        getActivityTitleForAnalytics();


                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to Pictures, resolves a MediaStore URI for the copy and offers it through
     * ACTION_ATTACH_DATA in a chooser. If no activity can handle the chooser, it uses
     * WallpaperCompat's fallback when one exists, or else the same direct WallpaperManager write
     * as setWallpaper.
     */
    private void attachWallpaper(int index) {
        if (featureWallpaper) {
            String assetPath = getPhotoPath(index);

            if (!"".equals(assetPath)) {
                // featureWallpaper is true inside this branch, so the copy is named wallpaper[N]
                // with the asset's extension.
                Uri tempUri = saveWallpaperImage(index, featureWallpaper);
                if (tempUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                Uri imageUri = getMediaUri(this, new File(tempUri.getPath()));

                if (imageUri != null) {
                    Intent setAsWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsWallpaperIntent.setDataAndType(imageUri, "image/*");
                    setAsWallpaperIntent.putExtra("mimeType", "image/*");

                    setAsWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent attachWallpaperIntent = Intent.createChooser(setAsWallpaperIntent, getString(R.string.set_as_chooser_title));

                    // NEW_TASK lets the chooser start as its own task.
                    attachWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(attachWallpaperIntent);

                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.launchFallback(this);
                        } else {




                            try {

                                if (!"".equals(assetPath)) {

                                    try {
                                        // Same direct write as in setWallpaper; the flag lets the
                                        // receiver confirm success.
                                        wallpaperPending = true;
                                        InputStream photoStream = getResources().getAssets().open(assetPath);

                                        WallpaperManager wpManager =
                                                WallpaperManager.getInstance(this);

                                        try {
                                            wpManager.setStream(photoStream);
                                        } finally {
                                            photoStream.close();
                                        }

                                        getActivityTitleForAnalytics();



                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe) {
                                     }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the detail activity by class name at runtime; if the class is absent the tap does
     * nothing. CLEAR_TOP brings a running instance forward and closes activities above it, and
     * "index_position" passes the tapped adapter position.
     */
    @Override
    public final void onPhotoSelected(final int position) {

        Class<?> contentClass;

        try {

            contentClass = Class.forName("com.mivorio.dev654764.app1048013.Gallery225223_Content");

            Intent contentIntent = new Intent(this, contentClass);

            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            contentIntent.putExtra("index_position", position);

            ActivityLauncher.start(this, contentIntent);


        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Inner, non-static receiver so it can read and clear the activity's wallpaperPending. The
     * broadcast fires on any wallpaper change, and the flag limits the toast to writes started
     * here.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery225223_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported for this screen type.
        return "Photo Index";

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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen is reachable is left to the shared theme helper, with the
        // "material" key.
        return helper.isParentReachable(this, "material");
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
     * The item id is the adapter position and the group id the action, both set in
     * PhotoViewHolder.onCreateContextMenu. Group 1 sets the wallpaper, at once if storage write is
     * already granted and otherwise after a permission request. Group 2 does nothing, and group 3
     * shares the photo. Handled groups return true; anything else goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int imgItem = item.getItemId();
        // getAdapterPosition gives NO_POSITION when the view no longer has a position, so such
        // items go to the default handling.
        if (imgItem == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {

            case 1: {
                if (featureWallpaper) {
                    storageRequestCode = 2;
                    // Stored before the permission check, because a granted request continues
                    // later in onRequestPermissionsResult with this value.
                    pendingItemId = imgItem;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button starts the request; any other button
                                // leaves the wallpaper unset.
                                DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery225223.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            storageRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).b(message).a(permissionListener)
                                        .b(permissionListener).a().show();
                            } else {
                                // Uses the same code 2 that onRequestPermissionsResult handles.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                            }
                        } else {
                           setWallpaper(pendingItemId);
                        }
                }
                break;
            }

            case 2: { break; }
            case 3: {
                if (featureShare) {

                    Intent actionIntent = null;

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The share intent declares image/jpeg for every photo.
                    shareIntent.setType("image/jpeg");

                    String assetPath = getPhotoPath(imgItem);

                    if (!"".equals(assetPath)) {

                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev654764.app1048013.provider.FileAssetProvider/"
                                        + assetPath));

                        actionIntent = Intent.createChooser(shareIntent,
                                getString(R.string.share_using));

                    }

                    if (actionIntent != null) {
                        startActivity(actionIntent);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        IntentFilter filter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);

        // The theme is looked up only if no id has been set yet.
        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Gallery225223_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Column width is a third of the shorter display side, and the span is rounded up so
            // columns fill the width exactly. For 1080x1920: min(360, 640)=360, span 1080/360=3,
            // no round-up, width 360. For 1000x1600: width 333, span 3, 3 < 3.003 so span becomes
            // 4, width 1000/4=250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < display.getWidth() / (double) columnWidth) {
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = null;


            // GridLayoutManager extends LinearLayoutManager, so one variable holds either choice.
            switch (layoutType){
                case 0:{
                    layoutManager = new LinearLayoutManager(this);
                }break;
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);

                } break;
                default: {  layoutManager = new LinearLayoutManager(this); }
            }

            this.layoutManager = layoutManager;

            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, columnWidth, this);
            // Grid spacing is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }



        // The ad banner is loaded here and again in onDelayedAdLoad.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array. Thumbnails come from
     * the shared ThumbnailCache, and taps and long-presses are wired to the listener through
     * PhotoViewHolder.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ThumbnailCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        /**
         * Thumbnail names come from this array, while full-size paths come from photo_files in
         * getPhotoPath.
         */
        int photoArrayResId = R.array.Gallery225223_photo_index_files;
        private PhotoSelectListener listener;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PhotoSelectListener clickListener;

            public PhotoViewHolder(View itemView, int tnSize, PhotoSelectListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // A context menu is attached only if at least one of its actions is enabled.
                if (featureWallpaper || featureShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a square of the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(tnSize, tnSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id, and the group ids 1 and 3 select the
                // action in onContextItemSelected.
                final int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (featureWallpaper) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (featureShare) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }

        public GalleryAdapter(Context context, int thumbnailSize, PhotoSelectListener listener) {
            this.inflater = LayoutInflater.from(context);

            // One cache instance is obtained per context, and thumbnails are looked up in it by
            // asset path.
            imageCache = ThumbnailCache.getInstance(context);

            resources = context.getResources();

            photoFiles = resources.getStringArray(photoArrayResId);

            this.thumbnailSize = thumbnailSize;

            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // One item per thumbnail array entry.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;




            if (photoHolder != null && photoHolder.thumbnail != null) {

                String assetPath = "Gallery225223" + "/gallery_2/" + photoFiles[position];

                ThumbnailTask loadRequest = new ThumbnailTask(photoHolder.thumbnail, assetPath);

                // The view is tagged with the requested path before lookup. When the cache returns
                // a drawable right away it is shown and the tag cleared. Otherwise the tag and the
                // ThumbnailTask built for this view and path stay in place.
                photoHolder.thumbnail.setTag(assetPath);

                BitmapDrawable thumbnail = imageCache.getDrawable(assetPath, loadRequest);

                if (thumbnail != null) {
                    photoHolder.thumbnail.setImageDrawable(thumbnail);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the same thumbnail size and listener.
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner into the same container as onCreate.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 comes from both permission request paths. A grant resumes the wallpaper for
     * pendingItemId, a denial does nothing, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 2: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setWallpaper(pendingItemId);

                    }
                    return;
                }
                default:{ super.onRequestPermissionsResult(requestCode, permissions, grantResults); }

             }
        }

    @Override
    public void onResume() {
        super.onResume();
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
          // Layout in which onCreate looks up the recycler and the ad container.
          setContentView(R.layout.photo_index_main);
    }

}
