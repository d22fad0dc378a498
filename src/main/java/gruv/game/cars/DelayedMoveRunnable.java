package gruv.game.cars;

class DelayedMoveRunnable implements Runnable {
    final MainGameActivity activity;
    private final boolean complete;
    private final int width;
    private final int height;

    DelayedMoveRunnable(MainGameActivity activity, boolean complete, int width, int height) {
        this.activity = activity;
        this.complete = complete;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        this.activity.showWinPopup(this.complete, this.width, this.height);
    }
}
