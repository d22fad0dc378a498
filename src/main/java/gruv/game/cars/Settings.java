/*
 * Settings screen where the player picks one car image for each of five car groups and sets a
 * speed coefficient. Each group has an array of buttons found by generated id names. Each button
 * gets a scaled car image, and the currently selected one is drawn larger with an overlay. A click
 * maps the button id to an array index, and the matching select method redraws the old and new
 * buttons and stores the index in the UiScale singleton. The seek bar updates its label live and
 * hands its value to CategorieSelectorActivity on release. onStop saves the selection there.
 */
package gruv.game.cars;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings extends Activity implements SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Button arrays are filled in setupViews, and the array position is the car index stored in
	 * UiScale; the myCar group has 8 buttons and every other group has 7.
	 */
	private Button[] myCarButtons;
	private Button[] car2HButtons;
	private Button[] car2VButtons;
	private Button[] car3HButtons;
	private Button[] car3VButtons;
	
	private int screenWidth;
	
	public int speed = 50;
	
	public SeekBar	speedBar             = null;
	private TextView speedText           = null;
	
	/**
	 * Full button sizes in pixels, derived from the screen width in setupViews; the drawable
	 * methods scale these down, so they must be set before any drawable is built.
	 */
	private int myCarWidth = 0;
	private int car2HWidth = 0;
	private int car2VWidth = 0;
	private int car3HWidth = 0;
	private int car3VWidth = 0;
	
	private int myCarHeight = 0;
	private int car2HHeight = 0;
	private int car2VHeight = 0;
	private int car3HHeight = 0;
	private int car3VHeight = 0;
	
	/**
	 * Assigned at the end of setupViews, so it stays null until every view is wired.
	 */
	public static Settings instance = null;
	
    Context context = this;
    Dialog dialog = null;
    
    private AdView adView = null;
    private AdRequest adRequest = null;
    
    
    /**
     * Builds the button image at 0.58 of the button size, and the highlighted one at a further
     * 1.4. For example, with a 230x115 button the image is 133x66, and when highlighted it is
     * 186x92. If UiScale has no image for the index, the method returns null and the button shows
     * no picture.
     */
    private Drawable myCarDrawable(int index, boolean highlight) {
    	
    	Drawable drawable = null;
    	float factor = 0.58f;
    	int height = (int)(myCarHeight * factor);
    	int width = (int)(myCarWidth * factor);
    	
    	Bitmap image = UiScale.getInstance().getImageByIndex(index);
    	
    	// the selected car is drawn larger and highlighted
    	if(highlight) {
    		factor = 1.4f;
    		// The compound assignment multiplies the already truncated int and casts back to int,
    		// so 66 becomes 92 rather than a value from the float.
    		height *= factor;
    		width  *= factor;
    		if(image == null) {
    			return drawable;
    		}
    		image = UiScale.getInstance().overlaySmall(image);
    	}
    	
    	if(image != null) {
	    	Bitmap scaledImage = Bitmap.createScaledBitmap(image, width, height, true);
	    	drawable = new BitmapDrawable(getResources(), scaledImage);
	    	drawable.setBounds(0, 0, width, height);
    	}
    	
    	return drawable;
    }
    		

	
	/**
	 * Must run before any click or seek event reaches this activity, because the listeners are
	 * attached here and the arrays and labels they use are created here.
	 */
	@SuppressLint("NewApi")
	final void setupViews() {
		setContentView(R.layout.activity_settings);
		

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		myCarButtons = new Button[8];
		car2HButtons = new Button[7];
		car2VButtons = new Button[7];
		car3HButtons = new Button[7];
		car3VButtons = new Button[7];
		
		// With a 1000-pixel screen: myCar and car2H are 230x115, car2V swaps them to 115x230,
		// car3H is 250x83 and car3V swaps them to 83x250.
		myCarWidth = (int)(screenWidth * 0.23f);
		myCarHeight = myCarWidth / 2;
		
		car2HWidth = myCarWidth;
		car2HHeight = myCarHeight;

		car2VHeight = myCarWidth;
		car2VWidth = myCarHeight;

		car3HWidth = (int)(screenWidth * 0.25f);
		car3HHeight = car3HWidth / 3;
		
		car3VHeight = car3HWidth;
		car3VWidth = car3HHeight;
		
		
		for(int i = 0; i < myCarButtons.length; i++) {
			
			String name = "myCarButton" + i;
			
			// Ids are resolved by name, "myCarButton0" to "myCarButton7", so the layout must
			// define every such id. Otherwise findViewById gives null and the next call throws.
			int id = getResources().getIdentifier(name, "id", "gruv.game.cars");
			myCarButtons[i] = (Button)findViewById(id);
			myCarButtons[i].setHeight(myCarHeight);
			myCarButtons[i].setWidth(myCarWidth);
			
			// A zero-alpha background leaves only the compound drawable visible as the button's
			// face.
			myCarButtons[i].getBackground().setAlpha(0);
			// Only the button whose index equals the stored selection is built highlighted.
			myCarButtons[i].setCompoundDrawables(myCarDrawable(i, i == UiScale.getInstance().getMyCarIndex()), null, null, null);
			myCarButtons[i].setOnClickListener(new SettingsClickListenerOne(this));
		}
		
		
		
		for(int i = 0; i < car2HButtons.length; i++) {
			
			String name = "car2HButton" + i;
			
			int id = getResources().getIdentifier(name, "id", "gruv.game.cars");
			car2HButtons[i] = (Button)findViewById(id);
			car2HButtons[i].setHeight(car2HHeight);
			car2HButtons[i].setWidth(car2HWidth);
			
			car2HButtons[i].getBackground().setAlpha(0);
			car2HButtons[i].setCompoundDrawables(car2HDrawable(i, i == UiScale.getInstance().getCar2HIndex()), null, null, null);
			car2HButtons[i].setOnClickListener(new SettingsClickListenerTwo(this));
		}
		
		for(int i = 0; i < car2VButtons.length; i++) {
			
			String name = "car2VButton" + i;
			
			int id = getResources().getIdentifier(name, "id", "gruv.game.cars");
			car2VButtons[i] = (Button)findViewById(id);
			car2VButtons[i].setHeight(car2VHeight);
			car2VButtons[i].setWidth(car2VWidth);
			
			car2VButtons[i].getBackground().setAlpha(0);
			car2VButtons[i].setCompoundDrawables(car2VDrawable(i, i == UiScale.getInstance().getCar2VIndex()), null, null, null);
			car2VButtons[i].setOnClickListener(new SettingsClickListenerThree(this));
		}
		
		for(int i = 0; i < car3HButtons.length; i++) {
			
			String name = "car3HButton" + i;
			
			int id = getResources().getIdentifier(name, "id", "gruv.game.cars");
			car3HButtons[i] = (Button)findViewById(id);
			car3HButtons[i].setHeight(car3HHeight);
			car3HButtons[i].setWidth(car3HWidth);
			
			car3HButtons[i].getBackground().setAlpha(0);		
			car3HButtons[i].setCompoundDrawables(car3HDrawable(i, i == UiScale.getInstance().getCar3HIndex()), null, null, null);
			car3HButtons[i].setOnClickListener(new SettingsClickListenerFour(this));
		}
		
		for(int i = 0; i < car3VButtons.length; i++) {
			
			String name = "car3VButton" + i;
			
			int id = getResources().getIdentifier(name, "id", "gruv.game.cars");
			car3VButtons[i] = (Button)findViewById(id);
			car3VButtons[i].setHeight(car3VHeight);
			car3VButtons[i].setWidth(car3VWidth);
			
			car3VButtons[i].getBackground().setAlpha(0);
			car3VButtons[i].setCompoundDrawables(car3VDrawable(i, i == UiScale.getInstance().getCar3VIndex()), null, null, null);
			car3VButtons[i].setOnClickListener(new SettingsClickListenerFive(this));
		}
		
		

		speedBar   = (SeekBar) findViewById(R.id.seekBar1);
		speedText   = (TextView) findViewById(R.id.carSpeed);
		
		// The stored coefficient sets both the bar position and the label, so the screen opens on
		// the saved value.
		int offset = UiScale.getInstance().getSpeedCoef();
		speedBar.setProgress(offset);
		speedText.setText("" + offset);
		
		// The listener is attached after setProgress, so the label is filled by hand just above
		// rather than through onProgressChanged.
		speedBar.setOnSeekBarChangeListener(this);
		
		// One size computed from the UiScale text scale is applied to every label on the screen.
		float textSize = 0.30f * UiScale.getInstance().getTextScale();
		
		((TextView)findViewById(R.id.showSolutionSpeed)).setTextSize(textSize);
		((TextView)findViewById(R.id.selectMyCar)).setTextSize(textSize);
		((TextView)findViewById(R.id.selectCar2H)).setTextSize(textSize);
		((TextView)findViewById(R.id.selectCar2V)).setTextSize(textSize);
		((TextView)findViewById(R.id.selectCar3H)).setTextSize(textSize);
		((TextView)findViewById(R.id.selectCar3V)).setTextSize(textSize);
		
		speedText.setTextSize(textSize);
		
            loadAd();
		
		instance = this;

	}
	
	/**
	 * Scans for the button with the clicked view id. If none matches, index stays 0 and the first
	 * car is selected.
	 */
	final void onMyCarClicked(int id) {
		int index = 0;
		for(int i = 0; i < myCarButtons.length; i++) {
			if(myCarButtons[i].getId() == id) {
				index = i;
				break;
			}
		}

		selectMyCar(index);
	}
		
/**
 * Same sizing and highlight steps as myCarDrawable, but the image comes from getCarImage and uses
 * the small overlay.
 */
private Drawable car2HDrawable(int index, boolean highlight) {
    	
    	Drawable drawable = null;
    	float factor = 0.58f;
    	int height = (int)(car2HHeight * factor);
    	int width = (int)(car2HWidth * factor);
    	
    	Bitmap image = UiScale.getInstance().getCarImage(index);
    	
    	if(highlight) {
    		factor = 1.4f;
    		height *= factor;
    		width  *= factor;
    		if(image == null) {
    			return drawable;
    		}
    		image = UiScale.getInstance().overlaySmall(image);

    	}
    	
    	if(image != null) {
	    	Bitmap scaledImage = Bitmap.createScaledBitmap(image, width, height, true);
	    	drawable = new BitmapDrawable(getResources(), scaledImage);
	    	drawable.setBounds(0, 0, width, height);
    	}
    	
    	return drawable;
    }
	
	/**
	 * A request built once is kept in adRequest and reused if this runs again. The transparent
	 * background keeps the ad area from covering the layout with a colour.
	 */
	private void loadAd() {
		adView = (AdView)findViewById(R.id.adView);
		adView.setBackgroundColor(0x00000000);
		
		if(adRequest == null) {
			adRequest = new AdRequest.Builder().build();
		}
		
		adView.loadAd(adRequest);
	}
		
	final void onCar2HClicked(int id) {
		int index = 0;
		for(int i = 0; i < car2HButtons.length; i++) {
			if(car2HButtons[i].getId() == id) {
				index = i;
				break;
			}
		}

		selectCar2H(index);
	}

/**
 * Works like car2HDrawable but uses the rotated image and the rotated small overlay, which matches
 * the swapped width and height of this group.
 */
private Drawable car2VDrawable(int index, boolean highlight) {
    	
    	Drawable drawable = null;
    	float factor = 0.58f;
    	int height = (int)(car2VHeight * factor);
    	int width = (int)(car2VWidth * factor);
    	
    	Bitmap image = UiScale.getInstance().getRotatedCarImage(index);
    	if(highlight) {
    		factor = 1.4f;
    		height *= factor;
    		width  *= factor;
    		if(image == null) {
    			return drawable;
    		}
    		image = UiScale.getInstance().overlaySmallRotated(image);

    	}
    	
    	if(image != null) {
	    	Bitmap scaledImage = Bitmap.createScaledBitmap(image, width, height, true);
	    	drawable = new BitmapDrawable(getResources(), scaledImage);
	    	drawable.setBounds(0, 0, width, height);
    	}
    	
    	return drawable;
    }
	

	final void onCar2VClicked(int id) {
		int index = 0;
		for(int i = 0; i < car2VButtons.length; i++) {
			if(car2VButtons[i].getId() == id) {
				index = i;
				break;
			}
		}
	
		selectCar2V(index);
	}

/**
 * Uses the alternate image set with the large overlay. The buttons are three times as wide as tall
 * instead of twice.
 */
private Drawable car3HDrawable(int index, boolean highlight) {
    	
    	Drawable drawable = null;
    	float factor = 0.58f;
    	int height = (int)(car3HHeight * factor);
    	int width = (int)(car3HWidth * factor);
    	
    	Bitmap image = UiScale.getInstance().getAltCarImage(index);
    	
    	if(highlight) {
    		factor = 1.4f;
    		height *= factor;
    		width  *= factor;
    		if(image == null) {
    			return drawable;
    		}
    		image = UiScale.getInstance().overlayLarge(image);

    	}
    	
    	if(image != null) {
	    	Bitmap scaledImage = Bitmap.createScaledBitmap(image, width, height, true);
	    	drawable = new BitmapDrawable(getResources(), scaledImage);
	    	drawable.setBounds(0, 0, width, height);
    	}
    	
    	return drawable;
    }
	

	final void onCar3HClicked(int id) {
		int index = 0;
		for(int i = 0; i < car3HButtons.length; i++) {
			if(car3HButtons[i].getId() == id) {
				index = i;
				break;
			}
		}

		selectCar3H(index);
	}

/**
 * Rotated counterpart of car3HDrawable, with the rotated large overlay and swapped dimensions.
 */
private Drawable car3VDrawable(int index, boolean highlight) {
    	
    	Drawable drawable = null;
    	float factor = 0.58f;
    	int height = (int)(car3VHeight * factor);
    	int width = (int)(car3VWidth * factor);
    	
    	Bitmap image = UiScale.getInstance().getAltRotatedCarImage(index);
    	
    	if(highlight) {
    		factor = 1.4f;
    		height *= factor;
    		width  *= factor;
    		if(image == null) {
    			return drawable;
    		}
    		image = UiScale.getInstance().overlayLargeRotated(image);
    	}
    	
    	if(image != null) {
	    	Bitmap scaledImage = Bitmap.createScaledBitmap(image, width, height, true);
	    	drawable = new BitmapDrawable(getResources(), scaledImage);
	    	drawable.setBounds(0, 0, width, height);
    	}
    	
    	return drawable;
    }
	
	final void onCar3VClicked(int id) {
		int index = 0;
		for(int i = 0; i < car3VButtons.length; i++) {
			if(car3VButtons[i].getId() == id) {
				index = i;
				break;
			}
		}

		selectCar3V(index);
	}

	
	/**
	 * The old index must be read and its button redrawn plain before the new index is stored;
	 * otherwise the old highlight would stay on screen. If the same car is clicked again, it is
	 * drawn plain and then highlighted, so it ends up highlighted.
	 */
	private void selectMyCar(int index) {

		int oldIndex = UiScale.getInstance().getMyCarIndex();
		// The stored index is used directly as an array position, so it must lie within 0 to 7 for
		// this group.
		myCarButtons[oldIndex].setCompoundDrawables(myCarDrawable(oldIndex, false), null, null, null);
		UiScale.getInstance().setMyCarIndex(index);
		myCarButtons[index].setCompoundDrawables(myCarDrawable(index, true), null, null, null);
		
	}
	
	private void selectCar2H(int index) {

		int oldIndex = UiScale.getInstance().getCar2HIndex();
		// For this group and the other three below, the stored index must lie within 0 to 6.
		car2HButtons[oldIndex].setCompoundDrawables(car2HDrawable(oldIndex, false), null, null, null);
		UiScale.getInstance().setCar2HIndex(index);
		car2HButtons[index].setCompoundDrawables(car2HDrawable(index, true), null, null, null);
		
	}
	
	private void selectCar2V(int index) {

		int oldIndex = UiScale.getInstance().getCar2VIndex();
		car2VButtons[oldIndex].setCompoundDrawables(car2VDrawable(oldIndex, false), null, null, null);
		UiScale.getInstance().setCar2VIndex(index);
		car2VButtons[index].setCompoundDrawables(car2VDrawable(index, true), null, null, null);
		
	}
	
	private void selectCar3H(int index) {

		int oldIndex = UiScale.getInstance().getCar3HIndex();
		car3HButtons[oldIndex].setCompoundDrawables(car3HDrawable(oldIndex, false), null, null, null);
		UiScale.getInstance().setCar3HIndex(index);
		car3HButtons[index].setCompoundDrawables(car3HDrawable(index, true), null, null, null);
		
	}
	
	private void selectCar3V(int index) {

		int oldIndex = UiScale.getInstance().getCar3VIndex();
		car3VButtons[oldIndex].setCompoundDrawables(car3VDrawable(oldIndex, false), null, null, null);
		UiScale.getInstance().setCar3VIndex(index);
		car3VButtons[index].setCompoundDrawables(car3VDrawable(index, true), null, null, null);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The layout is not built here. The loading task started below is handed this activity,
	    // and buttons and listeners exist only once setupViews has run.
	    context = this;
	    
	    SettingsLoadingTask loadingTask = new SettingsLoadingTask(this);
	    loadingTask.execute();
	    
	}
	
	/**
	 * Releases the ad view before the activity is torn down. The null check covers an activity
	 * destroyed before loadAd ran.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onPause() {

		if (adView != null) {
			adView.pause();
		}

		super.onPause();

	}
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Called for every bar movement, so the label follows the thumb while dragging. The stored
		// speed changes only on release.
		speedText.setText(""+seekBar.getProgress());
	}
	
	@Override
	public void onResume() {
		
		// Without the selector activity or its game surface there is nothing to apply the settings
		// to, so the screen closes itself. super.onResume is still called, as the framework
		// requires.
		if(CategorieSelectorActivity.getInstance() == null || CategorieSelectorActivity.getInstance().gameSurface == null) {
			finish();
		}

		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	protected void onStop() {
		
		// The car selection is saved only when the selector activity and its surface exist. The
		// surface is marked not ready, and it is stopped only while UiScale reports the settings
		// screen as opened.
		if(CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameSurface != null) {
			CategorieSelectorActivity.getInstance().saveCarSelection();
			CategorieSelectorActivity.getInstance().gameSurface.ready = false;

			if(UiScale.getInstance().isSettingsOpened()) {
				CategorieSelectorActivity.getInstance().gameSurface.stop();
			}
		}

		
		super.onStop();
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value is kept in the public speed field and passed on only when the user lifts the
		// finger, so dragging does not push intermediate values.
		speed = seekBar.getProgress();
		
		CategorieSelectorActivity.getInstance().setSpeedCoef(speed);
	}
}
