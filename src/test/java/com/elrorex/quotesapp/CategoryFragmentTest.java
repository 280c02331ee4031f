/*
 * Checks the home list of categories: its rows and header image for the sample database, the error
 * toast when a category image is missing, and the number of grid columns under different screen
 * qualifiers.
 */
package com.elrorex.quotesapp;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class CategoryFragmentTest extends AppTest {
    @Test
    public void homeListsTheCategoriesInTwoColumnsUnderTheHeader() throws Exception {
        launch(DATABASE);
        RecyclerView categories = view(R.id.category_recycler_view);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Love", ((TextView) row(R.id.category_recycler_view, 0).findViewById(R.id.category_text)).getText());
        assertEquals("Life", ((TextView) row(R.id.category_recycler_view, 1).findViewById(R.id.category_text)).getText());
        assertEquals(2, columns());
        ImageView header = view(R.id.header_images);
        await(() -> header.getDrawable() != null);
    }

    @Test
    public void aRowWhoseImageFailsShowsTheError() throws Exception {
        launch("{'categoryBackground': {'a': {'category': 'Love', 'imageUrl': 'stubs/sample/images/none.png', 'id': 'a'}}}");
        // none.png is not among the sample images, so the load fails and its error is toasted.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to load resource"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeHasThreeColumns() throws Exception {
        launch(DATABASE);
        assertEquals(3, columns());
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-mdpi")
    public void aScreenOverSixPointSevenInchesHasThreeColumns() throws Exception {
        launch(DATABASE);
        assertEquals(3, columns());
    }

    private int columns() {
        RecyclerView categories = view(R.id.category_recycler_view);
        // The staggered grid's span count is the number of columns.
        return ((StaggeredGridLayoutManager) categories.getLayoutManager()).getSpanCount();
    }
}
