/*
 * Holds the bass strength and reverb preset as shorts, each starting at -1. The equalizer controls
 * set them alongside the stored preferences whenever the user moves those controls.
 */
package mp3.musicplayer.audioplayer.equalizer;

/** The bass strength and reverb preset chosen on the equalizer screen; -1 means unset. */
public class EqualizerSettings {
    private short bassStrength = -1;
    private short reverbPreset = -1;

    public short getBassStrength() {
        return bassStrength;
    }

    public void setBassStrength(short bassStrength) {
        this.bassStrength = bassStrength;
    }

    public short getReverbPreset() {
        return reverbPreset;
    }

    public void setReverbPreset(short reverbPreset) {
        this.reverbPreset = reverbPreset;
    }
}
