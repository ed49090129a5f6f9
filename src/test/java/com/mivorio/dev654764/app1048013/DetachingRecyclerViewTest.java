/*
 * Checks that a DetachingRecyclerView taken out of its window keeps no item views.
 */
package com.mivorio.dev654764.app1048013;

import static com.mivorio.dev654764.app1048013.Screens.settle;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetachingRecyclerViewTest {
    @Test
    public void leavingTheWindowDropsTheItems() throws Exception {
        Gallery221412 grid = Robolectric.buildActivity(Gallery221412.class).setup().get();
        settle();
        DetachingRecyclerView recycler = grid.findViewById(R.id.recycler);
        // Precondition: the grid has laid out items, so an empty result below can only come from
        // the removal.
        assertTrue(recycler.getChildCount() > 0);
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // The removal alone, with no change to the adapter, must leave zero children.
        assertEquals(0, recycler.getChildCount());
    }
}
