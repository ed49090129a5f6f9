/*
 * Runs the same checks on both photo grids; each row pairs a grid with its pager screen and the
 * asset folder of its photos. Every test starts from a freshly built grid in openGrid, then checks
 * the thumbnails and their caching, the tap into the pager, and the long-press menu. The wallpaper
 * tests follow the storage permission path: the request, a grant, a refusal, and the rationale
 * dialog that comes first when the permission was refused before. The share test reads the shared
 * stream back through the content resolver.
 */
package com.mivorio.dev654764.app1048013;

import static com.mivorio.dev654764.app1048013.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import device.LegacyMediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoGridTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> grids() {
        // The name appears in the test title; the folder is the prefix of the file names in the
        // grid's photo array.
        return Arrays.asList(new Object[][]{
                {"Gallery221412", Gallery221412.class, Gallery221412_Content.class, "Gallery221412/gallery_0/"},
                {"Gallery225223", Gallery225223.class, Gallery225223_Content.class, "Gallery225223/gallery_2/"}});
    }

    private final Class<? extends Activity> gridClass;
    private final Class<? extends Activity> pagerClass;
    private final String folder;
    private Activity grid;
    private RecyclerView recycler;

    public PhotoGridTest(String name, Class<? extends Activity> gridClass, Class<? extends Activity> pagerClass,
                         String folder) {
        this.gridClass = gridClass;
        this.pagerClass = pagerClass;
        this.folder = folder;
    }

    @Before
    public void openGrid() throws Exception {
        LegacyMediaStore.install();
        grid = Robolectric.buildActivity(gridClass).setup().get();
        settle();
        recycler = grid.findViewById(R.id.recycler);
    }

    /**
     * The file names of this grid's photos in grid order, so index i is the i-th cell.
     */
    private String[] files() {
        return grid.getResources().getStringArray(
                gridClass == Gallery221412.class ? R.array.Gallery221412_photo_files : R.array.Gallery225223_photo_files);
    }

    @Test
    public void everyThumbnailShowsInColumns() {
        // One cell per photo, and each has a drawable once the grid has settled.
        assertEquals(files().length, recycler.getChildCount());
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull("thumbnail " + i, thumbnail.getDrawable());
        }
        // Cells 0 and 1 share a top edge and cell 1 sits to the right, so the grid has at least
        // two columns.
        assertEquals(recycler.getChildAt(0).getTop(), recycler.getChildAt(1).getTop());
        assertTrue(recycler.getChildAt(1).getLeft() > recycler.getChildAt(0).getLeft());
    }

    @Test
    public void openingTheGridAgainShowsTheCachedThumbnails() throws Exception {
        Activity again = Robolectric.buildActivity(gridClass).setup().get();
        settle();
        RecyclerView recycler2 = again.findViewById(R.id.recycler);
        for (int i = 0; i < recycler2.getChildCount(); i++) {
            ImageView first = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            ImageView second = recycler2.getChildAt(i).findViewById(R.id.thumbnail);
            // The same object, not just an equal one: the second grid took each thumbnail from the
            // shared ThumbnailCache, and a null tag shows the cell is not waiting on a decode.
            assertSame(first.getDrawable(), second.getDrawable());
            assertNull(second.getTag());
        }
    }

    @Test
    public void tapOpensThePagerOnThatPhoto() {
        recycler.getChildAt(2).performClick();
        Intent opened = nextStarted();
        assertEquals(pagerClass.getName(), opened.getComponent().getClassName());
        // The pager gets the tapped cell's index under index_position; -1 would mean the extra is
        // missing.
        assertEquals(2, opened.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShare() throws Exception {
        assertArrayEquals(new String[]{"Set as wallpaper", "Share"}, contextMenuTitles(recycler.getChildAt(0)));
    }

    @Test
    public void wallpaperCopiesThePhotoOnceStorageIsAllowed() throws Exception {
        chooseContextItem(recycler.getChildAt(1), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Nothing starts while the permission request is pending.
        assertNull(nextStarted());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The test grants the permission and delivers the result callback by hand.
        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "JOYEUX ANNIVERSAIRE NEVEU/wallpaper.jpg");
        // The copy must match the second photo's asset byte for byte.
        assertArrayEquals(asset(folder + files()[1]), read(new FileInputStream(copy)));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser wraps ATTACH_DATA on a media-store uri, not on the file path.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
    }

    @Test
    public void deniedStorageSetsNoWallpaper() throws Exception {
        chooseContextItem(recycler.getChildAt(1), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal ends the flow with nothing started.
        assertNull(nextStarted());
    }

    @Test
    public void aRationaleComesFirstWhenStorageWasRefusedBefore() throws Exception {
        shadowOf(grid.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        chooseContextItem(recycler.getChildAt(0), "Set as wallpaper");
        // When a rationale is due, no request is made until the dialog is answered.
        assertNull(shadowOf(grid).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(R.string.file_save_permission_request),
                shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Accepting the dialog makes the request, with request code 2.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void shareSendsAStreamOtherAppsCanRead() throws Exception {
        chooseContextItem(recycler.getChildAt(2), "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String path = folder + files()[2];
        // The stream is the provider's authority followed by the asset path.
        assertEquals("content://com.mivorio.dev654764.app1048013.provider.FileAssetProvider/" + path,
                stream.toString());

        byte[] photo = asset(path);
        try (Cursor cursor = grid.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(files()[2], cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // Unlike a missing asset, an existing one reports DISPLAY_NAME as the file name and
            // SIZE as its byte length.
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The bytes read through the resolver equal the asset itself.
        assertArrayEquals(photo, read(grid.getContentResolver().openInputStream(stream)));
    }
}
