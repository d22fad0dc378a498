/*
 * Declining just closes the confirmation screen and leaves exitConfirmed unchanged.
 */
package gruv.game.cars;

import android.view.View;

class ConfirmExitNoListener implements View.OnClickListener {
  final ConfirmExit exit;
  
  ConfirmExitNoListener(ConfirmExit exit)
  {
    this.exit = exit;
  }

  @Override
  public void onClick(View view) {
    exit.finish();

  }

}
