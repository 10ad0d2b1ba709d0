package adapter;

import android.content.Context;

/**
 * Effect thumbnails, each a square as high as the list.
 */
public class EffectAdapter extends ThumbnailAdapter<EffectAdapter.OnEffectSelected> {

    public interface OnEffectSelected extends ItemListAdapter.OnItemSelected {
        void onSelected(String assetPath);
    }

    /**
     * height is in pixels and sets both sides, so each thumbnail is square.
     */
    public EffectAdapter(String[] assetPaths, Context context, int height) {
        super(assetPaths, context, height);
    }
}
