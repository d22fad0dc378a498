/*
 * Dismisses the level selector's popupWindow if one is open and nulls the field, so a repeated
 * click does nothing.
 */
package gruv.game.cars;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
	final LevelSelectorActivity activity;	
	
	CloseDialogListener(LevelSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
			activity.popupWindow = null;
		}
	}
}
