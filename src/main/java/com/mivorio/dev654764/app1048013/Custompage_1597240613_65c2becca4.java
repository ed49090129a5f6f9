/*
 * An Android screen that shows web content in a WebView. At start it loads a bundled asset page
 * named by the launching intent, or else restores saved state, or else loads a default URL from
 * resources. WebPageClient sends each navigation either to an outside app through an intent or
 * into the WebView; which one depends on the URL scheme and on openLinksExternally.
 * WebChromeHandler answers geolocation prompts, keeping the WebView's callback and origin in
 * fields until onRequestPermissionsResult gets request code 1. The page-load callbacks, the
 * refresh menu item and the connection-error dialog all share currentUrl and pageLoading, while
 * the lifecycle methods pause and resume the WebView and cookie syncing along with the activity.
 */
package com.mivorio.dev654764.app1048013;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev654764.app1048013.ads.AdSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage_1597240613_65c2becca4 extends MivorioActivity {
    /**
     * One helper instance is shared by every instance of this screen; here it only answers
     * isParentReachable.
     */
    private static MivorioActivity.AppThemeHelper themeHelper = new MivorioActivity.AppThemeHelper();
    /**
     * Fine and coarse location are always requested together under request code 1, which
     * onRequestPermissionsResult matches to finish a pending geolocation prompt.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    WebView webView;
    MenuItem refreshItem;
    /**
     * -1 means no theme has been resolved yet; onCreate resolves it only in that case, so a value
     * set earlier is kept.
     */
    int themeId = -1;
    private int pendingRequestCode = -1;
    /**
     * The last non-blank URL whose load started; refresh reloads it, and showConnectionError uses
     * it to tell main-page failures from other failed requests.
     */
    private String currentUrl;
    /**
     * True only between onResume and onPause, so a connection failure while the screen is in the
     * background loads the blank page but shows no dialog.
     */
    private boolean isResumed;
    /**
     * When true, ordinary links that are not local leave the app, and sms/smsto links skip their
     * own branch and take that external path.
     */
    private boolean openLinksExternally = true;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu created while a page is
     * loading can still start the refresh animation.
     */
    private boolean pageLoading = false;
    /**
     * While false, WebView geolocation is not switched on and every geolocation prompt is denied
     * at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives the four zoom and viewport settings applied in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * geoCallback and geoOrigin hold one pending geolocation prompt from the permission request
     * until its result arrives; a newer prompt overwrites them.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    // Calls a no-argument WebView method by name, ignoring any failure.
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                // getMethod finds only public methods, here with no parameters, so any lookup or
                // invocation failure leaves the WebView untouched.
                Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage_1597240613_65c2becca4_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved here before the rest of setup, and only while themeId is still -1.
        if (themeId == -1) themeId = ThemeResolver.resolveThemeId(this);

        setToolbarTitle(R.string.Custompage_1597240613_65c2becca4_activity_title);

        // The CookieSyncManager instance must exist before onPause, onResume and onPageFinished
        // call getInstance on it.
        CookieSyncManager.createInstance(this);
        // The layout must contain webView1; every later setting call dereferences it without a
        // null check.
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeHandler());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new WebPageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name, so package "a.b" gives
        // "/data/data/a.b/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true); // To allow loading cookies from local web content
        // Mixed-content mode and third-party cookie control exist only from Lollipop (API 21), so
        // older devices skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // ECLAIR_MR1 is API 7, so the plugin state is set only on API 8 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // The on-screen zoom buttons are always hidden, while pinch zoom and the wide viewport
        // follow zoomEnabled.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is handed, with its MIME type, to whatever app views that type instead of
        // being saved by the WebView.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // If no app handles the URL with that type, the URL alone goes to the external
                    // opener.
                    DeviceStoreUtils.openExternalUrl(webView.getContext(), url);
                }
            }
        });

        String targetPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            targetPage = intent.getStringExtra("com.mivorio.dev654764.app1048013.NAVIGATION_PAGE");
        }
        // A non-empty page extra wins over saved state; saved state is restored only when no page
        // was asked for, and the default URL is used only on a fresh start.
        if (targetPage != null && !targetPage.equals("")) {
            String url = "file:///android_asset/Custompage_1597240613_65c2becca4" + targetPage;
            webView.loadUrl(url);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Custompage_1597240613_65c2becca4_webview_content));
            }
        }
        // The content ad loads on every creation and again from onDelayedAdLoad.
        loadContentAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);
        // If a load began before the menu existed, onPageStarted found refreshItem null, so the
        // animation is started here instead.
        if (pageLoading) startRefreshAnimation();

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Loading currentUrl rather than calling reload matters after an error: the
                    // WebView then shows about:blank, which reload would only load again.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected final void startRefreshAnimation() {
        // Does nothing until onCreateOptionsMenu has set refreshItem.
        if (this.refreshItem != null) android.support.v4.view.g.b(this.refreshItem);
    }

    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onStart() {
        super.onStart();
    }

    public void onPause() {
        super.onPause();
        // Pausing the WebView, stopping cookie sync and clearing isResumed happen together;
        // onResume reverses all three.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        isResumed = false;
    }

    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        isResumed = true;
    }

    public void onStop() {
        super.onStop();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null once its renderer is gone, and in that case no WebView state is saved.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Only request code 1 with a pending prompt is handled here; every other result goes to
        // the superclass.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            boolean granted = false;
            // Access is granted only if results is non-empty and every entry is granted; an empty
            // array counts as denied, and {GRANTED, DENIED} also gives false.
            if (results.length > 0) {
                granted = true;
                for (int result : results) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            // The last argument false means the WebView does not keep the decision, so the next
            // prompt asks again.
            geoCallback.invoke(geoOrigin, granted, false);
            // Both fields are cleared so a later result cannot reuse this callback.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; only when there is none does the key
        // reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The content ad is loaded again into the same layout as in onCreate.
        loadContentAd();
    }

    private void loadContentAd() {
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdSettings.CONTENT);
    }

    final class WebPageClient extends WebViewClient {
        /**
         * The URL most recently handled; it lets a navigation to about:blank be sent again to its
         * real target.
         */
        String lastUrl = "";

        public WebPageClient() {
            super();
        }

        public void onLoadResource(WebView view, String url) {
        }

        private boolean startSchemeIntent(Uri uri, String scheme) {
            // lastUrl is recorded before the intent starts, so it is set even when no app can open
            // the URI.
            lastUrl = uri.toString();
            try {
                Intent intent = DeviceStoreUtils.createSchemeIntent(uri, scheme);
                Custompage_1597240613_65c2becca4.this.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        /**
         * Returns false when starting the activity throws; a messageResId of 0 suppresses the
         * toast.
         */
        private boolean startIntentAction(String action, Uri uri, int messageResId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                Custompage_1597240613_65c2becca4.this.startActivity(intent);
            } catch (Exception e) {
                if (messageResId != 0)
                    Toast.makeText(getApplicationContext(), messageResId, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        /**
         * Returns true when the WebView must not load the URI itself. Checks run in a fixed order:
         * internal URIs, then fixed schemes, then the branch picked by openLinksExternally.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String urlString = uri.toString();

            // Internal URIs are always consumed, even when opening them fails.
            if (UriChecker.isInternalUri(uri)) {
                boolean intentStarted = DeviceStoreUtils.openInternalUri(Custompage_1597240613_65c2becca4.this, uri);
                if (!intentStarted) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            // Check for and handle Dial Links
            if ("tel".equals(scheme)) {
                // Dial links always go to the dialer whatever openLinksExternally says; the number
                // is normalized and the URI tagged first.
                startIntentAction(Intent.ACTION_DIAL, UriBuilder.tagUri(UriChecker.normalizePhoneUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }

            // Check for and handle SMS message links
            if (!openLinksExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startSchemeIntent(UriBuilder.tagUri(uri, 5432), scheme);
                return true;
            }

            // Check for and handle Email Links
            if ("mailto".equals(scheme)) {
                startIntentAction(Intent.ACTION_VIEW, UriBuilder.tagUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }

            // Check for and handle Map Links ("geo:0,0?q=xxx")
            if ("geo".equals(scheme)) {
                startIntentAction(Intent.ACTION_VIEW, UriBuilder.tagUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            // Check for and handle Play Store Links ("market:xxx")
            if ("market".equals(scheme)) {
                startIntentAction(Intent.ACTION_VIEW, UriBuilder.tagUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            // Check for and handle Youtube Links ("vnd.youtube://xxx")
            if ("vnd.youtube".equals(scheme)) {
                startIntentAction(Intent.ACTION_VIEW, UriBuilder.tagUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            // External mode: local URIs still load in place, and everything else is rewritten to
            // an external URI and opened outside.
            if (Custompage_1597240613_65c2becca4.this.openLinksExternally) {
                String modifiedUrl = null;
                Uri newUri = null;
                try {
                    if (UriChecker.isLocalUri(uri)) {
                        this.lastUrl = urlString;
                        return false;
                    }
                    newUri = UriBuilder.toExternalUri(uri);
                    modifiedUrl = newUri.toString();

                    // A missing handler only shows a toast; the link still counts as handled, so
                    // the WebView does not load it.
                    try {
                        DeviceStoreUtils.openExternalUrl(view.getContext(), modifiedUrl);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = modifiedUrl;
                    return true;
                } catch (Exception e) {
                    // The toast depends on how far the conversion got; once newUri exists, lastUrl
                    // becomes the converted URL instead of the original.
                    if (UriChecker.isLocalUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.shortenForDisplay(UriChecker.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                    } else if (newUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(newUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = modifiedUrl;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecker.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = urlString;
                    return true;
                }
            } else {
                // The bare asset webkit folder URL always loads in place.
                if ("file:///android_asset/webkit/".equals(urlString)) {
                    return false;
                }
                // A navigation to about:blank is replaced by lastUrl: special schemes go through
                // handleUrl again, and anything else loads in the WebView. For example, lastUrl
                // "tel:123" opens the dialer again.
                if ("about:blank".equalsIgnoreCase(urlString)) {
                    Uri uriToCheck = Uri.parse(lastUrl);
                    boolean isCustomScheme = false;
                    if (uriToCheck != null) {
                        String tempScheme = uriToCheck.getScheme();
                        isCustomScheme = ("mivorio".equals(tempScheme) || "tel".equals(tempScheme) || "mailto".equals(tempScheme) || "geo".equals(tempScheme) || "market".equals(tempScheme) || "vnd.youtube".equals(tempScheme) || "sms".equals(tempScheme) || "smsto".equals(tempScheme));
                    }
                    if (isCustomScheme) {
                        handleUrl(view, uriToCheck);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                    return true;
                }
                // Any other URL loads in the WebView and is remembered as lastUrl.
                lastUrl = urlString;
                return false;
            }
        }

        private void showConnectionError(WebView webView, String failingUrl) {
            // Only errors for the page currently being loaded are reported.
            if (currentUrl == null || !currentUrl.equals(failingUrl))
                return;

            // The failed page is replaced by about:blank. onPageStarted does not store blank URLs,
            // so currentUrl keeps the failing URL for Retry.
            webView.loadUrl("about:blank");

            // The dialog appears only while the screen is resumed and not finishing.
            if (isResumed && !isFinishing()) {
                android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(Custompage_1597240613_65c2becca4.this);
                alertBuilder.a("No Internet connection");
                alertBuilder.b("Please check your connection and try again.");
                alertBuilder.a("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry loads currentUrl, which is still the page that failed.
                        if (currentUrl != null)
                            webView.loadUrl(currentUrl);
                    }
                });
                alertBuilder.b("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.a().show();
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Both error overloads pass the failing URL as a string; errors from requests other
            // than the current page fail the currentUrl check and are ignored.
            showConnectionError(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showConnectionError(view, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is never stored, so refresh and retry always target the last real page.
            if (!url.equals("about:blank"))
                Custompage_1597240613_65c2becca4.this.currentUrl = url;
            pageLoading = true;
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            // Guarded because the menu, and so refreshItem, may not exist yet.
            if (refreshItem != null) android.support.v4.view.g.a(refreshItem);
            // Cookies are synced to storage after every finished page.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Clearing history after the blank page means the back key cannot return to the
                // blank page or to the page that failed.
                view.clearHistory();
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // Null or empty URLs are swallowed, and lastUrl records them as given.
            if (urlString == null || urlString.equals("")) {
                lastUrl = urlString;
                return true;
            }
            Uri uri = Uri.parse(urlString);
            return handleUrl(view, uri);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Release the WebView whose renderer has gone away
            if (Custompage_1597240613_65c2becca4.this.webView != null) {
                // The WebView is destroyed and nulled; the later null checks in refresh, back-key,
                // state-saving and pause/resume code rely on this.
                Custompage_1597240613_65c2becca4.this.webView.destroy();
                webView = null;
            }
            // Returning true tells the system the app has handled the lost renderer.
            return true;
        }
    }

    final class WebChromeHandler extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(
                String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is set to twice the size the page estimates, so 5 MB estimated gives 10
            // MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // If both location permissions are already held, access is allowed at once without
                // being kept.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Custompage_1597240613_65c2becca4.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                                && android.support.v4.content.ContextCompat.checkSelfPermission(Custompage_1597240613_65c2becca4.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // The callback and origin are saved before any request so
                    // onRequestPermissionsResult can answer this prompt.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // Explain the request first if the user has declined it before
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            Custompage_1597240613_65c2becca4.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    Custompage_1597240613_65c2becca4.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        final String rationale = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage_1597240613_65c2becca4.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // Deny if the dialog is cancelled
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(Custompage_1597240613_65c2becca4.this)
                                .b(rationale)
                                .a(dialogClickListener)
                                .b(dialogClickListener);
                        alertBuilder.a.s = cancelListener;
                        alertBuilder.a().show();
                    } else {
                        // No rationale is needed, so both permissions are requested directly under
                        // code 1.
                        ActivityCompat.requestPermissions(Custompage_1597240613_65c2becca4.this, locationPermissions, 1);
                    }
                }
            } else {
                // With geolocation off, every prompt is denied and the decision is not kept.
                callback.invoke(origin, false, false);
            }
        }
    }
}
