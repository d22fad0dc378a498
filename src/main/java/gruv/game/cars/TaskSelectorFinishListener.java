/*
 * Finishes the activity on click only while no popup is open, so an open popup must be closed
 * before this control leaves the screen.
 */
package gruv.game.cars;

import android.view.View;

class TaskSelectorFinishListener implements View.OnClickListener {

  final TaskSelectorActivity activity;
  
  
  TaskSelectorFinishListener(TaskSelectorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (this.activity.popup == null)
      this.activity.finish();
  }

}
