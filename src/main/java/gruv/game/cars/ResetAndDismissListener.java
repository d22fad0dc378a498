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
		
		if (activity.p != null) {
			activity.p.dismiss();
			activity.p = null;
		}
	}
};
