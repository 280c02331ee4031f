/*
 * Exercises the quotes screen and the Favorite tab through their rows. Before each test, openLove
 * launches the sample database and opens Love, whose two quotes the list shows among ads. The
 * tests then tap the like, copy, share and download buttons and check favorites, the wallpaper,
 * the chooser, permission requests and MediaStore inserts through Robolectric shadows. Helpers
 * find a quote's position by its image URL and wait for its image, since the buttons act on the
 * shown drawable.
 */
package com.elrorex.quotesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrorex.quotesapp.Model.Quotes_Walpaper;
import com.elrorex.quotesapp.ui.MainActivity.HomeActivity;
import com.elrorex.quotesapp.ui.fav.FavFragment;
import com.elrorex.quotesapp.ui.fav.FavoritesViewModel;
import com.elrorex.quotesapp.ui.quotes_list.QuotesActivity;
import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuotesAdapterTest extends AppTest {
    /**
     * Toasted when the storage answer is a refusal or carries another request code.
     */
    private static final String PERMISSION_TOAST =
            "image downloading require this permission\n allow this permission to download image";
    private QuotesActivity quotes;

    @Before
    public void openLove() throws Exception {
        launch(DATABASE);
        row(R.id.category_recycler_view, 0).performClick();
        idle();
        // The Love screen is the nav host's primary navigation fragment.
        quotes = (QuotesActivity) screen();
    }

    @Test
    public void listsTheQuotesWithSixAdsAndRefreshReshuffles() {
        List<Object> entries = new ArrayList<>(quotes.getQuotes());
        // Two quotes and six ads: 2 + 6 = 8 rows.
        assertEquals(8, quotes.getAdapter().getItemCount());
        assertEquals(6, entries.stream().filter(entry -> entry instanceof AdRequest).count());
        assertTrue(entries.contains(quote(LOVE_1)) && entries.contains(quote(LOVE_2)));

        boolean reordered = false;
        // A random reorder can repeat the old order, so up to three Refresh taps are allowed
        // before the test fails.
        for (int tries = 0; tries < 3 && !reordered; tries++) {
            shadowOf(activity).clickMenuItem(R.id.Refresh);
            // Equal as sets means Refresh keeps the same entries, the same AdRequest objects
            // included, and only changes their order.
            assertEquals(new HashSet<>(entries), new HashSet<>(quotes.getQuotes()));
            reordered = !entries.equals(quotes.getQuotes());
        }
        assertTrue(reordered);
    }

    @Test
    public void likesFillTheFavoriteTabWhichRemovesAndClearsThem() throws Exception {
        View like = quoteRow(LOVE_1).findViewById(R.id.like);
        like.performClick();
        assertTrue(like.isActivated());
        like.performClick();
        assertFalse(like.isActivated());
        // Like, unlike, like again: LOVE_1 ends liked, and with LOVE_2 the tab holds two
        // favorites.
        like.performClick();
        quoteRow(LOVE_2).findViewById(R.id.like).performClick();

        tap(R.id.navigation_dashboard);
        RecyclerView favorites = view(R.id.fav_recycler_view);
        assertEquals(2, favorites.getAdapter().getItemCount());
        // ViewModelProviders' factory keeps the first test's Application: a new model takes the one in use.
        FavFragment tab = (FavFragment) screen();
        assertEquals(Set.of(LOVE_1, LOVE_2), new FavoritesViewModel(tab.getViewModel().getApplication()).getFavorites());
        // A long press on a favorite's image toasts its URL.
        row(R.id.fav_recycler_view, 0).findViewById(R.id.quotes_view).performLongClick();
        assertEquals(LOVE_1, ShadowToast.getTextOfLatestToast());

        // The like button on a favorite row removes it from the tab, leaving one row.
        row(R.id.fav_recycler_view, 0).findViewById(R.id.like).performClick();
        idle();
        assertEquals("Removed from favourate tab", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favorites.getAdapter().getItemCount());

        tap(R.id.deletefav);
        assertEquals("Removed all favourite quotes", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favorites.getAdapter().getItemCount());
        // Leaving the tab and coming back with none left shows the empty message.
        tap(R.id.navigation_category);
        tap(R.id.navigation_dashboard);
        assertTrue(ShadowToast.showedToast("You have not any favorite quotes"));
    }

    @Test
    public void copySetsTheScaledWallpaper() throws Exception {
        shownQuoteRow(LOVE_1).findViewById(R.id.copy).performClick();
        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system wallpaper,
        // checked here against the adapter's scaling: a 320 by 470 pixel screen would give 304 by
        // 423.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(95 * screen.widthPixels / 100, wallpaper.getWidth());
        assertEquals(90 * screen.heightPixels / 100, wallpaper.getHeight());
        assertEquals("done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFavoriteSetsTheWallpaperAndSharesItsImage() throws Exception {
        quoteRow(LOVE_1).findViewById(R.id.like).performClick();
        tap(R.id.navigation_dashboard);
        // Favorite rows use the same button ids as quote rows, and shownRow waits for the image
        // they act on.
        View row = shownRow(R.id.fav_recycler_view, 0);

        row.findViewById(R.id.copy).performClick();
        assertEquals("done", ShadowToast.getTextOfLatestToast());
        // Here share starts the chooser at once, with no permission granted first.
        row.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Quotes Wallpaper for"));
        assertSharesAReadableImage(share);
    }

    @Test
    public void shareAsksForStorageThenSharesTheImageOnTheAnswer() throws Exception {
        shownQuoteRow(LOVE_1).findViewById(R.id.share).performClick();
        // The tap stores the image and asks for storage with HomeActivity's request code.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(HomeActivity.Companion.getPermissionRequestCode(), request.requestCode);
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS activity;
        // nothing else, no chooser, starts before the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A refusal starts no chooser and toasts the message; the grant that follows shares the
        // image stored at the tap.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(PERMISSION_TOAST, ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertSharesAReadableImage(share);

        // An answer under another request code is not taken as this request's grant.
        activity.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(PERMISSION_TOAST, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithThePermissionSavesThroughMediaStore() throws Exception {
        // Granted beforehand, so canWriteStorage returns true and no request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shownQuoteRow(LOVE_1).findViewById(R.id.download).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("Saved in gallery", ShadowToast.getTextOfLatestToast());
    }

    /** The stream is a content Uri that the receiving app may read, and it holds the image. */
    private void assertSharesAReadableImage(Intent share) throws IOException {
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, image.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            // A first byte other than -1 shows that the content Uri opens and the file is not
            // empty.
            assertNotEquals(-1, in.read());
        }
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static Quotes_Walpaper quote(String imageUrl) {
        // A key for contains and indexOf with only its id set, the image URL's hashCode; the
        // lookups work as far as Quotes_Walpaper's equals matches on that id.
        Quotes_Walpaper quote = new Quotes_Walpaper();
        quote.setId(imageUrl.hashCode());
        return quote;
    }

    private int position(String imageUrl) {
        // -1 when no listed quote matches, which row then cannot turn into a holder.
        return quotes.getQuotes().indexOf(quote(imageUrl));
    }

    private View quoteRow(String imageUrl) {
        return row(R.id.quotes_recycler_view, position(imageUrl));
    }

    private View shownQuoteRow(String imageUrl) throws InterruptedException {
        return shownRow(R.id.quotes_recycler_view, position(imageUrl));
    }

    /** A quote's row, on the quotes screen or the Favorite tab, once its image is loaded. */
    private View shownRow(int listId, int position) throws InterruptedException {
        View row = row(listId, position);
        ImageView image = row.findViewById(R.id.quotes_view);
        // Copy, share and download read the shown drawable, so the row is returned only once Glide
        // has set it.
        await(() -> image.getDrawable() != null);
        return row;
    }
}
