package mp3.musicplayer.audioplayer.premium;

import android.app.Activity;

public class FeedbackHelper {
    public static void showBugReportDialog(Activity activity) {
    }
}
