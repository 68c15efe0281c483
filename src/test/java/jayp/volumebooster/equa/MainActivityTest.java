/*
 * Drives the main activity through Robolectric and checks what a user sees and what reaches the
 * audio effects: the effects it attaches, the knobs and band sliders that set them, the presets,
 * the flip between the two faces, the visualizer, the notification and the buttons that leave the
 * app. Every test calls launch, which builds a fresh activity and keeps its controller for later
 * lifecycle steps. Private fields are read by name through reflection, and touches go straight to
 * the target view in that view's own coordinates. When a test needs a starting setting or preset,
 * it writes it to the "settings" preferences before launching.
 */
package jayp.volumebooster.equa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jayp.volumebooster.R;
import jayp.volumebooster.equaview.Rotate3DView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Replaced on every launch, so a test that still needs an earlier instance must copy it first,
	 * as the destroy test does.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * isAppOnBG is static and outlives any one activity, so it is cleared after every test to keep
	 * a minimise from carrying into the next one.
	 */
	@After
	public void forgetMinimise() {
		MainActivity.isAppOnBG = false;
	}

	private MainActivity launch() {
		// Focus is given after setup because the saved preset is applied on focus, as the preset
		// test shows. Idling then runs the work this posts, such as the banners' failed loads.
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		idle();
		activity = controller.get();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * commit writes synchronously, so the value is in place before a launch that follows reads it.
	 */
	private static void setting(String key, boolean value) {
		context().getSharedPreferences("settings", 0).edit().putBoolean(key, value).commit();
	}

	/**
	 * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
	 * the result is assigned.
	 */
	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Reads a private field by name, so a renamed field fails only when the test runs.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(activity, name);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0. The event goes to the view directly
		// rather than through its parent, so x and y are in the view's own coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags round a knob, as a finger does, from its start angle through sweep degrees. */
	private static void turn(View knob, int startAngle, float sweep) {
		// The finger circles at a quarter of the smaller side, inside the knob, around the knob's
		// centre. Angles grow clockwise on screen because y points down.
		float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f, r = Math.min(cx, cy) / 2;
		touch(knob, MotionEvent.ACTION_DOWN, cx, cy);
		// Starting at -20 makes the first move land exactly on startAngle. Each later move adds 20
		// degrees, and the last is clamped to sweep. For a sweep of 150.5 the moves fall at 0, 20,
		// ..., 140 and 150.5, nine in all, so no single step is a jump the knob would ignore.
		float angle = -20;
		do {
			angle = Math.min(angle + 20, sweep);
			double a = Math.toRadians(startAngle + angle);
			touch(knob, MotionEvent.ACTION_MOVE, cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a));
		} while (angle < sweep);
		touch(knob, MotionEvent.ACTION_UP, cx, cy);
	}

	private static int notifications() {
		// Counts only what the notification manager holds now, so a cancelled notification no
		// longer counts.
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size();
	}

	private int toggleIcon(int id) {
		// Gives the resource id the icon's drawable was created from, so it can be compared with
		// R.drawable ids.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchAttachesTheEffectsShowsTheVolumeAndKeepsOneInstance() {
		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		// Set before launch so the volume knob starts from this value.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		MainActivity first = launch();

		// Face 0 is the front with the volume knob, and face 1 is the back with the band sliders.
		Rotate3DView faces = view(R.id.rotate3dView);
		assertEquals(View.VISIBLE, faces.getRotate3DView()[0].getVisibility());
		assertNotNull(faces.getRotate3DView()[0].findViewById(R.id.volumnBar));
		assertNotNull(faces.getRotate3DView()[1].findViewById(R.id.eqSeekbar60));
		assertTrue(((Equalizer) field("equalizer")).getEnabled());
		assertTrue(((BassBoost) field("bassBoost")).getStrengthSupported());
		assertTrue(((Virtualizer) field("stereo")).getStrengthSupported());
		// 6 of 15 is 112 of the knob's 280 degrees.
		assertEquals(112, (int) ReflectionHelpers.getField(view(R.id.volumnBar), "sweepAngle"));

		// A second launch finishes the first activity, so only the newest one stays.
		launch();
		assertTrue(first.isFinishing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void resumeReleasesTheLastVisualizerAndDestroyReleasesTheEffectsAndTheInstance() {
		launch();
		Visualizer first = field("visualizer");
		// Pausing and resuming releases the first visualizer. A released effect throws
		// IllegalStateException on use, which is how this release and the ones below are detected.
		controller.pause().resume();
		assertThrows(IllegalStateException.class, first::getEnabled);
		// Resume makes a new, enabled visualizer in place of the released one.
		Visualizer visualizer = field("visualizer");
		assertTrue(visualizer.getEnabled());

		Equalizer equalizer = field("equalizer");
		BassBoost bass = field("bassBoost");
		Virtualizer stereo = field("stereo");
		// launch overwrites controller, so the older one is kept in order to destroy the first
		// instance afterwards.
		ActivityController<MainActivity> older = controller;
		launch();
		older.pause().stop().destroy();
		assertThrows(IllegalStateException.class, equalizer::getEnabled);
		assertThrows(IllegalStateException.class, bass::getEnabled);
		assertThrows(IllegalStateException.class, stereo::getEnabled);
		assertThrows(IllegalStateException.class, visualizer::getEnabled);
		// The newer instance keeps its place until it goes too.
		assertEquals(activity, ReflectionHelpers.getStaticField(MainActivity.class, "mainActivity"));
		controller.pause().stop().destroy();
		// With no instance left, the static reference is null.
		assertNull(ReflectionHelpers.getStaticField(MainActivity.class, "mainActivity"));
	}

	/** A phone without a virtualizer. */
	@Implements(Virtualizer.class)
	public static class MissingVirtualizer {
		/**
		 * Replacing the constructor makes every new Virtualizer throw, so the activity never gets
		 * one.
		 */
		@Implementation
		protected void __constructor__(int priority, int audioSession) {
			throw new UnsupportedOperationException("no virtualizer");
		}
	}

	@Test
	@Config(shadows = MissingVirtualizer.class)
	public void withoutAVirtualizerTheStereoKnobDoesNothingAndTheRestWorks() {
		launch();
		// The stereo knob is turned first; all that is needed here is that this raises nothing
		// before the bass knob and the toggle are checked.
		turn(view(R.id.vbStereo), 140, 260.5f);
		turn(view(R.id.vbBass), 140, 130.5f);
		// 130 degrees is half of the 260 degrees the stereo test turns for full strength, so the
		// strength is 500 of 1000.
		assertEquals(500, ((BassBoost) field("bassBoost")).getRoundedStrength());
		view(R.id.ivToggle).performClick();
		assertFalse(((BassBoost) field("bassBoost")).getEnabled());
	}

	@Test
	public void volumeKnobSetsTheMusicVolume() {
		launch();
		// 150 of 280 degrees is 0.54 of 15, which rounds to 8.
		turn(view(R.id.volumnBar), 130, 150.5f);
		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void volumeKnobIgnoresAJumpAndTouchesOutsideIt() {
		launch();
		View knob = view(R.id.volumnBar);
		float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f, r = Math.min(cx, cy) / 2;
		// Straight up is 140 degrees from the start: too far to jump to from 0.
		touch(knob, MotionEvent.ACTION_MOVE, cx + 1, cy - r);
		// A corner lies outside the knob's circle.
		touch(knob, MotionEvent.ACTION_MOVE, 0, 0);
		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		// Neither touch changed the music volume.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bassKnobSetsTheBassBoostStrength() {
		launch();
		turn(view(R.id.vbBass), 140, 130.5f);
		assertEquals(500, ((BassBoost) field("bassBoost")).getRoundedStrength());
		// The other effect stays at 0, so each knob drives only its own effect.
		assertEquals(0, ((Virtualizer) field("stereo")).getRoundedStrength());
	}

	@Test
	public void stereoKnobSetsTheVirtualizerStrength() {
		launch();
		turn(view(R.id.vbStereo), 140, 260.5f);
		assertEquals(1000, ((Virtualizer) field("stereo")).getRoundedStrength());
		assertEquals(0, ((BassBoost) field("bassBoost")).getRoundedStrength());
	}

	@Test
	public void waveformCapturesReachTheVisualizerView() {
		launch();
		final List<Float> ys = new ArrayList<>();
		// Records the y values of each drawLines call. Points come as x, y pairs, so the odd
		// offsets hold the ys; every other draw goes to the plain Canvas.
		Canvas recorder = new Canvas() {
			@Override
			public void drawLines(float[] pts, int offset, int count, Paint paint) {
				for (int i = offset + 1; i < offset + count; i += 2) {
					ys.add(pts[i]);
				}
			}
		};
		View visualizerView = view(R.id.visualizerView);
		visualizerView.draw(recorder);
		// Before any capture the view has no samples and draws no lines.
		assertTrue(ys.isEmpty());

		Visualizer visualizer = field("visualizer");
		ShadowVisualizer shadow = Shadow.extract(visualizer);
		shadow.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// Full swings: 255 at the top edge, 0 at the bottom.
				for (int i = 0; i < waveform.length; i++) {
					// (byte) 255 is stored as -1, and the view masks it back to 255.
					waveform[i] = (byte) (i % 2 == 0 ? 255 : 0);
				}
				return Visualizer.SUCCESS;
			}
		});
		// Hands one waveform to the activity's capture listener, which passes it on to the view.
		shadow.triggerDataCapture();
		visualizerView.draw(recorder);
		float height = visualizerView.getHeight();
		// n samples make n - 1 lines of two points each, so there are two ys per line.
		assertEquals((visualizer.getCaptureSize() - 1) * 2, ys.size());
		// Sample 255 lies at h/2 - 127 * (h/2) / 128 = h/256, just under the top. Sample 0 lies at
		// h/2 + 128 * (h/2) / 128 = h, the bottom edge.
		assertEquals(height / 256, ys.get(0), 0.01f);
		assertEquals(height, ys.get(1), 0.01f);
	}

	@Test
	public void playShowsOnlyWithoutMusicAndOpensAMusicPlayer() {
		launch();
		// No music is playing at first, so the play button shows.
		assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
		view(R.id.play).performClick();
		// With no app for the music player action, the click falls back to the main action with
		// the music category.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_APP_MUSIC));

		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "player";
		player.activityInfo.name = "Player";
		// Registering a resolver makes the music player action resolvable, so the next click uses
		// it.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(
				new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER), player);
		view(R.id.play).performClick();
		// getNextStartedActivity consumes each intent it returns, so this reads the second click's
		// intent.
		assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		// Visibility is decided again on resume, after music has started.
		controller.pause().resume();
		assertEquals(View.GONE, view(R.id.play).getVisibility());
	}

	@Test
	public void equalizerButtonFlipsToTheEqualizerFaceAndBackTurnsBack() {
		launch();
		Rotate3DView faces = view(R.id.rotate3dView);
		View front = faces.getRotate3DView()[0], back = faces.getRotate3DView()[1];
		view(R.id.ivEqualizer).performClick();
		// Idling for a second lets the flip animation run to its end before the faces are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());

		view(R.id.ivBack).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void withoutFlipAnimationTheFacesSwapAtOnce() {
		// With the animation off, no idling is needed: the faces swap inside the click.
		setting("flipAnimation", false);
		launch();
		Rotate3DView faces = view(R.id.rotate3dView);
		View front = faces.getRotate3DView()[0], back = faces.getRotate3DView()[1];
		view(R.id.ivEqualizer).performClick();
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());

		view(R.id.ivBack).performClick();
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, back.getVisibility());
	}

	private short band(int band) {
		// Levels are in millibels, a hundred for each unit on the -15..15 sliders.
		return ((Equalizer) field("equalizer")).getBandLevel((short) band);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void pickingAPresetSetsTheSlidersLabelsBandsAndNameAndSavesIt() {
		launch();
		view(R.id.prestSoundEffect).performClick();
		ListView list = view(R.id.prsetEQList);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, view(R.id.mask).getVisibility());
		// Nine presets are listed, and index 2 is Rock.
		assertEquals(9, list.getCount());

		// Rock: 10, 6, -2, 6, 10 of -15..15, on a band range of -1500..1500 mB.
		shadowOf(list).performItemClick(2);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("Rock", text(R.id.presetSoundEffectName));
		assertEquals("10", text(R.id.eq60Text));
		assertEquals("-2", text(R.id.eq910Text));
		assertEquals(1000, band(0));
		assertEquals(-200, band(2));
		assertEquals(1000, band(4));
		// Progress runs from 0 at the top (+15) to 1 at the bottom (-15), so a level of 10 gives
		// (15 - 10) / 30 = 1/6.
		assertEquals(1 / 6f, ((VerticalSeekBar) view(R.id.eqSeekbar60)).getProgress(), 0.001f);
		assertEquals(2, context().getSharedPreferences("settings", 0).getInt("preset", 0));

		view(R.id.prestSoundEffect).performClick();
		// Tapping the mask closes the list without choosing a preset.
		view(R.id.mask).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, view(R.id.mask).getVisibility());
	}

	@Test
	public void draggingABandSliderSetsItsLevelAndLabelAndMakesThePresetCustom() {
		launch();
		View slider = view(R.id.eqSeekbar230);
		// Dragging from the middle to the top edge takes band 1 to its maximum.
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f);
		touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, 0);
		touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 0);
		assertEquals("15", text(R.id.eq230Text));
		assertEquals(1500, band(1));
		assertEquals("Custom", text(R.id.presetSoundEffectName));
		// Band 0 keeps its launch value, so only the dragged band moves.
		assertEquals("6", text(R.id.eq60Text));
	}

	@Test
	public void turningTheEqualizerOffGreysTheControlsAndOnRestoresTheSliders() {
		launch();
		View slider = view(R.id.eqSeekbar60);
		// Dragging to the bottom edge takes band 0 to -15, a value the later restore can be told
		// apart from.
		touch(slider, MotionEvent.ACTION_DOWN, 0, 0);
		touch(slider, MotionEvent.ACTION_MOVE, 0, slider.getHeight());
		assertEquals(-1500, band(0));

		// Turning off disables all three effects and sets the equalizer to preset 0, while the
		// slider keeps -15.
		view(R.id.ivToggle).performClick();
		assertEquals(View.VISIBLE, view(R.id.shadow).getVisibility());
		assertEquals(R.drawable.ic_toggle_off, toggleIcon(R.id.ivToggle));
		assertEquals(R.drawable.ic_toggle_off, toggleIcon(R.id.ivToggleVir));
		assertFalse(((Equalizer) field("equalizer")).getEnabled());
		assertFalse(((BassBoost) field("bassBoost")).getEnabled());
		assertFalse(((Virtualizer) field("stereo")).getEnabled());
		// Preset 0 (Normal) starts at 6 of -15..15.
		assertEquals(600, band(0));
		// Presets stay shut while off, and the sliders do not move.
		view(R.id.prestSoundEffect).performClick();
		assertEquals(View.GONE, view(R.id.prsetEQList).getVisibility());
		touch(slider, MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals(1f, ((VerticalSeekBar) slider).getProgress(), 0f);

		// The toggle on the other face turns everything back on as well, and the equalizer takes
		// the slider's -15 again.
		view(R.id.ivToggleVir).performClick();
		assertEquals(View.GONE, view(R.id.shadow).getVisibility());
		assertEquals(R.drawable.ic_toggle_on, toggleIcon(R.id.ivToggle));
		assertTrue(((Equalizer) field("equalizer")).getEnabled());
		assertEquals(-1500, band(0));
	}

	@Test
	public void theSavedPresetIsAppliedOnTheFirstFocusOnly() {
		// Preset 6 is saved before launch and is applied on the first focus.
		context().getSharedPreferences("settings", 0).edit().putInt("preset", 6).commit();
		launch();
		assertEquals("Metal", text(R.id.presetSoundEffectName));
		assertEquals(1500, band(2));

		shadowOf((ListView) view(R.id.prsetEQList)).performItemClick(1);
		// Losing and regaining focus must not replace the picked Hip Hop.
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertEquals("Hip Hop", text(R.id.presetSoundEffectName));
	}

	@Test
	public void resumePostsTheNotificationUnlessTheSettingIsOff() {
		launch();
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(1, notifications());
		assertEquals(context().getString(R.string.notifi_name), shadowOf(notification).getContentTitle());
		// The notification's tap intent reopens the main activity.
		Intent reopen = shadowOf(notification.contentIntent).getSavedIntents()[0];
		assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());

		setting("showNotification", false);
		// The setting is read on each resume, and turning it off cancels the posted notification.
		controller.pause().resume();
		assertEquals(0, notifications());
	}

	@Test
	public void minimiseAndBackSendTheTaskBackAndOnlyMinimiseIsRememberedForTheNextCreate() {
		launch();
		// A full back press, down then up, moves the task back without finishing the activity and
		// leaves isAppOnBG false.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
		assertFalse(MainActivity.isAppOnBG);

		launch();
		// The minimise button also moves the task back, but it sets the static flag as well.
		view(R.id.ivMin).performClick();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertTrue(MainActivity.isAppOnBG);
	}

	@Test
	public void quitAppliesPresetZeroCancelsTheNotificationAndExits() {
		context().getSharedPreferences("settings", 0).edit().putInt("preset", 3).commit();
		launch();
		final int[] status = { -1 };
		// System.exit would end the test JVM, so a security manager records the exit status and
		// turns the call into an exception. checkPermission is left empty so that installing the
		// manager and every other check are allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			view(R.id.ivQuit).performClick();
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		// Quitting saves preset 0, shows Normal and cancels the notification.
		assertEquals(0, context().getSharedPreferences("settings", 0).getInt("preset", -1));
		assertEquals("Normal", text(R.id.presetSoundEffectName));
		assertEquals(0, notifications());
	}

	@Test
	public void inTouchModeDraggingAFaceTurnsToTheOther() {
		launch();
		Rotate3DView faces = view(R.id.rotate3dView);
		View front = faces.getRotate3DView()[0], back = faces.getRotate3DView()[1];
		// Touch mode lets a horizontal drag on a face turn the faces.
		faces.setTouchMode(true);
		View visualizer = view(R.id.visualizerView);
		// y is at the visualizer's middle, and the x positions are fractions of the face width.
		float y = visualizer.getTop() + visualizer.getHeight() / 2f, width = front.getWidth();
		touch(front, MotionEvent.ACTION_DOWN, width * 0.1f, y);
		touch(front, MotionEvent.ACTION_MOVE, width * 0.3f, y);
		// At 30% of the width the turn is under 90 degrees, so the front still shows.
		assertEquals(View.VISIBLE, front.getVisibility());
		// The turn holds once its animation has ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(faces.getAnimation());
		// Past half the width is past 90 degrees.
		touch(front, MotionEvent.ACTION_MOVE, width * 0.7f, y);
		assertEquals(View.INVISIBLE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		// Lifting the finger keeps the back face showing.
		touch(front, MotionEvent.ACTION_UP, width * 0.7f, y);
		assertEquals(View.VISIBLE, back.getVisibility());
	}

	@Test
	public void bannersFailOfflineAndLeaveTheirContainersEmptyAndHidden() {
		launch();
		// Each banner's loadAd posts a failed load, which launch's idle runs; the containers are
		// then empty and hidden.
		for (int id : new int[] { R.id.ads, R.id.adsEqu }) {
			ViewGroup container = view(id);
			assertEquals(0, container.getChildCount());
			assertEquals(View.GONE, container.getVisibility());
		}
	}

	@Test
	public void settingsOpensAndTurningTheNotificationOffCancelsItOnResume() {
		launch();
		assertEquals(1, notifications());
		view(R.id.ivSetting).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());

		// The settings screen is built from the started intent, as the system would start it.
		PreferenceActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		ListView list = settings.getListView();
		// Clicking entry 1 writes showNotification as false to the same settings file.
		shadowOf(list).performItemClick(1);
		assertFalse(context().getSharedPreferences("settings", 0).getBoolean("showNotification", true));

		controller.pause().resume();
		// Resume reads the new value and cancels the posted notification.
		assertEquals(0, notifications());
	}
}
