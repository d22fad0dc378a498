// Stand-in for the ad service's ad listener (com.google.android.gms.ads).
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
