/*
 * A read-only content provider that serves files from the app's assets, mapping a URI path such as
 * /img/a.jpg to the asset img/a.jpg. query opens the asset only to read its length, closes it, and
 * returns a one-row cursor with name, optional size, MIME type and data columns. openAssetFile and
 * openTypedAssetFile each return a fresh asset descriptor and turn any open failure into
 * FileNotFoundException. Every file is reported as image/jpeg, and the write operations change
 * nothing.
 */
package com.mivorio.dev654764.app1048013;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Builds the localized error text from the unable_to_open_file string, with the URI as its
     * format argument, through the application instance.
     */
    private static String unableToOpenMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate, and read by query and by both open methods.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projections, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset can't be opened, so the size column is left out below.
        long length = 0;
        AssetFileDescriptor fd = null;
        // Drops the leading slash so the path is relative to the assets root, e.g. "/img/a.jpg"
        // becomes "img/a.jpg"; an empty path yields an empty name.
        String file = uri.getPath().replaceFirst("^/", "");
        if (file != null) {
            try {
                fd = assets.openFd(file);
                if (fd != null) {
                    length = fd.getLength();
                }
            } catch (IOException e) {
                // ignored
            } finally {
                // The descriptor is needed only for its length, so it is closed here whether or
                // not reading succeeded.
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
        String[] projection = {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA};
        // A zero length, from a failed open or an empty asset, drops SIZE, so the cursor has three
        // columns instead of four.
        if (length == 0) {
            projection = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        }

        MatrixCursor matrixCursor = new MatrixCursor(projection);
        Object[] row;
        if (length == 0) {
            // Values follow the projection order. The DATA column carries the last path segment,
            // e.g. a.jpg, not a filesystem path.
            row = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            row = new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};
        }
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String file = uri.getPath().replaceFirst("^/", "");
        if (file == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        } else {
            try {
                // Each call opens a new descriptor, which the caller then owns and must close.
                return assets.openFd(file);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri,
                                                  String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The MIME filter and options are not consulted, so the asset is opened the same way as in
        // openAssetFile.
        String file = uri.getPath().replaceFirst("^/", "");
        if (file == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        } else {
            try {
                return assets.openFd(file);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Writes are not supported: insert yields no URI, and delete and update report zero affected
     * rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
