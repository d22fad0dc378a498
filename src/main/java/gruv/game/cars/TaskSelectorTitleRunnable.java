/*
 * When run, opens the main game through the title task's activity; TaskSelectorTitleTask posts it
 * to the UI thread.
 */
package gruv.game.cars;

class TaskSelectorTitleRunnable implements Runnable {

  final TaskSelectorTitleTask task;
  
  TaskSelectorTitleRunnable(TaskSelectorTitleTask task) {
    this.task = task;
  }
  
  @Override
  public void run() {
    task.activity.openMainGame();
  }

}
