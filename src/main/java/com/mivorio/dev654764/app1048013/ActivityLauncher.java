/*
 * Starts a screen from an activity; the app's screen launches go through this one call.
 */
package com.mivorio.dev654764.app1048013;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {
    private ActivityLauncher() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
