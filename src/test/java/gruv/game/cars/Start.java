package gruv.game.cars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/*
 * The start: Robolectric hosts the app. It runs the launcher, lets the splash hand over
 * to the category screen, starts that, and writes a picture of its screen to target/.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		CategorieSelectorActivity categories = Host.launch();
		View screen = categories.getWindow().getDecorView();
		// Drawing needs a laid-out decor view: a zero width or height makes createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw real pixels.
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and target/ must already exist, or the
		// stream cannot open.
		File file = new File("target/category-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Category screen: " + file);
	}
}
