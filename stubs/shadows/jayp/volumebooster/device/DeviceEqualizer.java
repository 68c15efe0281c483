// Device stand-in for Robolectric: a phone's five-band Equalizer, with a -15..15 dB band range and flat bands.
package jayp.volumebooster.device;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

	/** Answers what was never set; a level once set is read back by the host's own shadow. */
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
		switch (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
		case Equalizer.PARAM_LEVEL_RANGE:
			return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
					AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
		case Equalizer.PARAM_BAND_LEVEL:
			return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
		default:
			return super.getDefaultParameter(param);
		}
	}
}
