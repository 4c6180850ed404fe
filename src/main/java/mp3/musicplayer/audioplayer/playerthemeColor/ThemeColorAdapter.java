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

/**
 * Binds the theme options built by SkinActivity.buildThemeItems. The getKind code on each item
 * decides both the image source and the selection mark.
 */
public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.ThemeColorViewHolder> {
    private ArrayList<ThemeColorOption> themeItems;
    private Activity activity;
    public ThemeSelectionListener listener;

    public ThemeColorAdapter(Activity activity, ArrayList<ThemeColorOption> themeItems, ThemeSelectionListener listener) {
        this.themeItems = themeItems;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ThemeColorViewHolder holder, int position) {
        final ThemeColorOption item = themeItems.get(position);
        // The load source depends on the code: the drawable for 1, the saved path in name for 4,
        // and the icon request for 5. Any other code loads getColor, which for code 2 is a drawable
        // resource.
        if (item.getKind() == 1) {
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(activity)
                            .load(item.getDrawable());
            requestBuilder.apply(RequestOptions.circleCropTransform());
            requestBuilder.into(holder.colorImage);
        } else if (item.getKind() == 4) {
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(activity)
                            .load(item.name);

            requestBuilder.apply(RequestOptions.circleCropTransform());
            requestBuilder.into(holder.colorImage);
        } else if (item.getKind() == 5) {
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(activity)
                            .load(item.imageRequest);
            requestBuilder.apply(RequestOptions.circleCropTransform());
            requestBuilder.into(holder.colorImage);
        } else {
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(activity)
                            .load(item.getColor());
            requestBuilder.apply(RequestOptions.circleCropTransform());
            requestBuilder.into(holder.colorImage);
        }

        // The checks run in order and the first match marks the row. A gradient row needs the
        // gradient view on and an equal getColor. Code 4 needs the image view on. Otherwise getColor
        // must equal the stored theme value.
        if (MusicUtils.isGradientView(activity) && item.getKind() == 2 && MusicUtils.getGradientViewColor(activity) == item.getColor()) {
            holder.selectionIndicator.setVisibility(View.VISIBLE);
        } else if (MusicUtils.isImageView(activity) && item.getKind() == 4) {
            holder.selectionIndicator.setVisibility(View.VISIBLE);
        } else if (ThemeColors.primaryColor(activity, MusicUtils.getThemeName(activity)) == item.getColor()) {
            holder.selectionIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectionIndicator.setVisibility(View.GONE);

        }

        holder.colorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeSelected(item);
                    // Runs after the listener has saved, so rebinding every row moves the
                    // selection mark to the new choice.
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public ThemeColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_item, parent, false);
        return new ThemeColorViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return themeItems != null ? themeItems.size() : 0;
    }

    interface ThemeSelectionListener {
        void onThemeSelected(ThemeColorOption themeItem);
    }

    public class ThemeColorViewHolder extends RecyclerView.ViewHolder {

        protected ImageView colorImage;
        protected ImageView selectionIndicator;

        public ThemeColorViewHolder(View itemView) {
            super(itemView);
            this.colorImage = itemView.findViewById(R.id.color_item_id);
            this.selectionIndicator = itemView.findViewById(R.id.selection_id);
        }
    }
}
