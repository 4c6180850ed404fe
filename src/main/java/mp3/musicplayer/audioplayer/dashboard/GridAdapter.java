/*
 * Binds each GridItem to a dashboard_item_grid cell with its name and icon, and reports a tapped
 * cell to the GridClickListener by its type code. Types 202 and 203 draw bundled drawables tinted
 * with the gradient sub-text color, while every other type shows the item's own icon. Unlike
 * DashboardAdapter it starts no background work, so binding is a plain copy of item fields into
 * views.
 */
package mp3.musicplayer.audioplayer.dashboard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    public GridClickListener listener;
    public Context context;
    private List<GridItem> items;

    public GridAdapter(List<GridItem> items, GridClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        final GridItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.nameView.setTextColor(context.getResources().getColor(MusicUtils.getGradientTextColor(context)));

        // SRC_IN keeps the drawable's shape and paints it entirely in the tint color, matching the
        // tinted icons of the other items.
        if (item.type == 202) {
            holder.iconView.setImageResource(R.drawable.ic_skin);
            holder.iconView.setColorFilter(MusicUtils.getGradientSubTextColor(context), PorterDuff.Mode.SRC_IN);
        } else if (item.type == 203) {
            holder.iconView.setImageResource(R.drawable.ic_music_hub);
            holder.iconView.setColorFilter(MusicUtils.getGradientSubTextColor(context), PorterDuff.Mode.SRC_IN);
        } else {
            // Cleared because a recycled holder may still carry the tint from a 202 or 203 cell,
            // which would recolor this item's icon.
            holder.iconView.clearColorFilter();
            holder.iconView.setImageDrawable(item.getIcon());
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null is checked at tap time, so a cell tapped with no listener does nothing.
                if (listener != null)
                    listener.onGridItemClick((item.getType()));
            }
        });
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item_grid, parent, false);
        return new GridViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface GridClickListener {
        void onGridItemClick(int type);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public RelativeLayout container;

        public GridViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.item_name);
            iconView = v.findViewById(R.id.default_icon);
            container = v.findViewById(R.id.default_id);
        }
    }
}
