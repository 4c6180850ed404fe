/*
 * Supplies the default values that ShadowAudioEffect returns for bass boost parameters the app has
 * not set yet, answering in the byte sizes BassBoost reads.
 */
package host;

import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The host's bass boost effect under Robolectric, which has no shadow for it: strength is supported
 * and starts at 0; what the app sets is kept by ShadowAudioEffect.
 */
@Implements(BassBoost.class)
public class ShadowBassBoost extends ShadowAudioEffect {
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // The parameter id is the first int in native order. Duplicating first leaves the caller's
        // buffer with its own byte order.
        int param = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
        if (param == BassBoost.PARAM_STRENGTH_SUPPORTED) {
            // Four bytes holding an int of 1.
            return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, 1));
        }
        if (param == BassBoost.PARAM_STRENGTH) {
            // Strength is a short, so the answer is two bytes.
            return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 0));
        }
        // No default for any other parameter id.
        return Optional.empty();
    }
}
