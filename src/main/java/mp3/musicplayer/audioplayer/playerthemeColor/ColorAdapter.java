/*
 * Shows a list of colour choices as circular swatches in a RecyclerView and reports taps to a
 * ColorSelectListener. onCreateViewHolder inflates R.layout.color_item into a ColorViewHolder.
 * onBindViewHolder loads each ColorItem's swatch through Glide and shows the selection indicator
 * on the row whose colour equals the current theme's primary colour. A tap hands the item to the
 * listener, then rebinds all rows so every indicator is checked again.
 */
package mp3.musicplayer.audioplayer.playerthemeColor;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import lib.themes.engine.ThemeColors;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public ColorSelectListener listener;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<ColorItem> items = null;
    private Activity activity;

    public ColorAdapter(Activity activity, ArrayList<ColorItem> items, ColorSelectListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ColorAdapter.ColorViewHolder holder, int position) {

        final ColorItem item = items.get(position);

        // Kind 3 draws the item's ColorDrawable, and any other kind passes the int colour to Glide
        // instead; both are circle-cropped.
        if (item.getKind() == 3) {
            RequestBuilder<Drawable> request = Glide.with(activity).load(item.getDrawable());
            request.apply(RequestOptions.circleCropTransform());
            request.into(holder.colorView);
        } else {
            RequestBuilder<Drawable> request = Glide.with(activity).load(item.getColor());
            request.apply(RequestOptions.circleCropTransform());
            request.into(holder.colorView);
        }

        // Exact int comparison, so the indicator shows on every row whose colour matches and on
        // none if no colour does.
        if (ThemeColors.primaryColor(activity, MusicUtils.getThemeName(activity)) == item.getColor())
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        else
            holder.selectedIndicator.setVisibility(View.GONE);

        holder.colorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Read at tap time rather than bind time, so a listener put into the public field
                // later also applies to rows already shown. With no listener a tap does nothing,
                // not even a refresh.
                ColorSelectListener listener = ColorAdapter.this.listener;
                if (listener != null) {
                    listener.onColorSelected(item);
                    notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
        return new ColorAdapter.ColorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ColorSelectListener {
        void onColorSelected(ColorItem item);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        protected ImageView colorView;
        protected ImageView selectedIndicator;

        public ColorViewHolder(View view) {

            super(view);

            colorView = view.findViewById(R.id.color_item_id);
            selectedIndicator = view.findViewById(R.id.selection_id);
        }
    }
}
