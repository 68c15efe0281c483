/*
 * Shows a preference screen loaded from a resource and saves every change of its two checkboxes.
 * The resource must define preferences keyed flipAnimation, showNotification, rate and feedBack,
 * because onCreate looks up each one and attaches a listener to it. Clicks on rate and feedBack
 * only print a line to standard output.
 */
package jayp.volumebooster.equa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import jayp.volumebooster.R;

@SuppressWarnings("deprecation")
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private CheckBoxPreference flipAnimation;
	private CheckBoxPreference showNotification;
	private Preference rate, feedBack;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.layout.abc_action_bar_title_item);
		// findPreference returns the base Preference type, so these casts need both keys to be
		// checkboxes in the resource.
		flipAnimation = (CheckBoxPreference) findPreference("flipAnimation");
		showNotification = (CheckBoxPreference) findPreference("showNotification");
		rate = findPreference("rate");
		feedBack = findPreference("feedBack");
		flipAnimation.setOnPreferenceChangeListener(this);
		showNotification.setOnPreferenceChangeListener(this);
		rate.setOnPreferenceClickListener(this);
		feedBack.setOnPreferenceClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// Both checkboxes are written to the EQValues.PREFERENCENAME file that MainActivity reads.
		// commit() writes synchronously, so the value is on disk before
		// this returns.
		if (preference.getKey().equals("flipAnimation")) {
			settings = getSharedPreferences(EQValues.PREFERENCENAME, MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			// newValue is cast to Boolean, so both keys must stay on checkbox preferences.
			edit.putBoolean("flipAnimation", (Boolean) newValue);
			edit.commit();

		} else if (preference.getKey().equals("showNotification")) {
			settings = getSharedPreferences(EQValues.PREFERENCENAME, MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean("showNotification", (Boolean) newValue);
			edit.commit();
		}
		// Returning true lets the preference framework accept the new checked state.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals("exit")) {
			System.out.println("prefer  exit click");
		} else if (preference.getKey().equals("rate")) {
			System.out.println("preference  rate click");
		} else if (preference.getKey().equals("feedBack")) {
			System.out.println("preference  feedBack click");
		}

		// Returning false reports the click as not handled by this listener, which leaves any
		// default handling in place.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
