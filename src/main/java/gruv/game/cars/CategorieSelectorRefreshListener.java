/*
 * Hands every click straight to the activity's openWebsite; which view was clicked makes no
 * difference.
 */
package gruv.game.cars;

import android.view.View;

class CategorieSelectorRefreshListener implements View.OnClickListener {

  final CategorieSelectorActivity activity;
  
  CategorieSelectorRefreshListener(CategorieSelectorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    activity.openWebsite();
  }

}
