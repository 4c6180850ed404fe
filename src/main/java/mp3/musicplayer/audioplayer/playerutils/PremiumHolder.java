/*
 * Keeps one InterstitialAdHelper in a public, reassignable field set by the constructor.
 */
package mp3.musicplayer.audioplayer.playerutils;

import mp3.musicplayer.audioplayer.premium.InterstitialAdHelper;

public class PremiumHolder {

    public InterstitialAdHelper premium;

    public PremiumHolder(InterstitialAdHelper premium) {

        this.premium = premium;
    }
}
