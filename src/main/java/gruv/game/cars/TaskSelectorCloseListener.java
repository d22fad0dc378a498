/*
 * Dismisses the activity's popup if one is showing and clears the shared popup field, so later
 * checks such as the finish listener's see no popup.
 */
package gruv.game.cars;

import android.view.View;

class TaskSelectorCloseListener implements View.OnClickListener {
  final TaskSelectorActivity activity;
  
  TaskSelectorCloseListener(TaskSelectorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (this.activity.popup != null) {
      this.activity.popup.dismiss();
      this.activity.popup = null;
    }
  }

}
