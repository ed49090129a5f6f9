package com.mivorio.dev654764.app1048013;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pagers' ViewPager.
 */
public class PhotoViewPager extends ViewPager {
    /** A view of the current page; the screens clear it when another page is selected. */
    public View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
