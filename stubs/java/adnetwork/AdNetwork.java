// Stand-in for the ad network behind AdBanner, written for this app: it becomes ready shortly
// after it starts, and its banners are plain views that say they are ad placeholders.
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AdNetwork {
    private static boolean ready;
    private static final List<Runnable> waiting = new ArrayList<Runnable>();

    private AdNetwork() {
    }

    /** Starts the network; it reports ready on the main thread. */
    public static void initialize(Context context) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = true;
                List<Runnable> callbacks = new ArrayList<Runnable>(waiting);
                waiting.clear();
                for (Runnable callback : callbacks) {
                    callback.run();
                }
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /** Runs the callback once the network is ready. */
    public static void whenReady(Runnable callback) {
        if (ready) {
            callback.run();
        } else {
            waiting.add(callback);
        }
    }

    public static View newBanner(Context context, String placement) {
        TextView banner = new TextView(context);
        banner.setText("Ad placeholder (" + placement + ")");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(255, 236, 179));
        banner.setTextColor(Color.rgb(66, 66, 66));
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding, padding, padding);
        return banner;
    }
}
