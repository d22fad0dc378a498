/*
 * Click handler that plays sound 4, dismisses the main popup and restarts the game on the shared
 * surface.
 */
package gruv.game.cars;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final MainGameActivity activity;

    ResetClickListener(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().getAudioHelper() != null)) {
            CategorieSelectorActivity.getInstance().getAudioHelper().playSound(4);
        }
        if (this.activity.mainPopup != null) {
            this.activity.mainPopup.dismiss();
            this.activity.mainPopup = null;
        }
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().gameSurface != null)) {
            // state and restoring are set before restartGame, so the restart runs with them
            // already changed; unlike the pause handler, resetLevel is not called here.
            CategorieSelectorActivity.getInstance().gameSurface.state = 10;
            CategorieSelectorActivity.getInstance().gameSurface.restoring = false;
            CategorieSelectorActivity.getInstance().gameSurface.restartGame();
        }
    }
}
