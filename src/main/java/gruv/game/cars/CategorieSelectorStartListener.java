/*
 * Exits the app only when showReviewPromptIfDue returns false and no popup is open; that method is
 * always called first, and otherwise the click is ignored.
 */
package gruv.game.cars;

import android.view.View;

class CategorieSelectorStartListener implements View.OnClickListener {

  final CategorieSelectorActivity activity;
  
  CategorieSelectorStartListener(CategorieSelectorActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    if (!activity.showReviewPromptIfDue() && activity.popupWindow == null)
      activity.exitApp();
  }

}
