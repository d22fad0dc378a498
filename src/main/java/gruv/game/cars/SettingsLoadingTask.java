/*
 * Shows a loading dialog while the Settings screen builds its views. onPreExecute shows the dialog
 * on the UI thread, and doInBackground only posts setupViews back to that thread and returns null.
 * onPostExecute then dismisses the dialog. The setup runnable reaches the main thread's queue
 * before the result does, so the views are built before the dialog closes.
 */
package gruv.game.cars;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

public class SettingsLoadingTask extends AsyncTask<Void, Void, String> {

  final Settings settings;
  
  protected SettingsLoadingTask(Settings settings) {
    super();
    this.settings = settings;
  }

  protected String loadInBackground(Void... params) {
    
    settings.runOnUiThread(new SettingsLoadRunnable( this ));
    return null;
    
  }

  protected void finishLoading(String result) {
    super.onPostExecute(result);
    settings.dialog.dismiss();
  }

  @Override
  protected String doInBackground(Void... params) {
    return loadInBackground(params);
  }

  @Override
  protected void onPostExecute(String result) {
    finishLoading(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // The dialog is created once and reused on later runs, with only its title and text reset;
    // custom_dialog must contain a TextView with id text, or the text lookup below returns null.
    if (settings.dialog == null)
    {
      settings.dialog = new Dialog(settings.context,
          R.style.myBackgroundStyle);
      settings.dialog.setContentView(R.layout.custom_dialog);
    }
    settings.dialog.setTitle(settings.getString(R.string.app_name));
    final TextView text = (TextView) settings.dialog.findViewById(R.id.text);
    text.setText(settings.getString(R.string.loading));
    settings.dialog.show();
    
  }

}
