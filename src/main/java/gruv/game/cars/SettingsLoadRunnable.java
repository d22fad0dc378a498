/*
 * When run, builds the Settings views; SettingsLoadingTask posts it to the UI thread.
 */
package gruv.game.cars;

class SettingsLoadRunnable implements Runnable {
  final SettingsLoadingTask task;
  
  SettingsLoadRunnable(SettingsLoadingTask task)
  {
    this.task = task;
  }

  @Override
  public void run() {
    task.settings.setupViews();
  }

}
