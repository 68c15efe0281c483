package jayp.volumebooster.equa;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import jayp.volumebooster.R;

public class AdHelper {

	/**
	 * Requests a full-screen ad and shows it as soon as it has loaded. A failed load shows nothing.
	 */
	public static void showIntreistal(final Context context) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getResources().getString(R.string.ad_interstitial_id));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
				super.onAdLoaded();
			}
		});
	}
}
