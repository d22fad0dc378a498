/*
 * Acts as the category menu of the game. On creation it measures the screen and reads the speed
 * coefficient and car indices from a private preferences file into the UiScale singleton. It then
 * builds the game surface, the sound helper, five category buttons and the ads. A category press
 * stores the category in UiScale and opens LevelSelectorActivity. The about, delete-confirmation
 * and review popups share one popupWindow field, so opening one dismisses the other, and an open
 * popup blocks category presses and is closed by Back. A stored finish counter decides whether
 * leaving shows a review prompt instead.
 */
package gruv.game.cars;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CategorieSelectorActivity extends Activity
{

	/**
	 * Reads the stored finish count, adds countToAdd and writes the sum back; a negative argument
	 * lowers the count.
	 */
	final void addFinishCount(int countToAdd)
	{
		int finishCount = getFinishCount();
		finishCount += countToAdd;
		saveFinishCount(finishCount);
	}

	/**
	 * Set only at the end of setupUi, so it stays null until the first activity has built its UI;
	 * ConfirmExit checks it for null.
	 */
	public static CategorieSelectorActivity instance = null;

	public static CategorieSelectorActivity getInstance()
	{
		return instance;
	}

	/**
	 * The second attempt reuses the same intent with its data replaced by the fallback market URL
	 * plus a reviewId parameter; the error toast appears only when both attempts find no handling
	 * activity.
	 */
	final void openMarket(Intent marketIntent)
	{
		if(!tryStartActivity(marketIntent))
		{
			marketIntent.setData(Uri.parse(getString(R.string.urlMarket2) + "&reviewId=0"));
			if(!tryStartActivity(marketIntent))
			{
				Toast.makeText(this, getString(R.string.openMarketErrorMessage), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Restyles the default toast by looking up its message TextView through android.R.id.message
	 * and giving it the button background and the theme text colour.
	 */
	private void showToast(String txt)
	{
		Toast toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
		TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		v.setBackgroundResource(R.drawable.hbutton_normal);
		v.setTextColor(Color.parseColor(getString(R.string.myTextColor)));
		toast.show();
	}

	/**
	 * Ignores presses while a popup is open or within 1500 ms of the previous press, and updates
	 * lastClickTime even for ignored presses. With taps at t, t+1000 and t+2000 ms, only the first
	 * starts a level, because each ignored tap moves the window forward.
	 */
	final void onButtonPressed(int id)
	{
		long now = System.currentTimeMillis();
		if(now > lastClickTime + 1500)
		{
			if(null == popupWindow)
			{
				int i = 0;
				// Linear search maps the clicked view id to its index in categoryButtons, and that
				// index is the category number 0..4 passed to startLevel.
				while(i < categoryButtons.length)
				{
					if(categoryButtons[i].getId() == id)
					{
						break;
					}
					i++;
				}
				// unknown button falls back to the first category
				if(i >= categoryButtons.length)
				{
					i = 0;
				}
				startLevel(i);
			}
		}
		lastClickTime = now;
	}

	/**
	 * Returns false only when no activity can handle the intent; any other exception from
	 * startActivity propagates to the caller.
	 */
	private boolean tryStartActivity(Intent i)
	{
		boolean started = true;
		try
		{
			startActivity(i);
		}
		catch(ActivityNotFoundException e)
		{
			started = false;
		}
		return started;
	}

	/**
	 * The category is written into UiScale before LevelSelectorActivity starts, so the next screen
	 * can read it from the singleton. The sound plays only if the helper exists.
	 */
	private void startLevel(int category)
	{
		selectedCategory = category;
		UiScale.getInstance().setCategory(category);
		Intent startLevelAction = new Intent(this, LevelSelectorActivity.class);
		startActivity(startLevelAction);
		if(audioHelper != null)
		{
			audioHelper.playSound(4);
		}
	}

	/**
	 * commit writes synchronously, and the int is stored as a long to match the getLong readers.
	 */
	private void saveFinishCount(int count)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("SettingsCarsFinishCount", count);
		editor.commit();
	}

	/**
	 * Starts loading an interstitial immediately, using the ad unit id from resources and a fresh
	 * request.
	 */
	private void initAds()
	{
		String AD_UNIT_ID = getString(R.string.admob_interstitial_publisher_id);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@SuppressLint("NewApi")
	private void setupUi()
	{
		// The layout must be set before the findViewById calls further down.
		setContentView(R.layout.categorie_selector);
		// get the devices measures
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		// Copied into UiScale's static fields so other activities, such as ConfirmExit, can size
		// their views without measuring the screen again.
		UiScale.screenHeight = screenHeight;
		UiScale.screenWidth = screenWidth;
		// interstitial ad
		initAds();
		// set up the scaling
		UiScale.getInstance().loadResources(getResources());
		// get preferences
		if(null == preferences)
		{
			// The same file is opened lazily by getFinishCount and saveCarSelection, so whichever
			// runs first creates the field.
			preferences = getSharedPreferences("SettingsCarsCategorieSelector", MODE_PRIVATE);
		}
		// get speed coef, limited to 1..100
		int speedCoef = 50;
		if(preferences.contains("SettingsCarsSpeedCoef"))
		{
			// The stored long is narrowed to int before clamping, so a stored 250 becomes 100 and
			// a stored 0 becomes 1.
			speedCoef = (int) preferences.getLong("SettingsCarsSpeedCoef", 50);
			if(speedCoef < 1)
			{
				speedCoef = 1;
			}
			if(speedCoef > 100)
			{
				speedCoef = 100;
			}
		}
		UiScale.getInstance().setSpeedCoef(speedCoef);
		// my car
		int myCarIndex = 0;
		// Car indices are taken as stored, without range checks; a missing key leaves 0.
		if(preferences.contains("SettingsCarsMyCarIndex"))
		{
			myCarIndex = (int) preferences.getLong("SettingsCarsMyCarIndex", 0);
		}
		UiScale.getInstance().setMyCarIndex(myCarIndex);
		int carIndex = 0;
		if(preferences.contains("SettingsCarsCar2HIndex"))
		{
			carIndex = (int) preferences.getLong("SettingsCarsCar2HIndex", 0);
		}
		UiScale.getInstance().setCar2HIndex(carIndex);
		carIndex = 0;
		if(preferences.contains("SettingsCarsCar2VIndex"))
		{
			carIndex = (int) preferences.getLong("SettingsCarsCar2VIndex", 0);
		}
		UiScale.getInstance().setCar2VIndex(carIndex);
		carIndex = 0;
		if(preferences.contains("SettingsCarsCar3HIndex"))
		{
			carIndex = (int) preferences.getLong("SettingsCarsCar3HIndex", 0);
		}
		UiScale.getInstance().setCar3HIndex(carIndex);
		carIndex = 0;
		if(preferences.contains("SettingsCarsCar3VIndex"))
		{
			carIndex = (int) preferences.getLong("SettingsCarsCar3VIndex", 0);
		}
		UiScale.getInstance().setCar3VIndex(carIndex);

		// Initialize our GameView and GameThread
		if(gameSurface == null)
		{
			// The surface is created and initialized only once per activity instance.
			gameSurface = new GameView(this);
			gameSurface.initialize();
		}
		// A new GameThread is bound to the surface holder on every setupUi call, and
		// stopGameThread joins this thread.
		gameThread = new GameThread(gameSurface.getHolder());
		// init sound effects helper
		if(audioHelper == null)
		{
			audioHelper = new SoundEffects(getBaseContext());
		}
		lastClickTime = 0;
		selectedCategory = 0;
		// Buttons are 3 margins high and 80% of the width. For example, a width of 1080 gives a
		// margin of 64, a height of 192 and a width of 864.
		buttonMargin = (int) (0.06 * screenWidth);
		// textScale is the largest size at which the ten digits still fit the screen width.
		// Fractions of it (0.43 here, 0.3 in popups, 0.45 in ConfirmExit) size text across screens
		// through UiScale.
		textScale = fitTextSize("0123456789", screenWidth);
		UiScale.getInstance().setTextScale(textScale);
		int buttonWidth = (int) (0.8f * screenWidth);
		// The array order defines the category numbers, from 0 for easy to 4 for hard, which
		// onButtonPressed and clearHistory rely on.
		categoryButtons = new Button[5];
		categoryButtons[0] = (Button) findViewById(R.id.cEasy);
		categoryButtons[1] = (Button) findViewById(R.id.cMEasy);
		categoryButtons[2] = (Button) findViewById(R.id.cMedium);
		categoryButtons[3] = (Button) findViewById(R.id.cMHard);
		categoryButtons[4] = (Button) findViewById(R.id.cHard);
		categoryButtons[0].setText(getString(R.string.easy));
		categoryButtons[1].setText(getString(R.string.medium_easy));
		categoryButtons[2].setText(getString(R.string.medium));
		categoryButtons[3].setText(getString(R.string.medium_hard));
		categoryButtons[4].setText(getString(R.string.hard));
		for(int i = 0; i < 5; i++)
		{
			categoryButtons[i].setHeight(3 * buttonMargin);
			categoryButtons[i].setWidth(buttonWidth);
			categoryButtons[i].setTextSize(textScale * 0.43f);
			categoryButtons[i].setOnClickListener(new CategorieSelectorClickListener(CategorieSelectorActivity.this));
		}
		// add my ad
		Button appBtn = (Button) findViewById(R.id.myAd);
		// Scales the banner to the button width while keeping its aspect ratio. A 600x150 image at
		// a width of 864 gives vkc 0.25 and a height of 216.
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.baner);
		float vkc = (float) b.getHeight() / b.getWidth();
		int newh = (int) (vkc * buttonWidth);
		b = Bitmap.createScaledBitmap(b, buttonWidth, newh, true);
		appBtn.setWidth(buttonWidth);
		appBtn.setHeight(newh);
		appBtn.setBackgroundDrawable(new BitmapDrawable(getResources(), b));
		appBtn.setOnClickListener(new CategorieSelectorRefreshListener(this));
		Button exiBtn = (Button) findViewById(R.id.exitBtnC3);
		exiBtn.setHeight(3 * buttonMargin);
		exiBtn.setWidth(buttonWidth);
		exiBtn.setTextSize(textScale * 0.43f);
		exiBtn.setOnClickListener(new CategorieSelectorStartListener(this));
		loadAd();
		// Published only after the surface and buttons exist, so getInstance callers see a built
		// activity.
		CategorieSelectorActivity.instance = this;
		finishing = false;
	}

	/**
	 * Binary-searches text sizes between 2 and 200 until the interval is narrower than 0.5 and
	 * returns the lower bound, which is the largest size tried whose measured width stays below
	 * screenWidth. The first probe is 101; if that is too wide, the next is 51.5. The result is 2
	 * if even the floor is too wide, and 0 for a non-positive width. Sizes go through
	 * TextView.setTextSize, so they are in sp and the measurement accounts for density.
	 */
	private float fitTextSize(String str, int screenWidth)
	{
		float ret = 0;
		if(screenWidth > 0)
		{
			Paint p = new Paint();
			Rect rect = new Rect();
			ret = 2;
			float hi = 200;
			float lo = 2;
			TextView v = new TextView(this);
			v.setText(str);
			TextPaint vp = v.getPaint();
			final float threshold = 0.5f; // How close we have to be
			while((hi - lo) > threshold)
			{
				float size = (hi + lo) / 2;
				p.setTextSize(size);
				v.setTextSize(size);
				vp.getTextBounds(str, 0, str.length(), rect);
				if(rect.width() >= screenWidth)
				{
					hi = size; // too big
				}
				else
				{
					lo = size; // too small
				}
			}
			ret = lo;
		}
		return ret;
	}

	final void openWebsite()
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.url))));
	}

	/**
	 * The popup is 85% of the screen width and 1.38 times that high, and its buttons are 55% of
	 * the width and 0.45 times that high; a width of 1080 gives 918x1266 and 594x267. Any open
	 * popup is dismissed first, so popupWindow holds at most one.
	 */
	private void showAboutPopup()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.about, null);
		// get measures
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int w = displaymetrics.widthPixels;
		int acw = (int) (0.85 * w);
		int ach = (int) (1.38 * acw);
		float aboutTextSize = textScale * 0.3f;
		int buw = (int) (0.55 * w);
		int buh = (int) (0.45 * buw);
		if(null != popupWindow)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(layout, acw, ach);
		TextView aboutInfo = (TextView) layout.findViewById(R.id.aboutInfo1);
		aboutInfo.setTextSize(aboutTextSize);
		aboutInfo.setText("version: " + getVersionName());
		aboutInfo = (TextView) layout.findViewById(R.id.aboutInfo2);
		aboutInfo.setTextSize(aboutTextSize);
		aboutInfo.setText("author: Sample Studio ");
		aboutInfo = (TextView) layout.findViewById(R.id.aboutInfo3);
		aboutInfo.setTextSize(aboutTextSize);
		aboutInfo.setText("info@samplestudio.example");
		aboutInfo = (TextView) layout.findViewById(R.id.aboutInfo4);
		aboutInfo.setTextSize(aboutTextSize);
		aboutInfo.setText("samplestudio.example");
		Button visitSite = (Button) layout.findViewById(R.id.visitSite);
		visitSite.setOnClickListener(new CategorieSelectorRefreshListener(this));
		visitSite.setWidth(buw);
		visitSite.setHeight(buh);
		Button close = (Button) layout.findViewById(R.id.closeWindow);
		close.setOnClickListener(new CategorieSelectorCloseListener(this));
		close.setWidth(buw);
		close.setHeight(buh);
		visitSite.setTextSize(textScale * 0.3f);
		close.setTextSize(textScale * 0.3f);
		popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Falls back to "no info" when the package lookup throws NameNotFoundException.
	 */
	private String getVersionName()
	{
		String versionName = "no info";
		try
		{
			PackageInfo manager = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = manager.versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Uses the same sizing and single-popup rule as showAboutPopup; the confirm and close buttons
	 * each get their own listener holding this activity.
	 */
	private void showDeleteConfirm()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.confirm_delete, null);
		// get measures
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int w = displaymetrics.widthPixels;
		float deleteTextSize = textScale * 0.3f;
		TextView txtBox = (TextView) layout.findViewById(R.id.confirmDeleteInfo);
		txtBox.setTextSize(deleteTextSize);
		int acw = (int) (0.85 * w);
		int ach = (int) (1.38 * acw);
		int buw = (int) (0.55 * w);
		int buh = (int) (0.45 * buw);
		if(null != popupWindow)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(layout, acw, ach);
		Button yes = (Button) layout.findViewById(R.id.confirmDeleteButton);
		yes.setOnClickListener(new CategorieSelectorResetListener(this));
		yes.setWidth(buw);
		yes.setHeight(buh);
		Button close = (Button) layout.findViewById(R.id.closeWindow);
		close.setOnClickListener(new CategorieSelectorDismissListener(this));
		close.setWidth(buw);
		close.setHeight(buh);
		yes.setTextSize(textScale * 0.3f);
		close.setTextSize(textScale * 0.3f);
		popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds one AdRequest on first use, reuses it on later calls and loads it into the banner
	 * from the layout.
	 */
	private void loadAd()
	{
		adView = (AdView) findViewById(R.id.adView);
		if(null == adRequest)
		{
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}

	private void startConfirmExit()
	{
		Intent startNewGame = new Intent(this, ConfirmExit.class);
		startActivity(startNewGame);
	}

	/**
	 * Increments the stored count on every call. It shows the popup and returns true when the
	 * count before incrementing ends in 9 and is below 10,000,000. A stored 9 saves 10 and
	 * prompts, while a stored 10 saves 11 and does not. Callers go on to exit only when it returns
	 * false.
	 */
	final boolean showReviewPromptIfDue()
	{
		int finishCount = getFinishCount();
		saveFinishCount(finishCount + 1);
		// ask for a review on every tenth finish
		boolean shouldShow = (((10 - 1) == (finishCount % 10)) && (finishCount < 10000000));
		if(shouldShow)
		{
			showReviewPopup();
		}
		return shouldShow;
	}

	/**
	 * Uses the same geometry and single-popup rule as the other popups, with a rate button and an
	 * exit button.
	 */
	private void showReviewPopup()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.ask_review, null);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int w = displaymetrics.widthPixels;
		int acw = (int) (0.85 * w);
		int ach = (int) (1.38 * acw);
		int buw = (int) (0.55 * w);
		int buh = (int) (0.45 * buw);
		if(null != popupWindow)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(layout, acw, ach);
		Button yes = (Button) layout.findViewById(R.id.reviewButton);
		yes.setOnClickListener(new CategorieSelectorRateListener(this));
		yes.setWidth(buw);
		yes.setHeight(buh);
		Button close = (Button) layout.findViewById(R.id.exitButton);
		close.setOnClickListener(new CategorieSelectorExitListener(this));
		close.setWidth(buw);
		close.setHeight(buh);
		yes.setTextSize(textScale * 0.3f);
		close.setTextSize(textScale * 0.3f);
		popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Returns 0 when the key is missing; the stored long is narrowed to int.
	 */
	private int getFinishCount()
	{
		int finishCount = 0;
		if(null == preferences)
		{
			preferences = getSharedPreferences("SettingsCarsCategorieSelector", MODE_PRIVATE);
		}
		if(preferences.contains("SettingsCarsFinishCount"))
		{
			finishCount = (int) preferences.getLong("SettingsCarsFinishCount", 0);
		}
		return finishCount;
	}

	/**
	 * Clamps n to 1..100 as setupUi does, so 0 becomes 1 and 150 becomes 100. It expects
	 * preferences to be open already through setupUi or getFinishCount. UiScale is updated before
	 * the surface's applyDifficulty runs.
	 */
	public void setSpeedCoef(int n)
	{
		if(n < 1)
		{
			n = 1;
		}
		if(n > 100)
		{
			n = 100;
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("SettingsCarsSpeedCoef", n);
		editor.commit();
		UiScale.getInstance().setSpeedCoef(n);
		// adjust game surface speed
		if(gameSurface != null)
		{
			gameSurface.applyDifficulty();
		}
	}

	public SoundEffects getAudioHelper()
	{
		return audioHelper;
	}

	/**
	 * Writes -1 into every slot for 5 categories and 200 levels. That is one storage_count key per
	 * level in the level-selector file and 9 time keys plus 9 step keys per level in the
	 * task-selector file, for 1,000 and 18,000 writes; an example key is storage_time3_17_2. Task
	 * edits are committed per category and level edits once at the end. UiScale's category is left
	 * at 4 afterwards.
	 */
	public void clearHistory()
	{
		SharedPreferences history = getSharedPreferences("SettingsCarsTaskSelector", MODE_PRIVATE);
		SharedPreferences.Editor ed;
		SharedPreferences.Editor levels = getSharedPreferences("SettingsCarsLevelSelector", MODE_PRIVATE).edit();
		String[] settings = new String[9];
		for(int i = 0; i < 5; i++)
		{
			UiScale.getInstance().setCategory(i);
			ed = history.edit();
			for(int k = 0; k < 200; k++)
			{
				levels.putLong("storage_count" + k + "_" + i, -1);
				for(int j = 0; j < 9; j++)
				{
					settings[j] = "storage_time" + j + "_" + k + "_" + i;
					ed.putLong(settings[j], -1);
					ed.putLong("storage_steps" + j + "_" + k + "_" + i, -1);
				}
			}
			ed.commit();
		}
		levels.commit();
		showToast(getString(R.string.historyCleared));
	}

	/**
	 * Clears the running flag, then retries join after each interruption until the thread has
	 * ended, blocking the caller meanwhile.
	 */
	public void stopGameThread()
	{
		gameThread.setRunning(false);
		boolean retry = true;
		while(retry)
		{
			try
			{
				gameThread.join();
				retry = false;
			}
			catch(InterruptedException e)
			{
				// we will try it again and again...
			}
		}
	}

	public void exitApp()
	{
		finish();
	}

	/**
	 * Writes the five car indices from UiScale under the same keys that setupUi reads at startup.
	 */
	public void saveCarSelection()
	{
		if(null == preferences)
		{
			preferences = getSharedPreferences("SettingsCarsCategorieSelector", MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("SettingsCarsMyCarIndex",UiScale.getInstance().getMyCarIndex());
		editor.putLong("SettingsCarsCar2HIndex", UiScale.getInstance().getCar2HIndex());
		editor.putLong("SettingsCarsCar2VIndex", UiScale.getInstance().getCar2VIndex());
		editor.putLong("SettingsCarsCar3HIndex", UiScale.getInstance().getCar3HIndex());
		editor.putLong("SettingsCarsCar3VIndex", UiScale.getInstance().getCar3VIndex());
		editor.commit();
	}

	private int selectedCategory = 0;
	private int buttonMargin;
	private float textScale = 1.0f;
	private int screenHeight = 0;
	private int screenWidth = 0;
	/**
	 * Millisecond time of the last category press. It is reset to 0 in setupUi, so the first press
	 * after creation passes the 1500 ms check.
	 */
	private long lastClickTime;
	private Button[] categoryButtons;
	private InterstitialAd interstitialAd;
	private SoundEffects audioHelper = null;
	private Dialog dialog = null;
	private boolean finishing;
	/**
	 * Non-null exactly while one of the three popups is open; it gates category presses and the
	 * Back key.
	 */
	PopupWindow popupWindow = null;
	Context context = this;
	public GameView gameSurface = null;
	public GameThread gameThread = null;
	private SharedPreferences preferences = null;
	public AdView adView;
	private AdRequest adRequest;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// The fullscreen flags are set before setupUi calls setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setupUi();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_menu, menu);
		return true;
	}

	/**
	 * Shuts down the sound helper and the banner, then stops the game thread and ends the process
	 * with System.exit.
	 */
	@Override
	protected void onDestroy()
	{
		if(audioHelper != null)
		{
			audioHelper.shutdown();
		}
		audioHelper = null;
		popupWindow = null;
		if(adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
		stopGameThread();
		System.exit(0);
	}

	/**
	 * For Back, an open popup is only closed; otherwise the finish count is bumped and ConfirmExit
	 * opens unless the review prompt was shown. Back always returns false, and other keys go to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(null != popupWindow)
			{
				popupWindow.dismiss();
				popupWindow = null;
			}
			else if(!showReviewPromptIfDue())
			{
				startConfirmExit();
			}
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The exit item applies the same review check as Back but finishes directly, without
	 * ConfirmExit. The settings item clears UiScale's settings-opened flag right after starting
	 * Settings.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean itemConsumed = true;
		switch(item.getItemId())
		{
			case R.id.deleteHistoryMenuC2:
				showDeleteConfirm();
				break;
			case R.id.aboutMenuC2:
				showAboutPopup();
				break;
			case R.id.settingsmenuMenuC2:
				itemConsumed = true;
				Intent startSettings = new Intent(this, Settings.class);
				startActivity(startSettings);
				UiScale.getInstance().setSettingsOpened(false);
				break;
			case R.id.exitMenuC2:
				if(!showReviewPromptIfDue())
				{
					exitApp();
				}
				break;
			default:
				Toast.makeText(this, "lalala nothing", Toast.LENGTH_SHORT).show();
				itemConsumed = false;
		}
		return itemConsumed;
	}

	@Override
	public void onPause()
	{
		if(adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * When finishing is set, the activity finishes before the superclass resume runs; the banner
	 * is resumed afterwards.
	 */
	@Override
	public void onResume()
	{
		if(finishing)
		{
			finish();
		}
		super.onResume();
		if(adView != null)
		{
			adView.resume();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
