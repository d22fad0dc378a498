package gruv.game.cars;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/*
 * The host's part for the tests: Robolectric starts the activities the app asks for, runs the
 * main looper and the clock, creates the game's surface, sends touches and draws frames.
 */
final class Host {

	/**
	 * This is indexed by category number, 0 to 4.
	 */
	static final int[] CATEGORY_BUTTONS = {R.id.cEasy, R.id.cMEasy, R.id.cMedium, R.id.cMHard, R.id.cHard};

	static CategorieSelectorActivity categories() {
		// AsyncTasks run at once on the calling thread, so loading is done before setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildActivity(CategorieSelectorActivity.class).setup().get();
	}

	// the launcher: its splash thread hands over to the category screen
	static CategorieSelectorActivity launch() throws InterruptedException {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// This allows up to 50 times 100 ms of real time for the splash thread to start the next
		// screen.
		for (int i = 0; i < 50 && Shadows.shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
		}
		return start(splash, CategorieSelectorActivity.class).get();
	}

	// the activity that the app started last, created and resumed by the host
	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		// Idling first lets a queued startActivity run. getNextStartedActivity takes the intent
		// off the list, so each call sees the next one.
		ShadowLooper.idleMainLooper();
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// The test fails when the app started a different screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
		ShadowLooper.idleMainLooper();
		return started;
	}

	// a tap on a view, some time after the last one
	static void click(Activity activity, int id) {
		wait(2000);
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	// a tap on a button of a popup window
	static void press(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void wait(int millis) {
		// Moving the clock alone runs nothing; idling the looper runs the messages that are now
		// due.
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		ShadowLooper.idleMainLooper();
	}

	static LevelSelectorActivity levels(CategorieSelectorActivity categories, int category) {
		click(categories, CATEGORY_BUTTONS[category]);
		return start(categories, LevelSelectorActivity.class).get();
	}

	static TaskSelectorActivity puzzles(LevelSelectorActivity levels, int level) {
		// Level buttons have ids from 100000 up, one per level.
		click(levels, 100000 + level);
		return start(levels, TaskSelectorActivity.class).get();
	}

	// the game screen of a puzzle, with its surface created
	static ActivityController<MainGameActivity> game(TaskSelectorActivity puzzles, int task) {
		click(puzzles, puzzles.getResources().getIdentifier("task" + (task + 1), "id", "gruv.game.cars"));
		ActivityController<MainGameActivity> game = start(puzzles, MainGameActivity.class);
		surface();
		return game;
	}

	static GameView board() {
		// This is only set once a category screen exists, so Host.categories comes first.
		return CategorieSelectorActivity.getInstance().gameSurface;
	}

	static void surface() {
		// Robolectric gives the view no real surface, so surfaceCreated is called here by hand
		// after each start or resume.
		board().surfaceCreated(board().getHolder());
		ShadowLooper.idleMainLooper();
	}

	static void touch(int action, float x, float y) {
		// Uptime follows the clock that wait moves on.
		long now = SystemClock.uptimeMillis();
		board().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	static void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		// There is one move straight to the target, with no steps in between.
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	// the middle of a cell of the board
	static float cellX(float column) {
		return BoardGrid.getInstance().getOriginX() + (column + 0.5f) * BoardGrid.getInstance().getCellSize();
	}

	static float cellY(float row) {
		return BoardGrid.getInstance().getOriginY() + (row + 0.5f) * BoardGrid.getInstance().getCellSize();
	}

	// drags a car by its head cell until its head stands at the given cell along its axis
	static void slide(int car, int to) {
		CarSprite sprite = board().cars[car];
		// The touch lands on the middle of the car: one cell in for a 3-long car, and half a cell
		// in for a 2-long one, which is the border between its cells.
		float shift = (sprite.length - 1) / 2f;
		if (sprite.orientation == 0) {
			drag(cellX(sprite.head.first + shift), cellY(sprite.head.second), cellX(to + shift), cellY(sprite.head.second));
		} else {
			drag(cellX(sprite.head.first), cellY(sprite.head.second + shift), cellX(sprite.head.first), cellY(to + shift));
		}
	}

	static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static Bitmap frame() {
		Bitmap frame = Bitmap.createBitmap(UiScale.screenWidth, UiScale.screenHeight, Bitmap.Config.ARGB_8888);
		board().onDraw(new Canvas(frame));
		return frame;
	}

	// whether the sound effects played a raw sound, waiting a little for the thread that plays it
	static boolean played(int sound) throws InterruptedException {
		// The player and its pool are reached by field name, so renaming "player" or "soundPool"
		// breaks this.
		Object player = ReflectionHelpers.getField(CategorieSelectorActivity.getInstance().getAudioHelper(), "player");
		SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
		// The sound plays on another thread, so this polls up to 50 times 20 ms, one second of
		// real time.
		for (int i = 0; i < 50 && !Shadows.shadowOf(pool).wasResourcePlayed(sound); i++) {
			Thread.sleep(20);
		}
		return Shadows.shadowOf(pool).wasResourcePlayed(sound);
	}

	static void stop() {
		if (CategorieSelectorActivity.getInstance() != null) {
			// Stopping the game thread keeps it from running into the next test. With no category
			// screen there is nothing to stop.
			CategorieSelectorActivity.getInstance().gameThread.setRunning(false);
		}
	}
}
