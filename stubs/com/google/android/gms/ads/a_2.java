// Stand-in for the ad service's ad listener (com.google.android.gms.ads), under its short name.
package com.google.android.gms.ads;

public abstract class a_2 {

	// the ad was closed
	public void c() {
	}
}
