package com.mivorio.dev654764.app1048013;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import adnetwork.AdNetwork;

/**
 * Base of the app's screens: theme, action bar, Up to the parent screen and the delayed ad load.
 */
public class MivorioActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        if (!AdNetwork.isReady()) {
            AdNetwork.whenReady(new Runnable() {
                public void run() {
                    if (!isDestroyed()) {
                        onDelayedAdLoad();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.start(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Sets the screen's layout. */
    protected void setContentView() {
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /** The detail style over the theme; pinned screens swap it for the pinned one. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called once the ad network is ready, for screens that were opened before. */
    public void onDelayedAdLoad() {
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    public static class AppThemeHelper {
        /** With the material theme, a screen reaches its parent when that is another screen. */
        public boolean isParentReachable(MivorioActivity activity, String themeName) {
            String[] parents = activity.getParentClassNamesArray();
            return "material".equals(themeName) && parents.length > 0
                    && !parents[0].equals(activity.getClass().getName());
        }
    }
}
