/*
 * Shows the exit confirmation screen and sizes its text and its two buttons from the text scale
 * and screen width stored in UiScale. Yes and no listeners are bound to this activity. On resume
 * it closes itself when exitConfirmed is set or the category activity or its surface is missing.
 */
package gruv.game.cars;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmExit extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_exit);
		float txtSize = UiScale.getInstance().getTextScale() * 0.45f;
		TextView t = (TextView) findViewById(R.id.confirmExitInfo1);
		t.setTextSize(txtSize);
		t = (TextView) findViewById(R.id.confirmExitInfo2);
		t.setTextSize(txtSize);
		Button b = (Button) findViewById(R.id.yesButton);
		Button n = (Button) findViewById(R.id.noButton);
		// Each button is 40% of the screen width, for example 432 px at 1080.
		b.setWidth((int) (0.4f * UiScale.screenWidth));
		b.setTextSize(UiScale.getInstance().getTextScale() * 0.45f);
		b.setOnClickListener(new ConfirmExitYesListener(this));
		n.setWidth((int) (0.4f * UiScale.screenWidth));
		n.setTextSize(UiScale.getInstance().getTextScale() * 0.45f);
		n.setOnClickListener(new ConfirmExitNoListener(this));
		exitConfirmed = false;
	}

	@Override
	public void onResume()
	{
		if(CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameSurface != null)
		{
			if(exitConfirmed)
			{
				this.finish();
			}
			super.onResume();
		}
		else
		{
			this.finish();
			super.onResume();
		}
	}

	/**
	 * Reset to false in onCreate and read in onResume.
	 */
	boolean exitConfirmed = false;
}
