/*
 * Builds each drawer row as a plain TextView in code and leaves binding to the DrawerItem at that
 * position, passing whether it is the selected one. A click records the holder's current position
 * as selected and redraws all rows, so both the old and the new selection change colour. It then
 * tells the optional listener.
 */
package mp3.musicplayer.audioplayer.drawer;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The drawer's rows; a tap selects the row and tells the listener its position. */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private final List<DrawerItem> items;
    private DrawerListener listener;
    /**
     * -1 means nothing is selected, so at first no row matches.
     */
    private int selected = -1;

    public interface DrawerListener {
        void onDrawerItemSelected(int position);
    }

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
    }

    public void setListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Padding is given in dp and scaled by density: at density 2, 16 becomes 32 px.
        float density = parent.getResources().getDisplayMetrics().density;
        view.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        view.setCompoundDrawablePadding((int) (16 * density));
        view.setTextSize(16);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        items.get(position).bind((TextView) holder.itemView, position == selected);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, since rows can move
            // after binding.
            int clicked = holder.getAdapterPosition();
            selected = clicked;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onDrawerItemSelected(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView view) {
            super(view);
        }
    }
}
