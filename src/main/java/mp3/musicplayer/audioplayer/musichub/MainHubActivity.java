package mp3.musicplayer.audioplayer.musichub;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

public class MainHubActivity extends AppCompatActivity {
    public ConnectionManager connectionManager = new ConnectionManager();

    public static class ConnectionManager {
        public androidx.core.widget.ContentLoadingProgressBar loadingIndicator;
    }

    public void applyPalette(Palette palette) {
    }
}
