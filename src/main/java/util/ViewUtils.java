package util;

import android.view.View;

/**
 * App-wide names and view positions.
 */
public class ViewUtils {
    /**
     * A path inside the app's assets.
     */
    public static final String DEFAULT_FONT = "fonts/Comfortaa-Bold.ttf";
    // Saved photos go to Pictures/<FOLDER_NAME>
    public static final String FOLDER_NAME = "MyCreation";

    /** The view's left edge in its window, the frame of the activity's touch events. */
    public static int getLocationX(View view) {
        // Window coordinates include offsets such as the toolbar's, unlike getX.
        return location(view)[0];
    }

    /** The view's top edge in its window. */
    public static int getLocationY(View view) {
        return location(view)[1];
    }

    private static int[] location(View view) {
        int[] location = new int[2];
        // Fills {x, y} of the view's top-left corner.
        view.getLocationInWindow(location);
        return location;
    }
}
