/*
 * When run, calls setupLayout on the loading task's activity; TaskSelectorLoadingTask posts it to
 * the UI thread.
 */
package gruv.game.cars;

class TaskSelectorLoadRunnable implements Runnable {

  final TaskSelectorLoadingTask task;
  
  TaskSelectorLoadRunnable(TaskSelectorLoadingTask task) {
    this.task = task;
  }
  
  @Override
  public void run() {
    task.activity.setupLayout();
  }

}
