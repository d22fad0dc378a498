// Stand-in for the ad service's ad request (com.google.android.gms.ads), under its short name.
package com.google.android.gms.ads;

public class b_2 {
}
