// Stand-in for the support library's menu item helper, written for this app under the name its
// callers use: b(item) shows a progress spinner in place of the item, a(item) takes it away.
package android.support.v4.view;

import android.app.ActivityThread;
import android.view.MenuItem;
import android.widget.ProgressBar;

public class g {
    public static void a(MenuItem item) {
        item.setActionView(null);
    }

    public static void b(MenuItem item) {
        if (item.getActionView() == null) {
            item.setActionView(new ProgressBar(ActivityThread.currentApplication()));
        }
    }
}
