/*
 * When run, starts a new thread that runs a SelectLevelRunnable with the stored sound id, so the
 * sound plays off the calling thread.
 */
package gruv.game.cars;

class DelayedSelectRunnable implements Runnable {
    final MainGameActivity activity;
    private final int soundId;

    DelayedSelectRunnable(MainGameActivity activity, int soundId) {
        this.activity = activity;
        this.soundId = soundId;
    }

    @Override
    public void run() {
        new Thread(new SelectLevelRunnable(this, this.soundId)).start();
    }
}
