package adapter;

import android.content.Context;

/**
 * Sticker tint swatches, each a square as high as the list.
 */
public class TextColorAdapter extends SwatchAdapter<TextColorAdapter.OnColorSelected> {

    public interface OnColorSelected extends ItemListAdapter.OnItemSelected {
        void onSelected(String colour);
    }

    /**
     * height, in pixels, sets both sides of each swatch.
     */
    public TextColorAdapter(String[] colours, Context context, int height) {
        super(colours, context, height);
    }
}
