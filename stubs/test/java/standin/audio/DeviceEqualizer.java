/*
 * Stand-in for the device's equalizer effect (a shadow of android.media.audiofx.Equalizer over Robolectric's
 * ShadowEqualizer, which has 5 bands but no level range, centre frequencies or presets): a level range of
 * -15..15 dB, the bands' centre frequencies and two named presets (the first in use). Band levels (0 at first) and the
 * current preset are kept as they are set.
 */
package standin.audio;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    public static final String[] PRESETS = {"Normal", "Rock"};
    private static final int[] CENTER_HZ = {60, 230, 910, 3600, 14000};
    /** The equalizer an app made last. */
    public static Equalizer last;

    @RealObject
    private Equalizer real;

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
        last = real;
        ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
        switch (k.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                // Millibels: -1500..1500 is -15..15 dB; a device reports the range of its own
                // effect.
                value.putShort((short) -1500).putShort((short) 1500);
                break;
            case Equalizer.PARAM_BAND_LEVEL:
            case Equalizer.PARAM_CURRENT_PRESET:
                value.putShort((short) 0);
                break;
            case Equalizer.PARAM_CENTER_FREQ:
                value.putInt(CENTER_HZ[k.getInt(4)] * 1000);
                break;
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                value.putShort((short) PRESETS.length);
                break;
            case Equalizer.PARAM_GET_PRESET_NAME:
                value.put(PRESETS[k.getInt(4)].getBytes(StandardCharsets.ISO_8859_1)).put((byte) 0);
                break;
            default:
                return super.getDefaultParameter(key);
        }
        value.flip();
        return Optional.of(value);
    }
}
