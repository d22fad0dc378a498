// Stand-in for the ad service's banner (com.google.android.gms.ads): an empty view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// no ad is shown, so the banner takes no room
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Fetches nothing, unlike the real banner.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
