/*
 * Feeds a ViewPager one ImageView per queued song and takes its size from the PlaylistQueue
 * singleton on every getCount call. Only the page at the queue's current index shows the held
 * bitmap; every other page decodes the placeholder drawable again. Because getItemPosition answers
 * POSITION_NONE, each notifyDataSetChanged from setAlbumArt or updatePages makes the pager drop
 * and rebuild all pages, which is how a new bitmap or a changed queue reaches the screen.
 */
package mp3.musicplayer.audioplayer.musichub.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.musichub.MainHubActivity;
import mp3.musicplayer.audioplayer.musichub.playback.PlaylistQueue;

/** One album art page per song of the hub queue (one page while it is empty); the current song shows its art. */
public class AlbumArtAdapter extends PagerAdapter {
    private final MainHubActivity activity;
    /**
     * Starts as the placeholder, and setAlbumArt swaps a null argument for the placeholder too.
     */
    private Bitmap albumArt;

    public AlbumArtAdapter(MainHubActivity activity) {
        this.activity = activity;
        albumArt = BitmapFactory.decodeResource(activity.getResources(), R.drawable.album_ic);
    }

    public void setAlbumArt(Bitmap bitmap) {
        albumArt = bitmap != null ? bitmap : BitmapFactory.decodeResource(activity.getResources(), R.drawable.album_ic);
        notifyDataSetChanged();
    }

    public void updatePages() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.max(1, PlaylistQueue.getInstance().size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // When getCount is 1, the only page shows albumArt whatever the current index is, which
        // covers an empty queue.
        page.setImageBitmap(position == PlaylistQueue.getInstance().indexOfCurrent() || getCount() == 1 ? albumArt
                : BitmapFactory.decodeResource(activity.getResources(), R.drawable.album_ic));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
