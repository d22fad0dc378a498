// Stand-in for the ad service's interstitial ad (com.google.android.gms.ads): it shows nothing;
// once an ad was asked for it counts as loaded, and showing it closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded = false;
	private AdListener listener = null;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Loaded at once, unlike the real ad, which loads over the network.
		loaded = true;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
