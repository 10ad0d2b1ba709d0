/*
 * Font picker list: every item shows the same sample word in the typeface loaded from its asset
 * path, and a tap hands that path to the listener. Items wrap their content, so each item's width
 * follows the width of its rendered sample.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import util.DisplayUtils;

/**
 * A sample word in each font asset.
 */
public class FontAdapter extends ItemListAdapter<FontAdapter.OnFontSelected> {

    public interface OnFontSelected extends ItemListAdapter.OnItemSelected {
        void onSelected(String fontPath);
    }

    public FontAdapter(String[] fontPaths, Context context) {
        super(fontPaths, context, RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected View createView() {
        TextView textView = new TextView(context);
        // The sample word is the same for every item; only the typeface, set in bind, tells them
        // apart.
        textView.setText("Abc");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        textView.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dpToPx(context, 8.0F);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void bind(View view, String fontPath) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }
}
