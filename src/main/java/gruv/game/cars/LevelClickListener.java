/*
 * Forwards each click to onLevelButtonClick with the clicked view's id, so one listener can serve
 * many level buttons.
 */
package gruv.game.cars;

import android.view.View;

class LevelClickListener implements View.OnClickListener {

	final LevelSelectorActivity activity;	

	LevelClickListener(LevelSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View element) {
		activity.onLevelButtonClick(element.getId());
	}
}
