package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import util.DisplayUtils;

/**
 * A horizontal list of items named by strings (asset paths or colours); a tap hands the item's
 * string to the listener.
 */
public abstract class ItemListAdapter<L extends ItemListAdapter.OnItemSelected> extends RecyclerView.Adapter<ItemListAdapter.Holder> {

    public interface OnItemSelected {
        void onSelected(String item);
    }

    /**
     * May be null; taps are ignored until it is set.
     */
    public L listener;
    protected final String[] items;
    protected final Context context;
    private final int width;
    private final int height;

    /** width and height are pixels or RecyclerView.LayoutParams.WRAP_CONTENT. */
    protected ItemListAdapter(String[] items, Context context, int width, int height) {
        this.items = items;
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** A new, empty item view. */
    protected abstract View createView();

    /** Shows the given item in a view made by createView. */
    protected abstract void bind(View view, String item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createView();
        // width and height may be WRAP_CONTENT, as FontAdapter passes.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
        // 4dp on left and right only; the list runs horizontally.
        int margin = DisplayUtils.dpToPx(context, 4.0F);
        params.setMargins(margin, 0, margin, 0);
        view.setLayoutParams(params);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        bind(holder.itemView, items[position]);
        // The listener reads the holder's position at tap time, not the bound one, so a moved item
        // still reports its own string.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION while the item is being removed or not yet laid out; such taps are
                // dropped.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onSelected(items[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return items == null ? 0 : items.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
