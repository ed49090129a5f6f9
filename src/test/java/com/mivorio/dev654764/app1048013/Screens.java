/*
 * Helpers the tests share to act like a user and a device. They wait until the main looper and the
 * AsyncTask pool are idle, take started intents past permission prompts, long-press into a context
 * menu dialog, and read bytes from streams and assets.
 */
package com.mivorio.dev654764.app1048013;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;

/** What the tests do as a person and a device would: wait, long-press, read what was sent. */
final class Screens {
    private Screens() {
    }

    /** Lets posted work and background decodes finish (3 s at most). */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Each round runs the main looper dry, then counts as quiet only if the AsyncTask pool has
        // no running or queued task; a busy round resets the count. Five quiet rounds in a row end
        // the wait. At most 300 rounds with a 10 ms sleep each cap it at about 3 s.
        for (int i = 0, quiet = 0; i < 300 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    /** The next screen or app started, past the device's permission prompts. */
    static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void chooseContextItem(View view, String title) throws InterruptedException {
        view.performLongClick();
        settle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("No context menu item " + title);
    }

    static String[] contextMenuTitles(View view) throws InterruptedException {
        view.performLongClick();
        settle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String[] titles = new String[items.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.getItemAtPosition(i).toString();
        }
        return titles;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read returns -1, then closes the stream it was given.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }
}
