/*
 * Runnable that, when run, asks the activity to show its confirm-solution popup.
 */
package gruv.game.cars;

class ResumeRunnable implements Runnable {
    final MainGameActivity activity;

    ResumeRunnable(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showConfirmSolutionPopup();
    }
}
