// Device stand-in for Robolectric: a phone's BassBoost and Virtualizer, which support a strength that starts at 0.
package jayp.volumebooster.device;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(BassBoost.class)
public class DeviceStrengthEffect extends ShadowAudioEffect {

	/** Answers what was never set; a strength once set is read back by the host's own shadow. */
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
		// BassBoost and Virtualizer number these two parameters alike.
		switch (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
		case BassBoost.PARAM_STRENGTH_SUPPORTED:
			return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1)));
		case BassBoost.PARAM_STRENGTH:
			return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
		default:
			return super.getDefaultParameter(param);
		}
	}

	@Implements(Virtualizer.class)
	public static class ForVirtualizer extends DeviceStrengthEffect {
	}
}
