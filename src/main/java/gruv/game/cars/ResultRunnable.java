/*
 * When run, calls showPausePopup on the given MainGameActivity.
 */
package gruv.game.cars;

class ResultRunnable implements Runnable {
	
	final MainGameActivity activity; 	
	
	ResultRunnable(MainGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showPausePopup();
	}
}
