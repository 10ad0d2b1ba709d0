/*
 * Tests saving an edited photo from the editor. The save item checks the storage write permission
 * and either asks for it or first shows a rationale dialog. Once the permission is granted, it
 * writes a JPEG under Pictures/MyCreation, adds a media store row and opens the share screen. On a
 * write failure it shows an error toast instead. Each test registers the provider, mounts external
 * storage and writes a 640 by 480 blue source photo. The save finishes by posting to the main
 * looper, so the tests poll with awaitNext instead of idling once.
 */
package com.brasalio.glittercamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.TextStickerView;

/** The save item, its permission request and the saved photo. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Path of the source photo, which setUp writes fresh for each test.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        Fixtures.mediaStore();
        // External storage reports itself mounted because the save writes under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo = Fixtures.photo("p.jpg", 640, 480, Color.BLUE);
    }

    /** Runs the main looper (SaveTask posts its end there) until a screen starts, a toast shows or time is up. */
    private static Intent awaitNext(Activity a, long millis) throws InterruptedException {
        // The loop stops at the first started screen, at any toast or at the deadline, and sleeps
        // 20 ms between rounds so the background save can progress. A toast ends the wait with
        // null, and the failure test relies on that.
        Intent next = null;
        for (long end = System.currentTimeMillis() + millis; next == null && ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Fixtures.idle();
            next = Fixtures.next(a);
        }
        return next;
    }

    /**
     * Alpha is ignored, and the sum of the red, green and blue differences must stay under 60 to
     * absorb JPEG colour shifts. For example, 0xFF0000FF against 0xFF0A0AF0 differs by 10+10+15 =
     * 35, so the two count as near.
     */
    private static boolean near(int c, int d) {
        return Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d)) + Math.abs(Color.blue(c) - Color.blue(d)) < 60;
    }

    /**
     * The menu item with id menu_crop acts as save in this editor. Idling afterwards lets the
     * permission request or dialog happen before the caller checks.
     */
    private static void save(Activity a) {
        shadowOf(a).clickMenuItem(R.id.menu_crop);
        Fixtures.idle();
    }

    /**
     * Native graphics mode makes drawing produce real pixels, so getPixel on the saved JPEG can be
     * compared with the sticker and source colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveAsksGrantRetriesAndWritesPhotoWithStickers() throws Exception {
        brasalio_EditActivity a = Fixtures.start(brasalio_EditActivity.class, photo);
        // Opening the heart picker and tapping the first item in rvselect adds a text sticker,
        // which the test expects as child 3 of rlphoto.
        a.findViewById(R.id.icheart).performClick();
        Fixtures.idle();
        ((RecyclerView) a.findViewById(R.id.rvselect)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Fixtures.idle();
        TextStickerView sticker = (TextStickerView) ((ViewGroup) a.findViewById(R.id.rlphoto)).getChildAt(3);

        save(a);
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The test passes the same request code back unchanged in both result calls below.
        assertEquals(102, asked.requestCode);
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);
        // Drains the permission screen intent so that later next() calls see only the share
        // screen.
        Fixtures.next(a); // the system's permission screen
        // -1 is PackageManager.PERMISSION_DENIED. A denial must start no screen, show no toast and
        // make no new request, so the earlier request stays the last one.
        a.onRequestPermissionsResult(102, asked.requestedPermissions, new int[]{-1});
        assertNull(awaitNext(a, 500));
        assertSame(asked, shadowOf(a).getLastRequestedPermission());

        // The permission is granted before the result arrives so that any permission check during
        // the retry passes; 0 is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        a.onRequestPermissionsResult(102, asked.requestedPermissions, new int[]{0});
        Intent next = awaitNext(a, 5000);
        assertEquals(brasalio_SaveActivity.class.getName(), next.getComponent().getClassName());
        File file = new File(next.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/MyCreation"), file.getParentFile());
        // The file name must be today's date as yyyyMMdd, then exactly 13 digits, then .jpg.
        assertTrue(file.getName().matches(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "\\d{13}\\.jpg"));
        // The first media store row must have the saved file in its _data column.
        try (Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getPath(), c.getString(0));
        }
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The colour is read at the centre of the sticker's content rectangle, so the check
        // assumes the saved image shares that rectangle's coordinates. The sticker colour must be
        // opaque so that blending cannot shift it. Pixel (3,3) must keep the source blue.
        RectF r = sticker.getContentRect();
        int colour = sticker.bitmap.getPixel(sticker.bitmap.getWidth() / 2, sticker.bitmap.getHeight() / 2);
        assertEquals(255, Color.alpha(colour));
        assertTrue(near(colour, saved.getPixel((int) r.centerX(), (int) r.centerY())));
        assertTrue(near(Color.BLUE, saved.getPixel(3, 3)));
    }

    @Test
    public void rationaleDialogAsksOnOkOnlyAndGoesOnStop() throws Exception {
        // With the rationale flag on, save shows the dialog instead of requesting the permission
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        ActivityController<brasalio_EditActivity> controller = Robolectric.buildActivity(brasalio_EditActivity.class,
                Fixtures.intent(brasalio_EditActivity.class, photo)).setup();
        brasalio_EditActivity a = controller.get();
        save(a);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission needed", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(a.getString(R.string.permission_write_storage_rationale), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        // Cancel must close the dialog and leave no request at all.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(a).getLastRequestedPermission());

        // A second save shows a new dialog, and only its OK button makes the request.
        save(a);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);

        save(a);
        Dialog third = ShadowDialog.getLatestDialog();
        assertTrue(third.isShowing());
        // Pausing and stopping the activity must dismiss a dialog that is still open.
        controller.pause().stop();
        assertFalse(third.isShowing());
    }

    @Test
    public void failedWriteShowsErrorToast() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        // A plain file named MyCreation sits where the folder should go, so creating the folder or
        // writing into it fails and the error path runs.
        assertTrue(new File(pictures, "MyCreation").createNewFile()); // a file where the folder goes
        // Granting up front sends save straight to writing, with no request or dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        brasalio_EditActivity a = Fixtures.start(brasalio_EditActivity.class, photo);
        save(a);
        // The toast ends the wait, so awaitNext returns null and no share screen starts.
        assertNull(awaitNext(a, 5000));
        assertEquals("Couldn't save photo, error", ShadowToast.getTextOfLatestToast());
    }
}
