/*
 * Base for lists of image asset thumbnails. Every item is a size-by-size square. Its bitmap is
 * decoded from the asset, subsampled to fit that square.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import bitmap.BitmapLoader;

/**
 * Square thumbnails of image assets.
 */
public abstract class ThumbnailAdapter<L extends ItemListAdapter.OnItemSelected> extends ItemListAdapter<L> {
    /**
     * ItemListAdapter keeps its width and height private, so bind needs its own copy of the decode
     * bound.
     */
    private final int size;

    protected ThumbnailAdapter(String[] assetPaths, Context context, int size) {
        super(assetPaths, context, size, size);
        this.size = size;
    }

    @Override
    protected View createView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    protected void bind(View view, String assetPath) {
        ((ImageView) view).setImageBitmap(BitmapLoader.loadAsset(context, new int[]{size, size}, assetPath));
    }
}
