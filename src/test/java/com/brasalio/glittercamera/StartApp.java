package com.brasalio.glittercamera;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test (surefire runs it only when it is named): registers the
 * media store stand-in, launches the activity the manifest names as launcher and prints the texts
 * of the visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Fixtures.mediaStore();
        Activity activity = Fixtures.launcher();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // Starting at the decor view walks the whole window, not just the activity's layout.
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped with all its children, so only what can be seen is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
