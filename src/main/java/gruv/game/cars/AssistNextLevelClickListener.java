/*
 * Handles the assist popup's next-level click in MainGameActivity. When the category selector and
 * its audio helper exist it plays sound 4, and it closes and clears pauseAssistPopup. It then sets
 * the shared game surface's state to 10 with restoring off, if that surface exists, and last calls
 * nextTask on the activity.
 */
package gruv.game.cars;

import android.view.View;

class AssistNextLevelClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;	
	
	AssistNextLevelClickListener(MainGameActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if ((CategorieSelectorActivity.getInstance() != null) && 
		    (CategorieSelectorActivity.getInstance().getAudioHelper() != null)) {
			CategorieSelectorActivity.getInstance().getAudioHelper().playSound(4);
		}

		if (activity.pauseAssistPopup != null) {
			activity.pauseAssistPopup.dismiss();
			activity.pauseAssistPopup = null;
		}
		
		
		if ((CategorieSelectorActivity.getInstance() != null) &&
			(CategorieSelectorActivity.getInstance().gameSurface != null)) {
			CategorieSelectorActivity.getInstance().gameSurface.state = 10;
			CategorieSelectorActivity.getInstance().gameSurface.restoring = false;
		}

		activity.nextTask();
	}
	
}
