package com.mivorio.dev654764.app1048013;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * How this device sets a wallpaper.
 */
final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /** The "set as" chooser (ACTION_ATTACH_DATA) takes wallpapers from Gingerbread on. */
    static boolean prefersChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Amazon devices have no system wallpaper picker to fall back on. */
    static boolean hasFallback() {
        return !DeviceStoreUtils.isAmazonStore();
    }

    static void launchFallback(Activity activity) {
        try {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                    activity.getString(R.string.set_as_chooser_title)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
