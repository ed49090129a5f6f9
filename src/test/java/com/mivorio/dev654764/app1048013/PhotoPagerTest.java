/*
 * Runs one set of Robolectric checks on two photo pager screens. Each screen is paired with the
 * prefix its title, caption and file string arrays carry in the resources. Before each test the
 * media store shim is installed, the screen is built on photo 1, and Screens.settle lets posted
 * work and image decodes finish. The tests act as a person would, through menu clicks, synthetic
 * drags and long presses, then read what the pages show, what is sent to other apps and what the
 * content provider hands back.
 */
package com.mivorio.dev654764.app1048013;

import static com.mivorio.dev654764.app1048013.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import device.LegacyMediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoPagerTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> pagers() {
        return Arrays.asList(new Object[][]{
                {"Gallery221412_Content", Gallery221412_Content.class, "Gallery221412"},
                {"Gallery225223_Content", Gallery225223_Content.class, "Gallery225223"}});
    }

    private final Class<? extends Activity> pagerClass;
    private final String gallery;
    private ActivityController<? extends Activity> controller;
    private Activity screen;

    public PhotoPagerTest(String name, Class<? extends Activity> pagerClass, String gallery) {
        this.pagerClass = pagerClass;
        this.gallery = gallery;
    }

    /**
     * Opening on item 1 rather than 0 gives the current page a neighbour on each side. The
     * captions test relies on this when it asserts at least three kept pages.
     * LegacyMediaStore.install runs before the activity is built, so it is in place from onCreate
     * on.
     */
    @Before
    public void openOnSecondPhoto() throws Exception {
        LegacyMediaStore.install();
        controller = Robolectric.buildActivity(pagerClass, new Intent().putExtra("index_position", 1)).setup();
        screen = controller.get();
        settle();
    }

    /**
     * Looks the array up by name at run time: gallery Gallery221412 with suffix _photo_titles asks
     * for the array Gallery221412_photo_titles. A name with no resource gives identifier 0, and
     * getStringArray then throws Resources.NotFoundException.
     */
    private String[] array(String suffix) {
        return screen.getResources().getStringArray(
                screen.getResources().getIdentifier(gallery + suffix, "array", screen.getPackageName()));
    }

    private PhotoViewPager pager() {
        return screen.findViewById(R.id.pager);
    }

    /** The page the pager shows. */
    private View shownPage() {
        PhotoViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No page shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Drags from 90% of the width in ten moves of 7%, one every 16 ms, and lifts at 200 ms. On a
     * 1000 px pager, x goes 900, 830 and so on down to 200. The settle afterwards lets the scroll
     * and the next page's image load finish.
     */
    private void swipeLeft() throws Exception {
        PhotoViewPager pager = pager();
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() * 0.07f;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void opensOnTheGivenPhotoWithItsTitleAndCaption() {
        assertEquals(1, pager().getCurrentItem());
        View page = shownPage();
        assertEquals(array("_photo_titles")[1], text(page, R.id.photo_title));
        assertEquals(array("_photo_captions")[1], text(page, R.id.photo_caption));
        ImageView photo = page.findViewById(R.id.photo);
        // GlideConfiguration asks for ARGB_8888 decodes.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void aSwipeShowsTheNextPhoto() throws Exception {
        swipeLeft();
        assertEquals(2, pager().getCurrentItem());
        assertEquals(array("_photo_titles")[2], text(shownPage(), R.id.photo_title));
    }

    @Test
    public void captionsHideAndShowOnEveryKeptPageAndSurviveARecreation() throws Exception {
        // The first click hides the caption block on every page the pager keeps, not only the
        // shown one.
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertTrue(pager().getChildCount() >= 3);
        for (int i = 0; i < pager().getChildCount(); i++) {
            assertEquals(View.GONE, pager().getChildAt(i).findViewById(R.id.photo_captions).getVisibility());
        }

        // recreate builds a new activity instance, so screen is fetched again. The hidden state
        // has to outlive the old instance.
        controller.recreate();
        screen = controller.get();
        settle();
        assertEquals(View.GONE, shownPage().findViewById(R.id.photo_captions).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.captions);
        for (int i = 0; i < pager().getChildCount(); i++) {
            assertEquals(View.VISIBLE, pager().getChildAt(i).findViewById(R.id.photo_captions).getVisibility());
        }
    }

    @Test
    public void shareSendsACopyThatReadsBack() throws Exception {
        // The chooser wraps the send intent, whose stream must be a URI of the app's provider. The
        // bytes read back through that URI must equal the photo's asset. For Gallery221412 that
        // asset is Gallery221412/gallery_0/ plus entry 1 of the files array; for the other gallery
        // the folder is gallery_2/.
        Menu menu = shadowOf(screen).getOptionsMenu();
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
        shadowOf(screen).clickMenuItem(R.id.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().startsWith("content://com.mivorio.dev654764.app1048013.provider/"));
        assertArrayEquals(asset(gallery + "/" + (gallery.equals("Gallery221412") ? "gallery_0/" : "gallery_2/")
                + array("_photo_files")[1]), read(screen.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void shareStartsNothingWhenTheCopyCannotBeWritten() throws Exception {
        // Replaces the files directory with a plain file of the same path, so the share copy
        // cannot be written there. The directory is emptied first because File.delete fails on a
        // non-empty directory.
        File files = screen.getFilesDir();
        for (File file : files.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(screen).clickMenuItem(R.id.share);
        assertNull(nextStarted());
    }

    @Test
    public void longPressOnThePhotoSetsItAsWallpaperOnceStorageIsAllowed() throws Exception {
        // Robolectric only records the permission request, so the test grants it and delivers the
        // result itself. nextStarted skips the permission intent, and the chooser must wrap an
        // ACTION_ATTACH_DATA intent pointing at a media store image.
        View photo = shownPage().findViewById(R.id.photo);
        assertArrayEquals(new String[]{"Set as wallpaper", "Share"}, contextMenuTitles(photo));
        chooseContextItem(photo, "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent attach = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
    }
}
