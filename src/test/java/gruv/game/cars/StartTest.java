/*
 * Launches the app through Host and checks that the category screen's first five buttons show the
 * difficulty labels in order, from Easy to Hard.
 */
package gruv.game.cars;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheCategoryScreen() throws Exception {
		CategorieSelectorActivity categories = Host.launch();
		String[] texts = {"Easy", "Medium easy", "Medium", "Medium hard", "Hard"};
		for (int i = 0; i < 5; i++) {
			// The button found by each CATEGORY_BUTTONS id at index i must show texts[i] exactly.
			assertEquals(texts[i], ((Button) categories.findViewById(Host.CATEGORY_BUTTONS[i])).getText().toString());
		}
	}
}
