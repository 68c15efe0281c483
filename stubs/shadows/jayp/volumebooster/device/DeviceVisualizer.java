// Device stand-in for Robolectric: a phone's Visualizer limits, which the host leaves native and unanswered.
package jayp.volumebooster.device;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

	/** Capture sizes from 128 to 1024 samples, as on a phone. */
	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	/** At most 20 captures a second, in millihertz. */
	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
