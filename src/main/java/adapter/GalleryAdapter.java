/*
 * Grid adapter over a list of photo file paths. Each cell is a centre-cropped image, one third of
 * the screen wide. Its bitmap is decoded from the file, subsampled to fit that square. A recycled
 * view keeps its setup and only gets a new bitmap.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import bitmap.BitmapLoader;
import util.DisplayUtils;

/**
 * Square thumbnails of photo files for the grid, a third of the screen wide.
 */
public class GalleryAdapter extends BaseAdapter {
    private final ArrayList<String> paths;
    private final Context context;
    private final int size;

    public GalleryAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
        // Integer division: a 1080px-wide screen gives 360px cells, so three columns span the
        // width.
        this.size = DisplayUtils.getScreenWidth(context) / 3;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width follows the grid column, and height is fixed to size.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        // Decodes on every getView call; a missing or undecodable file gives null, so the cell
        // shows no image.
        imageView.setImageBitmap(BitmapLoader.loadFile(new int[]{size, size}, paths.get(position)));
        return imageView;
    }
}
