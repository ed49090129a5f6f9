// Stand-in for the support library's Fragment, written for this app: the platform Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
