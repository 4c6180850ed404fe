/*
 * Supplies the defaults that ShadowEqualizer returns for equalizer parameters the app has not set,
 * each in the byte size Equalizer reads. Any id not handled here falls through to
 * ShadowEqualizer's own defaults. The preset count and the preset names both come from one table,
 * so every index below the count names a preset.
 */
package host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * The host's equalizer under Robolectric. Robolectric's own shadow answers a band's level in four
 * bytes where Equalizer reads two, and has no presets nor level range; this one answers two bytes,
 * starting every band at 0 (flat), a device's usual range of -1500 to 1500 millibels, and presets.
 */
@Implements(Equalizer.class)
public class ShadowEqualizerLevels extends ShadowEqualizer {
    /**
     * The count of these names is the answer to PARAM_GET_NUM_OF_PRESETS, so 0 to 4 are the only
     * indices a name request can use.
     */
    private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Pop", "Rock"};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // The duplicate keeps the caller's byte order. The id is read at byte 0, and for a name
        // request the preset index is read at byte 4.
        ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
        switch (param.getInt(0)) {
            case Equalizer.PARAM_BAND_LEVEL:
            case Equalizer.PARAM_CURRENT_PRESET:
                // For the current preset, 0 is the index of "Normal" in PRESETS.
                return Optional.of(shortBuffer((short) 0));
            case Equalizer.PARAM_LEVEL_RANGE:
                // Two shorts: the minimum at byte 0 and the maximum at byte 2.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(0, (short) -1500).putShort(2, (short) 1500));
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of(shortBuffer((short) PRESETS.length));
            case Equalizer.PARAM_GET_PRESET_NAME:
                // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException. ISO-8859-1 gives
                // one byte per character.
                byte[] name = PRESETS[param.getInt(4)].getBytes(StandardCharsets.ISO_8859_1);
                // The one extra byte stays zero and ends the string, so "Pop" becomes 4 bytes.
                return Optional.of(ByteBuffer.wrap(java.util.Arrays.copyOf(name, name.length + 1)));
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    private static ByteBuffer shortBuffer(short value) {
        // The put is absolute, so the position stays at 0 and all two bytes remain readable.
        return ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, value);
    }
}
