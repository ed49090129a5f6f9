/*
 * A RecyclerView that drops its adapter once it leaves the window, so the adapter and its views
 * are not kept while the view is detached.
 */
package com.mivorio.dev654764.app1048013;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DetachingRecyclerView(Context context, AttributeSet attributeSet,
                                 int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Releases the adapter when the view is detached from its window.
     */
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the current item views. This call runs after the
        // base class has finished its own detach handling.
        swapAdapter(null, true);
    }
}
