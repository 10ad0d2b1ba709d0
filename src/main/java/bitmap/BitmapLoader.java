package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images subsampled so they fit within bound[0] x bound[1].
 */
public class BitmapLoader {

    /** The photo at path, or null when it is missing or does not decode. */
    public static Bitmap loadFile(int[] bound, String path) {
        // Checked first: some decoders hand back a placeholder for a missing file
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (!sample(options, bound)) {
            return null;
        }
        // Second pass reuses the options, now with inSampleSize set and bounds-only off.
        return BitmapFactory.decodeFile(path, options);
    }

    /** The asset at assetPath, or null when it is missing or does not decode. */
    public static Bitmap loadAsset(Context context, int[] bound, String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each pass opens the asset afresh, since a consumed stream cannot be read again.
            decodeAsset(context, assetPath, options);
            if (!sample(options, bound)) {
                return null;
            }
            return decodeAsset(context, assetPath, options);
        } catch (IOException e) {
            // A missing asset throws IOException from open and ends as null, like a failed decode.
            return null;
        }
    }

    private static Bitmap decodeAsset(Context context, String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed even when decoding throws.
            in.close();
        }
    }

    /**
     * Turns bounds-only options into decoding options: the smallest power-of-two sample size
     * that fits the image within the bound. False when the bounds did not decode.
     */
    private static boolean sample(BitmapFactory.Options options, int[] bound) {
        // The bounds pass leaves non-positive sizes when it could not read the image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        // Both bound entries must be at least 1 for the loop to end. Example: 3000x2000 into
        // 1000x1000: 1 and 2 (1500x1000) are too wide, 4 gives 750x500.
        int sampleSize = 1;
        // Rounded up, as some decoders round the sampled size up
        while (divideUp(options.outWidth, sampleSize) > bound[0] || divideUp(options.outHeight, sampleSize) > bound[1]) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return true;
    }

    private static int divideUp(int size, int divisor) {
        // Ceiling division for positive ints, e.g. divideUp(7, 2) = 4.
        return (size + divisor - 1) / divisor;
    }
}
