package com.mivorio.dev654764.app1048013;

/**
 * Features switched on or off when the app is built.
 */
final class BuildFlags {
    private static final boolean WALLPAPER_DISABLED = false;

    private BuildFlags() {
    }

    static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
