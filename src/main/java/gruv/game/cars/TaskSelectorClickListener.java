/*
 * Sends each click to the activity's onTaskClicked with the clicked view's id, so one listener can
 * serve every task button.
 */
package gruv.game.cars;

import android.view.View;

class TaskSelectorClickListener implements View.OnClickListener {

  final TaskSelectorActivity activity;
  
  
  TaskSelectorClickListener(TaskSelectorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.onTaskClicked(view.getId());
  }

}
