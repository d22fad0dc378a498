/*
 * Confirming sets exitConfirmed, asks the CategorieSelectorActivity instance to exit the app, then
 * closes this confirmation screen.
 */
package gruv.game.cars;

import android.view.View;

class ConfirmExitYesListener implements View.OnClickListener {
  final ConfirmExit exit;
  
  ConfirmExitYesListener(ConfirmExit exit)
  {
    this.exit = exit;
  }

  @Override
  public void onClick(View view) {
    exit.exitConfirmed = true;
    CategorieSelectorActivity.getInstance().exitApp();
    exit.finish();

  }

}
