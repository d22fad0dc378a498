/*
 * Splash timer thread that sleeps in 100 ms steps until elapsedMillis reaches 1500 (15 sleeps). It
 * then starts CategorieSelectorActivity and finishes the LoadingActivity. That switch sits in the
 * finally block, so it also happens if a sleep throws.
 */
package gruv.game.cars;

import android.content.Intent;

class SplashThread extends Thread {
	
	final LoadingActivity activity;
	int elapsedMillis = 0;
	
	SplashThread(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			super.run();
			while(elapsedMillis < 1500) {
				sleep(100);
				elapsedMillis += 100;
			}
		} catch (Exception e) {
			System.out.println("EXc=" + e);
		} finally {
			// Run next activity
			Intent intent = new Intent(activity,
					CategorieSelectorActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
