/*
 * Forwards each click to the activity's onButtonPressed with the clicked view's id, so one
 * instance can serve several buttons.
 */
package gruv.game.cars;

import android.view.View;

class CategorieSelectorClickListener implements View.OnClickListener {

  final CategorieSelectorActivity activity;
  
  CategorieSelectorClickListener(CategorieSelectorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    activity.onButtonPressed(view.getId());
  }

}
