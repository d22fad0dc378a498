/*
 * Clears the activity's history on every click, then dismisses and nulls the shared popup if one
 * is open.
 */
package gruv.game.cars;

import android.view.View;

class TaskSelectorResetListener implements View.OnClickListener {

  final TaskSelectorActivity activity;
  
  TaskSelectorResetListener(TaskSelectorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    this.activity.clearHistory();
    if (this.activity.popup != null) {
      this.activity.popup.dismiss();
      this.activity.popup = null;
    }
  }

}
