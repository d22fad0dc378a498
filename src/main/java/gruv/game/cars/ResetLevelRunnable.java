/*
 * When run, plays sound 0 through the selector activity's audio helper if both the singleton and
 * its helper exist; it changes no game state.
 */
package gruv.game.cars;

class ResetLevelRunnable implements Runnable {
    final MainGameActivity activity;

    ResetLevelRunnable(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().getAudioHelper() != null)) {
            CategorieSelectorActivity.getInstance().getAudioHelper().playSound(0);
        }
    }
}
