/*
 * Wraps a call to the level selector's setupLayout in a loading dialog. onPreExecute creates the
 * dialog only when activity.dialog is null, reuses it otherwise, sets the title and loading text,
 * and shows it. doInBackground posts setupLayout to the UI thread, and onPostExecute dismisses the
 * dialog.
 */
package gruv.game.cars;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

public class LoadingDialogTask extends AsyncTask<Void, Void, String> {

	final LevelSelectorActivity activity;	

	protected LoadingDialogTask(LevelSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// doInBackground runs off the UI thread, so the layout work is handed to the UI thread
		// instead of being run here.
		activity.runOnUiThread(new LoadingTaskRunnable(this));
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.dialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.dialog == null) {
			activity.dialog = new Dialog(activity.context, R.style.myBackgroundStyle);
			activity.dialog.setContentView(R.layout.custom_dialog);
		}
		activity.dialog.setTitle(activity.getString(R.string.app_name));
		TextView textMsg = (TextView)activity.dialog.findViewById(R.id.text);
		textMsg.setText(activity.getString(R.string.loading));
		activity.dialog.show();
	}
}
