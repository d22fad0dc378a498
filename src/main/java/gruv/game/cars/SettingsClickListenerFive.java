/*
 * Passes each click to Settings.onCar3VClicked with the clicked view's id, letting one instance
 * serve several views.
 */
package gruv.game.cars;

import android.view.View;

class SettingsClickListenerFive implements View.OnClickListener {
  final Settings settings;
  
  SettingsClickListenerFive(Settings settings)
  {
    this.settings = settings;
  }

  @Override
  public void onClick(View view) {
    this.settings.onCar3VClicked(view.getId());
  }

}
