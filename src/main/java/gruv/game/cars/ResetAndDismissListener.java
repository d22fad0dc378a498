/*
 * Calls clearHistory on the level selector and then closes and nulls its popupWindow if one is
 * open; the history is cleared even when no popup exists.
 */
package gruv.game.cars;

import android.view.View;

class ResetAndDismissListener implements View.OnClickListener {
	
	final LevelSelectorActivity activity;	
	
	ResetAndDismissListener(LevelSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.clearHistory();
		
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
			activity.popupWindow = null;
		}
	}
};
