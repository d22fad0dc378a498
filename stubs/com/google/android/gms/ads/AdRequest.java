// Stand-in for the ad service's ad request (com.google.android.gms.ads).
package com.google.android.gms.ads;

public class AdRequest extends b_2 {

	public static class Builder extends d_2 {

		public AdRequest build() {
			return a();
		}
	}
}
