/*
 * Lists premium features in a RecyclerView, one row per FeatureItem. onCreateViewHolder inflates a
 * row layout, and FeatureViewHolder looks up the title, subtitle and icon views once per row.
 * onBindViewHolder then copies the item at the given position into those views. The list is held
 * by reference, so its current size decides how many rows getItemCount reports.
 */
package mp3.musicplayer.audioplayer.premium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.R;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {

    private ArrayList<FeatureItem> features;

    public FeatureAdapter(ArrayList<FeatureItem> features) {
        this.features = features;
    }

    /**
     * Holds the three row views so that rebinding a reused row does not search its layout again.
     */
    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.sub_tile);
            iconView = itemView.findViewById(R.id.set_icon);
        }
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        // The position is expected to lie between 0 and getItemCount minus one, so it always
        // indexes the same list that getItemCount measures.
        FeatureItem item = features.get(position);
        holder.subtitleView.setText(item.subtitle);
        holder.titleView.setText(item.title);
        holder.iconView.setImageDrawable(item.icon);
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.in_app_fag_adapter, null);
        return new FeatureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

}
