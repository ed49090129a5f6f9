// Stand-in for the support library's FragmentManager, written for this app: hands on to the
// platform's.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }
}
