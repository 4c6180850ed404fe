package mp3.musicplayer.audioplayer.musichub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MusicPlayerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
