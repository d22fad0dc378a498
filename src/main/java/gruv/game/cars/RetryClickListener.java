/*
 * Click handler for the win popup that plays sound 4, dismisses the popup, sets the shared surface
 * to state 10 with restoring off, advances the activity with nextTask, then starts the game.
 */
package gruv.game.cars;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MainGameActivity activity;

    RetryClickListener(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().getAudioHelper() != null)) {
            CategorieSelectorActivity.getInstance().getAudioHelper().playSound(4);
        }
        if (this.activity.winPopup != null) {
            this.activity.winPopup.dismiss();
            this.activity.winPopup = null;
        }
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().gameSurface != null)) {
            CategorieSelectorActivity.getInstance().gameSurface.state = 10;
            CategorieSelectorActivity.getInstance().gameSurface.restoring = false;
        }
        // nextTask runs after the state change and before startGame, so the game starts on
        // whatever nextTask has set up.
        this.activity.nextTask();
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().gameSurface != null)) {
            CategorieSelectorActivity.getInstance().gameSurface.startGame();
        }
    }
}
