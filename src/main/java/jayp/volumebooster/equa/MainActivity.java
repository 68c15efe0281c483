/*
 * Runs a single-screen audio control panel on the global output mix: a volume knob drives the
 * music stream, bass and virtualizer knobs set effect strengths, and five vertical sliders set
 * Equalizer bands from presets in EQValues. initViews is called from onCreate. It creates the
 * Equalizer, BassBoost and Virtualizer on session 0 and only then builds the views that read their
 * ranges and strengths. onResume rebuilds the waveform Visualizer and loads the settings object
 * that setPreset writes to, and the first window focus applies the saved preset index.
 * setEqualizerEnable switches sliders, effect knobs and effects together, and the two pages swap
 * through Rotate3DView or plain visibility changes depending on a stored preference.
 */
package jayp.volumebooster.equa;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jayp.volumebooster.R;
import jayp.volumebooster.equaview.Rotate3DView;
import jayp.volumebooster.equaview.Rotate3dAnimation;

/**
 * 1. deal with volume
 * 2. connect with equalizer 
 * 3. flip the view to toggle equalizer window
 */
public class MainActivity extends Activity {

	/**
	 * Preferences named by EQValues.PREFERENCENAME. This is null until onResume or the first
	 * window focus assigns it, and setPreset writes to it, so setPreset cannot run before either.
	 */
	private SharedPreferences settings;
	private AudioManager audioMananger = null;

	private BassBoost bassBoost = null;

	private VerticalSeekBar eq14000Hz = null;
	private TextView eq14000HzText = null;
	private VerticalSeekBar eq230Hz = null;
	private TextView eq230HzText = null;
	private VerticalSeekBar eq3600Hz = null;
	private TextView eq3600HzText = null;
	private VerticalSeekBar eq60Hz = null;
	private TextView eq60HzText = null;
	private VerticalSeekBar eq910Hz = null;
	private TextView eq910HzText = null;
	
	/**
	 * Equalizer on audio session 0, the global output mix; bands are addressed by index 0 to 4, in
	 * the same order as the slider fields eq60Hz through eq14000Hz.
	 */
	private Equalizer equalizer = null;
	private RelativeLayout equalizerContainer = null;

	/**
	 * Reread from the "flipAnimation" preference on every resume; when false, pages switch by
	 * visibility changes instead of the 3D flip.
	 */
	private boolean flipAnimationEnable = true;
	private FrameLayout giftLayout = null;
	private TextView giftNum = null;
	AdView mAdView;
	/**
	 * Band level limits in millibels from getBandLevelRange, read once in initViews; every
	 * conversion between slider, preset value and band level scales across this range.
	 */
	private short maxEQLevel;
	/**
	 * Music stream maximum, read in initViews before the volume knob shows curVolumn / maxVolumn
	 * as its progress.
	 */
	private int maxVolumn;

	private short minEQLevel;
	private int curVolumn;
	/**
	 * Mirrors the last setEqualizerEnable call; while false, the preset list neither opens nor
	 * closes from its buttons.
	 */
	private boolean isEqualizerEnable = true;
	/**
	 * Per-instance flag so the saved preset is applied only on the first window focus.
	 */
	private boolean isFirstStart = true;
	private boolean isPresetListShow = false;
	private ImageView ivQuit = null;
	private ImageView ivToggle = null;
	private ImageView ivToggleVir = null;
	private ImageView mask = null;
	private ImageView playBtn = null;
	private LinearLayout layoutVirtulizer;
	RelativeLayout layoutEqua;
	private ListView presetEQList = null;
	private TextView presetSoundEffectName = null;
	private ImageView shadow = null;

	private Virtualizer stereo = null;
	private VolumnBar vbBass = null;
	private VolumnBar vbStereo = null;
	private LinearLayout virtualizerContainer = null;

	private Visualizer visualizer = null;
	private VisualizerView visualizerView = null;
	private VolumnBar volumnBar = null;
	/**
	 * Static, so it outlives instances: set when the minimize button moves the task back, cleared
	 * by the ivQuit case, and checked in onCreate to skip the interstitial ad.
	 */
	static boolean isAppOnBG = false;
	/**
	 * Latest created instance; onCreate finishes the previous one so only one instance holds the
	 * effects.
	 */
	private static MainActivity mainActivity=null;

	/**
	 * Maps a preset value on the -15..15 scale linearly onto the band range: -15 gives minEQLevel
	 * and 15 gives maxEQLevel. With a range of -1500..1500 millibels, 6 gives -1500 + 3000 * 21/30
	 * = 600.
	 */
	private short caculateEQLevel(int progress) {
		return (short) (minEQLevel + (maxEQLevel - minEQLevel) * ((progress + 15) / 30.0f));

	}

	/**
	 * Turns slider progress into the shown -15..15 value, with 0 at the top: 0 gives 15, 0.5 gives
	 * 0, 1 gives -15, and 0.3 gives round(-9) + 15 = 6.
	 */
	private int caculateLevelByProgress(float progress) {
		return Math.round(progress * -30) + 15;
	}

	/**
	 * Inverse of caculateLevelByProgress: level 6 gives (6 - 15) / -30 = 0.3, so a preset value
	 * placed on a slider reads back as the same label.
	 */
	private float caculateVSeekProgress(int level) {
		return (level - 15) / -30.0f;
	}
	
	/**
	 * Cancels every notification this app has posted, including the one from showNotification.
	 */
	@SuppressWarnings("deprecation")
	private void hideNotification() {
		NotificationManager nt = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nt.cancelAll();
	}

	/**
	 * Must run after initViews has read minEQLevel and maxEQLevel, because each slider listener
	 * converts progress with them. Each listener gets the band index of its slider, 0 for eq60Hz
	 * through 4 for eq14000Hz. The preset list starts hidden.
	 */
	private void initEqualizerViews(Context context) {

		presetEQList = (ListView) findViewById(R.id.prsetEQList);
		presetEQList.setAdapter(new PresetEQAdapter(context));
		presetEQList.setOnItemClickListener(new OnPresetListItemClickListener());

		mask = (ImageView) findViewById(R.id.mask);
		shadow = (ImageView) findViewById(R.id.shadow);
		ivToggle = (ImageView) findViewById(R.id.ivToggle);
		presetSoundEffectName = (TextView) findViewById(R.id.presetSoundEffectName);

		showPresetList(false);
		isPresetListShow = false;

		eq60Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar60);
		eq60Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq60Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq60Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq60Hz.setThumbRes(R.drawable.ic_seekbar);
		eq60Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(0));
		
		eq230Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar230);
		eq230Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq230Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq230Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq230Hz.setThumbRes(R.drawable.ic_seekbar);
		eq230Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(1));
		
		eq910Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar910);
		eq910Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq910Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq910Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq910Hz.setThumbRes(R.drawable.ic_seekbar);
		eq910Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(2));
		
		eq3600Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar36k);
		eq3600Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq3600Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq3600Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq3600Hz.setThumbRes(R.drawable.ic_seekbar);
		eq3600Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(3));
		
		eq14000Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar14k);
		eq14000Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq14000Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq14000Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq14000Hz.setThumbRes(R.drawable.ic_seekbar);
		eq14000Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(4));
		
		eq60HzText = (TextView) findViewById(R.id.eq60Text);
		eq230HzText = (TextView) findViewById(R.id.eq230Text);
		eq910HzText = (TextView) findViewById(R.id.eq910Text);
		eq3600HzText = (TextView) findViewById(R.id.eq36kText);
		eq14000HzText = (TextView) findViewById(R.id.eq14kText);
	}

	/**
	 * Needs bassBoost created first, since the bass progress is read from it directly; stereo may
	 * be null. The volume arc starts at 130 and sweeps up to 280, and both effect arcs start at
	 * 140 and sweep up to 260.
	 */
	private void initSoundEffectViews(Context context) {
		volumnBar = (VolumnBar) findViewById(R.id.volumnBar);
		vbBass = (VolumnBar) findViewById(R.id.vbBass);
		vbStereo = (VolumnBar) findViewById(R.id.vbStereo);

		volumnBar.setInvalidateProgressRes(R.drawable.eq_vl_seekbar_volume_bg);
		volumnBar.setValidateProgressRes(R.drawable.eq_vl_seekbar_volume_progress);
		volumnBar.setNormalButtonRes(R.drawable.eq_vl_seekbar_volume);
		volumnBar.setPressedButtonRes(R.drawable.eq_vl_seekbar_volume_pressed);
		volumnBar.setIndicatorRes(R.drawable.eq_vl_seekbar_volume_indicator);
		volumnBar.setStartAngle(130);
		volumnBar.setMaxSweepAngle(280);
		// For example, current volume 5 of a maximum of 15 shows progress 0.333.
		volumnBar.setProgress((float) curVolumn / maxVolumn);
		volumnBar.setEnable(true);
		volumnBar.setOnVolumnBarRotatedListener(new OnVolumnChangeListener());

		vbBass.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		vbBass.setValidateProgressRes(R.drawable.vbequalizer_progress);
		vbBass.setNormalButtonRes(R.drawable.vbequalizer_button);
		vbBass.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		vbBass.setIndicatorRes(R.drawable.vbequalizer_indicator);
		vbBass.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbBass.setStartAngle(140);
		vbBass.setMaxSweepAngle(260);

		// Strength is on the platform 0..1000 scale, so 1000 maps to full progress 1.0.
		// Unsupported effects show 0, and so does a Virtualizer that could not be made.
		float bassProgress = bassBoost.getStrengthSupported() ? (bassBoost.getRoundedStrength() / 1000f) : 0;
		vbBass.setProgress(bassProgress);
		vbBass.setEnable(true);
		vbBass.setOnVolumnBarRotatedListener(new OnBassBootChangeListener());

		vbStereo.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		vbStereo.setValidateProgressRes(R.drawable.vbequalizer_progress);
		vbStereo.setNormalButtonRes(R.drawable.vbequalizer_button);
		vbStereo.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		vbStereo.setIndicatorRes(R.drawable.vbequalizer_indicator);
		vbStereo.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbStereo.setStartAngle(140);
		vbStereo.setMaxSweepAngle(260);

		float stereoProgress = stereo != null && stereo.getStrengthSupported() ? (stereo.getRoundedStrength() / 1000f) : 0;
		vbStereo.setProgress(stereoProgress);
		vbStereo.setEnable(true);
		vbStereo.setOnVolumnBarRotatedListener(new OnStereoChangeListener());
	}

    /**
     * Runs the first half of a flip from start to end degrees about the container's vertical axis,
     * accelerating over 500 ms. DisplayNextView then posts SwapViews, which swaps pages and plays
     * the decelerating second half from 90 degrees; a position above -1 ends on the equalizer
     * page, otherwise on the virtualizer page.
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(Rotate3DView.RotatePivot.yPivot, start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        mContainer.startAnimation(rotation);
    }

    /**
     * Container whose center is the pivot for applyRotation and SwapViews; its persistent
     * animation cache keeps the drawing cache across the animation.
     */
    private ViewGroup mContainer;
	/**
	 * Order matters here. Pages are inflated and handed to rotate3dView, the effects are created
	 * and their ranges read, and the banners are added; only then are the knob, visualizer and
	 * slider views set up, since they read that state. BassBoost is constructed outside the try,
	 * so a failure there propagates out of onCreate, while a failure inside leaves stereo null.
	 */
	private void initViews(Context context) {
		mContainer = (ViewGroup)findViewById(R.id.container);
        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		View vv = getLayoutInflater().inflate(R.layout.layout_virtualizer, null);
		View vq = getLayoutInflater().inflate(R.layout.layout_equalizer, null);
		virtualizerContainer = (LinearLayout) vv;
		equalizerContainer = (RelativeLayout) vq;
		
		giftLayout = (FrameLayout) findViewById(R.id.gift_area);
		giftNum = (TextView) findViewById(R.id.gift_count);

		rotate3dView = (Rotate3DView)findViewById(R.id.rotate3dView);
		rotate3dView.setFrontView(vv);
		rotate3dView.setBackView(vq);
		rotate3dView.setPivot(Rotate3DView.RotatePivot.yPivot);
		//setDepthZ   绕中心轴的Z轴移动距离
		rotate3dView.setDepthZ(500.0f);
		//旋转的动画时间
		rotate3dView.setAnimationDuration(300);

		audioMananger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Priority 0 on session 0 attaches to the global output mix rather than to one player, so
		// band changes affect all audio on that output.
		equalizer = new Equalizer(0, 0);
		equalizer.setEnabled(true);
		// The range is read once here; these limits feed caculateEQLevel, restorePreset and the
		// slider listener.
		minEQLevel = equalizer.getBandLevelRange()[0];
		maxEQLevel = equalizer.getBandLevelRange()[1];

		maxVolumn = audioMananger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolumn = audioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);
		bassBoost = new BassBoost(0, 0);
		try{
			if (bassBoost.getStrengthSupported()) {
				// Writes the current rounded strength back, so the effect starts at the level it
				// reports.
				short bassStrength = bassBoost.getRoundedStrength();
				bassBoost.setStrength(bassStrength);
			}

			stereo = new Virtualizer(0, 0);
			if (stereo.getStrengthSupported()) {
				short virtualized = stereo.getRoundedStrength();
				stereo.setStrength(virtualized);
			}
		}catch(Exception e){
			// A Virtualizer that can't be made leaves stereo null: the stereo knob then does nothing.
			Log.w("lbo", "sound effect setup failed", e);
		}
		// Each page gets its own banner. After both calls, mAdView holds the equalizer page's
		// banner, and onPause, onResume and onDestroy act on that one.
		showBannerAds(this, vv.findViewById(R.id.ads));
		showBannerAds(this, vq.findViewById(R.id.adsEqu));
		
		initSoundEffectViews(context);
		initVirtualizerView(context);
		initEqualizerViews(context);
        
        ivQuit = (ImageView) findViewById(R.id.ivQuit);
        // Quitting puts preset 0 back on the sliders and equalizer and saves index 0, clears
        // notifications, then ends the process with System.exit.
        ivQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreset(0);
				hideNotification();
		    	System.exit(0);
			}
		});

	}

	/**
	 * Called from onResume each time the activity returns.
	 */
	private void initVirtualizerView(Context context) {
		playBtn = (ImageView) findViewById(R.id.play);
		visualizerView = (VisualizerView) findViewById(R.id.visualizerView);

		// The capture size can only be changed while disabled, so the Visualizer is disabled first
		// and enabled again after setup. Each resume builds it again, so the last one is released.
		if (visualizer != null)
			visualizer.release();
		visualizer = new Visualizer(0);
		visualizer.setEnabled(false);
		// Uses the largest capture size the platform allows; the waveform callback hands each
		// capture to visualizerView.
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// Captures the waveform only (FFT off) at half the maximum rate, which is given in
		// millihertz.
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				visualizerView.updateVisualizer(bytes);
			}

			public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
		visualizer.setEnabled(true);

	}

	/**
	 * Writes preset 0's values to the equalizer bands without moving the sliders, so slider
	 * positions survive a disable and restorePreset can reapply them.
	 */
	private void restoreDefaultPrest() {
		equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[0]));
		equalizer.setBandLevel((short) 1, caculateEQLevel(EQValues.se230Hz[0]));
		equalizer.setBandLevel((short) 2, caculateEQLevel(EQValues.se910Hz[0]));
		equalizer.setBandLevel((short) 3, caculateEQLevel(EQValues.se3600Hz[0]));
		equalizer.setBandLevel((short) 4, caculateEQLevel(EQValues.se14000Hz[0]));
	}

	/**
	 * Reapplies the sliders' current positions with the same formula as the slider listener. With
	 * a range of -1500..1500, progress 0.3 gives 0.3 * 3000 - 1500 = -600, negated to 600, which
	 * matches label 6.
	 */
	private void restorePreset() {
		float progress = eq60Hz.getProgress() * (maxEQLevel - minEQLevel) + minEQLevel;
		equalizer.setBandLevel((short) 0, (short) -progress);

		progress = eq230Hz.getProgress() * (maxEQLevel - minEQLevel) + minEQLevel;
		equalizer.setBandLevel((short) 1, (short) -progress);

		progress = eq910Hz.getProgress() * (maxEQLevel - minEQLevel) + minEQLevel;
		equalizer.setBandLevel((short) 2, (short) -progress);

		progress = eq3600Hz.getProgress() * (maxEQLevel - minEQLevel) + minEQLevel;
		equalizer.setBandLevel((short) 3, (short) -progress);

		progress = eq14000Hz.getProgress() * (maxEQLevel - minEQLevel) + minEQLevel;
		equalizer.setBandLevel((short) 4, (short) -progress);
	}

	/**
	 * Switches everything together: both toggle icons, the shadow view, all five sliders, both
	 * effect knobs and the three effects. The volume knob stays enabled. Band levels are written
	 * before the Equalizer's enabled state changes.
	 */
	private void setEqualizerEnable(boolean enable) {
		if (enable) {
			shadow.setVisibility(View.GONE);
			((ImageView)findViewById(R.id.ivToggleVir)).setImageResource(R.drawable.ic_toggle_on);
			ivToggle.setImageResource(R.drawable.ic_toggle_on);
			restorePreset();
		} else {
			shadow.setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.ivToggleVir)).setImageResource(R.drawable.ic_toggle_off);
			ivToggle.setImageResource(R.drawable.ic_toggle_off);
			restoreDefaultPrest();
		}
		eq60Hz.setEnable(enable);
		eq230Hz.setEnable(enable);
		eq910Hz.setEnable(enable);
		eq3600Hz.setEnable(enable);
		eq14000Hz.setEnable(enable);
		vbBass.setEnable(enable);
		vbStereo.setEnable(enable);

		equalizer.setEnabled(enable);
		bassBoost.setEnabled(enable);
		if (stereo != null)
			stereo.setEnabled(enable);

		isEqualizerEnable = enable;
	}

	/**
	 * index selects one column in every EQValues array; an index out of range throws before
	 * anything is saved. Each band gets its slider position, label and equalizer level from the
	 * same preset value. The index is then committed synchronously, so onWindowFocusChanged can
	 * restore it later.
	 */
	private void setPreset(int index) {
		eq60Hz.setProgress(caculateVSeekProgress(EQValues.se60Hz[index]));
		eq60HzText.setText(""+EQValues.se60Hz[index]);
		equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[index]));
		 
		eq230Hz.setProgress(caculateVSeekProgress(EQValues.se230Hz[index]));
		eq230HzText.setText(""+EQValues.se230Hz[index]);
		equalizer.setBandLevel((short) 1, caculateEQLevel(EQValues.se230Hz[index]));

		eq910Hz.setProgress(caculateVSeekProgress(EQValues.se910Hz[index]));
		eq910HzText.setText(""+EQValues.se910Hz[index]);
		equalizer.setBandLevel((short) 2, caculateEQLevel(EQValues.se910Hz[index]));


		eq3600Hz.setProgress(caculateVSeekProgress(EQValues.se3600Hz[index]));
		eq3600HzText.setText(""+EQValues.se3600Hz[index]);
		equalizer.setBandLevel((short) 3, caculateEQLevel(EQValues.se3600Hz[index]));
		 
		eq14000Hz.setProgress(caculateVSeekProgress(EQValues.se14000Hz[index]));
		eq14000HzText.setText(""+EQValues.se14000Hz[index]);
		equalizer.setBandLevel((short) 4, caculateEQLevel(EQValues.se14000Hz[index]));

		presetSoundEffectName.setText(""+EQValues.soundEffect[index]);

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("preset", index);
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle("" + getString(R.string.notifi_name));

		Intent resultIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(R.drawable.abc_ic_arrow_drop_right_black_24dp, mBuilder.build());
	}

	/**
	 * mask shows and hides together with the list, and a tap on mask closes the list through
	 * onEqualizerClick.
	 */
	private void showPresetList(boolean show) {
		if (show) {
			mask.setVisibility(View.VISIBLE);
			presetEQList.setVisibility(View.VISIBLE);
		} else {
			mask.setVisibility(View.GONE);
			presetEQList.setVisibility(View.GONE);
		}
		isPresetListShow = show;
	}

	@Override
	public void onBackPressed() {
		// Back moves the whole task behind others instead of finishing, so the effects and this
		// instance stay alive.
		this.moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only one instance is kept: a previous one still alive is finished before this one takes
		// its place.
		if (mainActivity != null) {
			mainActivity.finish();
		}
		mainActivity = this;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Display names are stored in EQValues.soundEffect before any setPreset call or preset
		// list click reads them. Their order has to match the preset columns of the EQValues
		// arrays, since both use the same index.
		String[] soundEffect = new String[] { getString(R.string.eqvalue_normal), getString(R.string.eqvalue_hiphop),
				getString(R.string.eqvalue_rock), getString(R.string.eqvalue_dance), getString(R.string.eqvalue_popular),
				getString(R.string.eqvalue_latin), getString(R.string.eqvalue_metal), getString(R.string.eqvalue_classical),
				getString(R.string.eqvalue_flat) };
		EQValues.soundEffect = soundEffect;
		initViews(this);
		// The interstitial is skipped when the previous instance was minimized through the in-app
		// button.
		if (!isAppOnBG) {
			AdHelper.showIntreistal(this);
		}
	}
	
	
	/**
	 * Adds a full-width banner to parent, which must be a ViewGroup. parent is made visible only
	 * once an ad loads, and on failure the banner is removed again.
	 */
	public void showBannerAds(final Context context, final View parent){
		mAdView = new AdView(context);
		mAdView.setAdUnitId(context.getResources().getString(R.string.ad_mob_id));
		mAdView.setAdSize(AdSize.BANNER);
		final AdView adView = mAdView;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.MATCH_PARENT, 
		    RelativeLayout.LayoutParams.WRAP_CONTENT);

		((ViewGroup)parent).addView(mAdView, params);
		mAdView.loadAd(new AdRequest.Builder().build());
		mAdView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				parent.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				((ViewGroup)parent).removeView(adView);
				super.onAdFailedToLoad(errorCode);
			}
		});
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// A newer instance may already stand in mainActivity; only this one's own place is cleared.
		if (mainActivity == this)
			mainActivity = null;
		equalizer.release();
		bassBoost.release();
		if (stereo != null)
			stereo.release();
		visualizer.release();
		mAdView.destroy();
	}

	/**
	 * Dispatches by view id for the equalizer page. The preset list opens, and the mask closes it,
	 * only while effects are enabled; both toggle icons flip the same state.
	 */
	public void onEqualizerClick(View v) {
		switch (v.getId()) {
		case R.id.prestSoundEffect:
			if (isEqualizerEnable) {
				showPresetList(true);
			}
			break;
		case R.id.ivToggle:
		case R.id.ivToggleVir:
			setEqualizerEnable(!isEqualizerEnable);
			break;
		case R.id.ivBack:
			if(flipAnimationEnable){
	        	rotate3dView.rotateBackViewToFrontView();
			}
			else{
	        	virtualizerContainer.setVisibility(View.VISIBLE);
				equalizerContainer.setVisibility(View.GONE);				
			}			
			break;
		case R.id.mask:
			if (isEqualizerEnable) {
				showPresetList(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only the banner held in mAdView.
		mAdView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so a new Visualizer replaces the last each time the activity
		// returns.
		initVirtualizerView(this);
		mAdView.resume();
		// Settings are reloaded on each resume, so changes made in SettingActivity take effect
		// when the user returns.
		settings = getSharedPreferences(EQValues.PREFERENCENAME, Activity.MODE_PRIVATE);
		flipAnimationEnable = settings.getBoolean("flipAnimation", true);
		
		// The notification follows the "showNotification" preference, which defaults to on.
		if(settings.getBoolean("showNotification", true))
			showNotification(getApplicationContext());
		else
			hideNotification();
		
		// The play shortcut is hidden while music is already playing.
		if (audioMananger.isMusicActive()) {
			playBtn.setVisibility(View.GONE);
		} else {
			playBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches by view id for the virtualizer page. Minimize marks isAppOnBG so the next
	 * onCreate skips the interstitial; the ivQuit case resets the preset and clears notifications
	 * without exiting.
	 */
	public void onVirtualizerClick(View v) {
		switch (v.getId()) {
			case R.id.ivMin:
				isAppOnBG = true;
				moveTaskToBack(true);
				break;
			case R.id.ivQuit:
				isAppOnBG = false;
				setPreset(0);
				hideNotification();
				showScore();
				break;
			case R.id.play:
				// A dedicated music player action is tried first. If no activity answers it, a
				// main launch in the music app category is used; with no music app, nothing opens.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The intent was built with ACTION_MAIN, but the action is replaced here, so the
				// first query checks the music player action alone.
				intent.setAction(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
				if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
					startActivity(intent);
				} else {
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_APP_MUSIC);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.w("lbo", "no music player", e);
					}
				}
				break;
			case R.id.ivSetting:
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.ivEqualizer:
		        // Same choice between flip and visibility swap as ivBack, in the other direction.
		        if(flipAnimationEnable){
		        	rotate3dView.rotateFrontViewToBackView();
				}
				else{
		        	virtualizerContainer.setVisibility(View.GONE);
					equalizerContainer.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}
	
	public void showScore(){
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applies the saved preset once, on the first focus, with index 0 when nothing is saved;
		// settings is loaded here too, because setPreset writes to it.
		if (hasFocus && isFirstStart) {
			settings = getSharedPreferences(EQValues.PREFERENCENAME, Activity.MODE_PRIVATE);
			setPreset(settings.getInt("preset", 0));
			isFirstStart = false;
		}
	}

	/**
	 * Listener for the first half of applyRotation; it carries the target page on to SwapViews.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private DisplayNextView(int pos) {
			mPosition = pos;
		}
		
		private final int mPosition;

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap to a later pass of the message loop, after this animation
			// callback returns.
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}
	
	/**
	 * Swaps the views and starts the second half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// Both halves meet at 90 degrees, where the page is edge-on and the swap cannot be
			// seen; the second half then turns to 180 for the equalizer page, or back to 0.
			if (mPosition > -1) {
				layoutVirtulizer.setVisibility(View.GONE);
				layoutEqua.setVisibility(View.VISIBLE);
				
				layoutEqua.requestFocus();

				rotation = new Rotate3dAnimation(Rotate3DView.RotatePivot.yPivot, 90, 180, centerX, centerY, 310.0f, false);
			} else {
				layoutEqua.setVisibility(View.GONE);
				layoutVirtulizer.setVisibility(View.VISIBLE);
				
				layoutVirtulizer.requestFocus();

				rotation = new Rotate3dAnimation(Rotate3DView.RotatePivot.yPivot, 90, 0, centerX, centerY, 310.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

	private class OnQuitLongClickListener implements View.OnLongClickListener {
		public boolean onLongClick(View v) {
			return true;
		}
	}


	/**
	 * position indexes both soundEffect and the EQValues preset arrays; setPreset writes the same
	 * name again and saves the index.
	 */
	private class OnPresetListItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			presetSoundEffectName.setText(EQValues.soundEffect[position]);
			showPresetList(false);
			setPreset(position);
		}
	}

	private class OnVolumnChangeListener implements VolumnBar.OnVolumnBarRotatedListener {
		public void onVolumnUpdate(float progress) {
			// Scales knob progress to a stream step; for example, 0.5 of a maximum of 15 rounds to
			// 8. The clamp catches progress above 1, and flags 0 sets the volume without showing
			// the system volume UI.
			int userPreferencedVolumn = Math.round(maxVolumn * progress);

			if (userPreferencedVolumn > maxVolumn)
				userPreferencedVolumn = maxVolumn;

			audioMananger.setStreamVolume(AudioManager.STREAM_MUSIC, userPreferencedVolumn, 0);
		}
	}

	private class OnBassBootChangeListener implements VolumnBar.OnVolumnBarRotatedListener {
		public void onVolumnUpdate(float progress) {
			// Progress 0..1 scales to the platform's 0..1000 strength, so 0.5 gives 500; on
			// devices without strength support, the knob does nothing.
			if (bassBoost.getStrengthSupported()) {
				bassBoost.setStrength((short) (progress * 1000));
			}
		}
	}

	private class OnStereoChangeListener implements VolumnBar.OnVolumnBarRotatedListener {
		public void onVolumnUpdate(float progress) {
			// Same scaling for the virtualizer; nothing happens when the virtualizer could not be
			// created.
			if (stereo != null && stereo.getStrengthSupported()) {
				stereo.setStrength((short) (progress * 1000));
			}
		}
	}

	/**
	 * Bound to one band index in initEqualizerViews.
	 */
	private class OnEQLevelChangeListener implements VerticalSeekBar.OnVSeekBarChangeListener {
		private int band;

		public OnEQLevelChangeListener(int id) {
			band = id;
		}

		@Override
		public void onProgressChange(float progress) {
			// Each move updates the band's label, switches the preset name to the custom label,
			// and writes the band level.
			Log.i("lbo", "progress:"+progress);
			switch (band) {
			case 0:
				eq60HzText.setText(""+caculateLevelByProgress(progress));
				break;
			case 1:
				eq230HzText.setText(""+caculateLevelByProgress(progress));
				break;
			case 2:
				eq910HzText.setText(""+caculateLevelByProgress(progress));
				break;
			case 3:
				eq3600HzText.setText(""+caculateLevelByProgress(progress));
				break;
			case 4:
				eq14000HzText.setText(""+caculateLevelByProgress(progress));
				break;
			case 5:
				eq60HzText.setText(""+caculateLevelByProgress(progress));
				break;
			}

			if (presetSoundEffectName.getText() != getString(R.string.eqvalue_custom)) {
				presetSoundEffectName.setText(getString(R.string.eqvalue_custom));
			}
			// Same conversion as restorePreset. With a range of -1500..1500, progress 0 gives
			// -1500, negated to 1500, the top of the range, which matches label 15.
			progress = progress * (maxEQLevel - minEQLevel) + minEQLevel;
			equalizer.setBandLevel((short) band, (short) -progress);
			
		}		
	}
	
	/**
	 * Two-sided flip view with the virtualizer page in front and the equalizer page behind, set up
	 * in initViews.
	 */
	Rotate3DView rotate3dView;
}
