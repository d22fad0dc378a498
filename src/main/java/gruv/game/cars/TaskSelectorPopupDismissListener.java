/*
 * Dismisses the specific popup passed in at construction, not the activity's popup field, and
 * leaves that field untouched, so code checking activity.popup may still see it set.
 */
package gruv.game.cars;

import android.view.View;
import android.widget.PopupWindow;

class TaskSelectorPopupDismissListener implements View.OnClickListener {

  final TaskSelectorActivity activity;
  private final PopupWindow popup;
  
  
  TaskSelectorPopupDismissListener (TaskSelectorActivity activity, PopupWindow popup)
  {
    this.activity = activity;
    this.popup = popup;
  }
  
  @Override
  public void onClick(View view) {
    if (this.popup != null)
      this.popup.dismiss();
  }

}
