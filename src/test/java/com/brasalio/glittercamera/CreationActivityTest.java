/*
 * Robolectric tests for the saved-creations screen. Rows are inserted into a media store provider
 * registered for the test, and the activity is built and run. The tests then check the grid, the
 * placeholder, the intent a tap starts and the ads. Watched keeps the last cursor it returned, so
 * a test can check that the screen closed it.
 */
package com.brasalio.glittercamera;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.facebook.ads.AdView;

import java.io.File;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    /**
     * Inserts one media store row holding only a file path and an added time; the time alone
     * decides the expected order.
     */
    private static void add(String path, long dateAdded) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static brasalio_CreationActivity open() {
        // setup() drives create, start, post-create, resume and visible, so the screen's queries
        // have run once this returns.
        return Robolectric.buildActivity(brasalio_CreationActivity.class).setup().get();
    }

    /** Only the app folder's photos, newest first; a tap opens the share screen with that path. */
    @Test
    public void listsAppFolderNewestFirstAndTapOpensShareScreen() throws Exception {
        // Registers Watched under the media store authority, so the activity's queries reach it
        // and its cursor is recorded.
        Robolectric.setupContentProvider(Watched.class, MediaStore.AUTHORITY);
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "MyCreation").mkdirs();
        String newest = Fixtures.photo("MyCreation/new.jpg", 60, 60, 0xFFFF0000);
        // dir is the folder that holds MyCreation, taken from where the fixture wrote the photo,
        // so every inserted path shares one root.
        String dir = newest.substring(0, newest.lastIndexOf("/MyCreation/")), mid = dir + "/MyCreation/mid.jpg";
        add(dir + "/MyCreation/old.jpg", 100);
        // Rows outside the app folder have the newest times. That includes MyCreationOld, whose
        // name only begins with MyCreation. Listing either would change both the count and the
        // order.
        add(dir + "/Camera/other.jpg", 400);
        add(dir + "/MyCreationOld/near.jpg", 500);
        add(newest, 300);
        add(mid, 200);
        brasalio_CreationActivity activity = open();
        Fixtures.idle();

        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.ivnophoto).getVisibility());
        GridView grid = activity.findViewById(R.id.gvalbum);
        ListAdapter adapter = grid.getAdapter();
        // Three rows remain: new (300), mid (200), old (100), sorted by added time, newest first.
        assertEquals(3, adapter.getCount());
        assertEquals(newest, adapter.getItem(0));
        assertEquals(mid, adapter.getItem(1));
        assertEquals(dir + "/MyCreation/old.jpg", adapter.getItem(2));
        // Only new.jpg was written as a real file, so the first cell must hold a decoded image.
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
        assertTrue(Watched.last.isClosed());

        // Item 1 is mid.jpg, and its path must reach the share screen as the intent's data.
        grid.performItemClick(grid.getChildAt(1), 1, adapter.getItemId(1));
        Intent next = Fixtures.next(activity);
        assertEquals(brasalio_SaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mid, next.getData().getPath());
    }

    /** No saved photo, or no media store at all: the placeholder shows instead of a grid. */
    @Test
    public void nothingSavedShowsPlaceholder() {
        brasalio_CreationActivity noStore = open();
        // The first activity is built with no media store at all. The second is built after
        // Fixtures.mediaStore, which adds no saved photo.
        assertEquals(View.VISIBLE, noStore.findViewById(R.id.ivnophoto).getVisibility());
        Fixtures.mediaStore();
        brasalio_CreationActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ivnophoto).getVisibility());
        // With nothing to show, the grid is left without an adapter.
        assertNull(((GridView) empty.findViewById(R.id.gvalbum)).getAdapter());
    }

    /** The banner sits in adView and the interstitial shows once loaded, unless the screen is gone by then. */
    @Test
    public void bannerInAdViewAndInterstitialShown() {
        Fixtures.mediaStore();
        brasalio_CreationActivity left = Robolectric.buildActivity(brasalio_CreationActivity.class)
                .create().start().resume().pause().stop().destroy().get();
        brasalio_CreationActivity activity = open();
        Fixtures.idle();
        ViewGroup ads = activity.findViewById(R.id.adView);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(activity.interstitialAd.shown);
        assertFalse(left.interstitialAd.shown);
    }

    /** The media store stand-in, keeping the last cursor it handed out. */
    public static final class Watched extends MediaStoreProvider {
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return last = super.query(uri, projection, selection, args, order);
        }
    }
}
