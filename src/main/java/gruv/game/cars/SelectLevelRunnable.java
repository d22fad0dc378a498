/*
 * Plays the stored sound id through the selector activity's audio helper when run, doing nothing
 * if the singleton or its helper is null; DelayedSelectRunnable runs it on a new thread.
 */
package gruv.game.cars;

class SelectLevelRunnable implements Runnable {
    private final int soundId;
    final DelayedSelectRunnable outer;

    SelectLevelRunnable(DelayedSelectRunnable outer, int soundId) {
        this.outer = outer;
        this.soundId = soundId;
    }

    @Override
    public void run() {
        if ((CategorieSelectorActivity.getInstance() != null) && (CategorieSelectorActivity.getInstance().getAudioHelper() != null)) {
            CategorieSelectorActivity.getInstance().getAudioHelper().playSound(this.soundId);
        }
    }
}
