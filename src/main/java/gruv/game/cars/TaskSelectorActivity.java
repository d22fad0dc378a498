/*
 * Shows the nine tasks of the level and category chosen in UiScale as buttons. Each button is
 * labelled with its best time and step count, kept in SharedPreferences under keys built from
 * task, level index and category. setupLayout builds the buttons, loads the records and publishes
 * the static instance. A click goes through onTaskClicked and startTask, which sets the task index
 * in UiScale and runs a title task; task index 4 stays locked until every other task has a time.
 * Results arrive through postResult or finishTask, and recordResult keeps improvements, refreshes
 * icons, reports level status and saves.
 */
package gruv.game.cars;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TaskSelectorActivity extends Activity {
	
	
	/**
	 * Scratch bitmaps used while a drawable is being built; getCarDrawable clears them afterwards,
	 * while createTaskIcon leaves its last bitmap here.
	 */
	private Bitmap sourceBitmap, iconBitmap;
	private long lastClickTime;
	private Button taskButtons[];
	/**
	 * currentTask is an index into the nine-entry arrays, and finishTask can set it to -1 after
	 * task 4. iconSize is 6% of the screen width, set in setupLayout.
	 */
	private int currentTask = 0, screenWidth, iconSize;
	/**
	 * True when every task except index 4 has a recorded time; it unlocks task 4.
	 */
	private boolean allTasksDone = false;
	private SharedPreferences prefs = null;
	Dialog dialog = null;
	/**
	 * The about or delete popup now on screen, or null; while set, task clicks are ignored and the
	 * back key closes it.
	 */
	PopupWindow popup = null;
	/**
	 * Set at the end of setupLayout, so getInstance returns null until buttons and records exist.
	 */
	public static TaskSelectorActivity instance = null;
	Context context = this;
	/**
	 * Cached drawables, bounded by the size given on first use; later calls reuse those bounds
	 * whatever size they pass.
	 */
	private Drawable noCarDrawable = null, carDrawable = null;
	private Drawable lockDrawable = null;
	/**
	 * Drawing tools shared by getCarDrawable and createTaskIcon; the canvas is replaced for each
	 * new bitmap.
	 */
	private Paint paint = new Paint(); 
	private Canvas canvas = null;
	/**
	 * Preference keys indexed by task, rebuilt in setupLayout for the current level and category.
	 */
	public String[] timeKeys, stepKeys;
	/**
	 * Best time in milliseconds, as getDigitalTime reads it, and its step count per task; a time
	 * of 0 means the task has no record.
	 */
	int bestTimes[], bestSteps[];
	private AdView adView = null;
    private AdRequest adRequest = null;
	
	
	/**
	 * Gives the task after current in play order, skipping index 4: 0 to 3 step up, 3 goes to 5, 5
	 * to 8 step up, 8 wraps to 0, and 4 itself yields -1. No input other than 4 returns 4 or -1,
	 * so the search in findNextTask never indexes with -1.
	 */
	private int getNextTask(int current){
		if (current == 4){
			return - 1;
		} else {
			if (current < 8){
				int r = current + 1;
				if (r == 4)
					r++;
				return r;
			} else {
				return 0;
			}
		}	
	}
	
	/**
	 * Returns a strip of three copies of the car icon when open is true, or of the no-car icon
	 * otherwise, each cached after its first build. Each copy is followed by a gap of a fifth of
	 * its width: a 50-pixel icon gives steps of 60 and a 180-pixel strip with copies at 0, 60 and
	 * 120. The drawable is bounded to size*3 by size, so the strip is scaled into that box.
	 */
	private Drawable getCarDrawable(int size, boolean open){
		if (open){
			if (carDrawable == null){
				sourceBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				int w = sourceBitmap.getWidth() + (sourceBitmap.getWidth() / 5);
				iconBitmap = Bitmap.createBitmap(w * 3, sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(iconBitmap);
				for (int i = 0; i < 3; i++){
					canvas.drawBitmap(sourceBitmap, i * w, 0, null);
				}
				carDrawable = new BitmapDrawable(getResources(), iconBitmap);
				carDrawable.setBounds(0, 0, size * 3, size);
				// The finished bitmap stays reachable through the cached drawable after these
				// references are dropped.
				sourceBitmap = null; iconBitmap = null;
			}
			return carDrawable;		
		} else {
			if (noCarDrawable == null){
				sourceBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.no_car);
				int w = sourceBitmap.getWidth() + (sourceBitmap.getWidth() / 5);
				iconBitmap = Bitmap.createBitmap(w * 3, sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(iconBitmap);
				for (int i = 0; i < 3; i++){
					canvas.drawBitmap(sourceBitmap, i * w, 0, null);
				}
				noCarDrawable = new BitmapDrawable(getResources(), iconBitmap);
				noCarDrawable.setBounds(0, 0, size * 3, size);		
				sourceBitmap = null; iconBitmap = null;
			}			
			return noCarDrawable;
		}
	}
			
	public static TaskSelectorActivity getInstance(){
		return instance;
	}

	/**
	 * Formats milliseconds as H:MM:SS with unpadded hours; 3725000 ms gives 3725 s, 62 min and 1
	 * h, leaving 2 min and 5 s, so "1:02:05".
	 */
	private String getDigitalTime(long timeDiffMs) {
        long timeDiffSeconds = timeDiffMs / 1000;
        long timeDiffMinutes = timeDiffSeconds / 60;
        long timeDiffHours = timeDiffMinutes / 60;
        timeDiffSeconds = timeDiffSeconds % 60;
        timeDiffMinutes = timeDiffMinutes % 60;
        String result = timeDiffHours + ":";
        if (timeDiffMinutes < 10) {
            result = result + "0";
        }
        result = result + timeDiffMinutes + ":";
        if (timeDiffSeconds < 10) {
            result = result + "0";
        }
        result = result + timeDiffSeconds;
        return result;
    }
	
	/**
	 * Styles the default toast's message view with the button background and the colour held in
	 * the myTextColor string resource.
	 */
	private void showToast(String message){
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		View view = toast.getView();
		TextView text = (TextView) view.findViewById(android.R.id.message);
		text.setBackgroundResource(R.drawable.hbutton_normal);
		text.setTextColor(Color.parseColor(this.getString(R.string.myTextColor)));
		toast.show();
	}
	
	/**
	 * Caches the lock icon at the size of its first call.
	 */
	private Drawable getLockDrawable(int size){
		if (lockDrawable == null){
			lockDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.lock));
			lockDrawable.setBounds(0, 0, size, size);
		}
		return lockDrawable;
	}
	
	// clicks within 1.5 s of the previous one are ignored; an unknown button starts the first task
	final void onTaskClicked(int btnID){
		long clickTime = System.currentTimeMillis();
		if (clickTime > lastClickTime + 1500){
			// Clicks are also ignored while a popup is open.
			if (popup == null){
				int taskIndex = 0;
				for (int i = 0; i < taskButtons.length; i++){
					if (taskButtons[i].getId() == btnID){
						taskIndex = i;
						break;
					}
				}
				startTask(taskIndex);
			}
		}
		// Stored even for ignored clicks, so taps each within 1.5 s of the one before keep being
		// ignored.
		lastClickTime = clickTime;
	}
	
	
		
	// draws a miniature of the task's board: the first segment in red, the others in yellow
	@SuppressWarnings("unused")
	private Drawable createTaskIcon(int task, int minSize){
		// Only task indices 0 to 8 get an icon.
		if (task < 0)
			return null;
		if (task >= 9){
			return null;
		}
		// The board is read from UiScale after switching its task index to task; the previous
		// index is put back before each return.
		int previousTask = UiScale.getInstance().getTaskIndex();
		UiScale.getInstance().setTaskIndex(task);
		int frameCount = UiScale.getInstance().getLevelSize();
		// A task whose level size is 0 gets no icon.
		if (frameCount == 0){
			UiScale.getInstance().setTaskIndex(previousTask);
			return null;
		}
		int borderSize = 1;
		int borderSeperation = 1;
		// The board takes 1.1 * minSize split into six cells, then grows to frameCount cells plus
		// the border: minSize 90 gives (99 - 2) / 6 = 16, and with frameCount 6 the icon is 6*16 +
		// 2 = 98 pixels, so borderSeperation is (98 - 2) / 6 = 16.
		int iconSize = ((int) (1.1f * minSize) - (2 * borderSize)) / 6;
		iconSize = (iconSize * frameCount) + (2 * borderSize);
		
		int iconWidth = iconSize;
		int iconHeight = iconSize;
		
		borderSeperation = (iconSize - (2 * borderSize)) / frameCount;
		
		iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(iconBitmap);
		// A grey fill under a blue fill inset by one pixel leaves a one-pixel grey frame.
		paint.setColor(Color.argb(255, 100, 100, 100));
		Rect r = new Rect(0, 0, iconWidth, iconHeight);
		canvas.drawRect(r, paint);
		paint.setColor(Color.argb(255 , 58, 69, 206));
		r = new Rect(1, 1, iconWidth - 1, iconHeight - 1);
		canvas.drawRect(r, paint);
		for (int i = 0; i < UiScale.getInstance().getTotalCars(); i++){
			if (i == 0)
				paint.setColor(Color.argb(255, 255, 0, 0));
			else 
				paint.setColor(Color.argb(255, 255, 255, 0));
			int l, t, w, h;
			// Definition entries 0 and 1 place the car in cells, entry 2 gives its length in cells
			// and entry 3 of 0 lays it along the width; each car keeps a tenth of a cell as margin
			// per side. With cells of 16, a length-2 car at cell (2, 3) with entry 3 of 0 gets
			// left 34, top 50, width 28 and height 12.
			l = (int) (((UiScale.getInstance().getCarDefinition(i, 0) * borderSeperation)) + borderSize + (borderSeperation * 0.1));
			t = (int) (((UiScale.getInstance().getCarDefinition(i, 1) * borderSeperation)) + borderSize + (borderSeperation * 0.1));
			
			if (UiScale.getInstance().getCarDefinition(i, 3) == 0){
				h = (int) (borderSeperation * 0.8);
				w = (int) ((UiScale.getInstance().getCarDefinition(i, 2) * borderSeperation) - (borderSeperation * 0.2));
			} else {
				w = (int) (borderSeperation * 0.8);
				h = (int) ((UiScale.getInstance().getCarDefinition(i, 2) * borderSeperation) - (borderSeperation * 0.2));
			}		
			r = new Rect(l, t, l + w, t + h);
			canvas.drawRect(r, paint);
		}
		
		// Restoring the index means building icons leaves the selected task unchanged.
		UiScale.getInstance().setTaskIndex(previousTask);
		Drawable d =  new BitmapDrawable(getResources(), iconBitmap);
		d.setBounds(0, 0, iconSize, iconSize);
		return d;
	}
	
	/**
	 * Index 4 shows the locked popup instead of starting while allTasksDone is false. Otherwise
	 * the task index reaches UiScale before the title task runs, and currentTask is the slot
	 * recordResult later writes to.
	 */
	private void startTask(int taskIndex){
		if (taskIndex == 4){
			if (!allTasksDone){
				showLockedPopup();
				return;
			}
		}		
		currentTask = taskIndex;
		UiScale.getInstance().setTaskIndex(currentTask);
		new TaskSelectorTitleTask(this).execute();
	}
	
	/**
	 * Picks the task to play after a finish: -1 after task 4, task 4 once every other task has a
	 * time, otherwise the next task in getNextTask order without a time. Example: from 2, with
	 * task 3 solved and task 5 unsolved, it steps to 3, then 5, and returns 5. The loop ends
	 * because allTasksDone being false means some task other than 4 has a time of 0.
	 */
	private int findNextTask(){
		if (currentTask == 4){
			return -1;
		} else {
			if (allTasksDone){
				return 4;
			} else {
				int next = currentTask;
				do {
					next = getNextTask(next);
				} while(bestTimes[next] > 0);
				return next;
			}
		}
	}
	
	
	/**
	 * Titles number indices 0 to 3 as 1 to 4, index 4 as 9, and indices 5 to 8 as 5 to 8.
	 */
	private String getTaskTitle(int index){
		int realLevel = 0;
		if (index < 4){
			realLevel = index + 1;
		} else {
			realLevel = (index == 4) ? 9 : index;
		}
		return this.getString(R.string.puzzle) + " " + realLevel;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Fullscreen is set before any content view exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		// Until setupLayout runs, taskButtons and the record arrays are null.
		new TaskSelectorLoadingTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.my_menu, menu);
	    return true;
	}
	        
	
	@Override
	protected void onDestroy() {
		// Dismissing the popup before the window goes away keeps it from outliving the activity.
		if (popup != null) popup.dismiss();
		popup = null;
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open about or delete popup and leaves the activity open, since super is
		// not called.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (popup != null)) {
			popup.dismiss();
			popup = null;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch (item.getItemId()) {
		case R.id.deleteHistoryMenuC2:
			showDeleteConfirm();
			return true;
		case R.id.aboutMenuC2:
			showAboutPopup();
			return true;
		case R.id.settingsmenuMenuC2:
			// Opens the settings screen and clears the settingsOpened flag in UiScale.
			startActivity(new Intent(this, Settings.class));	
			UiScale.getInstance().setSettingsOpened(false);
			return true;
		case R.id.exitMenuC2:
			this.finish();
			return true;
		default:
			// Any other menu id gets a short toast and is reported as not handled.
			Toast.makeText(this, "lalala nothing", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// The activity closes when the category selector instance or its game surface is gone;
		// super.onResume still has to be called even then.
		if ((CategorieSelectorActivity.getInstance() == null) || (CategorieSelectorActivity.getInstance().gameSurface == null)){
			this.finish();
		}
	    super.onResume();
	    if (adView != null)
	    	adView.resume();
	}

	
	/**
	 * Sizes follow screen width: on a 1080-pixel screen the popup is 918 by 1266 and each button
	 * 594 by 267. Storing it in popup makes task clicks ignored until it is closed.
	 */
	@SuppressLint("InflateParams") private void showAboutPopup(){
		View layout = ((LayoutInflater)getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.about, null);
	
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int popupWidth = (int) (0.85 * width);
		int popupHeight = (int) (1.38 * popupWidth);
		int buttonWidth = (int) (0.55 * width);
		int buttonHeight = (int) (0.45 * buttonWidth);
		
		// Only one popup is tracked, so an open one is closed before being replaced.
		if (popup != null){
			popup.dismiss();
			popup = null;
		}
		popup = new PopupWindow(layout, popupWidth, popupHeight);
		float scaleFactor = UiScale.getInstance().getTextScale() * 0.3f;		
 		
		TextView info0 = (TextView) layout.findViewById(R.id.aboutInfo1);
		info0.setTextSize(scaleFactor);
		info0.setText("version: " + getVersionName());
		
		TextView info1 = (TextView) layout.findViewById(R.id.aboutInfo2);
		info1.setTextSize(scaleFactor);
		info1.setText("author: " + "Example Studio ");
		
		TextView info2 = (TextView) layout.findViewById(R.id.aboutInfo3);
		info2.setTextSize(scaleFactor);
		info2.setText("info@studio.example");
		
		TextView info3 = (TextView) layout.findViewById(R.id.aboutInfo4);
		info3.setTextSize(scaleFactor);
		info3.setText("studio.example");
				
		Button btn = (Button) layout.findViewById(R.id.visitSite);
		btn.setOnClickListener(new VisitSiteClickListener(this));
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn = (Button) layout.findViewById(R.id.closeWindow);
		btn.setOnClickListener(new TaskSelectorDismissListener(this));
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		
		// The two buttons are fetched again as TextView only to scale their text.
		info0 = (TextView) layout.findViewById(R.id.visitSite);
		info0.setTextSize(scaleFactor);
		
		info1 = (TextView) layout.findViewById(R.id.closeWindow);
		info1.setTextSize(scaleFactor);
		
		
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);	
	}
	
	/**
	 * Falls back to "no info" when the package lookup fails.
	 */
	private String getVersionName(){
		String versionName = null;
		try {
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "no info";
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Same sizing as the about popup; confirming goes to the reset listener and closing to the
	 * close listener.
	 */
	@SuppressLint("InflateParams") private void showDeleteConfirm(){
		View layout = ((LayoutInflater)getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.confirm_delete, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		float scaleFactor = UiScale.getInstance().getTextScale() * 0.3f;	
		TextView info1 = (TextView) layout.findViewById(R.id.confirmDeleteInfo);
		info1.setTextSize(scaleFactor);
		
		int popupWidth = (int) (0.85 * width);
		int popupHeight = (int) (1.38 * popupWidth);
		int buttonWidth = (int) (0.55 * width);
		int buttonHeight = (int) (0.45 * buttonWidth);
		
		if (popup != null){
			popup.dismiss();
			popup = null;
		}
		popup = new PopupWindow(layout, popupWidth, popupHeight);
		
		
		Button btn = (Button) layout.findViewById(R.id.confirmDeleteButton);
		btn.setOnClickListener(new TaskSelectorResetListener(this));
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn = (Button) layout.findViewById(R.id.closeWindow);
		btn.setOnClickListener(new TaskSelectorCloseListener(this));
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		
		TextView info0 = (TextView) layout.findViewById(R.id.confirmDeleteButton);
		info0.setTextSize(scaleFactor);
		
		info1 = (TextView) layout.findViewById(R.id.closeWindow);
		info1.setTextSize(scaleFactor);
		
		
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);		
	}
	
	@SuppressLint("InflateParams") private void showLockedPopup(){
		// Also starts CategorieSelectorPlayRunnable on a new thread. This popup is square and held
		// only in a local, not in popup, so task clicks, the back key and onDestroy don't see it;
		// its cancel listener gets the reference it needs to close it.
		new Thread(new CategorieSelectorPlayRunnable(this)).start();
		View layout = ((LayoutInflater)getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popup_show_gtina, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int popupWidth = (int) (0.85 * width);
		int popupHeight = (int) (1.0 * popupWidth);
		
		float sFactor = UiScale.getInstance().getTextScale() * 0.3f;
		TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
		tv1.setTextSize(sFactor);
		tv1 = (TextView) layout.findViewById(R.id.tv2);
		tv1.setTextSize(sFactor);
		tv1 = (TextView) layout.findViewById(R.id.tv3);
		tv1.setTextSize(sFactor);
		tv1 = (TextView) layout.findViewById(R.id.tv4);
		tv1.setTextSize(sFactor);
		
		PopupWindow lockedPopup = new PopupWindow(layout, popupWidth, popupHeight);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new TaskSelectorPopupDismissListener(this, lockedPopup));
		Drawable d = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The cancel icon uses the iconSize set in setupLayout.
		d.setBounds(0,0, iconSize, iconSize );
		cancel.setCompoundDrawables(d, null, null, null);
		cancel.setWidth((int) (0.55 * width));
		cancel.setTextSize(UiScale.getInstance().getTextScale() * 0.3f);
		lockedPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Starts the game screen and plays sound 4 when the category selector and its audio helper
	 * exist.
	 */
	final void openMainGame(){
		startActivity(new Intent(this, MainGameActivity.class));	
		if (CategorieSelectorActivity.getInstance() != null){
			if (CategorieSelectorActivity.getInstance().getAudioHelper() == null) return;
			CategorieSelectorActivity.getInstance().getAudioHelper().playSound(4);
			
		}
	}
	
	/**
	 * Rebuilds the whole screen for the level and category in UiScale, resetting records, click
	 * timer and current task before loading.
	 */
	@SuppressLint("NewApi")
	final void setupLayout(){
		setContentView(R.layout.task_selector);
		allTasksDone = false;
		if (prefs == null)
			prefs = getSharedPreferences("SettingsCarsTaskSelector", Context.MODE_PRIVATE);
		
		// Keys join task, level index and category, so each level and category keeps its own nine
		// records; task 3 in level 2 of category 1 uses "storage_time3_2_1".
		timeKeys = new String[9];
		for (int c = 0; c < 9; c++){
			timeKeys[c] = "storage_time" + c + "_" + UiScale.getInstance().getLevelIndex() + "_" + UiScale.getInstance().getCategory();		
		}
		stepKeys = new String[9];
		for (int i = 0; i < 9; i++){
			stepKeys[i] = "storage_steps" + i + "_" + UiScale.getInstance().getLevelIndex() + "_" + UiScale.getInstance().getCategory();
		}	
			
		
		
		lastClickTime = 0;
		currentTask = 0;
		bestTimes = new int[9];
		bestSteps = new int[9];
		// Needs the fresh arrays and keys above; it also sets allTasksDone.
		loadProgress();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		iconSize = (int) (0.06 * screenWidth);
		
		taskButtons = new Button[9];
		for (int i = 0; i < 9; i++){
			String t = "task" + (i + 1);
            // Buttons are found by the resource names task1 to task9, so name i+1 maps to index i.
            int taskID =  this.getResources().getIdentifier(t, "id", "gruv.game.cars");
            taskButtons[i] = ((Button)findViewById(taskID));	
            // A record is shown only with both a time and a step count; otherwise placeholders.
            if ((bestTimes[i] > 0) && (bestSteps[i] > 0)){
            	taskButtons[i].setText(getDigitalTime((long) bestTimes[i]) + "\n" + getString(R.string.steps) + ":" + bestSteps[i]);
            } else {
            	taskButtons[i].setText("-------\n" + getString(R.string.steps) + ":---");
            }
            
            taskButtons[i].setHeight((int) (screenWidth * 0.35f));
            taskButtons[i].setWidth((int) (screenWidth * 0.25f));
            taskButtons[i].setTextSize(UiScale.getInstance().getTextScale() * 0.23f);
            
    	    // Task 4 shows a lock until every other task is solved; other buttons show the car
    	    // strip when solved and the no-car strip otherwise.
    	    if (i == 4){
    	    	if (allTasksDone){
    	    		taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth / 8), null, getCarDrawable((int) (iconSize * 1.0f), (bestTimes[i] > 0)));
    	    	} else {
    	    		taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth / 8), null, getLockDrawable((int) (iconSize * 1.0f)));
    	    	}	
    	    } else {
    	    	taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth / 8), null, getCarDrawable((int) (iconSize * 1.0f), (bestTimes[i] > 0)));
    	    }		    
            taskButtons[i].setOnClickListener(new TaskSelectorClickListener(this));
		}
		
        Button exit =  ((Button)findViewById(R.id.exitBtnC1));
        exit.setTextSize(UiScale.getInstance().getTextScale() * 0.43f);
        exit.setWidth((int) (screenWidth * 0.4f));
        
		exit.setTextSize(UiScale.getInstance().getTextScale() * 0.64f);
		exit.setOnClickListener(new TaskSelectorFinishListener(this));			
		
		loadAd();
        // Published last, after the arrays and buttons exist.
        instance = this;
	}
	
	/**
	 * Hands the result to TaskSelectorDelayedAction on the UI thread, where the buttons can be
	 * changed.
	 */
	public void postResult(int timeNeeded, int stepCount){
		runOnUiThread(new TaskSelectorDelayedAction(this, timeNeeded, stepCount));
	}
	
	public int getCurrentTask(){
		return currentTask;
	}
	
	/**
	 * A non-positive time or step count only resets the current button's text and keeps the stored
	 * record. Otherwise the result replaces the record if it is faster or the task had none: with
	 * a best of 65000 ms, 60000 replaces it and 70000 is dropped. Steps are saved with the faster
	 * time even when higher.
	 */
	public void recordResult(int timeNeeded, int stepCount){	
		if ((timeNeeded <= 0) || (stepCount <= 0)){
			taskButtons[currentTask].setText("-------\n" + getString(R.string.steps) + ":---");
			return;
		}
		if ((timeNeeded < bestTimes[currentTask]) || (bestTimes[currentTask] == 0)){
			bestTimes[currentTask] = timeNeeded;
			bestSteps[currentTask] = stepCount;
			taskButtons[currentTask].setText(getDigitalTime((long) bestTimes[currentTask]) + "\n" + getString(R.string.steps) + ":" + bestSteps[currentTask]);			
			
			// Recomputed before the icons so task 4's lock reflects this result.
			updateAllTasksDone();
	        
	        if (currentTask == 4){
	        	if (allTasksDone){
	        		taskButtons[currentTask].setCompoundDrawables(null, createTaskIcon(currentTask, screenWidth / 8), null, getCarDrawable((int) (iconSize * 1.0f), (timeNeeded > 0)));
	 	    	} else {
	 	    		taskButtons[currentTask].setCompoundDrawables(null, createTaskIcon(currentTask, screenWidth / 8), null, getLockDrawable((int) (iconSize * 1.0f)));
	 	    	}	
	        	
	        } else {
        		taskButtons[currentTask].setCompoundDrawables(null, createTaskIcon(currentTask, screenWidth / 8), null, getCarDrawable(iconSize, (timeNeeded > 0)));
        		// Finishing another task may unlock task 4, so its icon is redrawn too.
        		if (allTasksDone){
        			taskButtons[4].setCompoundDrawables(null, createTaskIcon(4, screenWidth / 8), null, getCarDrawable((int) (iconSize * 1.0f), (bestTimes[4] > 0)));
    	    	} else {
    	    		taskButtons[4].setCompoundDrawables(null, createTaskIcon(4, screenWidth / 8), null, getLockDrawable((int) (iconSize * 1.0f)));
    	    	}
	        }
	        // Level status is 2 once task 4 has a time and 1 otherwise; clearHistory reports 0.
	        int lvlResult = (bestTimes[4] > 0) ? 2 : 1;		
			
			LevelSelectorActivity.getInstance().updateLevelStatus(lvlResult);
			saveProgress();
		}		
	}
	
	public String getCurrentTitle(){
		return getTaskTitle(currentTask);
	}
	
	/**
	 * Records the result against currentTask before advancing it, then stores the next task, -1
	 * after task 4, in UiScale and resets the game surface's level.
	 */
	public void finishTask(int timeNeeded, int stepCount){
		recordResult(timeNeeded, stepCount);
		currentTask = findNextTask();
		UiScale.getInstance().setTaskIndex(currentTask);
		CategorieSelectorActivity.getInstance().gameSurface.resetLevel();
	}	
	
	/**
	 * Writes all nine pairs as longs and commits synchronously.
	 */
	private void saveProgress(){
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < 9; i++){
			editor.putLong(timeKeys[i], bestTimes[i]);
			editor.putLong(stepKeys[i], bestSteps[i]);			
		}		
		editor.commit();
	}
	
	/**
	 * Missing keys leave 0, meaning no record; stored values are cut to int and negatives become
	 * 0.
	 */
	private void loadProgress(){
		for (int i = 0; i < 9; i++){
			if (prefs.contains(timeKeys[i])){
				bestTimes[i] = (int) prefs.getLong(timeKeys[i], 0);
				if (bestTimes[i] < 0) 
					bestTimes[i] = 0;
			}
			if (prefs.contains(stepKeys[i])){
				bestSteps[i] = (int) prefs.getLong(stepKeys[i], 0);
				if (bestSteps[i] < 0) 
					bestSteps[i] = 0;
			}
		}
		updateAllTasksDone();		
	}
	
	/**
	 * Task 4 is left out because it is the task being unlocked.
	 */
	private void updateAllTasksDone(){
		allTasksDone = true;
		for (int i = 0; i < 9; i++){
			if ((bestTimes[i] == 0) && (i != 4)){
				allTasksDone = false;
				break;
			}
		}
	}
	
	/**
	 * Zeroes every record and redraws each button with placeholders; allTasksDone is cleared
	 * first, so task 4 gets the lock icon. Null checks skip arrays and buttons that don't exist
	 * yet.
	 */
	public void clearHistory(){
		allTasksDone = false;
		for (int i = 0; i < 9; i++){
			if (bestTimes != null) bestTimes[i] = 0;
			if (bestSteps != null) bestSteps[i] = 0;
			if (taskButtons != null){
				if (taskButtons[i] != null){
					taskButtons[i].setText("-------\n" + getString(R.string.steps) + ":---");
					if (i == 4){
			    	    if (allTasksDone){
			    	    	taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth / 8), null, getCarDrawable((int) (iconSize * 1.0f), (bestTimes[i] > 0)));
				    	} else {
				    		taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth / 8), null, getLockDrawable((int) (iconSize * 1.0f)));
				    	}
			    	    
			        } else {
			        	taskButtons[i].setCompoundDrawables(null, createTaskIcon(i, screenWidth / 8), null, getCarDrawable((int) (iconSize * 1.0f), (bestTimes[i] > 0)));
			        }
				}				
			}			  		
		}
		// Zeros are saved, the level selector is told status 0 and a toast confirms.
		saveProgress();
		LevelSelectorActivity.getInstance().updateLevelStatus(0);
		showToast(this.getString(R.string.historyCleared));
	}
	/**
	 * One AdRequest is built and reused for later loads; the ad view gets a transparent
	 * background.
	 */
	private void loadAd(){

	    adView = (AdView) findViewById(R.id.adView);
	    adView.setBackgroundColor(Color.TRANSPARENT);
	    if (adRequest == null) adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);     
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	

	
}
