/*
 * Robolectric checks of the launcher and of every screen it leads to: the titles and rows, what
 * each tap or Up starts, and that each screen holds exactly one ad banner. SCREENS adds the two
 * pager classes after the three launcher targets. TITLES runs parallel to it, so each pager shows
 * its grid's title.
 */
package com.mivorio.dev654764.app1048013;

import static com.mivorio.dev654764.app1048013.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static final Class<?>[] SCREENS = {Custompage_1597240613_65c2becca4.class, Gallery221412.class,
            Gallery225223.class, Gallery221412_Content.class, Gallery225223_Content.class};
    private static final String[] TITLES = {"Birthday card", "Photos", "Memories", "Photos", "Memories"};

    @Test
    public void listsThePartsAndOpensEach() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // Three screens plus the rate row; the launcher list has one row per title in
        // MainActivity.
        String[] entries = {"Birthday card", "Photos", "Memories", "Rate this app"};
        assertEquals(entries.length, list.getCount());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], ((TextView) list.getChildAt(i)).getText().toString());
            list.performItemClick(list.getChildAt(i), i, i);
            Intent opened = nextStarted();
            // Rows below 3 open SCREENS[i]; the last row opens the store page of the app's own
            // package.
            if (i < 3) {
                assertEquals(SCREENS[i].getName(), opened.getComponent().getClassName());
            } else {
                assertEquals("market://details?id=com.mivorio.dev654764.app1048013", opened.getDataString());
            }
        }
        // The launcher is the top screen, so it shows no Up arrow.
        assertEquals(0, main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void everyScreenShowsItsTitleAndUpReturnsToTheLauncher() {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity screen = Robolectric.buildActivity(SCREENS[i].asSubclass(Activity.class)).setup().get();
            assertEquals(TITLES[i], screen.getActionBar().getTitle().toString());
            assertNotEquals(0, screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            // Up must start MainActivity with CLEAR_TOP, taken from the first name in each
            // screen's parent array.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent up = nextStarted();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertNotEquals(0, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    @Test
    public void everyScreenShowsOneBannerAlsoAfterTheDelayedLoad() throws Exception {
        for (Class<?> screenClass : SCREENS) {
            MivorioActivity screen = (MivorioActivity) Robolectric.buildActivity(screenClass.asSubclass(Activity.class))
                    .setup().get();
            settle();
            LinearLayout ads = screen.findViewById(R.id.contentAdLayout);
            // One banner after setup; the class name in the message tells which screen failed.
            assertEquals(screenClass.getName(), 1, ads.getChildCount());
            assertTrue(((TextView) ads.getChildAt(0)).getText().toString().startsWith("Ad placeholder"));
            // Running the delayed load again must replace the banner, not add a second one.
            screen.onDelayedAdLoad();
            assertEquals(screenClass.getName(), 1, ads.getChildCount());
        }
    }
}
