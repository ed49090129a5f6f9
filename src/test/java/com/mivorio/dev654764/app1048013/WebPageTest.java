/*
 * Builds the custom web page screen in Robolectric and checks its WebView handling. It covers
 * which asset page loads, how the WebViewClient routes each link scheme to an intent or a toast,
 * app links to the app's own screens, refresh with its spinner, back through the page history,
 * load errors and location prompts. Robolectric's WebView loads nothing, so the tests call the
 * client's callbacks themselves to play page starts, finishes and errors, then read the results
 * from the shadow.
 */
package com.mivorio.dev654764.app1048013;

import static com.mivorio.dev654764.app1048013.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String PAGES = "file:///android_asset/Custompage_1597240613_65c2becca4/";
    private static final String START = PAGES + "index.html";
    private static final String WISHES = PAGES + "wishes.html";

    private Custompage_1597240613_65c2becca4 screen;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openPage() {
        screen = Robolectric.buildActivity(Custompage_1597240613_65c2becca4.class).setup().get();
        webView = screen.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void loadsItsStartPageOrTheOneItsExtraNames() {
        assertEquals(START, shadowOf(webView).getLastLoadedUrl());
        // The extra names a page relative to the folder and starts with a slash, yet the expected
        // URL has a single slash between folder and file.
        Intent toWishes = new Intent().putExtra("com.mivorio.dev654764.app1048013.NAVIGATION_PAGE", "/wishes.html");
        Custompage_1597240613_65c2becca4 other =
                Robolectric.buildActivity(Custompage_1597240613_65c2becca4.class, toWishes).setup().get();
        assertEquals(WISHES, shadowOf((WebView) other.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void linksSendTheirIntents() {
        // Each row holds the link, the expected action, and the sent data after Uri.decode. tel:
        // opens the dialler with the spaces removed. Market and YouTube links gain a mivorio_tag
        // parameter, joined with & after an existing query and with ? otherwise. An upper-case
        // scheme is lowered.
        String[][] links = {
                {"tel:+33 1 23 45 67 89", Intent.ACTION_DIAL, "tel:+33123456789"},
                {"mailto:family@example.com?subject=Hi", Intent.ACTION_VIEW, "mailto:family@example.com?subject=Hi"},
                {"geo:0,0?q=Paris", Intent.ACTION_VIEW, "geo:0,0?q=Paris"},
                {"market://details?id=a.b", Intent.ACTION_VIEW, "market://details?id=a.b&mivorio_tag=5432"},
                {"vnd.youtube://abc", Intent.ACTION_VIEW, "vnd.youtube://abc?mivorio_tag=5383"},
                {"sms:+33123456789", Intent.ACTION_VIEW, "sms:+33123456789"},
                {"HTTPS://example.com/birthday", Intent.ACTION_VIEW, "https://example.com/birthday"}};
        for (String[] link : links) {
            assertTrue(link[0], client.shouldOverrideUrlLoading(webView, link[0]));
            Intent sent = nextStarted();
            assertEquals(link[0], link[1], sent.getAction());
            assertEquals(link[0], link[2], Uri.decode(sent.getDataString()));
        }
    }

    @Test
    public void aToastSaysSoWhenNoAppTakesALink() {
        // With checking on and no activities registered, every start fails, and each scheme falls
        // back to its own toast; YouTube and web links share one message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Object[][] links = {
                {"tel:123", R.string.dialer_not_available},
                {"mailto:a@b.c", R.string.no_email_clients_configured},
                {"geo:0,0?q=Paris", R.string.no_app_found_to_open_map_location},
                {"market://details?id=a.b", R.string.no_app_found_to_open_market_link},
                {"vnd.youtube://abc", R.string.no_app_found_to_open_url},
                {"https://example.com/", R.string.no_app_found_to_open_url}};
        for (Object[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(webView, (String) link[0]));
            assertEquals((String) link[0], screen.getString((Integer) link[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appLinksOpenTheirScreens() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Gallery221412"));
        assertEquals(Gallery221412.class.getName(), nextStarted().getComponent().getClassName());

        assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Custompage_1597240613_65c2becca4/wishes.html"));
        assertEquals("/wishes.html", nextStarted().getStringExtra("com.mivorio.dev654764.app1048013.NAVIGATION_PAGE"));

        assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Nowhere"));
        assertNull(nextStarted());
        assertEquals("Failed to open mivorio://Nowhere", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assetLinksLoadInPlace() {
        assertFalse(client.shouldOverrideUrlLoading(webView, WISHES));
        assertNull(nextStarted());
    }

    @Test
    public void refreshReloadsTheCurrentPageWithASpinnerWhileItLoads() {
        // The first refresh, before any page has been reported, calls reload once. Between
        // onPageStarted and onPageFinished the refresh item shows a ProgressBar. Once WISHES has
        // been reported, refresh loads that URL, even though START was loaded after it.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        client.onPageStarted(webView, WISHES, null);
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.refresh).getActionView() instanceof ProgressBar);
        client.onPageFinished(webView, WISHES);
        assertNull(shadowOf(screen).getOptionsMenu().findItem(R.id.refresh).getActionView());
        webView.loadUrl(START);
        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertEquals(WISHES, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Down and up are both sent, so the screen sees a whole key press whichever event it acts on.
     */
    private void pressBack() {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backStepsThroughThePagesBeforeItLeaves() {
        ShadowWebView shadow = shadowOf(webView);
        // With two history entries, the first back goes back a page and keeps the screen open. The
        // second finds nothing to go back to and finishes it.
        shadow.pushEntryToHistory(START);
        shadow.pushEntryToHistory(WISHES);

        pressBack();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        pressBack();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backLeavesOnceThePageRendererHasGone() {
        // Once the renderer is reported gone, a single back finishes the screen.
        client.onRenderProcessGone(webView, null);
        pressBack();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLoadErrorOfTheCurrentPageOffersRetry() throws Exception {
        // An error for START while WISHES is loading shows no dialog. An error for the page being
        // loaded blanks the view with about:blank and offers Cancel and Retry. Retry loads WISHES
        // again once posted work has run.
        client.onPageStarted(webView, WISHES, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", START);
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", WISHES);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(WISHES, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pagesAreRefusedTheLocation() {
        // The array holds the callback's answer, and null would mean the prompt was never
        // answered. The page must be refused, and no runtime permission asked.
        final Boolean[] allowed = {null};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    public void invoke(String origin, boolean allow, boolean retain) {
                        allowed[0] = allow;
                    }
                });
        assertEquals(Boolean.FALSE, allowed[0]);
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }
}
