/*
 * Passes each click to Settings.onCar3HClicked with the clicked view's id, letting one instance
 * serve several views.
 */
package gruv.game.cars;

import android.view.View;

class SettingsClickListenerFour implements View.OnClickListener {
  final Settings settings;
  
  SettingsClickListenerFour(Settings settings)
  {
    this.settings = settings;
  }

  @Override
  public void onClick(View view) {
    this.settings.onCar3HClicked(view.getId());
  }

}
