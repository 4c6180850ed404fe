/*
 * Builds a fragment-hosted alert that carries only a message, kept in the arguments bundle so a
 * dialog the system recreates still finds it.
 */
package mp3.musicplayer.audioplayer.musichub.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A message shown, with no way to dismiss it, while the hub connects. */
public class WaitDialog extends DialogFragment {
    public static WaitDialog newInstance(String message) {
        WaitDialog dialog = new WaitDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        // The dialog stays up until code dismisses it; the back key and taps outside do nothing.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("message")).create();
    }
}
