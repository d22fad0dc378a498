/*
 * Shows a grid of 200 numbered level buttons for the current category and starts the chosen level.
 * Each button shows an icon for that level's stored status. setupLayout must run before anything
 * else here: it loads the statuses from preferences, builds the buttons in rows of four, sets up
 * the ad and publishes the static instance. updateLevelStatus and clearHistory change levelStatus,
 * save it under per-category keys and redraw the matching buttons. Popups for about and
 * delete-confirm share one popupWindow field. Taps on level buttons are ignored while a popup is
 * open.
 */
package gruv.game.cars;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/*
 * Page with level selection
 */
public class LevelSelectorActivity extends Activity {

	/**
	 * Set only at the end of setupLayout, so getInstance returns null until the layout has been
	 * built.
	 */
	private static LevelSelectorActivity instance = null;

	Dialog dialog = null;
	Context context = this;

	PopupWindow popupWindow = null;

	/**
	 * Index i holds level i+1. It has 200 entries, parallel to storageKeys and levelStatus.
	 */
	private Button levelButtons[];
	/**
	 * Zero-based index of the last started level. updateLevelStatus and getLevelTitle both use it.
	 */
	private int selectedLevel = 0;

	/**
	 * Time of the last tap on a level button, accepted or not. It is compared against a 1500 ms
	 * window.
	 */
	private long lastClickTime;

	/**
	 * One preference key per level, suffixed with the current category, so each category keeps its
	 * own progress.
	 */
	public String storageKeys[];
	private SharedPreferences prefs = null;

	/**
	 * 0 for not done, 1 and 2 for the two progress icons chosen in getLevelDrawable. Any other
	 * value is drawn like 0.
	 */
	public int levelStatus[];
	
	private int u; // base size unit, derived from the screen width

	/**
	 * Only a temporary holder while a drawable is decoded. It is set back to null right after.
	 */
	private Bitmap bitmap;
	private Drawable no_car = null;
	private Drawable car_1 = null;
	private Drawable car_2 = null;
	
	// ads
	private AdView adView = null;
	private AdRequest adRequest = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a popup open only closes the popup. super is not reached, so the press is not
		// passed on to the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
				return false;
			}
		}

		return (super.onKeyDown(keyCode, event));
	}

	/*
	 * getters / setters
	 */
	public static LevelSelectorActivity getInstance() {
		return instance;
	}

	/*
	 * toast message
	 */
	private void showToast(String t) {
		Toast toast = Toast.makeText(this, t, Toast.LENGTH_SHORT);
		TextView v = (TextView) toast.getView().findViewById(
				android.R.id.message);
		v.setBackgroundResource(R.drawable.hbutton_normal);
		v.setTextColor(Color.parseColor(getString(R.string.myTextColor)));
		toast.show();
	}

	/*
	 * enter section
	 */
	final void onLevelButtonClick(int id0) {

		// Debounce: a tap counts only if 1500 ms have passed since the previous tap. For example,
		// taps at T, T+1000 and T+2000 start only the first level, because each ignored tap still
		// moves lastClickTime.
		long t0 = System.currentTimeMillis();

		if (t0 > (lastClickTime + 1500) && popupWindow == null) {

			int index = 0;

			// Maps the view id back to a button index by scanning the array. If no id matches,
			// index stays 0.
			for (int i = 0; i < levelButtons.length; i++) {

				if (levelButtons[i].getId() == id0) {
					index = i;
					break;
				}

			}
			startLevel(index);
		}
		lastClickTime = t0;
	}

	/*
	 * starter level
	 */
	private void startLevel(int index) {
		selectedLevel = index;

		// The level is stored in the shared UiScale before the next activity starts, so that
		// activity can read it.
		UiScale.getInstance().setLevel(selectedLevel, true);
		CategorieSelectorActivity.getInstance().gameSurface.ready = false;
		startActivity(new Intent(this, TaskSelectorActivity.class));

		// The sound plays only when the category selector and its audio helper both exist.
		if (CategorieSelectorActivity.getInstance() != null) {
			if (CategorieSelectorActivity.getInstance().getAudioHelper() != null) {
				CategorieSelectorActivity.getInstance().getAudioHelper().playSound(4);
			}
		}
	}

	/*
	 * show grid of buttons
	 */
	@SuppressLint("NewApi")
	final void setupLayout() {
		setContentView(R.layout.level_selector);
		lastClickTime = 0;

		// Created only once, so calling setupLayout again reuses the same preferences.
		if (prefs == null) {
			prefs = getSharedPreferences("SettingsCarsLevelSelector",
					Context.MODE_PRIVATE);
		}

		// Keys are rebuilt on every call because the category suffix can change between layouts.
		storageKeys = new String[200];
		for (int i = 0; i < storageKeys.length; i++) {
			storageKeys[i] = "storage_count" + i + "_"
					+ UiScale.getInstance().getCategory();
		}

		levelStatus = new int[200];
		// loadLevelStatus needs prefs and storageKeys to exist already, hence this order.
		loadLevelStatus();

		selectedLevel = 0;

		// Example: a 720-pixel-wide screen gives u = 54. Buttons are then 162 tall and icons 108
		// by 54.
		u = (int) (0.075 * UiScale.screenWidth);

		TableRow[] flips = new TableRow[50];
		TableRow.LayoutParams flipsparams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		final int flips_margin = 1;
		flipsparams.setMargins(flips_margin, 3, flips_margin, 3);

		for (int i = 0; i < flips.length; i++) {
			flips[i] = new TableRow(this);
			flips[i].setOrientation(LinearLayout.HORIZONTAL);
			flips[i].setGravity(Gravity.CENTER);
			flips[i]
					.setBackgroundColor(getResources().getColor(
							R.color.myBackgroundColor));
			flips[i].setLayoutParams(flipsparams);
		}

		TableLayout table = (TableLayout) findViewById(R.id.TableLayout01);

		levelButtons = new Button[200];
		TableRow.LayoutParams levelButtonsParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		// On a 720-pixel screen the margin is 14, so each button is 720/4 - 28 = 152 wide. Four
		// buttons plus margins fill the width.
		final int levelButtonsMargin = (int) (UiScale.screenWidth * 0.02f);
		levelButtonsParams.setMargins(levelButtonsMargin, levelButtonsMargin,
				levelButtonsMargin, levelButtonsMargin);
		final int levelButtonsWidth = UiScale.screenWidth / 4 - 2 * levelButtonsMargin;
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i] = new Button(this);
			levelButtons[i].setLayoutParams(levelButtonsParams);
			levelButtons[i].setGravity(Gravity.CENTER);
			levelButtons[i].setText("" + (i + 1));
			levelButtons[i].setHeight((int) (3 * u));
			levelButtons[i].setWidth(levelButtonsWidth);
			levelButtons[i].setTextSize(0.29f * UiScale.getInstance().getTextScale());

			levelButtons[i].setCompoundDrawables(null, null, null,
					getLevelDrawable(i, (int) (1 * u)));

			// The 100000 offset is what onLevelButtonClick uses to find the button again.
			levelButtons[i].setId(100000 + i);
			levelButtons[i].setOnClickListener(new LevelClickListener(this));

			// Integer division puts four buttons in each row. For example, button index 7 goes
			// into row 1, and 200 buttons fill exactly the 50 rows.
			flips[(int) (i / 4)].addView(levelButtons[i]);
		}

		// Rows are added to the table only after all buttons are placed in them.
		for (int i = 0; i < flips.length; i++) {
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			table.addView(flips[i], params);
		}
		Button exitButton = (Button) findViewById(R.id.exitBtnC2);
		exitButton.setWidth((int) (0.4f * UiScale.screenWidth));
		exitButton.setTextSize(0.64f * UiScale.getInstance().getTextScale());
		exitButton.setOnClickListener(new FinishOnClickListener(this));
		setupAd();
		// Published last, so other activities never see a half-built screen.
		instance = this;
	}

	/*
	 * clearing log
	 */
	private void showDeleteConfirm() {
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE); // layout inflater
		View popupView = layoutInflater.inflate(R.layout.confirm_delete, null); // popup view

		// get the Display Metrics of the Device
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;

		float textsize = UiScale.getInstance().getTextScale() * 0.3f;
		TextView tv = (TextView) popupView.findViewById(R.id.confirmDeleteInfo);
		tv.setTextSize(textsize);

		// set the popup width and height
		int popup_width = (int) (0.85 * width);
		// Example: a width of 1080 gives a popup of 918 by 1266 and buttons of 594 by 267.
		int popup_height = (int) (1.38 * popup_width);

		int b_width = (int) (0.55 * width);
		int b_height = (int) (0.45 * b_width);

		// Any open popup is closed first, so only one popup is kept in the field.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(popupView, popup_width, popup_height);

		Button dismiss = (Button) popupView
				.findViewById(R.id.confirmDeleteButton);
		dismiss.setOnClickListener(new ResetAndDismissListener(this));
		dismiss.setWidth(b_width);
		dismiss.setHeight(b_height);

		Button close = (Button) popupView.findViewById(R.id.closeWindow);
		close.setOnClickListener(new DismissDialogListener(this));
		close.setWidth(b_width);
		close.setHeight(b_height);

		dismiss.setTextSize(UiScale.getInstance().getTextScale() * 0.3f);
		close.setTextSize(UiScale.getInstance().getTextScale() * 0.3f);

		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	/*
	 * about
	 */
	private void showAbout() {
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE); // layout inflater
		View popupView = layoutInflater.inflate(R.layout.about, null); // popup view

		// get the Display Metrics of the Device
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;

		// set the popup width and height
		int popup_width = (int) (0.85 * width);
		int popup_height = (int) (1.38 * popup_width);

		int b_width = (int) (0.55 * width); // custom buttons
		int b_height = (int) (0.45 * b_width); // custom buttons

		// Same single-popup rule as the delete dialog: the old popup is closed before a new one is
		// created.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(popupView, popup_width, popup_height); // custom popup

		float f_new = UiScale.getInstance().getTextScale() * 0.3f;
		TextView v_new = (TextView) popupView.findViewById(R.id.aboutInfo1);
		v_new.setTextSize(f_new);
		v_new.setText("version: " + getVersionName());

		v_new = (TextView) popupView.findViewById(R.id.aboutInfo2);
		v_new.setTextSize(f_new);
		v_new.setText("author: Sample Studio ");

		v_new = (TextView) popupView.findViewById(R.id.aboutInfo3);
		v_new.setTextSize(f_new);
		v_new.setText("contact@studio.example");

		v_new = (TextView) popupView.findViewById(R.id.aboutInfo4);
		v_new.setTextSize(f_new);
		v_new.setText("studio.example");

		Button open_webpage = (Button) popupView.findViewById(R.id.visitSite);
		open_webpage.setOnClickListener(new VisitSiteClickListener(this));
		open_webpage.setWidth(b_width);
		open_webpage.setHeight(b_height);

		Button close = (Button) popupView.findViewById(R.id.closeWindow);
		close.setOnClickListener(new CloseDialogListener(this));
		close.setWidth(b_width);
		close.setHeight(b_height);

		open_webpage.setTextSize(UiScale.getInstance().getTextScale() * 0.3f);
		close.setTextSize(UiScale.getInstance().getTextScale() * 0.3f);

		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0); // display the
															// popup at the
															// center
	}

	/*
	 * info (version)
	 */
	private String getVersionName() {
		// This is returned if the package lookup fails.
		String name = "no info";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			name = pinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	/*
	 * saving shared prefs
	 */
	private void saveLevelStatus() {
		// Writes all 200 statuses, not just the changed one. commit saves them before it returns.
		SharedPreferences.Editor e = prefs.edit();

		for (int i = 0; i < levelStatus.length; i++) {
			e.putLong(storageKeys[i], levelStatus[i]);
		}
		e.commit();
	}

	/*
	 * loading saved stats
	 */
	private void loadLevelStatus() {
		// Only stored keys overwrite entries. Missing levels keep the 0 from the new array.
		for (int i = 0; i < levelStatus.length; i++) {
			if (prefs.contains(storageKeys[i])) {
				levelStatus[i] = (int) prefs.getLong(storageKeys[i], 0);
				// Negative stored values are clamped to 0 and drawn as not done.
				if (levelStatus[i] < 0) {
					levelStatus[i] = 0;
				}
			}
		}

	}

	/*
	 * ads
	 */
	private void setupAd() {
		adView = (AdView) this.findViewById(R.id.adView);
		adView.setBackgroundColor(0x00000000);

		// Initiate a generic request to load it with an ad
		if (adRequest == null) {
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}

	/*
	 * level status
	 */
	public void updateLevelStatus(int status) {
		// The status is written to the last started level, so startLevel must have run before this
		// is called.
		levelStatus[selectedLevel] = status;

		saveLevelStatus();

		// Only this level's button is redrawn. The other buttons keep their icons.
		levelButtons[selectedLevel].setCompoundDrawables(null, null, null,
				getLevelDrawable(selectedLevel, (int) (1 * u)));
	}

	/*
	 * level title
	 */
	public String getLevelTitle() {
		// Shown one-based: index 0 gives the level string followed by " 1".
		return getString(R.string.level) + " " + (selectedLevel + 1);
	}

	/*
	 * delete log
	 */
	public void clearHistory() {

		// progress status
		SharedPreferences tprefs0 = getSharedPreferences(
				"SettingsCarsTaskSelector", Context.MODE_PRIVATE);
		SharedPreferences.Editor e0 = tprefs0.edit();

		// resetting
		for (int i = 0; i < levelStatus.length; i++) {
			levelStatus[i] = 0;
			// Clears nine time and nine step entries per level in the task selector's preferences
			// for the current category. That is 200 × 18 = 3600 writes in one commit.
			for (int j = 0; j < 9; j++) {
				e0.putLong(
						"storage_time" + j + "_" + i + "_"
								+ UiScale.getInstance().getCategory(), 0);
				e0.putLong(
						"storage_steps" + j + "_" + i + "_"
								+ UiScale.getInstance().getCategory(), 0);
			}
		}
		e0.commit(); // commit

		// Level statuses are already zeroed in memory by the loop above. This persists them.
		saveLevelStatus();

		for (int i = 0; i < levelStatus.length; i++) {
			levelButtons[i].setCompoundDrawables(null, null, null,
					getLevelDrawable(i, (int) (1 * u)));
		}

		showToast(getString(R.string.historyCleared));
	}

	/*
	 * getting drawable for right level
	 */
	private Drawable getLevelDrawable(int i, int u) {
		// The three icons are decoded lazily and cached. One drawable object is shared by every
		// button with the same status, so the bounds set at first use apply to all of them.
		Drawable ret = null;

		// The parameter u hides the field u. Bounds are 2u by u, for example 108 by 54 when u is
		// 54.
		if (levelStatus[i] == 2) {
			if (car_2 == null) {
				bitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.t0_my);
				car_2 = new BitmapDrawable(getResources(), bitmap);
				car_2.setBounds(0, 0, (int) (2 * u), u);
				bitmap = null;
			}
			ret = car_2;
		} else if (levelStatus[i] == 1) {
			if (car_1 == null) {
				bitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.t0_car_2_h);
				car_1 = new BitmapDrawable(getResources(), bitmap);
				car_1.setBounds(0, 0, (int) (2 * u), u);
				bitmap = null;
			}
			ret = car_1;
		} else {
			if (no_car == null) {
				bitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.no_car);
				no_car = new BitmapDrawable(getResources(), bitmap);
				no_car.setBounds(0, 0, (int) (2 * u), u);
				bitmap = null;
			}

			ret = no_car;
		}

		return ret;
	}

	/*
	 * 
	 * ActivityPart Methods
	 */

	/*
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		// The field is reassigned once the activity exists. getVersionName reads it.
		context = this;

		// build the layout in the background loading task
		new LoadingDialogTask(this).execute();

	}

	/*
	 * menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Closes any popup and frees the ad view before the activity goes away.
		if (popupWindow != null) popupWindow.dismiss();
		popupWindow = null;
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Opens settings and resets the settings-opened flag in UiScale.
		case R.id.settingsmenuMenuC2: {
			startActivity(new Intent(this, Settings.class));
			UiScale.getInstance().setSettingsOpened(false);
			return true;
		}
		case R.id.deleteHistoryMenuC2: {
			showDeleteConfirm();
			return true;
		}
		case R.id.aboutMenuC2: {
			showAbout();
			return true;
		}
		case R.id.exitMenuC2: {
			finish();
			return true;
		}
		// Unknown items show a short toast and return false, so the item is not consumed.
		default:
			Toast.makeText(this, "lalala nothing", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/*
	 * onPause
	 */
	@Override
	public void onPause() {
		// The ad is paused before super, matching resume after super in onResume.
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	/*
	 * onResume
	 */
	@Override
	public void onResume() {
		// Closes this screen when the category selector or its game surface is gone, because
		// startLevel relies on both.
		if (CategorieSelectorActivity.getInstance() != null) {
			if (CategorieSelectorActivity.getInstance().gameSurface == null) {
				finish();
			}
		} else {
			finish();
		}
		super.onResume();

		// adView is null until setupLayout has run, hence the check.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
