/*
 * Builds an AlertDialog around a single EditText and takes over the Save button once the dialog is
 * shown, so a refused name keeps the dialog open. A valid name goes to
 * PlaybackService.createPlaylist. A sticky LibraryChangedEvent is then posted, so subscribers that
 * register later still see that the library changed.
 */
package mp3.musicplayer.audioplayer.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.playerutils.LibraryChangedEvent;

/** Asks for a playlist name and creates the media store playlist; an empty name is refused. */
public class CreatePlaylistDialog extends DialogFragment {
    public EditText name;

    public static CreatePlaylistDialog newInstance() {
        return new CreatePlaylistDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        name = new EditText(getActivity());
        // An id gives the field a key, so the framework can save and restore its typed text with
        // the view state.
        name.setId(android.R.id.edit);
        name.setHint(R.string.playlist_name);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_playlist)
                .setView(name)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Save gets its own click handler only once the dialog is shown, because its buttons exist
        // only then. The builder's listener would close the dialog even on an empty name.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The text is trimmed, so a name made only of spaces counts as empty.
            String text = name.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(getActivity(), R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
                return;
            }
            PlaybackService.createPlaylist(getActivity(), text);
            EventBus.getDefault().postSticky(new LibraryChangedEvent());
            dismiss();
        }));
        return dialog;
    }
}
