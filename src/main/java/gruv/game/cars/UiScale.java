/*
 * Holds the game's shared level data, layout values and car bitmaps behind a static instance
 * created on first use. setCategory reads raw resources t<category> and s<category> into
 * taskLayout and solutionLayout, one zero-separated row per task. setLevel with reload then
 * decodes the level's nine rows through TrackTable and TileBitReader into carTable and moveTable.
 * setTaskIndex picks which of those nine slots the getters read. loadResources must run before the
 * image and overlay methods, and setCategory before a reloading setLevel.
 */
package gruv.game.cars;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class UiScale  {
	

	   /**
	    * All bitmaps stay null until loadResources. carImage0 to 6 and altCarImage0 to 6 come from
	    * the t0 to t6 car_2_h and car_3_h drawables, each Rotated field is a 90-degree copy, and
	    * the four overlays are scaled from one button image.
	    */
	   private Bitmap baseImage = null;
	   private Bitmap carImage0 = null;
	   private Bitmap carImage1 = null;
	   private Bitmap carImage2 = null;
	   private Bitmap carImage3 = null;
	   private Bitmap carImage4 = null;
	   private Bitmap carImage5 = null;
	   private Bitmap carImage6 = null;
	   private Bitmap carImageRotated0 = null;
	   private Bitmap carImageRotated1 = null;
	   private Bitmap carImageRotated2 = null;
	   private Bitmap carImageRotated3 = null;
	   private Bitmap carImageRotated4 = null;
	   private Bitmap carImageRotated5 = null;
	   private Bitmap carImageRotated6 = null;
	   private Bitmap altCarImage0 = null;	
	   private Bitmap altCarImage1 = null;
	   private Bitmap altCarImage2 = null;
	   private Bitmap altCarImage3 = null;
	   private Bitmap altCarImage4 = null;
	   private Bitmap altCarImage5 = null;
	   private Bitmap altCarImage6 = null;  
	   private Bitmap altCarImageRotated0 = null;	
	   private Bitmap altCarImageRotated1 = null;
	   private Bitmap altCarImageRotated2 = null;
	   private Bitmap altCarImageRotated3 = null;
	   private Bitmap altCarImageRotated4 = null;
	   private Bitmap altCarImageRotated5 = null;
	   private Bitmap altCarImageRotated6 = null;  
	   private Bitmap smallOverlay = null;
	   private Bitmap largeOverlay = null;
	   private Bitmap smallOverlayRotated = null;
	   private Bitmap largeOverlayRotated = null;
	    
	
	
	
	public static      int               screenHeight = 0;
	public static      int               screenWidth = 0;
   	/**
   	 * Holds the last raw resource opened by a load method; each load closes it after a single
   	 * read.
   	 */
   	private InputStream stream = null;
   	
    /**
     * Selects which of the nine slots filled by loadCarTables the table getters read; it is not
     * range checked, so values outside 0 to 8 make those getters throw.
     */
    private int taskIndex = 0;
    private boolean settingsOpened = false;
	/**
	 * A level spans nine consecutive layout rows starting at levelIndex*9, so level 2 uses rows 18
	 * to 26.
	 */
	private int levelIndex = 0;
	/**
	 * Selects the raw resources t<category> and s<category> that setCategory loads.
	 */
	private int category = 0;

    /**
     * Set by the constructor as well as by getInstance, so constructing a UiScale replaces the
     * shared instance.
     */
    public static UiScale instance = null;
	private int speedCoef = 0;
	/**
	 * Stored choices that the bitmap getters below pass to the image lookups; only getPlayerBitmap
	 * uses the lookup where 0 is the player image.
	 */
	private int myCarIndex = 0;
	private int car2HIndex = 0;
	private int car2VIndex = 0;
	private int car3HIndex = 0;
	private int car3VIndex = 0;




	/**
	 * Text scale, only stored and returned here.
	 */
	private float scale = 1.0f;
	




	/**
	 * Fractional layout values set once in initDefaults; they have getters but no setters.
	 */
	private float textPulldown = 0;
	private float boardTop = 0;
	private float timerY = 0;
	private float boardLeft = 0;
	private float pauseY = 0;
	private float pauseX = 0;
	private float settingsX = 0;
	private float scoreX = 0;
	private float titleY = 0;
	private float settingsY = 0;
	private float scoreY = 0;
	private float taskTitleX = 0;
	private float timerX = 0;
	private float brainX = 0;
	private float brainY = 0;
	private float levelTitleX = 0;
	private float brainScale = 0;

	
	/**
	 * Builds the empty tables and default layout values, then registers this object as the shared
	 * instance.
	 */
	public UiScale() {
		super();
		initDefaults();
		instance = this;
	}

	/**
	 * Zeroes the whole read buffer before each resource read.
	 */
	private void clearLayoutBuffer() {
		for (int i=0; i<layoutSize; i++) {
			layoutBuffer[i] = 0;
		}
	}

	/**
	 * Reads raw resource t<category> into layoutBuffer with one read call and splits it into
	 * taskLayout rows. Each zero byte ends a row and restarts at column 0, so bytes 5 7 0 9 give
	 * row 0 = 5,7 and row 1 = 9. Parsing stops at the number of bytes read or after layoutRows
	 * rows.
	 */
	private void loadTaskLayout() {
		clearLayoutBuffer();
		clearTaskLayout();
		
		// Load from the raw resource file of the current category
		try {
			// The name is resolved at run time, so category 3 looks up raw/t3 in the selector
			// activity's package; any failure to find or open it is only printed.
			String baseResName = "t"+category;
			int id = CategorieSelectorActivity.getInstance().getResources().getIdentifier("raw/"+baseResName, null, CategorieSelectorActivity.getInstance().getPackageName());
			stream = CategorieSelectorActivity.getInstance().getResources().openRawResource(id);
		} catch (Exception e) {
	    	e.printStackTrace();
	    		
		}
		
		// limit stays 0 if the read throws and is -1 for an empty stream; in both cases the loop
		// does not run and the cleared rows stay zero.
		int limit = 0;
		try {
			limit = stream.read(layoutBuffer);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
				
		int levelCounter = 0;
		int segmentCounter = 0;
		
		// Rows are separated by zero bytes
		for (int index=0; index<limit; index++) {
			if (layoutBuffer[index] == 0) {
				levelCounter++;
				// Stopping here keeps the row index below layoutRows, the number of taskLayout
				// rows.
				if (levelCounter >= layoutRows) {
					break;
				}
				segmentCounter = 0;
			} else {
				taskLayout[levelCounter][segmentCounter] = layoutBuffer[index];
				segmentCounter++;
			}
		}
	}

	/**
	 * Parses raw resource s<category> the same way as loadTaskLayout, into solutionLayout, whose
	 * rows are 100 bytes wide.
	 */
	private void loadSolutionLayout() {
		clearLayoutBuffer();
		clearSolutionLayout();
		
		// Load from the raw resource file of the current category
		try {
			String baseResName = "s"+category;
			int id = CategorieSelectorActivity.getInstance().getResources().getIdentifier("raw/"+baseResName, null, CategorieSelectorActivity.getInstance().getPackageName());
			stream = CategorieSelectorActivity.getInstance().getResources().openRawResource(id);
		} catch (Exception e) {
	    	e.printStackTrace();
	    		
		}
		
		int limit = 0;
		try {
			limit = stream.read(layoutBuffer);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
				
		int levelCounter = 0;
		int segmentCounter = 0;
		
		// Rows are separated by zero bytes
		for (int index=0; index<limit; index++) {
			if (layoutBuffer[index] == 0) {
				levelCounter++;
				if (levelCounter >= layoutRows) {
					break;
				}
				segmentCounter = 0;
			} else {
				solutionLayout[levelCounter][segmentCounter] = layoutBuffer[index];
				segmentCounter++;
			}
		}
	}

	/**
	 * Rebuilds the nine task slots of the current level. For slot i it parses taskLayout row
	 * levelIndex*9+i through TrackTable and copies each car's column, row, length and orientation
	 * into carTable[i]. It then turns the non-zero bytes of the matching solution row into moves
	 * with TileBitReader. For level 2, slot 3 reads row 21 of both layouts.
	 */
	private void loadCarTables() {
		for (int i=0; i<9; i++) {
		 	// The full 32-byte row is passed, trailing zeros included.
		 	int lengthTemp = taskLayout[levelIndex*9+i].length;
		 	TrackTable.getInstance().load(taskLayout[levelIndex*9+i], lengthTemp);
			
			
			carCounts[i] = TrackTable.getInstance().getCount();
			for (int j=0; j<carCounts[i]; j++) {
				carTable[i][j][0] = TrackTable.getInstance().getColumns()[j];
				carTable[i][j][1] = TrackTable.getInstance().getRows()[j];
				carTable[i][j][2] = TrackTable.getInstance().getLengths()[j];
				carTable[i][j][3] = TrackTable.getInstance().getOrientations()[j];
			}
	
			moveCounts[i] = 0;
			// Rows built by loadSolutionLayout hold their non-zero bytes first, so each stored
			// move's position k equals its running count and getLevelTaskMove can read entries 0
			// to moveCounts-1.
			for (int k=0; k<100; k++) {
				if (solutionLayout[levelIndex*9+i][k] != 0) {
					moveTable[i][k][0] = TileBitReader.getInstance().readCarIndex(solutionLayout[levelIndex*9+i][k]);
					moveTable[i][k][1] = TileBitReader.getInstance().readHeadPosition(solutionLayout[levelIndex*9+i][k]);
					moveCounts[i]++;
				}
			}
			
			// Slot 4 gets board size 7 and every other slot 6; getLevelSize returns this value.
			if (i == 4) {
				boardSizes[i] = 7;
			} else {
				boardSizes[i] = 6;
			}
		}
	}
	
	/**
	 * Zeroes all 1800 rows of 32 bytes, the shape allocated in initDefaults.
	 */
	private void clearTaskLayout() {
		for (int i=0; i<1800; i++) {
			for (int j=0; j<32; j++) {
				taskLayout[i][j] = 0;
			}
		}
	}

	private void clearSolutionLayout() {
		for (int i=0; i<1800; i++) {
			for (int j=0; j<100; j++) {
				solutionLayout[i][j] = 0;
			}
		}
	}

	/**
	 * Allocates nine slots of tables: up to 32 cars with four values each and 100 moves with two
	 * values each. It also allocates the layout arrays and read buffer and sets the fixed layout
	 * values.
	 */
	private void initDefaults() {
		settingsOpened = false;
		boardSizes = new int[9];
		carTable = new int[9][32][4];
		carCounts = new int[9];
		moveTable = new int[9][100][2];
		moveCounts = new int[9];
		
		for (int i=0; i<9; i++) {
			boardSizes[i] = 0;
			carCounts[i] = 0;
			moveCounts[i] = 0;
		}
		
		taskLayout = new byte[1800][32];
		solutionLayout = new byte[1800][100];
		
		clearTaskLayout();
		clearSolutionLayout();

		// The buffer is layoutRows*100 = 180000 bytes, so one read takes at most that many bytes
		// of a resource.
		layoutRows = 1800;
		layoutSize = layoutRows * 100;
		layoutBuffer = new byte[layoutSize];

		textPulldown = 0.04f;
		boardTop = 0.105000004f;
		boardLeft = 0.08f;
		pauseY = 0.84f;
		
		timerY = 0.07f;
		pauseX = 0.29f;
		settingsX = 0.71f;
		scoreX = 0.86f;
		titleY = 0.92f;
		
		settingsY = 0.84f;
		scoreY = 0.07f;
		taskTitleX = 0.8f;
		timerX = 0.05000001f;
		levelTitleX = 0.2f;
		brainScale = 0.05000001f;
		brainX = 0.5f;
		brainY = 0.84f;
	}

	/**
	 * Per-slot tables for the current level, indexed by taskIndex. carTable[slot][car] holds
	 * column, row, length and orientation, and moveTable[slot][move] holds car index and head
	 * position.
	 */
	private int[] boardSizes = null;
	private int[][][] carTable = null;
	private int[] carCounts = null;
	private int[][][] moveTable = null;
	private int[] moveCounts = null;
	
	/**
	 * Parsed rows for the whole category: taskLayout rows are 32 bytes and solutionLayout rows
	 * 100, and layoutBuffer is the shared read buffer for both.
	 */
	private byte[][] taskLayout = null;
	private byte[][] solutionLayout = null;
	private int layoutRows = 0;
	private int layoutSize = 0;
	private byte[] layoutBuffer;
	

	/**
	 * Returns a new bitmap the size of base with overlay drawn centred on it, using integer
	 * halves. A 100x60 base with a 41x20 overlay puts the overlay at (29, 20). Callers pass a
	 * stored overlay as base, so the caller's image goes on top.
	 */
	private Bitmap overlayCentered(Bitmap base, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, new Matrix(), null); 
        canvas.drawBitmap(overlay, (base.getWidth()-overlay.getWidth())/2, (base.getHeight()-overlay.getHeight())/2, null);
        return result;
	}
	
	/**
	 * Creates the shared instance only on the first call when none exists.
	 */
	public static UiScale getInstance() {
		if (instance == null) {
			instance = new UiScale();
		}
		return instance;
	}
	
	/**
	 * Returns a new filtered bitmap rotated 90 degrees, so width and height swap.
	 */
	private Bitmap rotateBitmap90(Bitmap image) {
		Matrix transform = new Matrix();
        transform.preRotate(90);
        image = Bitmap.createBitmap(
                        image,
                        0,
                        0,
                        image.getWidth(),
                        image.getHeight(),
                        transform,
                        true);
        
        return image;
	}
	
	public int getMyCarIndex() {
		return myCarIndex;
	}
	
	public Bitmap getPlayerBitmap() {
		return getImageByIndex(myCarIndex);
	}
	
	public int getCar2HIndex() {
		return car2HIndex;
	}
	
	public Bitmap getDarkerPlayerBitmap() {
		return getCarImage(car2HIndex);
	}
	
	public int getCar2VIndex() {
		return car2VIndex;
	}
	
	public Bitmap getRedTextPlayerBitmap() {
		return getRotatedCarImage(car2VIndex);
	}
	
	public int getCar3HIndex() {
		return car3HIndex;
	}

	public Bitmap getLighterPlayerBitmap() {
		return getAltCarImage(car3HIndex);
	}
	
	public int getCar3VIndex() {
		return car3VIndex;
	}
	
	public Bitmap getGreenTextPlayerBitmap() {
		return getAltRotatedCarImage(car3VIndex);
	}
	
	public boolean isSettingsOpened() {
		return settingsOpened;
	}
	
	/**
	 * Clamps both arguments before reading carTable for the current slot: index goes into 0 to
	 * getTotalCars()-1 and valueIndex into 0 to 3 (column, row, length, orientation). With 5 cars,
	 * index 9 reads car 4 and valueIndex 7 reads orientation.
	 */
	public int getCarDefinition(int index, int valueIndex) {
		if (index < 0) {
			index = 0;
		}
		if (index >= getTotalCars()) {
			index = getTotalCars()-1;
		}
		if (valueIndex < 0) {
			valueIndex = 0;
		}
		if (valueIndex >= 4) {
			valueIndex = 3;
		}
		return carTable[taskIndex][index][valueIndex];
	}


	/**
	 * The result has smallOverlay's size with the given image centred on it.
	 */
	public Bitmap overlaySmall(Bitmap base) {
		return overlayCentered(smallOverlay, base);
	}

	public void setTextScale(float scale) {
    	this.scale  = scale;
    }

	public void setTaskIndex(int taskIndex) {
		this.taskIndex = taskIndex;
	}
	
	/**
	 * With reload false only the index changes; the tables keep the earlier level until a
	 * reloading call.
	 */
	public void setLevel(int levelIndex, boolean reload) {
		this.levelIndex = levelIndex;
		if (reload) {
			loadCarTables();
		}
	}

	/**
	 * Decodes every car bitmap and makes a 90-degree copy of each, then derives two scaled
	 * overlays and their rotated copies from the pressed button image.
	 */
	public void loadResources(Resources resources) {
		baseImage = BitmapFactory.decodeResource(resources, R.drawable.t0_my);
		
    	carImage0 = BitmapFactory.decodeResource(resources, R.drawable.t0_car_2_h);
    	carImage1 = BitmapFactory.decodeResource(resources, R.drawable.t1_car_2_h);
    	carImage2 = BitmapFactory.decodeResource(resources, R.drawable.t2_car_2_h);
    	carImage3 = BitmapFactory.decodeResource(resources, R.drawable.t3_car_2_h);
    	carImage4 = BitmapFactory.decodeResource(resources, R.drawable.t4_car_2_h);
    	carImage5 = BitmapFactory.decodeResource(resources, R.drawable.t5_car_2_h);
    	carImage6 = BitmapFactory.decodeResource(resources, R.drawable.t6_car_2_h);
    	
    	carImageRotated0 = rotateBitmap90(carImage0);
    	carImageRotated1 = rotateBitmap90(carImage1);
    	carImageRotated2 = rotateBitmap90(carImage2);
    	carImageRotated3 = rotateBitmap90(carImage3);
    	carImageRotated4 = rotateBitmap90(carImage4);
    	carImageRotated5 = rotateBitmap90(carImage5);
    	carImageRotated6 = rotateBitmap90(carImage6);
    	
    	altCarImage0 = BitmapFactory.decodeResource(resources, R.drawable.t0_car_3_h);
    	altCarImage1 = BitmapFactory.decodeResource(resources, R.drawable.t1_car_3_h);
    	altCarImage2 = BitmapFactory.decodeResource(resources, R.drawable.t2_car_3_h);
    	altCarImage3 = BitmapFactory.decodeResource(resources, R.drawable.t3_car_3_h);
    	altCarImage4 = BitmapFactory.decodeResource(resources, R.drawable.t4_car_3_h);
    	altCarImage5 = BitmapFactory.decodeResource(resources, R.drawable.t5_car_3_h);
    	altCarImage6 = BitmapFactory.decodeResource(resources, R.drawable.t6_car_3_h);
    	
    	altCarImageRotated0 = rotateBitmap90(altCarImage0);
    	altCarImageRotated1 = rotateBitmap90(altCarImage1);
    	altCarImageRotated2 = rotateBitmap90(altCarImage2);
    	altCarImageRotated3 = rotateBitmap90(altCarImage3);
    	altCarImageRotated4 = rotateBitmap90(altCarImage4);
    	altCarImageRotated5 = rotateBitmap90(altCarImage5);
    	altCarImageRotated6 = rotateBitmap90(altCarImage6);
    	 
		Bitmap buttonOverlay = BitmapFactory.decodeResource(resources, R.drawable.button3_pressed);
		
		// The small overlay is 79% of the button's height and 54% of its width, truncated; a 100
		// wide by 200 tall button gives 54 by 158.
		int height = (int)((float)buttonOverlay.getHeight()*0.79f);
		int width = (int)((float)buttonOverlay.getWidth()*0.54f);
		smallOverlay = Bitmap.createScaledBitmap(buttonOverlay, width, height, true);
		smallOverlayRotated = rotateBitmap90(smallOverlay);
		
		// The large overlay uses 65% of the height and 50% of the width, so it is narrower and
		// shorter than the small one.
		height = (int)((float)buttonOverlay.getHeight()*0.65f);
		width = (int)((float)buttonOverlay.getWidth()*0.5f);
		largeOverlay = Bitmap.createScaledBitmap(buttonOverlay, width, height, true);
		largeOverlayRotated = rotateBitmap90(largeOverlay);
	}

	public void setSettingsOpened(boolean value) {
		this.settingsOpened = value;
	}
	
	public float getTextScale() {
		return this.scale ;
	}
	
	/**
	 * Clamps index into 0 to getLevelTaskTotal()-1 and valueIndex into 0 to 1. It then returns the
	 * move's car index (0) or head position (1) for the current slot.
	 */
	public int getLevelTaskMove(int index, int valueIndex) {
		if (index < 0) {
			index = 0;
		}
		if (index >= getLevelTaskTotal()) {
			index = getLevelTaskTotal()-1;
		}
		if (valueIndex < 0) {
			valueIndex = 0;
		}
		if (valueIndex >= 2) {
			valueIndex = 1;
		}
		return moveTable[taskIndex][index][valueIndex];
	}

	public Bitmap overlayLarge(Bitmap base) {
		return overlayCentered(largeOverlay, base);
	}

	/**
	 * Reloads both layout resources for the new category; the car tables still hold the previous
	 * data until setLevel is called with reload true.
	 */
	public void setCategory(int category) {
		this.category = category;
		loadTaskLayout();
		loadSolutionLayout();
	}

	public int getCategory() {
		return category;
	}
	
	public Bitmap overlaySmallRotated(Bitmap base) {
		return overlayCentered(smallOverlayRotated, base);
	}

	public void setSpeedCoef(int index) {
		this.speedCoef = index;
	}
	
	public int getTaskIndex() {
		return taskIndex;
	}
	
	public Bitmap overlayLargeRotated(Bitmap base) {
		return overlayCentered(largeOverlayRotated, base);

	}

	public void setMyCarIndex(int i) {
		myCarIndex = i;
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	/**
	 * 0 returns the player image and 1 to 6 return carImage0 to carImage5; 7 and any other value,
	 * negatives included, return carImage6.
	 */
	public Bitmap getImageByIndex(int i) {
		Bitmap result = null;
		switch (i) {
		case 0:
			result = baseImage;
			break;
		case 1:
			result = carImage0;
			break;
		case 2:
			result = carImage1;
			break;
		case 3:
			result = carImage2;
			break;
		case 4:
			result = carImage3;
			break;
		case 5:
			result = carImage4;
			break;
		case 6:
			result = carImage5;
			break;
		default:
			result = carImage6;
			break;
		}
		return result;
	}

	/**
	 * Board size set by loadCarTables for the current slot, or 0 before any load.
	 */
	public int getLevelSize() {
		return boardSizes[taskIndex];
	}

	public void setCar2HIndex(int index) {
		this.car2HIndex = index;
	}
	
	/**
	 * Car count that TrackTable reported for the current slot during the last loadCarTables.
	 */
	public int getTotalCars() {
		return carCounts[taskIndex];
	}

	/**
	 * 0 to 5 map to carImage0 to carImage5, and any other value, negatives included, returns
	 * carImage6; the rotated and alt lookups below use the same mapping.
	 */
	public Bitmap getCarImage(int i) {
		Bitmap result = null;
		
		switch (i) {
		case 0:
			result = carImage0;
			break;
		case 1:
			result = carImage1;
			break;
		case 2:
			result = carImage2;
			break;
		case 3:
			result = carImage3;
			break;
		case 4:
			result = carImage4;
			break;
		case 5:
			result = carImage5;
			break;
		default:
			result = carImage6;
			break;
		}
		
		return result;
	}

	public float getTimerY() {
		return timerY;
	}

	public void setCar2VIndex(int index) {
		this.car2VIndex = index;
	}

	public float getTextPulldown() {
		return textPulldown ;
	}

	public Bitmap getRotatedCarImage(int i) {
		Bitmap result = null;
		switch (i) {
		case 0:
			result = carImageRotated0;
			break;
		case 1:
			result = carImageRotated1;
			break;
		case 2:
			result = carImageRotated2;
			break;
		case 3:
			result = carImageRotated3;
			break;
		case 4:
			result = carImageRotated4;
			break;
		case 5:
			result = carImageRotated5;
			break;
		default:
			result = carImageRotated6;
			break;
		}
		return result;
	}

	public float getBoardTop() {
		return boardTop;
	}

	public void setCar3HIndex(int index) {
		this.car3HIndex = index;
	}

	public float getBoardLeft() {
		return boardLeft ;
	}

	public Bitmap getAltCarImage(int i) {
		Bitmap result = null;
		switch (i) {
		case 0:
			result = altCarImage0;
			break;
		case 1:
			result = altCarImage1;
			break;
		case 2:
			result = altCarImage2;
			break;
		case 3:
			result = altCarImage3;
			break;
		case 4:
			result = altCarImage4;
			break;
		case 5:
			result = altCarImage5;
			break;
		default:
			result = altCarImage6;
			break;
		}
		return result;
	}

	public float getPauseY() {
		return pauseY;
	}

	public void setCar3VIndex(int index) {
		this.car3VIndex = index;
	}

	public float getPauseX() {
		return pauseX;
	}

	public Bitmap getAltRotatedCarImage(int i) {
		Bitmap result = null;
		switch (i) {
		case 0:
			result = altCarImageRotated0;
			break;
		case 1:
			result = altCarImageRotated1;
			break;
		case 2:
			result = altCarImageRotated2;
			break;
		case 3:
			result = altCarImageRotated3;
			break;
		case 4:
			result = altCarImageRotated4;
			break;
		case 5:
			result = altCarImageRotated5;
			break;
		default:
			result = altCarImageRotated6;
			break;
		}
		return result;
	}

	public float getSettingsX() {
		return settingsX;
	}

	public float getScoreX() {
		return scoreX;
	}

	public float getTitleY() {
		return titleY;
	}

	public float getSettingsY() {
		return settingsY;
	}

	public float getScoreY() {
		return scoreY;
	}

	public float getTaskTitleX() {
		return taskTitleX;
	}

	public float getTimerX() {
		return timerX;
	}

	public float getBrainX() {
		return brainX;
	}

	public float getBrainY() {
		return brainY;
	}

	public float getLevelTitleX() {
		return levelTitleX;
	}

	public float getBrainScale() {
		return brainScale;
	}

	/**
	 * Number of non-zero solution bytes stored as moves for the current slot.
	 */
	public int getLevelTaskTotal() {
		return moveCounts[taskIndex];
	}

	/**
	 * Only stored and returned here.
	 */
	public int getSpeedCoef() {
		return speedCoef;
	}
}
