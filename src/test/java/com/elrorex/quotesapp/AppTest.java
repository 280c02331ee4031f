/*
 * Base for the screen tests. launch writes a JSON database to a temporary file, points the
 * firestore.data system property at it and starts HomeActivity; tearDown undoes that process-wide
 * state afterwards. The helpers drive the UI as a user would and idle the main looper after each
 * step, since navigation and list layout run as posted work.
 */
package com.elrorex.quotesapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrorex.quotesapp.ui.MainActivity.HomeActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts HomeActivity on a database written for the test, and goes through it as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String LOVE_1 = "stubs/sample/images/love-1.png";
    protected static final String LOVE_2 = "stubs/sample/images/love-2.png";
    /** Two categories, the header, and the two quotes of "Love"; ' stands for ". */
    protected static final String DATABASE = "{'categoryBackground': {"
            + "'a': {'category': 'Love', 'imageUrl': 'stubs/sample/images/love.png', 'id': 'a'},"
            + "'b': {'category': 'Life', 'imageUrl': 'stubs/sample/images/life.png', 'id': 'b'}},"
            + "'header_image': {'LW1zDGHiw37ai5rQA1Yk': {'imageUrl': 'stubs/sample/images/header.png'}},"
            + "'Love': {'q1': {'imageUrl': '" + LOVE_1 + "', 'imageId': 'q1'}, 'q2': {'imageUrl': '" + LOVE_2 + "', 'imageId': 'q2'}}}";

    /**
     * Set by launch; a subclass must call launch before using any helper.
     */
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity activity;

    protected void launch(String database) throws IOException {
        File file = File.createTempFile("firestore", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), database.replace('\'', '"').getBytes(UTF_8));
        // The property must be set before the activity is built, since the app reads its data as
        // it starts.
        System.setProperty("firestore.data", file.getPath());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        System.clearProperty("firestore.data");
        // Glide keeps a process-wide instance; tearing it down keeps one test's loads and context
        // out of the next.
        Glide.tearDown();
        // FileProvider keeps its roots for the process, but each test has its own external cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // After clearing, FileProvider builds its roots again, with this test's cache directory,
        // on its next lookup.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds: Glide loads on its own threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling with 10 ms sleeps, about five seconds; the final assert fails
        // the test if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    protected void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The row at this position of the list, scrolled into view. */
    protected View row(int listId, int position) {
        RecyclerView list = view(listId);
        // Scrolling and idling lay the row out; findViewHolderForAdapterPosition gives null for a
        // position without an attached holder, which ends in a NullPointerException here.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void selectMenuItem(String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals, because getTitle returns a CharSequence.
            if (title.contentEquals(item.getTitle())) {
                // Dispatched with FEATURE_OPTIONS_PANEL, as a tap in the options menu is; an
                // unknown title throws AssertionError.
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
