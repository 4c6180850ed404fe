/*
 * Shows a confirmation dialog. Only the send button builds a plain-text ACTION_SEND intent and
 * opens it in a chooser; cancel just dismisses.
 */
package mp3.musicplayer.audioplayer.premium;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import mp3.musicplayer.audioplayer.R;

/** Offers to send a bug report, with the device's details, through an app the user picks. */
public class FeedbackHelper {
    public static void showBugReportDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.report_problem)
                .setMessage(R.string.report_problem_text)
                .setPositiveButton(R.string.send, (dialog, which) -> {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    // The subject reads as the app name, a colon and the report title.
                    send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + ": "
                            + activity.getString(R.string.report_problem));
                    // The body carries only the manufacturer, the model and the Android release,
                    // so a report names the device without the user typing it.
                    send.putExtra(Intent.EXTRA_TEXT, Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
                    // A chooser lets any app that handles text/plain take the report, rather than
                    // one fixed mail app.
                    activity.startActivity(Intent.createChooser(send, activity.getString(R.string.send)));
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
