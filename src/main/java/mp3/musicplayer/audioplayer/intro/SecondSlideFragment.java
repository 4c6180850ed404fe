/*
 * Supplies the second intro slide by inflating intro2; attachToRoot is false because the fragment
 * container attaches the returned view itself.
 */
package mp3.musicplayer.audioplayer.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mp3.musicplayer.audioplayer.R;

public class SecondSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.intro2, viewGroup, false);
    }
}
