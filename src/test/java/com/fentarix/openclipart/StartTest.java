/*
 * Checks a cold start under Robolectric: the manifest's launch intent picks the first activity,
 * which is built through its whole lifecycle with that intent, then its category grid and action
 * bar are inspected.
 */
package com.fentarix.openclipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fentarix.openclipart.ui.CategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app starts as Android starts it and the home screen shows its 13 tiles. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsThirteenCategoryTiles() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // The package manager finds the manifest's MAIN/LAUNCHER activity; with none it returns
        // null, and the next line fails with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fentarix.openclipart");
        assertEquals(CategoryActivity.class.getName(), launch.getComponent().getClassName());

        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, launch).setup().get();
        idle();
        RecyclerView grid = activity.findViewById(R.id.categoryRecyclerView);
        assertEquals(13, grid.getAdapter().getItemCount());
        // RecyclerView creates item views only during layout, so without this 720x2400 pixel pass
        // getChildAt(0) would be null; the adapter count above needs none.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 2400);
        TextView first = grid.getChildAt(0).findViewById(R.id.textCategory);
        assertEquals("Editor's Choice", first.getText().toString());
        assertNotNull(activity.getSupportActionBar());
    }
}
