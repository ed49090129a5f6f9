// Stands in for the device: it starts the app in Robolectric and acts as a person would. It opens
// the activity the manifest marks MAIN/LAUNCHER, does the steps of -Dsteps one by one, and after
// each prints the screen, writes its screenshot to target/screens/ and tells what else happened
// (toasts, intents sent to other apps, a permission asked, screens opened/closed).
//   mvn -q -B test -Dtest=Device -Dsteps='tap Photos; longpress 1; context Share'
// Steps: tap TEXT, item N, longpress N, context TITLE, menu TITLE, up, allow, deny, button TEXT,
// link URL, swipe left|right, back. Its name matches no surefire test pattern: `mvn test` skips it.
package device;

import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays a person using the app on a Robolectric phone: it launches the manifest's MAIN/LAUNCHER
 * activity, then carries out each step of -Dsteps on the top screen. After each step it lets the
 * main looper and the AsyncTask pool settle, then opens the app's own screens that were started
 * and prints the screen, a screenshot path and the events. Unlike a real device, it keeps its
 * screens on a single stack of its own, honouring no intent flag but FLAG_ACTIVITY_CLEAR_TOP and
 * no launch mode. Intents meant for other apps are only recorded, never opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Device {
    private static final int[] BUTTONS = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>(); // the open screens, top last
    private final List<String> events = new ArrayList<>();
    private final Map<WebView, String> webUrls = new HashMap<>();
    private final Map<WebView, Integer> webBacks = new HashMap<>();
    private final Set<PermissionsRequest> permissionsSeen = new HashSet<>();
    private PermissionsRequest permissionAnswered;
    private Application app;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LegacyMediaStore.install(); // the media store as it answers the app (legacy storage)
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        check(launch != null, "the manifest marks no activity MAIN/LAUNCHER");
        open(launch);
        afterStep();
        show(0, "launch");
        int n = 0;
        for (String step : System.getProperty("steps", "").trim().split("\\s*;\\s*")) {
            if (step.isEmpty()) {
                continue;
            }
            check(!stack.isEmpty(), "the app is closed; cannot do: " + step);
            System.out.println("\n> " + step);
            String[] parts = step.split("\\s+", 2);
            try {
                perform(parts[0], parts.length > 1 ? parts[1] : "");
                afterStep();
            } catch (RuntimeException | LinkageError e) {
                System.out.println("THE APP CRASHED during \"" + step + "\": " + e);
                throw e;
            }
            show(++n, step);
        }
    }

    // ---- the steps ----

    private void perform(String verb, String arg) throws Exception {
        Activity a = top();
        Dialog dialog = dialog();
        ViewPager pager = find(a, ViewPager.class);
        switch (verb) {
            case "tap":
                View root = (dialog != null ? dialog.getWindow() : a.getWindow()).getDecorView();
                View view = first(root, v -> v instanceof TextView && shown(v) && arg.contentEquals(((TextView) v).getText()));
                check(view != null, "nothing shown reads \"" + arg + "\"");
                tap(view);
                break;
            case "item":
            case "longpress":
                ViewGroup grid = find(a, RecyclerView.class) != null ? find(a, RecyclerView.class) : find(a, ListView.class);
                if (grid == null && verb.equals("longpress") && pager != null) { // a pager: its current photo
                    View photo = first(currentPage(pager), v -> v instanceof ImageView && v.isLongClickable());
                    check(photo != null, "the current page has no photo to long-press");
                    photo.performLongClick();
                    break;
                }
                check(grid != null, "this screen has no grid or list");
                List<View> items = items(grid);
                int index = arg.matches("\\d+") ? Integer.parseInt(arg) : -1;
                check(index >= 0 && index < items.size(), "no item \"" + arg + "\" (" + items.size() + " shown, counted from 0)");
                if (verb.equals("longpress")) {
                    items.get(index).performLongClick();
                } else if (grid instanceof ListView) {
                    tap(items.get(index));
                } else {
                    items.get(index).performClick();
                }
                break;
            case "context":
                List<String> titles = dialog instanceof AlertDialog ? contextMenu((AlertDialog) dialog) : null;
                check(titles != null, "no context menu is open");
                check(titles.contains(arg), "the context menu has no \"" + arg + "\"");
                ListView list = ((AlertDialog) dialog).getListView();
                int position = titles.indexOf(arg);
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                break;
            case "menu":
                MenuItem item = optionsMenu(a).get(arg);
                check(item != null, "the options menu has no \"" + arg + "\"");
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item); // as the window hands on a chosen item
                break;
            case "up":
                View up = hasUp(a) ? first(a.getWindow().getDecorView(), v -> v.isShown() && v.isClickable()
                        && "Navigate up".equals(String.valueOf(v.getContentDescription()))) : null;
                check(up != null, "the action bar shows no Up button");
                up.performClick();
                break;
            case "allow":
            case "deny":
                PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
                check(request != null && request != permissionAnswered, "no permission request is waiting");
                permissionAnswered = request;
                int[] results = new int[request.requestedPermissions.length];
                if (verb.equals("allow")) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "button":
                Button button = null;
                for (int which : BUTTONS) {
                    Button b = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                    button = b != null && b.isShown() && arg.contentEquals(b.getText()) ? b : button;
                }
                check(button != null, "no dialog with a button \"" + arg + "\" is showing");
                button.performClick();
                break;
            case "link":
                WebView web = find(a, WebView.class);
                check(web != null, "this screen shows no web page");
                String url = resolve(web.getUrl(), arg);
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client != null && client.shouldOverrideUrlLoading(web, request(url))) {
                    System.out.println("  the app takes the link " + url);
                } else {
                    System.out.println("  the web page loads " + url);
                    web.loadUrl(url);
                }
                break;
            case "swipe":
                check(pager != null, "this screen has no pages to swipe");
                check(arg.equals("left") || arg.equals("right"), "swipe left or swipe right, not \"" + arg + "\"");
                drag(pager, arg.equals("left"));
                break;
            case "back":
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0);
                    (dialog != null ? (Window.Callback) dialog : a).dispatchKeyEvent(key);
                }
                break;
            default:
                check(false, "unknown step \"" + verb + "\"; the steps are tap, item, longpress, context, menu, up, allow, deny, button, link, swipe, back");
        }
    }

    /** Taps a view: a list row through its list, anything else through itself or its nearest clickable parent. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            } else if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    /** A finger dragged across the pager, from right to left to go to the next page. */
    private static void drag(View pager, boolean toNext) {
        float from = pager.getWidth() * (toNext ? 0.8f : 0.2f);
        float to = pager.getWidth() * (toNext ? 0.2f : 0.8f);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, from + (to - from) * Math.min(i, 10) / 10f, pager.getHeight() / 2f, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A link as the page holds it: one with a scheme as it is, any other relative to the page. */
    private static String resolve(String page, String link) {
        if (page == null || link.matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) {
            return link;
        }
        return URI.create(page).resolve(link.replace(" ", "%20")).toString().replaceFirst("^file:/(?!/)", "file:///");
    }

    // ---- the device between steps ----

    /** Lets the step finish, opens the app's screens it started, and goes back from screens that finished. */
    private void afterStep() throws Exception {
        settle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the system's permission dialog: told as "permission asked"
            } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                open(intent);
            } else {
                // A real device would hand this intent to another app or a chooser and pause the
                // app's screen. Here it is only written down, so the app's top screen stays
                // resumed and the next step still acts on it.
                events.add("sent to another app: " + describe(intent));
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            close(true);
            if (!stack.isEmpty()) {
                // Unlike the platform, the screen below gets no onActivityResult call, even when
                // the finished screen was started for a result. It is only restarted and resumed.
                stack.get(stack.size() - 1).restart().resume().topActivityResumed(true);
            }
            settle();
        }
    }

    /** Opens one of the app's screens over the others; CLEAR_TOP first closes the open one of its kind and those above. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean topResumed = !stack.isEmpty();
        int open = -1; // the topmost open screen of this kind
        for (int i = 0; i < stack.size(); i++) {
            open = stack.get(i).get().getClass() == screen ? i : open;
        }
        // As the platform does for a standard activity without SINGLE_TOP, that one is closed too and made anew.
        while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && open >= 0 && stack.size() > open) {
            close(topResumed);
            topResumed = false;
        }
        if (topResumed) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // Each call builds a new instance, whatever launch mode the manifest gives the activity.
        // The platform would instead reuse a singleTop screen on top, or a singleTask one, and
        // deliver the intent through onNewIntent.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        stack.add(controller);
        events.add("screen opened: " + screen.getSimpleName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        settle();
    }

    private void close(boolean resumed) {
        ActivityController<? extends Activity> closed = stack.remove(stack.size() - 1);
        (resumed ? closed.pause().stop() : closed).destroy();
        events.add("screen closed: " + closed.get().getClass().getSimpleName());
    }

    /** Runs the main looper and waits for the background work until neither has anything left (3 s at most). */
    private void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0, quiet = 0; i < 300 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(busy ? 10 : 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (WebView web : stack.isEmpty() ? List.<WebView>of() : all(top().getWindow().getDecorView(), WebView.class)) {
            // Robolectric's WebView loads nothing. On a new screen it is told to report each load
            // from now on, and the page asked for in onCreate is reported here; a page gone back to
            // is reported too, and each new page is pushed on the history, as a real WebView does.
            ShadowWebView shadow = shadowOf(web);
            boolean fresh = !webUrls.containsKey(web);
            boolean wentBack = !fresh && !webBacks.get(web).equals(shadow.getGoBackInvocations());
            if (fresh) {
                shadow.performSuccessfulPageLoadClientCallbacks();
            }
            if (web.getUrl() != null && (fresh || wentBack) && shadow.getWebViewClient() != null) {
                shadow.getWebViewClient().onPageStarted(web, web.getUrl(), null);
                shadow.getWebViewClient().onPageFinished(web, web.getUrl());
            }
            if (web.getUrl() != null && !wentBack && !web.getUrl().equals(webUrls.get(web))) {
                shadow.pushEntryToHistory(web.getUrl());
            }
            webUrls.put(web, web.getUrl());
            webBacks.put(web, shadow.getGoBackInvocations());
        }
    }

    private static String describe(Intent intent) {
        Object stream = intent.getExtras() != null ? intent.getExtras().get(Intent.EXTRA_STREAM) : null;
        String s = intent.getAction() + (intent.getData() != null ? " data=" + intent.getData() : "")
                + (intent.getType() != null ? " type=" + intent.getType() : "") + (stream != null ? " stream=" + stream : "");
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Parcelable inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            s += " \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for: " + (inner instanceof Intent ? describe((Intent) inner) : "nothing");
        }
        return s;
    }

    // ---- what the person sees ----

    private void show(int n, String step) throws Exception {
        if (stack.isEmpty()) {
            System.out.println("the app closed");
            printEvents();
            return;
        }
        Activity a = top();
        ActionBar bar = a.getActionBar();
        CharSequence title = bar != null && bar.isShowing() ? bar.getTitle() : a.getTitle();
        System.out.println("screen " + a.getClass().getSimpleName() + ": \"" + title + "\"" + (hasUp(a) ? " [Up]" : ""));
        if (!optionsMenu(a).isEmpty()) {
            System.out.println("  menu: " + String.join(", ", optionsMenu(a).keySet()));
        }
        for (View v : views(a.findViewById(android.R.id.content), false)) {
            if (v instanceof WebView ? !v.isShown() : !shown(v)) { // Robolectric's WebView is never laid out
                continue;
            } else if (v instanceof TextView && ((TextView) v).length() > 0) {
                System.out.println("  text: " + ((TextView) v).getText());
            } else if (v instanceof ListView || v instanceof RecyclerView) {
                List<View> items = items((ViewGroup) v);
                System.out.println("  " + (v instanceof ListView ? "list" : "grid") + ", " + items.size() + " items shown:");
                for (int i = 0; i < items.size(); i++) {
                    System.out.println("    [" + i + "] " + describe(items.get(i)));
                }
            } else if (v instanceof ViewPager) {
                ViewPager pager = (ViewPager) v;
                List<View> pages = items(pager);
                int current = pages.indexOf(currentPage(pager));
                System.out.println("  pager, page " + pager.getCurrentItem() + " of " + pager.getAdapter().getCount() + " shown:");
                for (int i = 0; i < pages.size(); i++) {
                    System.out.println("    page " + (pager.getCurrentItem() + i - current) + (i == current ? " (current): " : " (off screen): ") + describe(pages.get(i)));
                }
            } else if (v instanceof WebView) {
                System.out.println("  web page: " + ((WebView) v).getUrl());
            }
        }
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            List<String> lines = new ArrayList<>(List.of("title: " + shadowOf(alert).getTitle(), "message: " + shadowOf(alert).getMessage()));
            lines.add(contextMenu(alert) != null ? "context menu: " + String.join(", ", contextMenu(alert)) : "");
            for (int which : BUTTONS) {
                lines.add(alert.getButton(which) != null && alert.getButton(which).isShown() ? "button: " + alert.getButton(which).getText() : "");
            }
            System.out.println("  dialog:");
            lines.stream().filter(line -> !line.matches("\\w+: (null)?|")).forEach(line -> System.out.println("    " + line));
        } else if (dialog != null) {
            System.out.println("  dialog: " + describe(dialog.getWindow().getDecorView()));
        }
        System.out.println("  screenshot: " + screenshot(a, dialog, String.format("%02d-%s", n, step.replaceAll("[^A-Za-z0-9.]+", "-"))));
        printEvents();
    }

    private void printEvents() {
        for (List<Toast> toasts = shadowOf(app).getShownToasts(); toastsSeen < toasts.size(); toastsSeen++) {
            events.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        PermissionsRequest request = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
        if (request != null && permissionsSeen.add(request)) {
            events.add("permission asked: " + String.join(", ", request.requestedPermissions) + " (answer: allow or deny)");
        }
        events.forEach(event -> System.out.println("  * " + event));
        events.clear();
    }

    /** Draws the screen, and a showing dialog centred over it, into target/screens/NAME.png. */
    private static String screenshot(Activity a, Dialog dialog, String name) throws IOException {
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** An item, page or dialog as seen: whether each image shows, and the texts. */
    private static String describe(View item) {
        List<String> parts = new ArrayList<>();
        all(item, ImageView.class).forEach(image -> parts.add(image.getDrawable() != null ? "image shown" : "no image"));
        all(item, TextView.class).stream().filter(t -> t.isShown() && t.length() > 0).forEach(t -> parts.add("\"" + t.getText() + "\""));
        return String.join(", ", parts);
    }

    // ---- finding things ----

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog showing over the current screen, if any. */
    private Dialog dialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && (d.getOwnerActivity() == null
                || d.getOwnerActivity() == top())).reduce((older, newer) -> newer).orElse(null);
    }

    /** The titles of a context menu dialog's items, or null when the dialog is no context menu. */
    private static List<String> contextMenu(AlertDialog dialog) {
        Adapter adapter = dialog.getListView() == null ? null : dialog.getListView().getAdapter();
        if (adapter == null || adapter.getCount() == 0 || !(adapter.getItem(0) instanceof MenuItem)) {
            return null;
        }
        return IntStream.range(0, adapter.getCount()).mapToObj(i -> String.valueOf(((MenuItem) adapter.getItem(i)).getTitle())).collect(toList());
    }

    /** The visible items of the options menu the activity made in onCreateOptionsMenu, by title. */
    private static Map<String, MenuItem> optionsMenu(Activity a) {
        Map<String, MenuItem> items = new LinkedHashMap<>();
        Menu menu = shadowOf(a).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.put(String.valueOf(menu.getItem(i).getTitle()), menu.getItem(i));
            }
        }
        return items;
    }

    private static boolean hasUp(Activity a) {
        ActionBar bar = a.getActionBar();
        return bar != null && bar.isShowing() && (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** The item views of a grid, list or pager in the order they are seen: top to bottom, left to right. */
    private static List<View> items(ViewGroup collection) {
        return IntStream.range(0, collection.getChildCount()).mapToObj(collection::getChildAt).filter(v -> v.getVisibility() == View.VISIBLE)
                .sorted(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft)).collect(toList());
    }

    private static View currentPage(ViewPager pager) {
        return first(pager, p -> p.getParent() == pager && p.getLeft() <= pager.getScrollX() && pager.getScrollX() < p.getRight());
    }

    private static boolean shown(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The views under root, parents first; with collections false, the insides of lists, grids, pagers and web pages are left out. */
    private static List<View> views(View root, boolean collections) {
        List<View> views = new ArrayList<>(List.of(root));
        boolean descend = root instanceof ViewGroup && (collections || !(root instanceof AdapterView
                || root instanceof RecyclerView || root instanceof ViewPager || root instanceof WebView));
        for (int i = 0; descend && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) root).getChildAt(i), collections));
        }
        return views;
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        return views(root, true).stream().filter(type::isInstance).map(type::cast).collect(toList());
    }

    private static View first(View root, Predicate<View> test) {
        return root == null ? null : views(root, true).stream().filter(test).findFirst().orElse(null);
    }

    private static <T extends View> T find(Activity a, Class<T> type) {
        return all(a.findViewById(android.R.id.content), type).stream().filter(View::isShown).findFirst().orElse(null);
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            System.out.println("STEP FAILED: " + message);
            throw new AssertionError(message);
        }
    }
}
