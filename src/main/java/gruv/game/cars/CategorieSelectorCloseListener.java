/*
 * Closes the activity's open popup on click and nulls the shared popupWindow field, so repeat
 * clicks do nothing and other code sees no popup.
 */
package gruv.game.cars;

import android.view.View;

class CategorieSelectorCloseListener implements View.OnClickListener {
  final CategorieSelectorActivity activity;
  
  CategorieSelectorCloseListener(CategorieSelectorActivity activity)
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
