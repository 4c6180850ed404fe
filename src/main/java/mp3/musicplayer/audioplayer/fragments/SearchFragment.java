/*
 * Turns the shared list layout into a search screen. It reveals the layout's search field, and on
 * every text change it runs SongLoader.search with the whole current text and replaces the list's
 * adapter with the result. Each keystroke costs one media store query.
 */
package mp3.musicplayer.audioplayer.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.adapters.TrackListAdapter;
import mp3.musicplayer.audioplayer.loaders.song.SongLoader;

/** Lists the songs whose title, artist or album contain the typed text; a tap plays the result. */
public class SearchFragment extends Fragment {
    public EditText searchText;
    public RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        searchText = view.findViewById(R.id.search_text);
        // The same fragment_list layout serves the playlist and queue screens, so the field is
        // made visible only here.
        searchText.setVisibility(View.VISIBLE);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or empty text makes search return an empty list, so clearing the field
                // empties the results.
                list.setAdapter(new TrackListAdapter(getActivity(), SongLoader.search(getContext(), s.toString()), -1));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }
}
