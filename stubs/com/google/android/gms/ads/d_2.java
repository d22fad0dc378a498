// Stand-in for the ad service's request builder (com.google.android.gms.ads), under its short name.
package com.google.android.gms.ads;

public class d_2 {

	// build
	public AdRequest a() {
		return new AdRequest();
	}
}
