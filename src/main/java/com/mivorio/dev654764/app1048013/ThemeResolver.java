package com.mivorio.dev654764.app1048013;

import android.content.Context;

final class ThemeResolver {
    private ThemeResolver() {
    }

    /** The theme resource the app's screens run with. */
    static int resolveThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
