/*
 * On click, adds 10000000 to the activity's finish count and opens the urlMarket1 address with
 * "&reviewId=0" appended through openMarket. It then closes any popup and finishes the activity.
 * The suffix is joined by plain concatenation, so it is added after whatever query urlMarket1
 * already carries.
 */
package gruv.game.cars;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CategorieSelectorRateListener implements View.OnClickListener {
  final CategorieSelectorActivity activity;
  
  CategorieSelectorRateListener(CategorieSelectorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.addFinishCount(10000000);
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(activity.getString(R.string.urlMarket1) + "&reviewId=0"));
    activity.openMarket(intent);
    if (activity.popupWindow != null) {
      activity.popupWindow.dismiss();
      activity.popupWindow = null;
    }
    activity.finish();
  }

}
