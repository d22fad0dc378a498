/*
 * Runnable that, when run, asks the activity to show its assist/pause popup.
 */
package gruv.game.cars;

class InitRunnable implements Runnable {
    final MainGameActivity activity;

    InitRunnable(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showAssistPausePopup();
    }
}
