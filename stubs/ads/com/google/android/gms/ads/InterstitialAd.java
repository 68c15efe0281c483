// Stand-in for the ads SDK (no ad service is reachable here): a full-screen ad that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	/** Loads as a banner does here: it fails offline, and is never shown. */
	private final AdView ad;

	public InterstitialAd(Context context) {
		ad = new AdView(context);
	}

	public void setAdUnitId(String adUnitId) {
		ad.setAdUnitId(adUnitId);
	}

	public void setAdListener(AdListener adListener) {
		ad.setAdListener(adListener);
	}

	public void loadAd(AdRequest request) {
		ad.loadAd(request);
	}

	/** No ad ever loads here, so there is nothing to show. */
	public void show() {
	}
}
