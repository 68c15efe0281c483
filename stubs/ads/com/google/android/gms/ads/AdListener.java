// Stand-in for the ads SDK (no ad service is reachable here): the listener that hears how a load ends.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
