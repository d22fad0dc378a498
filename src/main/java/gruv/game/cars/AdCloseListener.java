package gruv.game.cars;

import com.google.android.gms.ads.a_2;

class AdCloseListener extends a_2 
{
	final GameView gameView;
	AdCloseListener(GameView gv) 
	{
		gameView = gv;
	}
	@Override
	public void c() 
	{
		gameView.loadAd();
		if (GameView.adPending != 0) 
		{
			 MainGameActivity.getInstance().finish();
		}
	}
}
