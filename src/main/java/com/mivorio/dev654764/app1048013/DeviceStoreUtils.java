package com.mivorio.dev654764.app1048013;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * The app store this device uses, and opening links in other apps or in the app's own screens.
 */
final class DeviceStoreUtils {
    /** The web page of another app store, set by the build; ends where the package name goes. */
    static String alternateStoreUrl = null;

    private DeviceStoreUtils() {
    }

    static boolean isAmazonStore() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static boolean isAlternateStore() {
        return alternateStoreUrl != null && !alternateStoreUrl.isEmpty();
    }

    /** The package name of a details?id=... link, or "" when it has none. */
    static String extractPackageName(String link) {
        String packageName = Uri.parse("store:///" + link).getQueryParameter("id");
        return packageName != null ? packageName : "";
    }

    /** The other store's page for the link's package, or null when there is none. */
    static String getAlternateStoreLink(Context context, String link) {
        String packageName = extractPackageName(link);
        if (!isAlternateStore() || packageName.isEmpty()) {
            return null;
        }
        return alternateStoreUrl + packageName;
    }

    /** Opens the first link, or the second when no app takes the first. */
    static void openLink(Context context, String primaryUrl, String fallbackUrl) {
        try {
            openExternalUrl(context, primaryUrl);
        } catch (ActivityNotFoundException e) {
            try {
                openExternalUrl(context, fallbackUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Opens the link in another app; ActivityNotFoundException reaches the caller. */
    static void openExternalUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A message to the number of an sms: or smsto: link. */
    static Intent createSchemeIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, uri.getSchemeSpecificPart(), null));
    }

    /**
     * Opens the screen a mivorio:// link names, e.g. mivorio://Gallery221412; a path opens that
     * page of the web page screen, e.g. mivorio://Custompage_1597240613_65c2becca4/wishes.html.
     * Returns false when the link names no screen.
     */
    static boolean openInternalUri(Activity activity, Uri uri) {
        Class<?> screen;
        try {
            screen = Class.forName(activity.getPackageName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (!MivorioActivity.class.isAssignableFrom(screen)) {
            return false;
        }
        Intent intent = new Intent(activity, screen);
        String page = uri.getPath();
        if (page != null && page.length() > 1) {
            intent.putExtra(activity.getPackageName() + ".NAVIGATION_PAGE", page);
        }
        ActivityLauncher.start(activity, intent);
        return true;
    }
}
