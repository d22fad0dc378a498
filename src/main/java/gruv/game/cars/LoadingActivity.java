package gruv.game.cars;

import android.app.Activity;
import android.os.Bundle;

/*
 * Loading Activity
 */
public class LoadingActivity extends Activity {

	/*
	 * On Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the splash thread starts, so it shows meanwhile.
		setContentView(R.layout.loading_activity);

		// start the splash thread
		new SplashThread(this).start();
	}
}
