/*
 * Supplies the first intro slide by inflating the first_into layout without attaching it, since
 * the fragment machinery adds the returned view itself.
 */
package mp3.musicplayer.audioplayer.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mp3.musicplayer.audioplayer.R;

public final class FirstSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.first_into, viewGroup, false);
    }

}
