package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Square colour swatches; each item is a colour string such as "#FF0000".
 */
public abstract class SwatchAdapter<L extends ItemListAdapter.OnItemSelected> extends ItemListAdapter<L> {

    protected SwatchAdapter(String[] colours, Context context, int size) {
        // size sets both width and height.
        super(colours, context, size, size);
    }

    @Override
    protected View createView() {
        return new View(context);
    }

    @Override
    protected void bind(View view, String colour) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, e.g. one
        // without the leading '#'.
        view.setBackgroundColor(Color.parseColor(colour));
    }
}
