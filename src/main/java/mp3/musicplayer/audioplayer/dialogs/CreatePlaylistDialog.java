package mp3.musicplayer.audioplayer.dialogs;

import androidx.fragment.app.DialogFragment;

public class CreatePlaylistDialog extends DialogFragment {
    public static CreatePlaylistDialog newInstance() {
        return new CreatePlaylistDialog();
    }
}
