/*
 * Tests the share screen and the full-screen photo view, both started with a saved file's path as
 * intent data. Fake apps that accept ACTION_SEND of images are registered through the package
 * manager shadow. The tests check that the screen fills three labelled slots in its own order and
 * wraps each send in a chooser. They also check that each send carries a file provider URI whose
 * stream reads back the same bytes. Other tests cover empty slots, the ads, and scaling a wide
 * photo to the screen width.
 */
package com.brasalio.glittercamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /** A photo saved where the app saves here: MyCreation under the files folder. */
    private static String saved() throws Exception {
        // Fixtures.photo writes to the cache folder, and the file is then renamed into
        // files/MyCreation. The assert fails the test if renameTo does not move it.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MyCreation");
        dir.mkdirs();
        File to = new File(dir, "saved.jpg");
        assertTrue(new File(Fixtures.photo("saved.jpg", 90, 60, 0xFF0000FF)).renameTo(to));
        return to.getPath();
    }

    /** An installed app with an activity taking ACTION_SEND of image/*. */
    private static void shareApp(String pkg, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        // addActivityIfNotPresent returns the ActivityInfo, and its nonLocalizedLabel is the text
        // the share screen shows under the slot.
        pm.addActivityIfNotPresent(share).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(share, filter);
    }

    /**
     * Clicks a slot, checks that it started a chooser, and returns the ACTION_SEND intent wrapped
     * inside it.
     */
    private static Intent sent(brasalio_SaveActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent chooser = Fixtures.next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** Square photo, preferred targets first, each slot shares the file to its own app, more, photo tap. */
    @Test
    public void sharesSavedPhotoToPreferredTargets() throws Exception {
        // The apps are registered as Notes, WhatsApp, Instagram, but the slots must come out as
        // Instagram, WhatsApp, Notes, so registration order does not decide where an app lands.
        shareApp("com.example.notes", "Notes");
        shareApp("com.whatsapp", "WhatsApp");
        shareApp("com.instagram.android", "Instagram");
        String path = saved();
        brasalio_SaveActivity activity = Fixtures.start(brasalio_SaveActivity.class, path);

        ImageView photo = activity.findViewById(R.id.ivsharephoto);
        // The preview must be square, 106 by 106 px, even though the photo is 90 by 60.
        assertEquals(106, photo.getLayoutParams().width);
        assertEquals(106, photo.getLayoutParams().height);
        assertNotNull(photo.getDrawable());

        String[] apps = {"com.instagram.android", "com.whatsapp", "com.example.notes"};
        String[] labels = {"Instagram", "WhatsApp", "Notes"};
        int[] slots = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        int[] texts = {R.id.tvshare1, R.id.tvshare2, R.id.tvshare3};
        // Every shared stream must read back the file byte for byte.
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) activity.findViewById(texts[i])).getText().toString());
            Intent send = sent(activity, slots[i]);
            // Inside the chooser, each slot's send targets that app's Share activity directly.
            assertEquals(new ComponentName(apps[i], apps[i] + ".Share"), send.getComponent());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a URI under the app's file provider authority rather than a file URI,
            // and the app's own resolver must be able to open it.
            assertEquals("com.brasalio.glittercamera.provider", stream.getAuthority());
            try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        }

        Intent more = sent(activity, R.id.ivsharemore);
        assertNull(more.getComponent());
        assertEquals("image/*", more.getType());

        // Tapping the preview must open the full-screen view on the same file path.
        photo.performClick();
        Intent view = Fixtures.next(activity);
        assertEquals(brasalio_ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(path, view.getData().getPath());
    }

    /** With no app to share to, the slots stay empty and a tap on one does nothing. */
    @Test
    public void noTargetsLeavesSlotsEmpty() throws Exception {
        brasalio_SaveActivity activity = Fixtures.start(brasalio_SaveActivity.class, saved());
        // With no app registered, the first label stays empty and a click on its slot must start
        // nothing.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvshare1)).getText().toString());
        activity.findViewById(R.id.ivshare1).performClick();
        assertNull(Fixtures.next(activity));
    }

    /** The native ad unit is inflated into a visible adView; the interstitial shows once loaded. */
    @Test
    public void nativeAdAndInterstitialShown() throws Exception {
        brasalio_SaveActivity activity = Fixtures.start(brasalio_SaveActivity.class, saved());
        // A second idle runs ad loads that were posted during the idle inside start.
        Fixtures.idle();
        ViewGroup ads = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertNotNull(ads.findViewById(R.id.native_ad_title));
        // The screen's interstitial must be marked shown once the looper has run its load.
        assertTrue(activity.interstitialAd.shown);
    }

    /** The full-screen view shows the photo, decoded within the screen (320 px wide). */
    @Test
    public void viewPhotoShowsPhotoWithinScreen() throws Exception {
        // A 640 by 240 photo on a 320 px wide screen must be decoded at half size, 640/2 = 320 by
        // 240/2 = 120, which keeps its shape.
        String path = Fixtures.photo("wide.jpg", 640, 240, 0xFF00FF00);
        brasalio_ViewPhotoActivity activity = Fixtures.start(brasalio_ViewPhotoActivity.class, path);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivviewphoto)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(120, shown.getHeight());
    }
}
