/*
 * Shows a loading dialog while the task selector builds its layout. onPreExecute shows the dialog
 * on the UI thread, and doInBackground only posts setupLayout back to that thread and returns
 * null. onPostExecute then dismisses the dialog. Because the layout runnable is queued on the main
 * thread before the result is delivered, the layout is built before the dialog closes.
 */
package gruv.game.cars;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

public class TaskSelectorLoadingTask extends AsyncTask<Void, Void, String> {

  final TaskSelectorActivity activity;
  
  protected TaskSelectorLoadingTask(TaskSelectorActivity activity) {
    super();
    this.activity = activity;
  }

  protected String loadInBackground(Void... params) {
    
    activity.runOnUiThread(new TaskSelectorLoadRunnable( this ));
    return null;
    
  }

  protected void finishLoading(String result) {
    super.onPostExecute(result);
    activity.dialog.dismiss();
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
    // The dialog is created once and reused across runs, with only title and text reset;
    // custom_dialog needs a TextView with id text, or the lookup below returns null.
    if (activity.dialog == null)
    {
      activity.dialog = new Dialog(activity.context,
          R.style.myBackgroundStyle);
      activity.dialog.setContentView(R.layout.custom_dialog);
    }
    activity.dialog.setTitle(activity.getString(R.string.app_name));
    final TextView text = (TextView) activity.dialog.findViewById(R.id.text);
    text.setText(activity.getString(R.string.loading));
    activity.dialog.show();
    
  }

}
