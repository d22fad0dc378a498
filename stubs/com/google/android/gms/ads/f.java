// Stand-in for the ad service's interstitial ad (com.google.android.gms.ads), under its short name:
// it shows nothing; once an ad was asked for it counts as loaded, and showing it closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class f {

	private boolean loaded = false;
	private a_2 listener = null;

	public f(Context context) {
	}

	// ad unit id
	public void a(String adUnitId) {
	}

	// load
	public void a(b_2 request) {
		loaded = true;
	}

	// listener
	public void a(a_2 listener) {
		this.listener = listener;
	}

	// is loaded
	public boolean a() {
		return loaded;
	}

	// show
	public void b() {
		loaded = false;
		if (listener != null) {
			listener.c();
		}
	}
}
