/*
 * When run, plays sound 1 through the audio helper of the current CategorieSelectorActivity
 * instance; if that instance or its helper is null, nothing is played.
 */
package gruv.game.cars;

class CategorieSelectorPlayRunnable implements Runnable {
final TaskSelectorActivity activity;
  
  CategorieSelectorPlayRunnable (TaskSelectorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if ( CategorieSelectorActivity.getInstance() != null &&
        CategorieSelectorActivity.getInstance().getAudioHelper() != null )
      CategorieSelectorActivity.getInstance().getAudioHelper().playSound(1);
  }

}
