/*
 * Drives HomeActivity's navigation: the bottom tabs and their titles, opening a category and
 * leaving it by Up and by Back, the Share and Rate app menu items, the About screen's image and
 * the cache cleanup on destroy. Each test starts from launch with the sample database.
 */
package com.elrorex.quotesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HomeActivityTest extends AppTest {
    @Test
    public void bottomNavigationSwitchesScreensAndTitles() throws Exception {
        launch(DATABASE);
        assertEquals("Home", title());
        assertNotNull(view(R.id.category_recycler_view));
        // Launching alone shows this connectivity toast, so it is checked before any tap.
        assertTrue(ShadowToast.showedToast("This app work on internet\nCheck your internet connection"));

        tap(R.id.navigation_dashboard);
        assertEquals("Favorite", title());
        assertNotNull(view(R.id.fav_recycler_view));

        tap(R.id.navigation_about_app);
        assertEquals("About Developer", title());
        assertNotNull(view(R.id.my_image));

        tap(R.id.navigation_category);
        assertEquals("Home", title());
    }

    @Test
    public void categoryOpensItsQuotesAndUpReturnsHome() throws Exception {
        launch(DATABASE);
        // Position 1 is Life, so the title follows the tapped category rather than the first one.
        row(R.id.category_recycler_view, 1).performClick();
        idle();
        assertEquals("Life", title());
        assertEquals(R.id.quotesActivity, currentScreen());
        // Refresh shows only while the quotes screen is current; Up hides it again.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.Refresh).isVisible());

        // android.R.id.home is the Up arrow in the action bar.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("Home", title());
        assertEquals(R.id.navigation_category, currentScreen());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.Refresh).isVisible());

        row(R.id.category_recycler_view, 0).performClick();
        idle();
        assertEquals("Love", title());
        activity.onBackPressed();
        idle();
        assertEquals(R.id.navigation_category, currentScreen());
    }

    @Test
    public void shareAndRateAppStartChoosers() throws Exception {
        launch(DATABASE);
        selectMenuItem("Share");
        // The started activity is the chooser; the share intent itself travels in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Quotes Wallpaper for"));

        selectMenuItem("Rate app");
        Intent rate = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.elrorex.quotesapp"), rate.getData());
    }

    @Test
    public void aboutShowsTheLauncherIcon() throws Exception {
        launch(DATABASE);
        tap(R.id.navigation_about_app);
        ImageView icon = view(R.id.my_image);
        await(() -> icon.getDrawable() != null);
    }

    @Test
    public void destroyEmptiesTheCacheDirectory() throws Exception {
        launch(DATABASE);
        File cached = new File(activity.getCacheDir(), "image.png");
        assertTrue(cached.createNewFile());
        // Destroy must remove what the activity left in its cache directory; the file is made just
        // before, so it still exists only if that cleanup misses it.
        controller.pause().stop().destroy();
        assertFalse(cached.exists());
    }

    private int currentScreen() {
        // The id of the NavController's current destination, compared with the ids in the
        // navigation graph.
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }
}
