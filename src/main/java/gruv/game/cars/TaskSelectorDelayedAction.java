package gruv.game.cars;

class TaskSelectorDelayedAction implements Runnable {

  final TaskSelectorActivity activity;
  private final int index;
  private final int page;

  TaskSelectorDelayedAction(TaskSelectorActivity activity, int i, int j) {
    this.activity = activity;
    this.index = i;
    this.page = j;
  }
  
  @Override
  public void run() {
    activity.recordResult(index, page);
  }
}
