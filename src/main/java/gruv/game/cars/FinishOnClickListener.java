/*
 * Finishes the level selector activity only while no popupWindow is open, so the click is ignored
 * behind a popup.
 */
package gruv.game.cars;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

	final LevelSelectorActivity activity;
	
	FinishOnClickListener(LevelSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.popupWindow == null) {
			activity.finish();
		}
	}
};
