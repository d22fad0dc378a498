/*
 * Click handler for the win popup: it plays sound 4, stores the result, resets the shared game
 * surface's level with state 10 and restoring off, dismisses the win popup, then starts the game
 * again.
 */
package gruv.game.cars;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final MainGameActivity activity;

    MenuClickListener(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().getAudioHelper() != null)) {
            CategorieSelectorActivity.getInstance().getAudioHelper().playSound(4);
        }
        // The result is stored before the surface resets its level.
        this.activity.storeResult();
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().gameSurface != null)) {
            CategorieSelectorActivity.getInstance().gameSurface.resetLevel();
            CategorieSelectorActivity.getInstance().gameSurface.state = 10;
            CategorieSelectorActivity.getInstance().gameSurface.restoring = false;
        }
        if (this.activity.winPopup != null) {
            this.activity.winPopup.dismiss();
            this.activity.winPopup = null;
        }
        // This runs after the state change and after the popup is gone; unlike the earlier steps,
        // it is not guarded by a null check.
        CategorieSelectorActivity.getInstance().gameSurface.startGame();
    }
}
