package mp3.musicplayer.audioplayer.musichub.adapter;

import android.graphics.Bitmap;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import mp3.musicplayer.audioplayer.musichub.MainHubActivity;

public class AlbumArtAdapter extends PagerAdapter {
    public AlbumArtAdapter(MainHubActivity activity) {
    }

    public void setAlbumArt(Bitmap bitmap) {
    }

    public void updatePages() {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
