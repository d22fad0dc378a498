/*
 * Tests the screens around the game: the category, level and puzzle selectors and their menus,
 * history deletion, the exit confirmation and review prompt, the settings screen and the sound
 * effects. Preferences are seeded before the first screen opens so the screens load them, and
 * screens are opened in order through Host. Started activities are read from the shadow's queue
 * and are not run unless a test starts them. Toast texts are read through the shadow registered in
 * Config.
 */
package gruv.game.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TextToast.class)
public class ScreensTest {

	@After
	public void stopGame() {
		Host.stop();
	}

	/**
	 * The same preference files the activities use, opened in private mode 0 on the test
	 * application.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Clicks an options menu item as the user would, then runs the work it posted to the main
	 * looper.
	 */
	private static void menu(Activity activity, int item) {
		Shadows.shadowOf(activity).clickMenuItem(item);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Takes the next intent the activity asked to start off the shadow's queue, so each call sees
	 * a newer one; it gives null when none is waiting.
	 */
	private static Intent started(Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity();
	}

	/**
	 * The popup window the app showed last, from any activity.
	 */
	private static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Compound drawables come left, top, right, bottom, so index 3 is the bottom icon. A status is
	 * read as the colour of its top-left pixel, which needs the icon to be a BitmapDrawable.
	 */
	private static int bottomColor(Button button) {
		Drawable icon = button.getCompoundDrawables()[3];
		return ((BitmapDrawable) icon).getBitmap().getPixel(0, 0);
	}

	@Test
	public void theCategoryButtonsOpenTheirLevelsAndTheBannerTheSite() {
		CategorieSelectorActivity categories = Host.categories();
		for (int category = 0; category < 5; category++) {
			// Each click must both start the level screen and set the category in UiScale.
			Host.click(categories, Host.CATEGORY_BUTTONS[category]);
			assertEquals(LevelSelectorActivity.class.getName(), started(categories).getComponent().getClassName());
			assertEquals(category, UiScale.getInstance().getCategory());
		}
		Host.click(categories, R.id.myAd);
		assertEquals("http://apps.example", started(categories).getDataString());
	}

	@Test
	public void deleteHistoryOnTheCategoryScreenClearsEveryCategoryOnceConfirmed() {
		// Keys follow storage_count plus level and category, and storage_time or storage_steps
		// plus task, level and category. The seeds include level 199 and category 4, so the delete
		// is seen to reach the last level of the last category.
		prefs("SettingsCarsLevelSelector").edit().putLong("storage_count5_0", 1).putLong("storage_count199_4", 2).commit();
		prefs("SettingsCarsTaskSelector").edit().putLong("storage_time2_5_0", 5000).putLong("storage_steps8_199_4", 40).commit();
		CategorieSelectorActivity categories = Host.categories();
		menu(categories, R.id.deleteHistoryMenuC2);
		// Closing the popup cancels: the popup is dropped and nothing is deleted.
		Host.press(categories.popupWindow, R.id.closeWindow);
		assertNull(categories.popupWindow);
		assertEquals(1, prefs("SettingsCarsLevelSelector").getLong("storage_count5_0", 0));
		menu(categories, R.id.deleteHistoryMenuC2);
		Host.press(categories.popupWindow, R.id.confirmDeleteButton);
		// At most zero accepts either a removed key or one written back as 0.
		assertTrue(prefs("SettingsCarsLevelSelector").getLong("storage_count5_0", 0) <= 0);
		assertTrue(prefs("SettingsCarsLevelSelector").getLong("storage_count199_4", 0) <= 0);
		assertTrue(prefs("SettingsCarsTaskSelector").getLong("storage_time2_5_0", 0) <= 0);
		assertTrue(prefs("SettingsCarsTaskSelector").getLong("storage_steps8_199_4", 0) <= 0);
		assertEquals("History deleted", ShadowToast.getTextOfLatestToast());
	}

	// each screen's menu: about with the version and the site, settings, exit
	private static void menus(Activity screen, int about, int settings, int exit) {
		menu(screen, about);
		PopupWindow window = popup();
		assertEquals("version: 1.0", ((TextView) window.getContentView().findViewById(R.id.aboutInfo1)).getText().toString());
		Host.press(window, R.id.visitSite);
		assertEquals("http://apps.example", started(screen).getDataString());
		Host.press(window, R.id.closeWindow);
		assertFalse(window.isShowing());
		menu(screen, settings);
		assertEquals(Settings.class.getName(), started(screen).getComponent().getClassName());
		menu(screen, exit);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theMenusOfEveryScreenShowAboutAndOpenSettingsAndExit() {
		CategorieSelectorActivity categories = Host.categories();
		LevelSelectorActivity levels = Host.levels(categories, 0);
		TaskSelectorActivity puzzles = Host.puzzles(levels, 0);
		MainGameActivity game = Host.game(puzzles, 0).get();
		// The game screen's menu has its own C1 item ids, while the three selector screens share
		// the C2 ids.
		menus(game, R.id.aboutMenuC1, R.id.settingsmenuMenuC1, R.id.exitMenuC1);
		menus(puzzles, R.id.aboutMenuC2, R.id.settingsmenuMenuC2, R.id.exitMenuC2);
		menus(levels, R.id.aboutMenuC2, R.id.settingsmenuMenuC2, R.id.exitMenuC2);
		menus(categories, R.id.aboutMenuC2, R.id.settingsmenuMenuC2, R.id.exitMenuC2);
	}

	private static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backAsksToConfirmTheExit() {
		CategorieSelectorActivity categories = Host.categories();
		back(categories);
		ActivityController<ConfirmExit> confirm = Host.start(categories, ConfirmExit.class);
		Host.click(confirm.get(), R.id.noButton);
		assertTrue(confirm.get().isFinishing());
		assertFalse(categories.isFinishing());
		back(categories);
		confirm = Host.start(categories, ConfirmExit.class);
		Host.click(confirm.get(), R.id.yesButton);
		assertTrue(categories.isFinishing());
	}

	@Test
	public void everyTenthFinishAsksForAReviewUntilTheGameIsRated() {
		// With nine finishes stored, the next back shows the review popup instead of starting the
		// exit confirmation, and that popup's exit button then finishes.
		prefs("SettingsCarsCategorieSelector").edit().putLong("SettingsCarsFinishCount", 9).commit();
		CategorieSelectorActivity categories = Host.categories();
		back(categories);
		assertTrue(categories.popupWindow.isShowing());
		Host.press(categories.popupWindow, R.id.exitButton);
		assertTrue(categories.isFinishing());
		// the exit button: from the eleventh to the nineteenth finish no review, then one
		categories = Host.categories();
		for (int finish = 11; finish < 20; finish++) {
			assertFalse(categories.showReviewPromptIfDue());
		}
		// After those nine calls the exit button brings the prompt back, so the screen stays open
		// until the popup is answered.
		Host.click(categories, R.id.exitBtnC3);
		assertFalse(categories.isFinishing());
		// the market's own link first, the web link when no market answers
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=gruv.game.cars&reviewId=0"));
		android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// With checkActivities on, starting an intent that no activity resolves fails, and only
		// this web intent gets a resolver. So the market link falls through to this one.
		Shadows.shadowOf(categories.getPackageManager()).addResolveInfoForIntent(web, browser);
		Host.press(categories.popupWindow, R.id.reviewButton);
		assertEquals(web.getDataString(), started(categories).getDataString());
		assertTrue(categories.isFinishing());
		assertFalse(categories.showReviewPromptIfDue());
		assertEquals(10000021, prefs("SettingsCarsCategorieSelector").getLong("SettingsCarsFinishCount", 0));
	}

	@Test
	public void levelButtonsShowTheirStatusAndOpenTheirPuzzles() {
		// In category 1, level 0 holds status 1 and level 1 status 2, while level 2 has no entry;
		// their bottom icons show blue, red and grey.
		prefs("SettingsCarsLevelSelector").edit().putLong("storage_count0_1", 1).putLong("storage_count1_1", 2).commit();
		CategorieSelectorActivity categories = Host.categories();
		LevelSelectorActivity levels = Host.levels(categories, 1);
		Button[] buttons = new Button[4];
		// Level buttons have ids 100000 plus the level index, so the last one, 100199, is labelled
		// 200.
		for (int i = 0; i < 4; i++) buttons[i] = levels.findViewById(100000 + i);
		assertEquals(Color.rgb(30, 110, 220), bottomColor(buttons[0]));
		assertEquals(Color.rgb(220, 20, 20), bottomColor(buttons[1]));
		assertEquals(Color.rgb(70, 70, 90), bottomColor(buttons[2]));
		assertEquals("200", ((Button) levels.findViewById(100199)).getText().toString());
		int[] at = new int[2];
		for (Button button : buttons) {
			// Each button must lie fully within the screen's width, checked from its position on
			// screen.
			button.getLocationOnScreen(at);
			assertTrue(at[0] >= 0 && button.getWidth() > 0 && at[0] + button.getWidth() <= UiScale.screenWidth);
		}
		Host.puzzles(levels, 2);
		assertEquals(2, UiScale.getInstance().getLevelIndex());
	}

	@Test
	public void deleteHistoryOnTheLevelScreenClearsThatCategoryOnly() {
		// Level 3 is seeded in categories 2 and 1, and the level screen is opened for category 2,
		// so its delete must clear the first and keep the second.
		prefs("SettingsCarsLevelSelector").edit().putLong("storage_count3_2", 1).putLong("storage_count3_1", 1).commit();
		prefs("SettingsCarsTaskSelector").edit().putLong("storage_time0_3_2", 5000).putLong("storage_time0_3_1", 5000).commit();
		CategorieSelectorActivity categories = Host.categories();
		LevelSelectorActivity levels = Host.levels(categories, 2);
		menu(levels, R.id.deleteHistoryMenuC2);
		// BACK closes the popup first
		back(levels);
		assertNull(levels.popupWindow);
		assertFalse(levels.isFinishing());
		menu(levels, R.id.deleteHistoryMenuC2);
		Host.press(levels.popupWindow, R.id.confirmDeleteButton);
		assertEquals(0, levels.levelStatus[3]);
		assertEquals(Color.rgb(70, 70, 90), bottomColor((Button) levels.findViewById(100003)));
		// The default of -5 tells a key written back as 0 apart from a removed one; here both
		// cleared values must read 0.
		assertEquals(0, prefs("SettingsCarsLevelSelector").getLong("storage_count3_2", -5));
		assertEquals(0, prefs("SettingsCarsTaskSelector").getLong("storage_time0_3_2", -5));
		assertEquals(1, prefs("SettingsCarsLevelSelector").getLong("storage_count3_1", 0));
		assertEquals(5000, prefs("SettingsCarsTaskSelector").getLong("storage_time0_3_1", 0));
		assertEquals("History deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void puzzleButtonsShowRecordsAndTheBonusStaysLockedUntilTheEightAreSolved() throws Exception {
		// Task 0 of level 6 in category 3 holds 65000 ms and 12 steps, shown as 0:01:05; task 1
		// has no record and shows dashes.
		prefs("SettingsCarsTaskSelector").edit().putLong("storage_time0_6_3", 65000).putLong("storage_steps0_6_3", 12).commit();
		CategorieSelectorActivity categories = Host.categories();
		TaskSelectorActivity puzzles = Host.puzzles(Host.levels(categories, 3), 6);
		assertEquals("0:01:05\nSteps:12", ((Button) puzzles.findViewById(R.id.task1)).getText().toString());
		assertEquals("-------\nSteps:---", ((Button) puzzles.findViewById(R.id.task2)).getText().toString());
		for (int i = 0; i < 9; i++) {
			Button button = puzzles.findViewById(puzzles.getResources().getIdentifier("task" + (i + 1), "id", "gruv.game.cars"));
			assertTrue(button.getCompoundDrawables()[1] != null);
		}
		// Button task5 is the bonus, task index 4. Clicking it while locked plays the lose sound
		// and opens a popup without starting any activity.
		assertEquals(Color.rgb(160, 130, 60), bottomColor((Button) puzzles.findViewById(R.id.task5)));
		Host.click(puzzles, R.id.task5);
		assertTrue(Host.played(R.raw.lose));
		PopupWindow locked = popup();
		assertTrue(locked.isShowing());
		assertNull(started(puzzles));
		Host.press(locked, R.id.cancel);
		assertFalse(locked.isShowing());
		// Task index 5 uses button task6, and the test expects its title to read Puzzle 5.
		Host.game(puzzles, 5);
		assertEquals("Puzzle 5", puzzles.getCurrentTitle());
		assertEquals(5, UiScale.getInstance().getTaskIndex());
	}

	@Test
	public void deleteHistoryOnThePuzzleScreenClearsThatLevelAndTheExitButtonLeaves() {
		// Levels 4 and 5 of category 0 are seeded, and only level 4's screen deletes, so the time
		// for level 5 must survive.
		prefs("SettingsCarsTaskSelector").edit().putLong("storage_time1_4_0", 5000).putLong("storage_steps1_4_0", 9).putLong("storage_time1_5_0", 7000).commit();
		CategorieSelectorActivity categories = Host.categories();
		TaskSelectorActivity puzzles = Host.puzzles(Host.levels(categories, 0), 4);
		menu(puzzles, R.id.deleteHistoryMenuC2);
		Host.press(puzzles.popup, R.id.confirmDeleteButton);
		assertEquals("-------\nSteps:---", ((Button) puzzles.findViewById(R.id.task2)).getText().toString());
		assertEquals(0, prefs("SettingsCarsTaskSelector").getLong("storage_time1_4_0", -5));
		assertEquals(7000, prefs("SettingsCarsTaskSelector").getLong("storage_time1_5_0", 0));
		assertEquals("History deleted", ShadowToast.getTextOfLatestToast());
		Host.click(puzzles, R.id.exitBtnC1);
		assertTrue(puzzles.isFinishing());
	}

	private static Drawable look(Activity settings, String button) {
		// The left compound drawable of a settings button found by its resource name.
		return ((Button) settings.findViewById(settings.getResources().getIdentifier(button, "id", "gruv.game.cars"))).getCompoundDrawables()[0];
	}

	@Test
	public void settingsHighlightTheChosenLookAndKeepItAndTheSolutionSpeed() {
		CategorieSelectorActivity categories = Host.categories();
		menu(categories, R.id.settingsmenuMenuC2);
		ActivityController<Settings> controller = Host.start(categories, Settings.class);
		Settings settings = controller.get();
		String[] rows = {"myCarButton", "car2HButton", "car2VButton", "car3HButton", "car3VButton"};
		for (String row : rows) {
			// The player's car row offers eight looks, and each of the four other rows offers
			// seven.
			for (int i = 0; i < (row.equals("myCarButton") ? 8 : 7); i++) assertTrue(look(settings, row + i) != null);
		}
		int plain = look(settings, "car3VButton4").getBounds().height();
		Host.click(settings, settings.getResources().getIdentifier("car3VButton4", "id", "gruv.game.cars"));
		assertEquals(4, UiScale.getInstance().getCar3VIndex());
		// The chosen look is drawn taller than the plain ones, while the others keep their plain
		// height.
		assertTrue(look(settings, "car3VButton4").getBounds().height() > plain);
		assertEquals(plain, look(settings, "car3VButton0").getBounds().height());
		SeekBar speed = settings.findViewById(R.id.seekBar1);
		speed.setProgress(0);
		// The listener is called by hand, as when the finger lifts. A progress of 0 shows 0 but
		// stores a coefficient of 1, while 70 is stored as 70.
		settings.onStopTrackingTouch(speed);
		assertEquals("0", ((TextView) settings.findViewById(R.id.carSpeed)).getText().toString());
		assertEquals(1, prefs("SettingsCarsCategorieSelector").getLong("SettingsCarsSpeedCoef", 0));
		speed.setProgress(70);
		settings.onStopTrackingTouch(speed);
		assertEquals("70", ((TextView) settings.findViewById(R.id.carSpeed)).getText().toString());
		assertEquals(70, UiScale.getInstance().getSpeedCoef());
		controller.pause().stop();
		// the next start reads the choices back; Settings brought back first, with no category screen, closes
		UiScale.instance = null;
		CategorieSelectorActivity.instance = null;
		ActivityController<Settings> alone = Robolectric.buildActivity(Settings.class).setup();
		assertTrue(alone.get().isFinishing());
		alone.pause().stop();
		Host.categories();
		assertEquals(4, UiScale.getInstance().getCar3VIndex());
		assertEquals(70, UiScale.getInstance().getSpeedCoef());
	}

	@Test
	public void soundsPlayForClicksAndMoves() throws Exception {
		CategorieSelectorActivity categories = Host.categories();
		Host.levels(categories, 0);
		// The category click plays udar_wall and the car's move plays udar_perimtr, each checked
		// on the sound pool's shadow.
		assertTrue(Host.played(R.raw.udar_wall));
		Host.game(Host.puzzles(LevelSelectorActivity.getInstance(), 0), 0);
		Host.slide(UiScale.getInstance().getLevelTaskMove(0, 0), UiScale.getInstance().getLevelTaskMove(0, 1));
		assertTrue(Host.played(R.raw.udar_perimtr));
	}
}
