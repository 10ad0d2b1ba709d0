package util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size and unit conversions.
 */
public class DisplayUtils {

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Converts density-independent pixels to whole pixels. */
    public static int dpToPx(Context context, float dp) {
        // Truncated toward zero, e.g. 4dp at density 2.625 is 10.5, so 10px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
