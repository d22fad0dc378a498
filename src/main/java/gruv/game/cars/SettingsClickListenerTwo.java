/*
 * Passes each click to Settings.onCar2HClicked with the clicked view's id, letting one instance
 * serve several views.
 */
package gruv.game.cars;

import android.view.View;

class SettingsClickListenerTwo implements View.OnClickListener {
  final Settings settings;
  
  SettingsClickListenerTwo(Settings settings)
  {
    this.settings = settings;
  }

  @Override
  public void onClick(View view) {
    this.settings.onCar2HClicked(view.getId());
  }

}
