/*
 * Click handler that only dismisses the activity's main popup and clears the field; it plays no
 * sound and does not touch the game surface.
 */
package gruv.game.cars;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MainGameActivity activity;

    DismissClickListener(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.mainPopup != null) {
            this.activity.mainPopup.dismiss();
            this.activity.mainPopup = null;
        }
    }
}
