/*
 * Dismisses the activity's popup if one is open and nulls the shared popupWindow reference so
 * later checks see it closed; with no popup, a click does nothing.
 */
package gruv.game.cars;

import android.view.View;

class CategorieSelectorDismissListener implements View.OnClickListener {

  final CategorieSelectorActivity activity;
  
  CategorieSelectorDismissListener(CategorieSelectorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    if (this.activity.popupWindow != null) {
      this.activity.popupWindow.dismiss();
      this.activity.popupWindow = null;
    }
  }

}
