/*
 * Reacts to an interstitial ad closing by requesting the next ad, then finishes the game activity
 * when adPending is nonzero.
 */
package gruv.game.cars;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener 
{
	final GameView gameView;
	AdCloseListener(GameView gv) 
	{
		gameView = gv;
	}
	@Override
	public void onAdClosed() 
	{
		gameView.loadAd();
		if (GameView.adPending != 0) 
		{
			 MainGameActivity.getInstance().finish();
		}
	}
}
