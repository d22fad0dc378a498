/*
 * Plays the game end to end under Robolectric through the Host helpers. Each test walks the
 * selector screens to one puzzle, then drags cars, taps the board's own buttons and presses popup
 * buttons. It then checks the board, the saved records and the popups. open sets the four screen
 * fields that later assertions read, while the board and puzzle data come from the shared GameView
 * and UiScale instances. Time passes only when Host.wait advances the Robolectric clock, which
 * keeps the timing checks within a second.
 */
package gruv.game.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * The screens opened on the way to the puzzle, kept so their views and preferences can be read
	 * after the game changes them.
	 */
	private CategorieSelectorActivity categories;
	private LevelSelectorActivity levels;
	private TaskSelectorActivity puzzles;
	private ActivityController<MainGameActivity> game;

	/**
	 * The steps must run in this order, because each Host call clicks a button on the previous
	 * screen and starts the activity that click asked for; all three indexes are zero based.
	 */
	private void open(int category, int level, int task) {
		categories = Host.categories();
		levels = Host.levels(categories, category);
		puzzles = Host.puzzles(levels, level);
		game = Host.game(puzzles, task);
	}

	/**
	 * Tells the game thread to stop, if a category screen exists, so its loop does not run on into
	 * the next test.
	 */
	@After
	public void stopGame() {
		Host.stop();
	}

	/**
	 * The head's position along the car's own axis: its column when orientation is 0 and its row
	 * otherwise, the same coordinate that Host.slide takes as its target.
	 */
	private static int head(int car) {
		CarSprite sprite = Host.board().cars[car];
		return sprite.orientation == 0 ? sprite.head.first : sprite.head.second;
	}

	// the player drags the stored solution, some seconds after the puzzle opened
	private static void solve(int seconds) {
		// The clock is advanced rather than slept, so the game sees the whole wait at once; the
		// stored time is then expected within a second above it.
		Host.wait(seconds * 1000);
		UiScale puzzle = UiScale.getInstance();
		// Each stored move is a car index in column 0 and a target head position in column 1,
		// replayed in order.
		for (int m = 0; m < puzzle.getLevelTaskTotal(); m++) {
			Host.slide(puzzle.getLevelTaskMove(m, 0), puzzle.getLevelTaskMove(m, 1));
		}
	}

	private String buttonText(int task) {
		// Task buttons are found by resource name, task1 to task9 for tasks 0 to 8, and their text
		// holds the shown record.
		return ((Button) puzzles.findViewById(puzzles.getResources().getIdentifier("task" + (task + 1), "id", "gruv.game.cars"))).getText().toString();
	}

	@Test
	public void aDraggedCarSlidesToItsCellAndCountsOneMove() {
		open(0, 0, 0);
		int car = UiScale.getInstance().getLevelTaskMove(0, 0), to = UiScale.getInstance().getLevelTaskMove(0, 1);
		Host.slide(car, to);
		assertEquals(to, head(car));
		assertEquals(1, Host.board().moveCount);
		// a touch that moves no car changes nothing, nor does a key other than back
		Host.slide(car, to);
		game.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(to, head(car));
		assertEquals(1, Host.board().moveCount);
	}

	@Test
	public void aCarStopsAtTheWallAndAtOtherCars() {
		open(1, 5, 1);
		GameView board = Host.board();
		int n = board.gridSize;
		boolean wall = false, car = false;
		// Skips car 0. For each other car the expected stop is found on the occupancy grid,
		// indexed [row][column] with -1 for empty, by walking from the head toward 0 while the
		// cell before it is empty. For example, a head at 3 with the cell at 1 taken stops at 2. A
		// target of minus the grid size lies past the board's start, so each drag goes as far as
		// the car can.
		for (int i = 1; i < UiScale.getInstance().getTotalCars(); i++) {
			CarSprite sprite = board.cars[i];
			int lane = sprite.orientation == 0 ? sprite.head.second : sprite.head.first;
			int stop = head(i);
			while (stop > 0 && board.occupancy[sprite.orientation == 0 ? lane : stop - 1][sprite.orientation == 0 ? stop - 1 : lane] == -1) {
				stop--;
			}
			Host.slide(i, -n);
			assertEquals(stop, head(i));
			wall |= stop == 0;
			car |= stop > 0;
		}
		// The chosen puzzle must hold at least one car that reaches the wall and one that another
		// car stops.
		assertTrue(wall && car);
	}

	@Test
	public void solvingPlaysTheWinSoundOpensTheWinPopupAndKeepsTheRecord() throws Exception {
		open(1, 3, 2);
		int moves = UiScale.getInstance().getLevelTaskTotal();
		solve(5);
		assertTrue(Host.played(R.raw.win));
		assertTrue(game.get().winPopup.isShowing());
		assertEquals("0:00:05\nSteps:" + moves, buttonText(2));
		// The preference keys take task, level and category in that order, so open(1, 3, 2) stores
		// storage_time2_3_1 and storage_steps2_3_1, and the level count is storage_count3_1.
		long time = puzzles.getSharedPreferences("SettingsCarsTaskSelector", 0).getLong("storage_time2_3_1", 0);
		assertTrue(time >= 5000 && time < 6000);
		assertEquals(moves, puzzles.getSharedPreferences("SettingsCarsTaskSelector", 0).getLong("storage_steps2_3_1", 0));
		assertEquals(1, levels.levelStatus[3]);
		assertEquals(1, levels.getSharedPreferences("SettingsCarsLevelSelector", 0).getLong("storage_count3_1", 0));
	}

	@Test
	public void onlyABetterTimeReplacesTheRecord() {
		open(0, 1, 0);
		// Only the time decides: 8000 ms with 4 steps loses to 5000 ms with 9 steps, while 3000 ms
		// with 12 steps replaces it, steps and all.
		puzzles.recordResult(5000, 9);
		puzzles.recordResult(8000, 4);
		assertEquals("0:00:05\nSteps:9", buttonText(0));
		puzzles.recordResult(3000, 12);
		assertEquals("0:00:03\nSteps:12", buttonText(0));
		assertEquals(3000, puzzles.getSharedPreferences("SettingsCarsTaskSelector", 0).getLong("storage_time0_1_0", 0));
	}

	@Test
	public void theWinPopupRepeatsOpensTheNextPuzzleAndLeaves() {
		open(0, 2, 0);
		int[] start = new int[UiScale.getInstance().getTotalCars()];
		for (int i = 0; i < start.length; i++) start[i] = head(i);
		solve(2);
		Host.press(game.get().winPopup, R.id.repeatLevel);
		assertEquals(0, UiScale.getInstance().getTaskIndex());
		assertEquals(0, Host.board().moveCount);
		for (int i = 0; i < start.length; i++) assertEquals(start[i], head(i));
		solve(2);
		Host.press(game.get().winPopup, R.id.nextLevel);
		assertEquals(1, puzzles.getCurrentTask());
		assertEquals(1, UiScale.getInstance().getTaskIndex());
		assertEquals(UiScale.getInstance().getTotalCars(), countCarsOnBoard());
		solve(2);
		Host.press(game.get().winPopup, R.id.mainMenu);
		assertTrue(game.get().isFinishing());
	}

	/**
	 * Counts the distinct positive values in the occupancy grid; the test compares this with
	 * getTotalCars after the next puzzle loads.
	 */
	private static int countCarsOnBoard() {
		java.util.Set<Integer> cars = new java.util.HashSet<>();
		for (int[] row : Host.board().occupancy) for (int cell : row) if (cell > 0) cars.add(cell);
		return cars.size();
	}

	// records of the puzzles of a level, as if they had been solved before
	private static void solvedBefore(int category, int level, int... tasks) {
		android.content.SharedPreferences.Editor editor = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("SettingsCarsTaskSelector", 0).edit();
		for (int task : tasks) {
			editor.putLong("storage_time" + task + "_" + level + "_" + category, 60000).putLong("storage_steps" + task + "_" + level + "_" + category, 30);
		}
		editor.commit();
	}

	@Test
	public void nextPuzzleSkipsTheLockedBonusAndOpensItOnceTheEightAreSolved() {
		// Tasks 0, 2, 3, 5, 6 and 7 are solved, so after task 8 only task 1 and the bonus, task 4,
		// are left. The next puzzle wraps round to task 1, and only then opens the bonus on a 7 by
		// 7 grid.
		solvedBefore(0, 4, 0, 2, 3, 5, 6, 7);
		open(0, 4, 8);
		solve(2);
		Host.press(game.get().winPopup, R.id.nextLevel);
		assertEquals(1, puzzles.getCurrentTask());
		solve(2);
		Host.press(game.get().winPopup, R.id.nextLevel);
		assertEquals(4, puzzles.getCurrentTask());
		assertEquals(7, Host.board().gridSize);
		solve(2);
		assertFalse(game.get().winPopup.getContentView().findViewById(R.id.nextLevel).isEnabled());
		assertEquals(2, levels.levelStatus[4]);
	}

	@Test
	public void pauseStopsTheTimerAndOffersPlayRepeatAndMainMenu() {
		open(0, 6, 3);
		GameView board = Host.board();
		// The pause button sits at fractions of the screen size, so its pixel position is the
		// screen size times that fraction.
		float x = UiScale.screenWidth * UiScale.getInstance().getPauseX(), y = UiScale.screenHeight * UiScale.getInstance().getPauseY();
		Host.slide(UiScale.getInstance().getLevelTaskMove(0, 0), UiScale.getInstance().getLevelTaskMove(0, 1));
		// startTime is read before the pause so that the shift it gets from the ten paused seconds
		// can be measured.
		long started = board.startTime;
		Host.tap(x, y);
		assertTrue(game.get().mainPopup.isShowing());
		Host.wait(10000);
		Host.press(game.get().mainPopup, R.id.play);
		// the timer goes on from where it stood: the pause is not counted
		long shift = board.startTime - started;
		assertTrue(shift >= 10000 && shift < 11000);
		assertTrue(board.inputEnabled);
		Host.tap(x, y);
		Host.press(game.get().mainPopup, R.id.repeatLevel);
		assertEquals(0, board.moveCount);
		Host.tap(x, y);
		Host.press(game.get().mainPopup, R.id.mainMenu);
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void theBrainReplaysTheSolutionAndOffersTheNextSteps() throws Exception {
		open(0, 7, 5);
		GameView board = Host.board();
		Host.tap(UiScale.screenWidth * UiScale.getInstance().getBrainX(), UiScale.screenHeight * UiScale.getInstance().getBrainY());
		assertTrue(game.get().mainPopup.isShowing());
		Host.press(game.get().mainPopup, R.id.showSolution);
		assertEquals(2, board.mode);
		// The replay runs on the game thread. Each round advances the clock 100 ms, sleeps 15 ms
		// of real time to let that thread run, and draws a frame, for at most 2000 rounds, until
		// the end-of-replay popup exists.
		for (int i = 0; i < 2000 && game.get().pauseAssistPopup == null; i++) {
			Host.wait(100);
			Thread.sleep(15);
			Host.frame();
		}
		assertEquals(-3, board.cars[0].head.first);
		assertTrue(game.get().pauseAssistPopup.isShowing());
		for (int id : new int[] {R.id.nextLevel, R.id.repeatLevel, R.id.mainMenu}) {
			assertTrue(game.get().pauseAssistPopup.getContentView().findViewById(id).isEnabled());
		}
	}

	@Test
	public void leavingAndComingBackKeepsTheBoardAndReopensThePopupThatBackCloses() {
		open(0, 8, 6);
		Host.slide(UiScale.getInstance().getLevelTaskMove(0, 0), UiScale.getInstance().getLevelTaskMove(0, 1));
		int[] heads = new int[UiScale.getInstance().getTotalCars()];
		for (int i = 0; i < heads.length; i++) heads[i] = head(i);
		Host.tap(UiScale.screenWidth * UiScale.getInstance().getBrainX(), UiScale.screenHeight * UiScale.getInstance().getBrainY());
		// Pausing and resuming stands for leaving the app and coming back; the host then calls
		// surfaceCreated again, as Android would.
		game.pause().resume();
		Host.surface();
		assertTrue(game.get().mainPopup.isShowing());
		assertTrue(game.get().mainPopup.getContentView().findViewById(R.id.showSolution) != null);
		for (int i = 0; i < heads.length; i++) assertEquals(heads[i], head(i));
		assertEquals(1, Host.board().moveCount);
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(game.get().mainPopup);
		assertFalse(game.get().isFinishing());
	}

	@Test
	public void theSettingsButtonOpensSettingsWhoseCarLookShowsOnTheBoard() {
		open(0, 9, 7);
		GameView board = Host.board();
		CarSprite red = board.cars[0];
		// cellX adds half a cell itself, so head plus 0.5 lands on the line between the red car's
		// first two cells, and cellY gives the middle of its row.
		float x = Host.cellX(red.head.first + 0.5f), y = Host.cellY(red.head.second);
		assertEquals(Color.rgb(220, 20, 20), Host.frame().getPixel((int) x, (int) y));
		Host.tap(board.settingsX, board.settingsY);
		game.pause();
		ActivityController<Settings> settings = Host.start(game.get(), Settings.class);
		Host.click(settings.get(), R.id.myCarButton3);
		settings.pause().stop();
		game.resume();
		Host.surface();
		assertEquals(1, board.state);
		assertTrue(game.get().mainPopup.getContentView().findViewById(R.id.play) != null);
		int look = Host.frame().getPixel((int) x, (int) y);
		assertNotEquals(Color.rgb(220, 20, 20), look);
		assertEquals(Color.rgb(230, 200, 40), look);
	}
}
