package com.mivorio.dev654764.app1048013.ads;

/**
 * Ad placements of the app's screens.
 */
public final class AdSettings {
    /** The banner below a screen's content. */
    public static final String CONTENT = "content";

    private AdSettings() {
    }
}
