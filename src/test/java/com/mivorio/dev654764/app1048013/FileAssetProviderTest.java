/*
 * Checks FileAssetProvider on an asset path that does not exist: the query still answers, but
 * without a size, and opening the stream fails.
 */
package com.mivorio.dev654764.app1048013;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        Uri missing = Uri.parse("content://com.mivorio.dev654764.app1048013.provider.FileAssetProvider/Gallery221412/none.jpg");
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(missing, null, null, null, null)) {
            // The SIZE column is absent, not set to zero; getColumnIndex gives -1 for an absent
            // column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            // The display name is the last path segment, and the provider reports it even though
            // the file is missing.
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The exact message is checked too: "Unable to open" followed by the full uri.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
