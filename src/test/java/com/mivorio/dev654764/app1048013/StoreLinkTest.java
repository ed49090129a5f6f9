/*
 * Checks where the store link's runIntent sends the user. It tries the market scheme first and
 * falls back to the Play web page when nothing takes the market link. When the manufacturer is
 * Amazon it uses the Amazon app scheme, then its web page. When the build sets an alternate store
 * URL, that page is opened. With no candidate resolving, it starts nothing and shows the
 * unable-to-open toast.
 */
package com.mivorio.dev654764.app1048013;

import static com.mivorio.dev654764.app1048013.Screens.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    private static final String ID = "com.mivorio.dev654764.app1048013";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * alternateStoreUrl is static, so a value set by one test would otherwise stay for the tests
     * run after it.
     */
    @After
    public void noOtherStore() {
        DeviceStoreUtils.alternateStoreUrl = null;
    }

    /** From now on only the apps that take the given links are on the device. */
    private void onlyAppsFor(String... urls) {
        shadowOf(app).checkActivities(true);
        for (String url : urls) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "some.browser";
            app.activityInfo.name = "some.browser.Main";
            shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), app);
        }
    }

    @Test
    public void opensTheMarketOrElseThePlayWebPage() {
        // Activity checking is off by default, so the market link is started at once.
        new Googleplay_1583758780_8a992ff896().runIntent(app);
        assertEquals("market://details?id=" + ID, nextStarted().getDataString());

        onlyAppsFor();
        new Googleplay_1583758780_8a992ff896().runIntent(app);
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        onlyAppsFor("http://play.google.com/store/apps/details?id=" + ID);
        new Googleplay_1583758780_8a992ff896().runIntent(app);
        assertEquals("http://play.google.com/store/apps/details?id=" + ID, nextStarted().getDataString());
    }

    @Test
    public void anAmazonDeviceOpensTheAmazonStoreOrElseItsWebPage() {
        ShadowBuild.setManufacturer("Amazon");
        new Googleplay_1583758780_8a992ff896().runIntent(app);
        assertEquals("amzn://apps/" + ID, nextStarted().getDataString());

        onlyAppsFor("http://www.amazon.com/gp/mas/dl/" + ID);
        new Googleplay_1583758780_8a992ff896().runIntent(app);
        assertEquals("http://www.amazon.com/gp/mas/dl/" + ID, nextStarted().getDataString());
    }

    @Test
    public void onAmazonALinkWithoutAPackageOpensNothing() {
        ShadowBuild.setManufacturer("Amazon");
        // A context whose resources give a developer-page sublink instead of the package link.
        // getApplicationContext returns the wrapper itself, so lookups made through the
        // application context still see the override.
        Context developerLink = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                Resources base = app.getResources();
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.Googleplay_1583758780_8a992ff896_sublink
                                ? "developer?name=Mivorio" : super.getString(id);
                    }
                };
            }
        };
        new Googleplay_1583758780_8a992ff896().runIntent(developerLink);
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherStoreSetByTheBuildOpensItsOwnPage() {
        // The alternate URL works as a prefix that the package id is appended to.
        DeviceStoreUtils.alternateStoreUrl = "https://store.example/apps/";
        new Googleplay_1583758780_8a992ff896().runIntent(app);
        assertEquals("https://store.example/apps/" + ID, nextStarted().getDataString());
    }
}
