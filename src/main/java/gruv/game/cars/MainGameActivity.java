/*
 * Hosts the game screen. It places the GameView held by CategorieSelectorActivity in a
 * RelativeLayout with a bottom-aligned banner ad, and builds the win, pause, assisted-pause,
 * confirm-solution and about popups, sized from the screen width. onPause calls saveProgress,
 * which copies the GameView's fields into SharedPreferences. onResume calls setupContentView and
 * then loadProgress, which reads the stored state, chooses a pendingAction and copies the saved
 * fields back only for states 0, 1, 2, 4 and 5. The *OnUiThread methods post runnables so other
 * threads can open popups, and timeNeeded and stepCount carry a result from showWinPopup to
 * storeResult and nextTask.
 */
package gruv.game.cars;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainGameActivity extends Activity {
	/**
	 * Assigned only at the end of onCreate and never cleared here, so it is null before the first
	 * onCreate and afterwards points at the most recently created activity.
	 */
	public static MainGameActivity instance = null;
	/**
	 * Root view. onStop sets it to null, and onCreate or setupContentView builds a new one when it
	 * is missing.
	 */
	RelativeLayout gameLayout;
	/**
	 * Opened lazily by saveProgress or loadProgress, so onDestroy writes its reset value only if
	 * one of them ran during this activity's life.
	 */
	private SharedPreferences prefs = null;

	/**
	 * Shared by the pause, confirm-solution and about popups. The back key, onPause and onStop
	 * dismiss whichever one it currently refers to.
	 */
	PopupWindow mainPopup = null;
	/**
	 * Set by showWinPopup. The back key dismisses it only while it is showing.
	 */
	PopupWindow winPopup = null;
	/**
	 * Set by showAssistPausePopup. onKeyDown does not check it, so the back key with only this
	 * popup open takes the reset-level path.
	 */
	PopupWindow pauseAssistPopup = null;
	
	/**
	 * Recreated on every setupContentView. The previous instance is destroyed first.
	 */
	AdView adView = null;
	/**
	 * Built once and reused for every new AdView.
	 */
	private AdRequest adRequest = null;

	/**
	 * Result values handed to showWinPopup. They stay 0 until the first call, and storeResult and
	 * nextTask report whatever was stored last.
	 */
	private int timeNeeded;
	private int stepCount;

	public static MainGameActivity getInstance() {
		return instance;
	}

	// Popup windows stuff
	
	private Drawable buildStarsDrawable(int size) {
		// Draws the launcher icon three times side by side into one bitmap and wraps it as a
		// drawable of width 3*size and height size. For example, a 60 px wide icon gives step 72
		// and a 216 px wide bitmap with icons at x = 0, 72 and 144, which leaves a 12 px gap
		// between icons and at the right edge.
		Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		// horizontal distance between two stars: icon width plus a fifth of it
		int step = src.getWidth() / 5 + src.getWidth();
		// The bitmap is three steps wide and exactly one icon high, so the trailing gap after the
		// last icon is part of the image.
		Bitmap starsBitmap = Bitmap.createBitmap(step * 3, src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas comboCanvas = new Canvas(starsBitmap);
		for (int i = 0; i < 3; i++) {
			comboCanvas.drawBitmap(src, i * step, 0, null);
		}
		Drawable d = new BitmapDrawable(getResources(), starsBitmap);
		// The bounds force a 3:1 box whatever the icon's own ratio, so the strip is scaled into
		// it. For example, size 57 gives 171 by 57.
		d.setBounds(0, 0, 3 * size, size);
		return d;
	}

	/**
	 * Must run on the UI thread because it inflates views and shows a PopupWindow.
	 * showWinPopupOnUiThread provides that for other threads.
	 */
	@SuppressLint("InflateParams")
	final void showWinPopup(boolean levelCompleted, int timeNeeded, int stepCount) {
		// The fields are set before storeResult because storeResult reads them, not the
		// parameters.
		this.timeNeeded = timeNeeded;
		this.stepCount = stepCount;
		// Store result
		storeResult();
		// A ResetLevelRunnable starts on a new background thread only for a completed level. It
		// runs alongside the popup construction below, not before it.
		if (levelCompleted) {
			Thread initialisationThread = new Thread(new ResetLevelRunnable(this));
			initialisationThread.start();
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_win, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Worked sizes for a 720 px wide screen: buttonSize 57 (57.6 truncated), popup 576 by 794
		// (1.38 * 576 = 794.88), buttons 396 by 118 (0.3 * 396 = 118.8). Every cast truncates.
		int buttonSize = (int) (0.08d * width);
		int width2 = (int) (0.8d * width);
		int height2 = (int) (1.38d * width2);

		int buttonWidth = (int) (0.55d * width);
		int buttonHeight = (int) (0.3d * buttonWidth);

		// create the popup window
		winPopup = new PopupWindow(popupView, width2, height2);

		// set up stars
		Button stars = (Button) popupView.findViewById(R.id.stars);
		Drawable d = buildStarsDrawable(buttonSize);
		// Used as a top compound drawable on a transparent, disabled button, so the stars act as a
		// picture and do not react to taps.
		stars.setCompoundDrawables(null, d, null, null);
		stars.getBackground().setAlpha(0);
		stars.setEnabled(false);
		
		// get a reference to the next level link
		Button nextLevel = (Button) popupView.findViewById(R.id.nextLevel);
		nextLevel.setWidth(buttonWidth);
		nextLevel.setHeight(buttonHeight);
		nextLevel.setOnClickListener(new RetryClickListener(this));
		// When TaskSelectorActivity reports current task 4, this button is dimmed to alpha 100 of
		// 255 and disabled. The listener is still attached but cannot fire.
		if (TaskSelectorActivity.getInstance().getCurrentTask() == 4) {
			nextLevel.getBackground().setAlpha(100);
			nextLevel.setEnabled(false);
		}
		d = getResources().getDrawable(android.R.drawable.ic_media_ff);
		d.setBounds(0, 0, buttonSize, buttonSize);
		nextLevel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

		// get a reference to the repeat link
		Button repeatLevel = (Button) popupView.findViewById(R.id.repeatLevel);
		repeatLevel.setOnClickListener(new MenuClickListener(this));
		d = getResources().getDrawable(android.R.drawable.ic_menu_rotate);
		d.setBounds(0, 0, buttonSize, buttonSize);
		repeatLevel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		repeatLevel.setWidth(buttonWidth);
		repeatLevel.setHeight(buttonHeight);

		// get a reference to the main menu link
		Button mainMenu = (Button) popupView.findViewById(R.id.mainMenu);
		mainMenu.setOnClickListener(new MenuExitClickListener(this));
		d = getResources().getDrawable(android.R.drawable.ic_menu_revert);
		d.setBounds(0, 0, buttonSize, buttonSize);
		mainMenu.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		mainMenu.setWidth(buttonWidth);
		mainMenu.setHeight(buttonHeight);
		
		// setTextSize(float) takes scaled pixels, so a text scale of 60 gives 18 sp for both
		// labels and all three buttons.
		float textSize = 0.3f * UiScale.getInstance().getTextScale();
		TextView textField = (TextView) popupView.findViewById(R.id.congratulations);
		textField.setTextSize(textSize);
		textField = (TextView) popupView.findViewById(R.id.youWin);
		textField.setTextSize(textSize);		
		nextLevel.setTextSize(textSize);
		repeatLevel.setTextSize(textSize);
		mainMenu.setTextSize(textSize);

		// show the popup
		winPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Reports the values stored by the most recent showWinPopup. Before any win both are 0.
	 */
	final void nextTask() {
		TaskSelectorActivity.getInstance().finishTask(timeNeeded, stepCount);
	}

	@SuppressLint("InflateParams")
	final void showPausePopup() {
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_pause, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Icons here are 0.05 of the width, smaller than the win popup's 0.08. On a 720 px wide
		// screen that gives 36 px icons, a 576 by 506 popup and 396 by 118 buttons.
		int buttonSize = (int) (0.05d * width);
		int width2 = (int) (0.8d * width);
		int height2 = (int) (0.88d * width2);
		int buttonWidth = (int) (0.55d * width);
		int buttonHeight = (int) (0.3d * buttonWidth);

		// Kept in mainPopup so that the back key, through onKeyDown, dismisses it and calls
		// resumeGame on the GameView.
		mainPopup = new PopupWindow(popupView, width2, height2);

		Button play = (Button) popupView.findViewById(R.id.play);
		play.setOnClickListener(new ContinueClickListener(this));
		Drawable d = getResources().getDrawable(android.R.drawable.ic_media_play);
		d.setBounds(0, 0, buttonSize, buttonSize);
		play.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		play.setWidth(buttonWidth);
		play.setHeight(buttonHeight);

		// get a reference to the repeat link
		Button repeatLevel = (Button) popupView.findViewById(R.id.repeatLevel);
		repeatLevel.setOnClickListener(new PauseClickListener(this));
		d = getResources().getDrawable(android.R.drawable.ic_menu_rotate);
		d.setBounds(0, 0, buttonSize, buttonSize);
		repeatLevel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		repeatLevel.setWidth(buttonWidth);
		repeatLevel.setHeight(buttonHeight);

		// get a reference to the main menu link
		Button mainMenu = (Button) popupView.findViewById(R.id.mainMenu);
		mainMenu.setOnClickListener(new QuitDialogClickListener(this));
		d = getResources().getDrawable(android.R.drawable.ic_menu_revert);
		d.setBounds(0, 0, buttonSize, buttonSize);
		mainMenu.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		mainMenu.setWidth(buttonWidth);
		mainMenu.setHeight(buttonHeight);
		
		float textSize = 0.3f * UiScale.getInstance().getTextScale();
		play.setTextSize(textSize);
		repeatLevel.setTextSize(textSize);
		mainMenu.setTextSize(textSize);

		// show the popup
		mainPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}
	
	@SuppressLint("InflateParams")
	final void showAssistPausePopup() {
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_pause_ass, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int buttonSize = (int) (0.05d * width);
		int width2 = (int) (0.8d * width);
		int height2 = (int) (0.88d * width2);
	
		int buttonWidth = (int) (0.55d * width);
		int buttonHeight = (int) (0.3d * buttonWidth);
	
		pauseAssistPopup = new PopupWindow(popupView, width2, height2);
		
		Button nextLevel = (Button) popupView.findViewById(R.id.nextLevel);
		
		nextLevel.setWidth(buttonWidth);
		nextLevel.setHeight(buttonHeight);
		nextLevel.setOnClickListener(new AssistNextLevelClickListener(this));
		// The next button gets the same task-4 check as in the win popup: dimmed and disabled.
		if (TaskSelectorActivity.getInstance().getCurrentTask() == 4) {
			nextLevel.getBackground().setAlpha(100);
			nextLevel.setEnabled(false);
		}
		Drawable d = getResources().getDrawable(android.R.drawable.ic_media_ff);
		d.setBounds(0, 0, buttonSize, buttonSize);
		nextLevel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	
		// get a reference to the repeat link
		Button repeatLevel = (Button) popupView.findViewById(R.id.repeatLevel);
		repeatLevel.setOnClickListener(new AssistRepeatClickListener(this));
		d = getResources().getDrawable(android.R.drawable.ic_menu_rotate);
		d.setBounds(0, 0, buttonSize, buttonSize);
		repeatLevel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		repeatLevel.setWidth(buttonWidth);
		repeatLevel.setHeight(buttonHeight);
	
		// get a reference to the main menu link
		Button mainMenu = (Button) popupView.findViewById(R.id.mainMenu);
		mainMenu.setOnClickListener(new QuitClickListener(this));
		d = getResources().getDrawable(android.R.drawable.ic_menu_revert);
		d.setBounds(0, 0, buttonSize, buttonSize);
		mainMenu.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		mainMenu.setWidth(buttonWidth);
		mainMenu.setHeight(buttonHeight);
		
		float textSize = 0.3f * UiScale.getInstance().getTextScale();
		nextLevel.setTextSize(textSize);
		repeatLevel.setTextSize(textSize);
		mainMenu.setTextSize(textSize);
	
		// show the popup
		pauseAssistPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}
	
	@SuppressLint("InflateParams")
	final void showConfirmSolutionPopup() {		
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_confirm_solution, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int buttonSize = (int) (0.05d * width);
		int width2 = (int) (0.8d * width);
		int height2 = (int) (0.72d * width);

		int buttonWidth = (int) (0.55d * width);
		int buttonHeight = (int) (0.17d * width);

		// create the popup window
		mainPopup = new PopupWindow(popupView, width2, height2);

		// get a reference to the play button
		Button play = (Button) popupView.findViewById(R.id.play);
		play.setOnClickListener(new RestartClickListener(this));
		Drawable d = getResources().getDrawable(android.R.drawable.ic_media_play);
		d.setBounds(0, 0, buttonSize, buttonSize);
		play.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		play.setWidth(buttonWidth);
		play.setHeight(buttonHeight);

		// get a reference to the show solution button
		Button showSolution = (Button) popupView.findViewById(R.id.showSolution);
		showSolution.setOnClickListener(new ResetClickListener(this));
		d = getResources().getDrawable(R.drawable.brain);
		d.setBounds(0, 0, buttonSize, buttonSize);
		showSolution.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		showSolution.setWidth(buttonWidth);
		showSolution.setHeight(buttonHeight);

		// set text
		showSolution.setTextSize(0.3f * UiScale.getInstance().getTextScale());
		play.setTextSize(0.3f * UiScale.getInstance().getTextScale());

		// show the popup
		mainPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	@SuppressLint("InflateParams")
	private void showAboutPopup() {

		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.about, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int width2 = (int) (0.85d * width);
		int height2 = (int) (1.38d * width2);

		int buttonWidth = (int) (0.55d * width);
		int buttonHeight = (int) (0.45d * buttonWidth);

		// create the popup window
		if (mainPopup != null) {
			mainPopup.dismiss();
			mainPopup = null;
		}
		mainPopup = new PopupWindow(popupView, width2, height2);

		float textSize = 0.3f * UiScale.getInstance().getTextScale();
		TextView textView = (TextView) popupView.findViewById(R.id.aboutInfo1);
		textView.setTextSize(textSize);
		// The first info line shows the package's version name as returned by getVersionName.
		textView.setText("version: "+getVersionName());
		textView = (TextView) popupView.findViewById(R.id.aboutInfo2);
		textView.setTextSize(textSize);
		textView.setText("author: Sample Studio ");
		textView = (TextView) popupView.findViewById(R.id.aboutInfo3);
		textView.setTextSize(textSize);
		textView.setText("contact@apps.example");
		textView = (TextView) popupView.findViewById(R.id.aboutInfo4);
		textView.setTextSize(textSize);
		textView.setText("apps.example");
		
		Button playstore = (Button) popupView.findViewById(R.id.visitSite);
		playstore.setOnClickListener(new VisitSiteClickListener(this));
		
		if (width <= 240) {
			playstore.setTextSize(0.95f * playstore.getTextSize());
		}
		
		playstore.setWidth(buttonWidth);
		playstore.setHeight(buttonHeight);
		
		Button closeWindow = (Button) popupView.findViewById(R.id.closeWindow);
		closeWindow.setOnClickListener(new DismissClickListener(this));
		
		if (width <= 240) {
			closeWindow.setTextSize(0.95f * closeWindow.getTextSize());
		}
		
		closeWindow.setWidth(buttonWidth);
		closeWindow.setHeight(buttonHeight);
		
		// set text
		playstore.setTextSize(0.3f * UiScale.getInstance().getTextScale());
		closeWindow.setTextSize(0.3f * UiScale.getInstance().getTextScale());

		// show the popup
		mainPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

	}


	/**
	 * Reads versionName from the package manager for this app's own package. If the lookup throws
	 * NameNotFoundException, it prints the stack trace and returns a fixed fallback text instead
	 * of failing.
	 */
	private String getVersionName() {
		PackageInfo pInfo;
		String versionName;
		try {
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "no info";
			e.printStackTrace();
		}
		return versionName;
	}

	
	/**
	 * Writes the GameView's state into the prefs file, but only when CategorieSelectorActivity and
	 * its gameSurface exist; otherwise nothing is stored. A showing mainPopup is dismissed first
	 * in either case.
	 */
	private void saveProgress() {
		if (prefs == null) {
			prefs = getSharedPreferences("MainGameActivityCarsMainGame", Context.MODE_PRIVATE);
		}

		if (mainPopup != null && mainPopup.isShowing()) {
			mainPopup.dismiss();
			mainPopup = null;
		}

		if (CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameSurface != null) {
			android.content.SharedPreferences.Editor editor = prefs.edit();
			// The state is stored under its own key. loadProgress uses it to decide between
			// restoring and a fresh start.
			editor.putLong("gameFinishedCarsMainGame", CategorieSelectorActivity.getInstance().gameSurface.state);

			editor.putBoolean("value_cars_1", CategorieSelectorActivity.getInstance().gameSurface.inputEnabled);
			editor.putBoolean("value_cars_2", CategorieSelectorActivity.getInstance().gameSurface.quitRequested);
			editor.putBoolean("value_cars_3", CategorieSelectorActivity.getInstance().gameSurface.brainMenuOpen);
			editor.putBoolean("value_cars_4", CategorieSelectorActivity.getInstance().gameSurface.finishing);
			editor.putLong("value_cars_5", CategorieSelectorActivity.getInstance().gameSurface.moveCount);
			editor.putLong("value_cars_6", CategorieSelectorActivity.getInstance().gameSurface.stepCount);
			editor.putLong("value_cars_7", CategorieSelectorActivity.getInstance().gameSurface.gridSize);
			editor.putLong("value_cars_8", CategorieSelectorActivity.getInstance().gameSurface.lastMoveTime);
			editor.putLong("value_cars_9", CategorieSelectorActivity.getInstance().gameSurface.mode);
			editor.putLong("value_cars_10", CategorieSelectorActivity.getInstance().gameSurface.moveIndex);
			// The board is written as one key per cell, gridSize by gridSize. A 6 by 6 grid gives
			// 36 keys, from value_cars_11_0_0 to value_cars_11_5_5, so occupancy must have at
			// least that many cells.
			int gridSize = CategorieSelectorActivity.getInstance().gameSurface.gridSize;
			for (int i = 0; i < gridSize; i++) {
				for (int j = 0; j < gridSize; j++) {
					editor.putLong("value_cars_11_"+i+"_"+j, CategorieSelectorActivity.getInstance().gameSurface.occupancy[i][j]);
				}
			}
			// Exactly 100 entries of carIds and carPositions are always written, whatever the grid
			// size, so both arrays need at least 100 elements.
			for (int i = 0; i < 100; i++) {
				editor.putLong("value_cars_12_"+i, CategorieSelectorActivity.getInstance().gameSurface.carIds[i]);
				editor.putLong("value_cars_13_"+i, CategorieSelectorActivity.getInstance().gameSurface.carPositions[i]);
			}
			editor.putLong("value_cars_14", CategorieSelectorActivity.getInstance().gameSurface.startTime);
			// The pause start is set to the current time before it is saved, so the stored value
			// records when the game was left.
			CategorieSelectorActivity.getInstance().gameSurface.pauseStart = System.currentTimeMillis();
			editor.putLong("value_cars_15", CategorieSelectorActivity.getInstance().gameSurface.pauseStart);
			editor.putLong("value_cars_16", CategorieSelectorActivity.getInstance().gameSurface.timerX);
			editor.putLong("value_cars_17", CategorieSelectorActivity.getInstance().gameSurface.timerY);
			editor.putLong("value_cars_18", CategorieSelectorActivity.getInstance().gameSurface.scoreX);
			editor.putLong("value_cars_19", CategorieSelectorActivity.getInstance().gameSurface.scoreY);
			editor.putLong("value_cars_20", CategorieSelectorActivity.getInstance().gameSurface.settingsX);
			editor.putLong("value_cars_21", CategorieSelectorActivity.getInstance().gameSurface.settingsY);
			
			// commit writes synchronously, so the data is on disk before onPause continues.
			editor.commit();
		}
	}

	/**
	 * Restores the GameView from the prefs file. The state maps to pendingAction as follows: 0 and
	 * 1 give 1; 2, 3, 4 and 5 give themselves; any other value, including the default 10, leaves
	 * 0. Only states 0, 1, 2, 4 and 5 set restoring and copy the saved fields, so state 3 gets
	 * pendingAction 3 with no field restore.
	 */
	private void loadProgress() {
		if (CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameSurface != null) {
			// Reset the pending action
			CategorieSelectorActivity.getInstance().gameSurface.pendingAction = 0;

			if (prefs == null) {
				prefs = getSharedPreferences("MainGameActivityCarsMainGame", Context.MODE_PRIVATE);
			}

			// load state with default = 10
			int state = 10;
			// A missing state key counts as 10, which means no restore and pendingAction 0. The
			// stored long is narrowed to int.
			if (prefs.contains("gameFinishedCarsMainGame"))
				state = (int) prefs.getLong("gameFinishedCarsMainGame", 10);
			
			// set restoring flag
			CategorieSelectorActivity.getInstance().gameSurface.restoring = state == 0 || state == 1 || state == 2 || state == 4 || state == 5;

			if (state == 0)
				CategorieSelectorActivity.getInstance().gameSurface.pendingAction = 1;
			if (state == 1)
				CategorieSelectorActivity.getInstance().gameSurface.pendingAction = 1;
			if (state == 2)
				CategorieSelectorActivity.getInstance().gameSurface.pendingAction = 2;
			if (state == 3)
				CategorieSelectorActivity.getInstance().gameSurface.pendingAction = 3;
			if (state == 4)
				CategorieSelectorActivity.getInstance().gameSurface.pendingAction = 4;
			if (state == 5)
				CategorieSelectorActivity.getInstance().gameSurface.pendingAction = 5;
			
			// Each field is first reset to a default and then overwritten only if its key exists,
			// so a missing key leaves the default rather than the value from before the pause. The
			// timer, score and settings coordinates are not reset; they keep their current values
			// when their keys are missing.
			if (CategorieSelectorActivity.getInstance().gameSurface.restoring) {
				// Reset all variables
				CategorieSelectorActivity.getInstance().gameSurface.inputEnabled = true;
				CategorieSelectorActivity.getInstance().gameSurface.quitRequested = false;
				CategorieSelectorActivity.getInstance().gameSurface.brainMenuOpen = false;
				CategorieSelectorActivity.getInstance().gameSurface.finishing = false;
				CategorieSelectorActivity.getInstance().gameSurface.moveCount = 0;
				CategorieSelectorActivity.getInstance().gameSurface.stepCount = 0;
				CategorieSelectorActivity.getInstance().gameSurface.gridSize = 0;
				CategorieSelectorActivity.getInstance().gameSurface.lastMoveTime = 0;
				CategorieSelectorActivity.getInstance().gameSurface.mode = 0;
				CategorieSelectorActivity.getInstance().gameSurface.moveIndex = 0;
				CategorieSelectorActivity.getInstance().gameSurface.startTime = 0;
				CategorieSelectorActivity.getInstance().gameSurface.pauseStart = 0;
				
				if (prefs.contains("value_cars_1")) CategorieSelectorActivity.getInstance().gameSurface.inputEnabled = prefs.getBoolean("value_cars_1", true);
				if (prefs.contains("value_cars_2")) CategorieSelectorActivity.getInstance().gameSurface.quitRequested = prefs.getBoolean("value_cars_2", false);
				if (prefs.contains("value_cars_3")) CategorieSelectorActivity.getInstance().gameSurface.brainMenuOpen = prefs.getBoolean("value_cars_3", false);
				if (prefs.contains("value_cars_4")) CategorieSelectorActivity.getInstance().gameSurface.finishing = prefs.getBoolean("value_cars_4", false);
				if (prefs.contains("value_cars_5")) CategorieSelectorActivity.getInstance().gameSurface.moveCount = (int) prefs.getLong("value_cars_5", 0);
				if (prefs.contains("value_cars_6")) CategorieSelectorActivity.getInstance().gameSurface.stepCount = (int) prefs.getLong("value_cars_6", 0);
				if (prefs.contains("value_cars_7")) CategorieSelectorActivity.getInstance().gameSurface.gridSize = (int) prefs.getLong("value_cars_7", 0);
				if (prefs.contains("value_cars_8")) CategorieSelectorActivity.getInstance().gameSurface.lastMoveTime = prefs.getLong("value_cars_8", 0);
				if (prefs.contains("value_cars_9")) CategorieSelectorActivity.getInstance().gameSurface.mode = (int) prefs.getLong("value_cars_9", 0);
				if (prefs.contains("value_cars_10")) CategorieSelectorActivity.getInstance().gameSurface.moveIndex = (int) prefs.getLong("value_cars_10", 0);
				int gridSize = CategorieSelectorActivity.getInstance().gameSurface.gridSize;
				// The cells and car arrays are read only when occupancy's outer length equals the
				// restored gridSize. For example, a saved gridSize of 6 with an occupancy of
				// length 4 leaves the board untouched and clears restoring, but the scalar fields
				// below are still loaded.
				if (CategorieSelectorActivity.getInstance().gameSurface != null && CategorieSelectorActivity.getInstance().gameSurface.occupancy !=null && CategorieSelectorActivity.getInstance().gameSurface.occupancy.length == gridSize) {
					for (int i = 0; i < gridSize; i++) {
						for (int j = 0; j < gridSize; j++) {
							if (prefs.contains("value_cars_11_"+i+"_"+j)) CategorieSelectorActivity.getInstance().gameSurface.occupancy[i][j] = (int) prefs.getLong("value_cars_11_"+i+"_"+j, 0);
						}
					}
					for (int i = 0; i < 100; i++) {
						if (prefs.contains("value_cars_12_"+i)) CategorieSelectorActivity.getInstance().gameSurface.carIds[i] = (int) prefs.getLong("value_cars_12_"+i, 0);
						if (prefs.contains("value_cars_13_"+i)) CategorieSelectorActivity.getInstance().gameSurface.carPositions[i] = (int) prefs.getLong("value_cars_13_"+i, 0);
					}
				} else {
					CategorieSelectorActivity.getInstance().gameSurface.restoring = false;
				}
				// These keys are read whether or not the board check passed.
				if (prefs.contains("value_cars_14")) CategorieSelectorActivity.getInstance().gameSurface.startTime = prefs.getLong("value_cars_14", 0);
				if (prefs.contains("value_cars_15")) CategorieSelectorActivity.getInstance().gameSurface.pauseStart = prefs.getLong("value_cars_15", 0);
				if (prefs.contains("value_cars_16")) CategorieSelectorActivity.getInstance().gameSurface.timerX = (int) prefs.getLong("value_cars_16", 0);
				if (prefs.contains("value_cars_17")) CategorieSelectorActivity.getInstance().gameSurface.timerY = (int) prefs.getLong("value_cars_17", 0);
				if (prefs.contains("value_cars_18")) CategorieSelectorActivity.getInstance().gameSurface.scoreX = (int) prefs.getLong("value_cars_18", 0);
				if (prefs.contains("value_cars_19")) CategorieSelectorActivity.getInstance().gameSurface.scoreY = (int) prefs.getLong("value_cars_19", 0);
				if (prefs.contains("value_cars_20")) CategorieSelectorActivity.getInstance().gameSurface.settingsX = (int) prefs.getLong("value_cars_20", 0);
				if (prefs.contains("value_cars_21")) CategorieSelectorActivity.getInstance().gameSurface.settingsY = (int) prefs.getLong("value_cars_21", 0);
			}
			// Whatever was restored, the load always ends with input disabled and quitRequested
			// set.
			CategorieSelectorActivity.getInstance().gameSurface.inputEnabled = false;
			CategorieSelectorActivity.getInstance().gameSurface.quitRequested = true;
		}
	}

	/**
	 * Replaces the banner: the old AdView is destroyed, a new smart-size banner with a transparent
	 * background is created for the ad unit id in the string resources, and the cached request is
	 * loaded into it.
	 */
	private void setupAds() {
		String adId = getString(R.string.admob_publisher_id);
		if (adView != null) adView.destroy();
		adView = new AdView(this);
		adView.setAdUnitId(adId);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setBackgroundColor(0x00000000);
		if (adRequest == null) {
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}

	/**
	 * Rebuilds the root layout on each resume. The ad is set up first, the shared GameView and the
	 * ad are detached from any previous parent, and then both are added again. Adding a view that
	 * still has a parent throws IllegalStateException, so the detach steps must come before
	 * addView.
	 */
	private void setupContentView() {
		
		setupAds();
		if (gameLayout == null) {
			gameLayout = new RelativeLayout(this);
		}
		// Delete all children
		gameLayout.removeAllViewsInLayout();
		// Adding to gameLayout again
		if (CategorieSelectorActivity.getInstance() != null) {
			if (CategorieSelectorActivity.getInstance().gameSurface != null && ((ViewGroup) CategorieSelectorActivity.getInstance().gameSurface.getParent()) != null) {
				((ViewGroup) CategorieSelectorActivity.getInstance().gameSurface.getParent()).removeView(CategorieSelectorActivity.getInstance().gameSurface);
			}
			if (adView != null && adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			if (CategorieSelectorActivity.getInstance().gameSurface != null) {
				gameLayout.addView(CategorieSelectorActivity.getInstance().gameSurface);
			}
			if (adView != null) {
				// The ad spans the full width at the bottom. It is added after the game view, so
				// it is drawn over the game's lower edge.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				gameLayout.addView(adView,params);
			}
		}		
		setContentView(gameLayout);	
	}
	
	/**
	 * Posts a DelayedSelectRunnable with the given id. runOnUiThread runs it at once when already
	 * on the UI thread and queues it otherwise.
	 */
	public void playSound(int soundId) {
		runOnUiThread(new DelayedSelectRunnable(this, soundId));
	}
	
	/**
	 * Lets non-UI threads request the win popup by posting a DelayedMoveRunnable that carries the
	 * three result values.
	 */
	public void showWinPopupOnUiThread(boolean levelCompleted, int timeNeeded, int stepCount) {
		runOnUiThread(new DelayedMoveRunnable(this, levelCompleted, timeNeeded, stepCount));
	}
	
	/**
	 * Reports the stored timeNeeded and stepCount, so they must be set first, as showWinPopup
	 * does.
	 */
	public void storeResult() {
		TaskSelectorActivity.getInstance().postResult(timeNeeded, stepCount);
	}
	
	/**
	 * Posts a ResultRunnable to the UI thread so it can be called from any thread.
	 */
	public void showPausePopupOnUiThread() {
		runOnUiThread(new ResultRunnable(this));
	}
	
	/**
	 * Posts an InitRunnable to the UI thread so it can be called from any thread.
	 */
	public void showAssistPausePopupOnUiThread() {
		runOnUiThread(new InitRunnable(this));
	}
	
	/**
	 * Posts a ResumeRunnable to the UI thread so it can be called from any thread.
	 */
	public void showConfirmSolutionPopupOnUiThread() {
		runOnUiThread(new ResumeRunnable(this));
	}

	public void openSettings() {
		// State 1 is set before Settings starts. The following onPause saves it, so on return
		// loadProgress restores the board with pendingAction 1.
		CategorieSelectorActivity.getInstance().gameSurface.state = 1;
		Intent i = new Intent(this, Settings.class);
		startActivity(i);
		UiScale.getInstance().setSettingsOpened(true);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the title and fullscreen
		// flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		if (gameLayout == null) {
			gameLayout = new RelativeLayout(this);
		}
		if (CategorieSelectorActivity.getInstance() != null) {
			if (CategorieSelectorActivity.getInstance().gameSurface == null) {
				// The shared GameView is created once, with this activity as its context, and kept
				// in CategorieSelectorActivity so it survives later recreations.
				CategorieSelectorActivity.getInstance().gameSurface = new GameView(this);
			}
			if (CategorieSelectorActivity.getInstance().gameSurface != null && ((ViewGroup) CategorieSelectorActivity.getInstance().gameSurface.getParent()) != null) {
				((ViewGroup) CategorieSelectorActivity.getInstance().gameSurface.getParent()).removeView(CategorieSelectorActivity.getInstance().gameSurface);
			}
			if (adView != null && adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			gameLayout.removeAllViewsInLayout();
			if (CategorieSelectorActivity.getInstance().gameSurface != null) {
				gameLayout.addView(CategorieSelectorActivity.getInstance().gameSurface);
			}
			// On the first creation adView is still null, so no banner is added here. It appears
			// once onResume calls setupContentView.
			if (adView != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				gameLayout.addView(adView,params);
			}
		}		
		setContentView(gameLayout);
		// Published last, so getInstance returns null until the layout is set.
		instance = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_short, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (prefs != null) {
			android.content.SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("gameFinishedCarsMainGame", 10);
			editor.commit();
		}
		if (CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameSurface != null) {
			CategorieSelectorActivity.getInstance().gameSurface.restoring = false;
		}
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mainPopup != null) {
				mainPopup.dismiss();
				mainPopup = null;
				if (CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameSurface != null) {
					CategorieSelectorActivity.getInstance().gameSurface.resumeGame();
				}
				return retval;
			}
			if (winPopup != null && winPopup.isShowing()) {
				winPopup.dismiss();
				winPopup = null;
				retval = true;
			}
			if (CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameSurface != null) {
				CategorieSelectorActivity.getInstance().gameSurface.resetLevel();
				if (retval) CategorieSelectorActivity.getInstance().gameSurface.startGame();
				GameView.adPending = 1;
			}
		}
		retval = super.onKeyDown(keyCode, event);
		return retval;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles the three menu ids and returns true for them. Any other item shows a short toast
		// and returns false so the event can be handled elsewhere.
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.aboutMenuC1:
			showAboutPopup();
			break;

		case R.id.settingsmenuMenuC1:
			openSettings();		
			break;
		case R.id.exitMenuC1:
			finish();
			break;

		default:
			Toast.makeText(this, "lalala nothing", Toast.LENGTH_SHORT).show();
			retval = false;
			break;
		}
		return retval;
	}

	@Override
	public void onPause() {
		if (CategorieSelectorActivity.getInstance() != null) {
			if (CategorieSelectorActivity.getInstance().getAudioHelper() != null) {
				CategorieSelectorActivity.getInstance().getAudioHelper().pause();
			}
			saveProgress();
		}
		if (mainPopup != null) {
			mainPopup.dismiss();
			mainPopup = null;
		}
		if (winPopup != null) {
			winPopup.dismiss();
			winPopup = null;
		}
		if (pauseAssistPopup != null) {
			pauseAssistPopup.dismiss();
			pauseAssistPopup = null;
		}
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (CategorieSelectorActivity.getInstance() == null || CategorieSelectorActivity.getInstance().gameSurface == null) {
			finish();
			super.onResume();
		} else {
			setupContentView();
			loadProgress();
			super.onResume();
			if (adView != null) adView.resume();
		}
	}

	@Override
	protected void onStop() {
		// Detaches the GameView and the ad and drops the layout so the next setupContentView can
		// attach them to a new RelativeLayout, then dismisses all three popups.
		if (gameLayout != null) {
			if (CategorieSelectorActivity.getInstance() != null) {
				if (CategorieSelectorActivity.getInstance().gameSurface != null) {
					gameLayout.removeView(CategorieSelectorActivity.getInstance().gameSurface);
				}
				if (adView != null) {
					gameLayout.removeView(adView);
				}
			}
			gameLayout.removeAllViewsInLayout();
		}
		gameLayout = null;
		if (mainPopup != null) {
			mainPopup.dismiss();
			mainPopup = null;
		}
		if (winPopup != null) {
			winPopup.dismiss();
			winPopup = null;
		}
		if (pauseAssistPopup != null) {
			pauseAssistPopup.dismiss();
			pauseAssistPopup = null;
		}
		super.onStop();
	}
}
