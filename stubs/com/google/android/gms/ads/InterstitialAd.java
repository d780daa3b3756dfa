/* Stand-in for the Google Mobile Ads InterstitialAd: no ad ever loads, so isLoaded() stays false
 * and show() has nothing to show. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(final Context pContext) {
	}

	public void setAdUnitId(final String pAdUnitId) {
	}

	public void loadAd(final AdRequest pAdRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
