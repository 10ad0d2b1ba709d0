package com.brasalio.glittercamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mediastore.MediaStoreProvider;

/** Steps the tests share: a photo on disk, the media store stand-in, screens started from intents, touches. */
final class Fixtures {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private Fixtures() {
    }

    /** Writes a JPEG of the given size in one colour and returns its path. */
    static String photo(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy and has no alpha channel, so a decoded pixel is only close to the
            // colour written and always opaque.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Registers the media store stand-in, as the start does. */
    static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Starts the activity the manifest names as launcher, from the launch intent a launcher sends. */
    static Activity launcher() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and this line then throws NullPointerException.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // before the caller touches them.
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** An intent for a screen with a file path as its data, as the launcher hands it on. */
    static Intent intent(Class<? extends Activity> type, String path) {
        return new Intent(RuntimeEnvironment.getApplication(), type).setData(Uri.fromFile(new File(path)));
    }

    /** Starts a screen from intent(type, path). */
    static <T extends Activity> T start(Class<T> type, String path) {
        T activity = Robolectric.buildActivity(type, intent(type, path)).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread: layout passes, posted ad loads. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity opened last, or null. */
    static Intent next(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the one started after
        // it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A touch at window coordinates, through the activity as the system delivers it. */
    static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; callers pass a
        // separate ACTION_DOWN and ACTION_UP for a full gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // The event goes back to the pool, so nothing may keep a reference to it after dispatch.
        event.recycle();
        // Runs what the touch posted before the next step looks at the screen.
        idle();
    }

    /** A tap: down and up at one point. */
    static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }
}
