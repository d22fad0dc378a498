/*
 * Passes each click to Settings.onCar2VClicked with the clicked view's id, letting one instance
 * serve several views.
 */
package gruv.game.cars;

import android.view.View;

class SettingsClickListenerThree implements View.OnClickListener {
  final Settings settings;
  
  SettingsClickListenerThree(Settings settings)
  {
    this.settings = settings;
  }

  @Override
  public void onClick(View view) {
    this.settings.onCar2VClicked(view.getId());
  }

}
