/*
 * Sticker and frame thumbnail list: each asset path is shown as a 60dp square thumbnail, and a tap
 * passes the path to OnStickerSelected.
 */
package adapter;

import android.content.Context;

import util.DisplayUtils;

/**
 * Sticker and frame thumbnails, a fixed 60dp square each.
 */
public class StickerAdapter extends ThumbnailAdapter<StickerAdapter.OnStickerSelected> {

    public interface OnStickerSelected extends ItemListAdapter.OnItemSelected {
        void onSelected(String assetPath);
    }

    public StickerAdapter(String[] assetPaths, Context context) {
        super(assetPaths, context, DisplayUtils.dpToPx(context, 60.0F));
    }
}
