package com.mivorio.dev654764.app1048013;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Tells the kinds of links a page holds apart, and how to show them.
 */
final class UriChecker {
    static final String INTERNAL_SCHEME = "mivorio";
    private static final String ASSET_PAGES = "/android_asset/";
    private static final int DISPLAY_LENGTH = 40;

    private UriChecker() {
    }

    /** A link to one of the app's own screens, e.g. mivorio://Gallery221412. */
    static boolean isInternalUri(Uri uri) {
        return INTERNAL_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /** A page among the app's assets, e.g. file:///android_asset/page.html. */
    static boolean isLocalUri(Uri uri) {
        return "file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null
                && uri.getPath().startsWith(ASSET_PAGES);
    }

    /** A tel: link with only the number's dialable characters, e.g. tel:+33 1-23 becomes tel:+33123. */
    static Uri normalizePhoneUri(Uri uri) {
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }

    static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    static String shortenForDisplay(String text) {
        if (text.length() <= DISPLAY_LENGTH) {
            return text;
        }
        return text.substring(0, DISPLAY_LENGTH - 3) + "...";
    }
}
