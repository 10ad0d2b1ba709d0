/*
 * Text colour swatch list: each colour string becomes a 40dp square, and a tap passes that string
 * to an OnColorSelected listener.
 */
package adapter;

import android.content.Context;

import util.DisplayUtils;

/**
 * Text colour swatches, a fixed 40dp square each.
 */
public class ColorPaletteAdapter extends SwatchAdapter<ColorPaletteAdapter.OnColorSelected> {

    public interface OnColorSelected extends ItemListAdapter.OnItemSelected {
        void onSelected(String colour);
    }

    public ColorPaletteAdapter(String[] colours, Context context) {
        super(colours, context, DisplayUtils.dpToPx(context, 40.0F));
    }
}
