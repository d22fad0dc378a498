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
    Intent intent = new Intent("android.intent.action.VIEW",
        Uri.parse(new StringBuilder(String.valueOf(activity
            .getString(R.string.urlMarket1))).append("&reviewId=0")
            .toString()));
    activity.openMarket(intent);
    if (activity.popupWindow != null) {
      activity.popupWindow.dismiss();
      activity.popupWindow = null;
    }
    activity.finish();
  }

}
