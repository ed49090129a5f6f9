/*
 * Shows the photos bundled in the app's assets as a grid or list, opens a detail activity when one
 * is tapped, and offers wallpaper and share actions from a long-press menu. onCreate sizes the
 * cells from the display and builds a PhotoAdapter whose holders call back into this activity. The
 * wallpaper action passes through a storage permission check into setWallpaper, which either
 * streams the asset straight to WallpaperManager or calls attachPhotoAs. attachPhotoAs copies the
 * asset to the public Pictures folder, gets a MediaStore URI for the copy and offers it through an
 * attach chooser. The wallpaperPending flag is shared with a receiver that is registered in
 * onCreate and unregistered in onDestroy. It shows a success toast only for changes this activity
 * started.
 */
package com.mivorio.dev654764.app1048013;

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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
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
 * The activity is its own PhotoSelectListener: onCreate hands it to the adapter, so taps on a cell
 * come back to onPhotoSelected.
 */
public class Gallery221412
        extends MivorioActivity implements PhotoSelectListener {

/**
 * Looked up by id in onCreate; if the layout lacks R.id.recycler it stays null and no layout
 * manager or adapter is created.
 */
protected RecyclerView _recyclerView;
/**
 * Chosen from layoutType in onCreate: a GridLayoutManager with spanCount columns for type 1,
 * otherwise a vertical LinearLayoutManager.
 */
protected RecyclerView.LayoutManager _layoutManager;
PhotoAdapter _adapter;

    /**
     * Static so the static nested PhotoViewHolder can read it too; it gates the wallpaper menu
     * item, the permission flow and both wallpaper methods.
     */
    private static boolean wallpaperAllowed = !BuildFlags.isWallpaperDisabled();

/**
 * Not reassigned anywhere in this class, so the share item is always offered; the static holder
 * class reads it as well.
 */
private static boolean shareAllowed = true;


    /**
     * Request code for the storage permission needed to set a wallpaper.
     */
    private static final int REQUEST_WALLPAPER = 2;

    /**
     * Request code used when the permission rationale dialog is accepted.
     */
    int permissionRequest;

    /**
     * Position of the photo waiting for the permission result.
     */
    private int pendingPosition;

    /**
     * Shared by every instance of the activity; only isParentReachable uses it.
     */
    private static AppThemeHelper themeHelper = new AppThemeHelper();
    /**
     * Starts at -1, which makes onCreate resolve the theme through ThemeResolver.
     */
    int themeId = -1;

    private int lastLayoutType = -1;

    /**
     * Raised just before a wallpaper stream is written and cleared on IOException; the receiver
     * clears it after its toast, so only changes started on the direct path produce the success
     * message.
     */
    private boolean wallpaperPending = false;


    /**
     * Broadcast receiver that listens for wallpaper changes.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Notified when a wallpaper change has occurred.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        /**
         * Runs for every ACTION_WALLPAPER_CHANGED broadcast while the activity is registered; the
         * pending flag keeps changes that were not started on the direct path silent.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * @param index index of asset
     * @return file URI of file copied to the Pictures folder on sd card
     */
    private Uri copyPhotoToPictures(int index, boolean isWallpaper)
    {
        // Stays null unless a destination is built and the copy succeeds; this is the method's
        // result.
        Uri destinationUri = null;
        // Empty when the photo_files entry for this index is empty, which skips the whole copy.
        String assetFileName = assetPath(index);

        if (!"".equals(assetFileName))
        {
            // Use the name of the asset if we have it, else a default name
            Uri assetUri = Uri.parse(assetFileName);
            if (assetUri != null)
            {
                // The last segment is the bare file name, e.g. an asset path ending in sunset.png
                // gives sunset.png.
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: sunset.png gives .png.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies keep the source extension but always use the base name
                // wallpaper, so repeated copies become wallpaper.png, then wallpaper1.png,
                // wallpaper2.png and so on.
                if (isWallpaper)
                {
                    if ((fileName == null) || ("".equals(fileName)))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    // Other copies keep their own name; the image/.jpg defaults apply only to an
                    // empty name.
                    if ((fileName == null) || ("".equals(fileName)))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File targetDirectory;
                // From API 8 the public Pictures directory is asked for directly; earlier releases
                // build the same path by hand under the storage root. Either way a subfolder for
                // this app is appended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "JOYEUX ANNIVERSAIRE NEVEU");
                }
                else
                {
                    targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "JOYEUX ANNIVERSAIRE NEVEU");
                }
                // If the folder can't be made, opening the output stream later fails with an
                // IOException that the catch below handles.
                if (!targetDirectory.exists())
                {
                    targetDirectory.mkdirs();
                }

                // Create a unique filename for the media entry
                String uri = targetDirectory.getAbsolutePath();
                if (uri != null)
                {
                    uri = uniqueFileUri(uri, fileName, extension);
                }
                if (uri != null)
                {
                    destinationUri = Uri.parse(uri);
                    if (destinationUri != null)
                    {
                        // getPath drops the file scheme, which leaves the absolute path that
                        // java.io.File expects.
                        File destinationFile = new File(destinationUri.getPath());

                        // Copy photo to sdcard
                        if (destinationFile != null)
                        {
                            try
                            {
                                // openFd throws for assets stored compressed in the package, and
                                // that exception lands in the catch below.
                                AssetFileDescriptor afd = getResources().getAssets().openFd(assetFileName);
                                copyAsset(afd, destinationFile);

                                // Tell the media scanner about the new file so that it is
                                // immediately available to the user.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                // Whatever part of the copy was written is removed, and the result
                                // is reset to null.
                                destinationFile.delete();
                                destinationUri = null;
                            }
                        }
                    }
                }
            }
        }

        // Null when the copy fails; a partial file is deleted, so callers never pass it on.
        return destinationUri;
    }

    /**
     * @param context the target context
     * @param imageFile the image file
     * @return a media content URI for the image, or null
     */
    private static Uri findOrInsertMediaUri(
                                       Context context, File imageFile )
    {
        // The absolute path is the key matched against the DATA column of the external images
        // table.
        String imagePath = imageFile.getAbsolutePath();
        Uri uri = null;
        // Asks only for _ID of rows whose DATA equals this exact path.
        Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[] { imagePath }, null);

        // The first matching row is used; its id is appended to the images content URI, e.g. id 42
        // gives that URI with /42 at the end.
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(
                cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(
                       MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                       String.valueOf(id));
        }
        else if (imageFile.exists())
        {
            // With no existing row and the file on disk, a new row is inserted that holds only the
            // path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);

            Uri insertUri = context.getContentResolver().insert(
                             MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                             values );
            // A null insert leaves uri null, and attachPhotoAs then skips the chooser.
            if (insertUri != null)
            {
                uri = insertUri;
            }
        }
        // Closed on every path, including the insert path taken after an empty query.
        if (cursor != null)
        {
            cursor.close();
        }
        // Null when the lookup found no row and the insert either was skipped because the file is
        // absent or returned null.
        return uri;
    }

    /**
     * Create a file Uri based on the given directory, name, and extension. If
     * the result file already exists, a numeric suffix is appended that makes
     * the Uri unique.
     *
     * @param dirName the dir name
     * @param fileName the filename
     * @param extension the extension
     * @return A file URI as a string
     */
    private static String uniqueFileUri(String dirName, String fileName,
                                        String extension)
    {
        // The first candidate has no numeric suffix.
        String newFileName = fileName + extension;
        File file = new File(dirName, newFileName);
        int i = 0;
        // Counts up until a free name appears: with photo.jpg and photo1.jpg present, the loop
        // ends at photo2.jpg.
        while (file.exists())
        {
            // The pre-increment makes the first suffix 1 rather than 0.
            newFileName = fileName + (++i) + extension;
            file = new File(dirName, newFileName);
        }
        return ("file://" + dirName + File.separator + newFileName);
    }

    /**
     * Copy the given file resource to the given target file.
     *
     * @param afd the asset file descriptor source
     * @param target the target file
     * @throws IOException for I/O failures
     */
    private static void copyAsset(AssetFileDescriptor afd, File target)
            throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            // Copies in 8 KB chunks; only the count each read returns is written, so the last
            // short chunk is not padded.
            byte[] buffer = new byte[8192];
            int read;

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            // read returns -1 only at end of stream, which ends the loop.
            while ((read=inputStream.read(buffer))!= -1)
            {
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            // Logged and rethrown so copyPhotoToPictures can delete the partial file and return
            // null.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                // The null checks cover a failure while either stream was still being opened.
                if (null != inputStream)
                {
                    inputStream.close();
                }
                if (null != outputStream)
                {
                    // Closing the buffered output also flushes its last buffered bytes; an error
                    // here is rethrown like a copy error.
                    outputStream.close();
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
     * @param position the asset index
     * @return the asset path
     */
    private String assetPath(int position)
    {
        // An empty string is the no-photo signal every caller checks for.
        String path = "";
        // position indexes this array directly, so it must fall inside its bounds.
        String[] assetFiles = getResources().getStringArray(R.array.Gallery221412_photo_files);

        if (!"".equals(assetFiles[position]))
        {
            // Paths are relative to the assets root; PhotoAdapter uses the same folder but takes
            // names from the photo_index_files array instead.
            path = "Gallery221412/gallery_0/" + assetFiles[position];
        }

        return path;
    }

    // Permissions

    /**
     * Set the photo as wallpaper, directly on old devices or else through the attach chooser
     */
    private void setWallpaper(int position)
    {
        // Nothing happens when the build flag disables wallpapers.
        if (wallpaperAllowed)
        {
            // The direct path needs both a release older than Gingerbread and WallpaperCompat not
            // preferring a chooser; every other case goes through attachPhotoAs.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperCompat.prefersChooser())
            {
                String assetPath = assetPath(position);
                if (!"".equals(assetPath))
                {
                    // The flag goes up before setStream so the wallpaper-changed broadcast that
                    // follows finds it set and shows the success toast.
                    try
                    {
                        // Set as the wallpaper
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try
                        {
                            wallpaperManager.setStream(inputStream);
                        }
                        finally
                        {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            inputStream.close();
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        // Dropping the flag keeps a later unrelated wallpaper change from showing
                        // the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                // Hand the photo to another application via an Intent call
                attachPhotoAs(position);
            }
        }
    }


    /**
     * Attach photo to another application
     */
    private void attachPhotoAs(int position)
    {
        if (wallpaperAllowed)
        {
            String assetPath = assetPath(position);
            if (!"".equals(assetPath))
            {
                // Copy the file to the pictures folder and pass it on as a media content URI.
                Uri uri = copyPhotoToPictures(position, wallpaperAllowed);
                // A failed copy is reported with the wallpaper failure toast before any media
                // lookup.
                if (uri == null)
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // Swaps the file URI for a MediaStore content URI, the form that is handed to the
                // receiving app.
                uri = findOrInsertMediaUri(this, new File(uri.getPath()));
                // If no media row was found or created, the method ends without any message.
                if (uri != null)
                {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // ACTION_ATTACH_DATA with an image type lists the apps that can take the photo
                    // as set-as data.
                    attachIntent.setDataAndType(uri, "image/*");
                    // The type is also sent as a mimeType extra for receivers that read it there.
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app read and write the content URI without
                    // holding storage permission itself.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Start the chooser in a new task
                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Launch the activity chooser
                    getActivityTitleForAnalytics();

                    try
                    {
                        // ActivityNotFoundException means nothing handles the chooser; the catch
                        // then tries WallpaperCompat's fallback first, and only without one
                        // streams the asset directly.
                        startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        //Set as is not supported.  Fall back to trying to set wallpaper.
                        if (WallpaperCompat.hasFallback())
                        {
                            WallpaperCompat.launchFallback(this);
                        }
                        else
                        {
                            try
                            {
                                // assetPath was already checked as non-empty above, so this check
                                // always passes here.
                                if (!"".equals(assetPath))
                                {
                                    try
                                    {
                                        // Set as the wallpaper
                                        wallpaperPending = true;
                                        // Same direct stream sequence as in setWallpaper, with the
                                        // pending flag set before the write.
                                        InputStream inputStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try
                                        {
                                            wallpaperManager.setStream(inputStream);
                                        }
                                        finally
                                        {
                                            inputStream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e2)
                                    {
                                        // As in setWallpaper, the flag is cleared so no success
                                        // toast follows a failed write.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ignored)
                            {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 for wallpaper, 3 for share.
        int itemId = item.getItemId();

        // Items with id NO_POSITION do not carry an adapter position, so they go to the superclass.
        if (itemId == RecyclerView.NO_POSITION)
         return super.onContextItemSelected(item);
        switch (item.getGroupId())
        {
            case 1:
                // With wallpapers disabled, this case falls through to group 2 and returns true
                // without doing anything.
                if (wallpaperAllowed)
                {
                    // Locate the file
                    int position = itemId;
                    // Stored so the rationale dialog's click handler requests with the same code,
                    // and onRequestPermissionsResult then resumes with pendingPosition.
                    permissionRequest = REQUEST_WALLPAPER;
                    pendingPosition = position;

                    // Write access to external storage is checked because the attach path writes a
                    // copy into the public Pictures folder.
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                    {
                        // When the system says a rationale is due, a dialog explains the request
                        // first, and only its positive button sends the request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                "android.permission.WRITE_EXTERNAL_STORAGE"))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                    {
                                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                                        // Uses the stored permissionRequest code, which is
                                        // REQUEST_WALLPAPER at this point.
                                        ActivityCompat.requestPermissions(Gallery221412.this, permissions, permissionRequest);
                                    }
                                }
                            };


                            // A support-library alert dialog carries the rationale message and the
                            // click listener above.
                            android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                            alertBuilder.b(message).a(clickListener);
                            alertBuilder.b(clickListener);
                            android.support.v7.app.AlertDialog alertDialog = alertBuilder.a();
                            alertDialog.show();

                            // Returns at once; the wallpaper is set later, and only if the
                            // permission comes back granted.
                            return true;
                        }
                        else
                        {
                            final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                            // With REQUEST_WALLPAPER, onRequestPermissionsResult resumes the
                            // wallpaper flow.
                            ActivityCompat.requestPermissions(this, permissions, REQUEST_WALLPAPER);
                            return true;
                        }
                    }
                    else
                    {
                        // With permission already held, the wallpaper flow runs right away for the
                        // saved position.
                        setWallpaper(pendingPosition);
                        return true;
                    }
                }

            // Group 2 is consumed without action; the context menu built in PhotoViewHolder adds
            // only groups 1 and 3.
            case 2: 
                return true;
            
            case 3:
                if (shareAllowed)
                {
                    Intent shareIntent = null;
                    if (shareAllowed)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type is fixed at JPEG whatever the asset's extension is.
                        shareIntent.setType("image/jpeg");

                        // Locate the file
                        int position = itemId;
                        String assetPath = assetPath(position);

                        if (!"".equals(assetPath))
                        {
                            // The stream points at the package's asset provider with the asset
                            // path appended, so sharing copies no file, unlike the wallpaper path.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev654764.app1048013.provider.FileAssetProvider/" + assetPath));
                            // Wrapped in a chooser titled with share_using, so the user picks the
                            // target app each time.
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else
                        {
                            // An empty asset path leaves nothing to share, so no activity is
                            // started.
                            shareIntent = null;
                        }

                    }

                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                // The event counts as handled whether or not sharing started.
                return true;
            
            default:
                break;
        }

        
        // Reached only from the default case, for groups this class does not handle.
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // pendingPosition was saved before the request, so a grant resumes the wallpaper flow
            // for that same photo.
            case REQUEST_WALLPAPER:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaper(pendingPosition);
                }
                break;
            }

            default:
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Register this activity with the wallpaper receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life and unregistered in onDestroy, so a change
        // broadcast that arrives after setStream returns still reaches the receiver.
        registerReceiver(wallpaperReceiver, filter);

        // themeId starts at -1, so it is resolved here each time the activity is created.
        if (themeId == -1)
        {
            themeId = ThemeResolver.resolveThemeId(this);
        }



        setToolbarTitle(R.string.Gallery221412_activity_title);



        _recyclerView = findViewById(R.id.recycler);
        if (_recyclerView != null)
        {

            // Cells are sized from the display so that at least 3 fit across and 3 fit down.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int minimumColumnToShow = 3;
            int minimumRowToShow = 3;
            float spacingWidthDP = 4;
            // E.g. a 1080x1920 display gives min(360, 640) = 360.
            itemSize = Math.min(display.getWidth() / minimumColumnToShow, display.getHeight() / minimumRowToShow);
            // 1080 / 360 = 3 columns; integer division rounds down, so the check below adds a
            // column when cells would not fill the width.
            spanCount = display.getWidth() / itemSize;
            // For a width of 1000 with itemSize 333: 1000 / 333 is 3 in integer division, but
            // 3.003 > 3, so spanCount becomes 4.
            if (spanCount < ((double) display.getWidth() / itemSize))
            {
                spanCount++;
            }
            // The cell size is recomputed so the columns fill the width: 1000 / 4 = 250.
            itemSize = display.getWidth() / spanCount;

            // Tells RecyclerView that changes to the adapter contents do not change the list's own
            // size.
            _recyclerView.setHasFixedSize(true);
            // layoutType is 1 from its initializer, so the grid branch is taken; 0 or any other
            // value gives a vertical list.
            switch (layoutType)
            {
                case 0:
                    _layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    _layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    _layoutManager = new LinearLayoutManager(this);
                    break;
            }
            _recyclerView.setLayoutManager(_layoutManager);

            // The adapter gets the recomputed cell size and this activity as its selection
            // listener.
            _adapter = new PhotoAdapter(this, itemSize,this);

            // Gaps of 4 dp between cells are added only in the grid layout.
            if (layoutType == 1)
             {
                   _recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacingWidthDP));
             }
 
            _recyclerView.setAdapter(_adapter);
}
        // The banner is loaded whether or not the recycler was found.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver is not left registered after the
        // activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void setContentView()
    {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return(false);
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return(true);
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared theme helper with the material style key.
        return(themeHelper.isParentReachable(this, "material"));
    }

    @Override
    protected boolean isDetailActivity()
    {
        return(false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // The same string resource titles the toolbar in onCreate.
        return(getString(R.string.Gallery221412_activity_title));
    }



    /**
     * Handle photo selection events from the layout
     * @param position the position of the selected photo
     */
    @Override
    public final void onPhotoSelected(int position)
    {
        // Create the intent and add some extras
        String className = "com.mivorio.dev654764.app1048013.Gallery221412_Content";

        // The content activity is loaded by name at run time; if it is absent,
        // ClassNotFoundException is swallowed and the tap does nothing.
        try
        {
            Class<?> contentClass = Class.forName(className);
            Intent contentIntent =  new Intent(this, contentClass);
            // If the content activity is already in the task, CLEAR_TOP removes the activities
            // above it rather than stacking another copy.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped adapter position under index_position.
            contentIntent.putExtra("index_position", position);

            // Start the new activity
            ActivityLauncher.start(this, contentIntent);
        }
        catch (ClassNotFoundException e)
        {
            // Content activity not found; do nothing
        }
    }

    /**
     * Static adapter fed from the photo_index_files array; each bound cell asks the shared
     * ThumbnailCache for its thumbnail.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        Resources _res;
        /**
         * Obtained once in the constructor; onBindViewHolder queries it on every bind.
         */
        private ThumbnailCache cache = null;
        private final LayoutInflater _inflater;
        /**
         * Names in this array are joined to the gallery folder path to form the thumbnail asset
         * paths.
         */
        int arrayRes = R.array.Gallery221412_photo_index_files;
        /**
         * Loaded once in the constructor; its length is the item count.
         */
        String[] assets;
        private int itemSize;
        private PhotoSelectListener listener;

        public PhotoAdapter(Context context, int itemSize, PhotoSelectListener photoSelectListener)
        {
            this._inflater = LayoutInflater.from(context);
            cache = ThumbnailCache.getInstance(context);
            _res = context.getResources();
            assets = _res.getStringArray(arrayRes);
            this.itemSize = itemSize;
            listener = photoSelectListener;
        }

        @Override
        public final int getItemCount()
        {
            // Return the number of entries in the list.
            return(assets.length);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition)
        {
            // Bind the data to the UI.
            PhotoViewHolder h = (PhotoViewHolder)holder;
            if (h != null)
            {
                if (h.thumbnail != null)
                {
                    // Same folder prefix as assetPath, but the file name comes from the index
                    // array at this position.
                    String path = "Gallery221412/gallery_0/" + assets[listPosition];

                    // A fresh task for this view and path is built on every bind and passed with
                    // the cache lookup.
                    ThumbnailTask thumbTask = new ThumbnailTask(h.thumbnail, path);
                    // The path tag stays on the view unless a cached drawable is found below.
                    h.thumbnail.setTag(path);

                    BitmapDrawable cached = cache.getDrawable(path, thumbTask);

                    // On a hit the drawable is shown at once and the tag cleared; on a miss this
                    // method does not change the view's image.
                    if (cached != null)
                    {
                        // show cached thumbnail
                        h.thumbnail.setImageDrawable(cached);
                        h.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches item views itself.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return(new PhotoViewHolder(view, itemSize,listener));
        }

        /**
         * Each holder reports taps to the listener and builds the long-press menu for its own
         * position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoSelectListener listener;

            public PhotoViewHolder(View itemView, int itemSize, PhotoSelectListener listener )
            {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The menu listener is set only when at least one of the two actions is enabled,
                // so no empty menu appears.
                if (wallpaperAllowed || shareAllowed)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Forces the thumbnail to an itemSize square so every cell matches the column
                    // width from onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize,itemSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (listener != null)
                {
                    // getAdapterPosition gives the current position, which is
                    // RecyclerView.NO_POSITION while an update is pending.
                    listener.onPhotoSelected(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes each item's id, which onContextItemSelected reads back;
                // NO_POSITION sends the item to the superclass there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed)
                {
                    // Group 1 selects the wallpaper flow in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed)
                {
                    // Group 3 selects sharing in onContextItemSelected.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Set in onCreate from the display size before the adapter is built.
     */
    private int itemSize = 0;
    /**
     * Column count for the grid, computed with itemSize in onCreate.
     */
    private int spanCount = 0;

    /**
     * 1 selects the grid layout; nothing in this class changes it.
     */
    private int layoutType = 1;

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // A fixed type label reported with this screen's title.
        return "Photo Index";
    }

    @Override
    public void onDelayedAdLoad()
    {
        // After the superclass's delayed handling, the banner is loaded again into the same
        // container used in onCreate.
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

}
