package com.mivorio.dev654764.app1048013;

import android.net.Uri;

/**
 * Makes the links a page hands to other apps.
 */
final class UriBuilder {
    static final String TAG_PARAMETER = "mivorio_tag";

    private UriBuilder() {
    }

    /**
     * Marks a link with the app's tag. Only hierarchical links (market://, vnd.youtube://) take
     * it, as a query parameter; opaque ones (tel:, mailto:, geo:, sms:) stay as they are, so they
     * still open as before.
     */
    static Uri tagUri(Uri uri, int tag) {
        if (uri.isOpaque()) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter(TAG_PARAMETER, String.valueOf(tag)).build();
    }

    /** The link as another app opens it: its scheme in lower case. */
    static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
