// Stand-in for the ads SDK (no ad service is reachable here): a banner's size.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
