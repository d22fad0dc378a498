// Stand-in for the ad service's banner size (com.google.android.gms.ads).
package com.google.android.gms.ads;

public final class AdSize {

	// the banner size the game asks for
	public static final AdSize SMART_BANNER = new AdSize();
}
