/*
 * Shows a dialog for adjusting the static PlaybackController.savedPosition and sending it to the
 * controller. On creation it fills the text field with the current value and wires three buttons.
 * The plus and minus buttons each move the value by 10 and show the result in the field. The sync
 * button calls sendSavedPosition and closes the dialog. All three buttons act only while the
 * controller reports it is not bound; otherwise a click does nothing. Text typed into the field is
 * only filtered; it is never read back.
 */
package mp3.musicplayer.audioplayer.musichub.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.musichub.playback.PlaybackController;

public class SyncOptionsDialog extends DialogFragment {
    private Button syncButton;
    private Button increaseButton;
    private EditText offsetInput;
    private Button decreaseButton;

    public static SyncOptionsDialog newInstance() {
        return new SyncOptionsDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root because the AlertDialog, not a parent view group, hosts the
        // layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sync_options, null);
        increaseButton = view.findViewById(R.id.adjust_sync_positive);
        decreaseButton= view.findViewById(R.id.adjust_sync_negative);
        syncButton = view.findViewById(R.id.adjust_sync);
        offsetInput = view.findViewById(R.id.edit_sync_options);
        setupViews();
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        // Touching outside the dialog does not close it, but the back key can still cancel it,
        // since the dialog keeps its default cancelable setting.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setupViews() {
        long offset = PlaybackController.savedPosition;
        offsetInput.setText(String.valueOf(offset));
        // The filter is installed after the first setText, so the starting value is not run
        // through it.
        offsetInput.setFilters(new InputFilter[]{new SyncInputFilter()});
        increaseButton.setOnClickListener(new IncreaseListener());
        decreaseButton.setOnClickListener(new DecreaseListener());
        syncButton.setOnClickListener(new SyncClickListener());
    }

    // Digits only; a leading minus sign is accepted while the field is empty.
    class SyncInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                int dend) {
            // Returning "" drops the whole insertion, and returning null keeps it as typed. A
            // multi-character insertion into an empty field reaches neither check and is kept
            // unchanged.
            if (dest.length() > 0) {
                for (int i = 0; i < source.length(); i++) {
                    if (!Character.isDigit(source.charAt(i))) return "";
                }
            } else if (source.length() == 1 && source.charAt(0) != '-' && !Character.isDigit(source.charAt(0))) {
                return "";
            }
            return null;
        }
    }

    class IncreaseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The value only changes while the controller is unbound, and then the shared static
            // field and the text field are updated together. For example, 250 becomes 260 and the
            // field shows "260".
            if (!PlaybackController.getInstance().isBound()) {
                long offset = PlaybackController.savedPosition;
                offset = offset + 10;
                PlaybackController.savedPosition = offset;
                offsetInput.setText(String.valueOf(offset));
            }
        }
    }

    class DecreaseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Mirrors the increase step, and nothing stops the value going below zero. For
            // example, 5 becomes -5.
            if (!PlaybackController.getInstance().isBound()) {
                long offset = PlaybackController.savedPosition;
                offset = offset - 10;
                PlaybackController.savedPosition = offset;
                offsetInput.setText(String.valueOf(offset));
            }
        }
    }

    class SyncClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // While the controller is bound, the click is ignored and the dialog stays open.
            if (!PlaybackController.getInstance().isBound()) {
                // Applies the stored offset before dismiss() runs.
                PlaybackController.getInstance().sendSavedPosition();
                dismiss();
            }
        }
    }
}
