/*
 * Asks for a user name in a dialog that cannot be cancelled. It reuses the join layout,
 * relabelling its title, hint and button. Save rejects empty input with a toast. Otherwise it
 * stores the name and a hotspot name built from it through PreferenceHelper, then dismisses. For
 * example, "abc" is stored with the hotspot name "abc's Music Hub Network".
 */
package mp3.musicplayer.audioplayer.musichub.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.musichub.playback.PreferenceHelper;

public class UsernameDialog extends DialogFragment {

    private class SaveClickListener implements View.OnClickListener {
        private SaveClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Null or empty text is rejected and the dialog stays open. Text made only of spaces
            // passes the check.
            if (usernameInput.getText() == null || usernameInput.getText().toString() == null || usernameInput.getText().toString().equals("")) {
                showInvalidUsername();
                return;
            }
            // The same text is saved twice: once as the user name, and once with the network
            // suffix appended as the hotspot name.
            PreferenceHelper.setUsername(getActivity(), usernameInput.getText().toString());
            PreferenceHelper.setHotspotName(getActivity(), usernameInput.getText().toString() + "'s Music Hub Network");
            dismiss();
        }
    }

    private void showInvalidUsername() {
        Toast.makeText(getActivity(), R.string.invalid_username, Toast.LENGTH_SHORT).show();
    }

    private EditText usernameInput;
    private Button saveButton;

    public static UsernameDialog newInstance() {
        return new UsernameDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is usable here because DialogFragment creates its dialog before asking for
        // the content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // With the dialog and the fragment both non-cancelable, neither the back key nor an
        // outside touch closes it. The dismiss() in Save is the only close in this code.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_join_ip, container, false);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(R.string.username);
        usernameInput = view.findViewById(R.id.music_hub_id);
        saveButton = view.findViewById(R.id.join);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The labels are set here, after onCreateView has found the views, and they replace the
        // join texts from the shared layout.
        usernameInput.setHint(getString(R.string.enter_user_name));
        saveButton.setText(getString(R.string.save));
        this.saveButton.setOnClickListener(new SaveClickListener());
    }
}
