// Stand-in for the support library's PagerAdapter, written for this app (own code, not the
// library's): supplies the pages of a ViewPager, each page an object the adapter adds itself.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    /** Called before the pager creates or destroys pages; nothing to do by default. */
    public void startUpdate(ViewGroup container) {
    }

    /** Creates the page for a position, adds its view to the container and returns its object. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem must be overridden");
    }

    /** Removes the page for a position that the pager no longer keeps. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem must be overridden");
    }

    /** Called after the pager has created or destroyed pages; nothing to do by default. */
    public void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);
}
