package gruv.game.cars;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheCategoryScreen() throws Exception {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = Shadows.shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(CategorieSelectorActivity.class.getName(), next.getComponent().getClassName());
		CategorieSelectorActivity categories = Robolectric.buildActivity(CategorieSelectorActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		int[] ids = {R.id.cEasy, R.id.cMEasy, R.id.cMedium, R.id.cMHard, R.id.cHard};
		String[] texts = {"Easy", "Medium easy", "Medium", "Medium hard", "Hard"};
		for (int i = 0; i < 5; i++) {
			assertEquals(texts[i], ((Button) categories.findViewById(ids[i])).getText().toString());
		}
	}
}
