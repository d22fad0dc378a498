/*
 * On click, dismisses the activity's popup if present and nulls the shared field; with no popup
 * open, the click has no effect.
 */
package gruv.game.cars;

import android.view.View;

class TaskSelectorDismissListener implements View.OnClickListener {

  final TaskSelectorActivity activity;
  
  TaskSelectorDismissListener(TaskSelectorActivity activity)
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
