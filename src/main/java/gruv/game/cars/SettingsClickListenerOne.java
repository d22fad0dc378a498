/*
 * Passes each click to Settings.onMyCarClicked with the clicked view's id, letting one instance
 * serve several views.
 */
package gruv.game.cars;

import android.view.View;

class SettingsClickListenerOne implements View.OnClickListener {
  final Settings settings;
  
  SettingsClickListenerOne(Settings settings)
  {
    this.settings = settings;
  }

  @Override
  public void onClick(View view) {
    this.settings.onMyCarClicked(view.getId());
  }

}
