/*
 * Tests the launcher screen by starting whatever activity the manifest names as launcher, clicking
 * its two buttons and checking which screens it starts. The photo pick is driven by hand. The test
 * captures the pick intent, inserts a row into the registered media store provider and hands that
 * row's URI back as the result. It then compares the editor's file path with the path that was
 * written to disk. Each test registers the provider before the activity starts.
 */
package com.brasalio.glittercamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The media store provider is registered before the launcher starts, so any content URI a test
     * inserts or hands back resolves through the content resolver.
     */
    private static Activity launcher() throws Exception {
        Fixtures.mediaStore();
        return Fixtures.launcher();
    }

    /** Two buttons; "My creation" opens the grid; "Edit photo" picks, and the picked row's path goes to the editor. */
    @Test
    public void launcherOpensCreationAndEditsPickedPhoto() throws Exception {
        Activity main = launcher();
        Button edit = main.findViewById(R.id.btneditphoto);
        Button mine = main.findViewById(R.id.btnmycreation);
        assertEquals("Edit photo", edit.getText().toString());
        assertEquals("My creation", mine.getText().toString());

        mine.performClick();
        assertEquals(brasalio_CreationActivity.class.getName(), Fixtures.next(main).getComponent().getClassName());

        edit.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // The name holds a space and a '#', which a URI encodes. Comparing the editor's getPath()
        // with the raw path shows that the editor gets the decoded file path, not an encoded or
        // fragment-cut one.
        String path = Fixtures.photo("party #2.jpg", 40, 30, 0xFF00FF00);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, path);
        // The URI that insert returns is handed back as the pick result's data, the way a gallery
        // picker returns a row URI.
        Uri item = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // receiveResult calls the activity's onActivityResult with the request code that belongs
        // to the captured pick intent, so the activity sees this as the answer to its own request.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(item));
        Intent editor = Fixtures.next(main);
        assertEquals(brasalio_EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getData().getPath());
    }

    /** A cancelled pick, or a picked item the media store no longer has, opens nothing (and does not crash). */
    @Test
    public void cancelledOrUnknownPickOpensNothing() throws Exception {
        Activity main = launcher();
        // A cancelled result comes with no data intent, so the activity must cope with null data
        // and start nothing.
        shadowOf(main).receiveResult(pick(main), Activity.RESULT_CANCELED, null);
        assertNull(Fixtures.next(main));
        // Row 99 was never inserted, so a lookup of this URI finds nothing, and no editor may
        // open.
        Uri gone = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99");
        shadowOf(main).receiveResult(pick(main), Activity.RESULT_OK, new Intent().setData(gone));
        assertNull(Fixtures.next(main));
    }

    /**
     * Clicks the edit button and returns the pick intent it started, so receiveResult can match
     * the result to that request; each call makes a fresh request.
     */
    private static Intent pick(Activity main) {
        main.findViewById(R.id.btneditphoto).performClick();
        return Fixtures.next(main);
    }
}
