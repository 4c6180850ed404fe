/*
 * Answers the starting value of the preset reverb parameter for ShadowAudioEffect until the app
 * sets its own. No other parameter gets a default.
 */
package host;

import android.media.audiofx.PresetReverb;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The host's preset reverb effect under Robolectric, which has no shadow for it: the preset starts
 * at PRESET_NONE; what the app sets is kept by ShadowAudioEffect.
 */
@Implements(PresetReverb.class)
public class ShadowPresetReverb extends ShadowAudioEffect {
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // The id is the first native-order int. The duplicate leaves the caller's buffer order
        // unchanged.
        int param = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
        if (param == PresetReverb.PARAM_PRESET) {
            // The preset is a short, so the answer is two bytes.
            return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, PresetReverb.PRESET_NONE));
        }
        return Optional.empty();
    }
}
