package mp3.musicplayer.audioplayer.musichub.dialog;

import androidx.fragment.app.DialogFragment;

public class WaitDialog extends DialogFragment {
    public static WaitDialog newInstance(String message) {
        return new WaitDialog();
    }
}
