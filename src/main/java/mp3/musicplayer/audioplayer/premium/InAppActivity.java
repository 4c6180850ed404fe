package mp3.musicplayer.audioplayer.premium;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/** The Get Pro screen: hosts ProFragment, which takes the store's public key from here. */
public class InAppActivity extends AppCompatActivity {
    public String publicKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.content + 1);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new ProFragment()).commit();
        }
    }
}
