/*
 * On click, clears the activity's history first, then dismisses any open popup and nulls the
 * shared reference, so the reset happens even when no popup is showing.
 */
package gruv.game.cars;

import android.view.View;

class CategorieSelectorResetListener implements View.OnClickListener {

  final CategorieSelectorActivity activity;
  
  CategorieSelectorResetListener(CategorieSelectorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    this.activity.clearHistory();
    if (this.activity.popupWindow != null) {
      this.activity.popupWindow.dismiss();
      this.activity.popupWindow = null;
    }
  }

}
