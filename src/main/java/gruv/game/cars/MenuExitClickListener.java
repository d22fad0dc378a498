/*
 * Click handler that leaves the game from the win popup: it plays sound 4, stores the result,
 * dismisses the popup, detaches the shared game surface and ad view from the activity's layout,
 * resets the level with state 10 and restoring off, finishes the activity and calls startGame on
 * the surface.
 */
package gruv.game.cars;

import android.view.View;

class MenuExitClickListener implements View.OnClickListener {
    final MainGameActivity activity;

    MenuExitClickListener(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().getAudioHelper() != null)) {
            CategorieSelectorActivity.getInstance().getAudioHelper().playSound(4);
        }
        this.activity.storeResult();
        if (this.activity.winPopup != null) {
            this.activity.winPopup.dismiss();
            this.activity.winPopup = null;
        }
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().gameSurface != null)) {
            if (this.activity.gameLayout != null) {
                // The surface is held by the selector singleton rather than this activity, so it
                // is removed from this layout before finish(); the ad view is removed only when it
                // exists.
                this.activity.gameLayout.removeView(CategorieSelectorActivity.getInstance().gameSurface);
                if (this.activity.adView != null) {
                    this.activity.gameLayout.removeView(this.activity.adView);
                }
            }
            CategorieSelectorActivity.getInstance().gameSurface.resetLevel();
            CategorieSelectorActivity.getInstance().gameSurface.state = 10;
            CategorieSelectorActivity.getInstance().gameSurface.restoring = false;
        }
        this.activity.finish();
        // finish() does not end this method, so startGame still runs on the shared surface.
        CategorieSelectorActivity.getInstance().gameSurface.startGame();
    }
}
