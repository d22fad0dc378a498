/*
 * Opens the URL from the app's string resources with a view intent when the attached view is
 * clicked.
 */
package gruv.game.cars;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VisitSiteClickListener implements View.OnClickListener {

	final Activity activity;

	VisitSiteClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url))));
	}
}
