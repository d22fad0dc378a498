/*
 * Runnable that holds a completion flag, the time needed and the step count, and passes them to
 * the activity's showWinPopup when it is run rather than when it is built.
 */
package gruv.game.cars;

class DelayedMoveRunnable implements Runnable {
    final MainGameActivity activity;
    private final boolean levelCompleted;
    private final int timeNeeded;
    private final int stepCount;

    DelayedMoveRunnable(MainGameActivity activity, boolean levelCompleted, int timeNeeded, int stepCount) {
        this.activity = activity;
        this.levelCompleted = levelCompleted;
        this.timeNeeded = timeNeeded;
        this.stepCount = stepCount;
    }

    @Override
    public void run() {
        this.activity.showWinPopup(this.levelCompleted, this.timeNeeded, this.stepCount);
    }
}
