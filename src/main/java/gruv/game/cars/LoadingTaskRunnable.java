/*
 * When run, calls setupLayout on the level selector held by the given LoadingDialogTask; that task
 * posts it to the UI thread.
 */
package gruv.game.cars;

class LoadingTaskRunnable implements Runnable {
	final LoadingDialogTask loadingDialogTask;
	
	LoadingTaskRunnable(LoadingDialogTask loadingDialogTask) {
		this.loadingDialogTask = loadingDialogTask;
	}
	@Override
	public void run() {
		loadingDialogTask.activity.setupLayout();				
	}
}
