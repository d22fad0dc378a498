/*
 * Captures a time and step count at creation so that, when run later, it passes them unchanged to
 * the activity's recordResult.
 */
package gruv.game.cars;

class TaskSelectorDelayedAction implements Runnable {

  final TaskSelectorActivity activity;
  private final int timeNeeded;
  private final int stepCount;

  TaskSelectorDelayedAction(TaskSelectorActivity activity, int timeNeeded, int stepCount) {
    this.activity = activity;
    this.timeNeeded = timeNeeded;
    this.stepCount = stepCount;
  }
  
  @Override
  public void run() {
    activity.recordResult(timeNeeded, stepCount);
  }
}
