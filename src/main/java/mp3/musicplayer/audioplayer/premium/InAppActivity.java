/*
 * Sets up the toolbar titled Get Pro and places a ProFragment in fragment_container. publicKey is
 * filled from PremiumManager when the activity is constructed, before onCreate runs.
 */
package mp3.musicplayer.audioplayer.premium;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mp3.musicplayer.audioplayer.R;

/** The Get Pro screen: hosts ProFragment, which takes the store's public key from here. */
public class InAppActivity extends AppCompatActivity {
    /** The store's public key for this app; the billing stand-in does not check signatures. */
    public String publicKey = PremiumManager.getPublicKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.get_pro);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // ProFragment, so it is not replaced by a new instance that would lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProFragment()).commit();
        }
    }
}
