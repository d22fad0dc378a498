package gruv.game.cars;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class UiScale  {
	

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
   	private InputStream stream = null;
   	
    private int carType = 0;
    private boolean loaded = false;
	private int levelIndex = 0;
	private int trackIndex = 0;

    public static UiScale instance = null;
	private int previewOffset = 0;
	private int previewIndex = 0;
	private int secondPreviewIndex = 0;
	private int thirdPreviewIndex = 0;
	private int fourthPreviewIndex = 0;
	private int fifthPreviewIndex = 0;




	private float scale = 1.0f;
	




	private float ratio0 = 0;
	private float ratio1 = 0;
	private float ratio2 = 0;
	private float ratio3 = 0;
	private float ratio4 = 0;
	private float ratio5 = 0;
	private float ratio6 = 0;
	private float ratio7 = 0;
	private float ratio8 = 0;
	private float ratio9 = 0;
	private float ratio10 = 0;
	private float ratio11 = 0;
	private float ratio12 = 0;
	private float ratio15 = 0;
	private float ratio16 = 0;
	private float ratio13 = 0;
	private float ratio14 = 0;

	
	public UiScale() {
		super();
		initDefaults();
		instance = this;
	}

	private void clearTrackBuffer() {
		for (int i=0; i<layoutSize; i++) {
			layoutBuffer[i] = 0;
		}
	}

	private void loadTrackLayout() {
		clearTrackBuffer();
		clearTrackLayout();
		
		// Load from the raw resource file of the current track
		try {
			String baseResName = "t"+trackIndex;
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
				trackLayout[levelCounter][segmentCounter] = layoutBuffer[index];
				segmentCounter++;
			}
		}
	}

	private void loadSegmentLayout() {
		clearTrackBuffer();
		clearSegmentLayout();
		
		// Load from the raw resource file of the current track
		try {
			String baseResName = "s"+trackIndex;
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
				segmentLayout[levelCounter][segmentCounter] = layoutBuffer[index];
				segmentCounter++;
			}
		}
	}

	private void loadCarTables() {
		for (int i=0; i<9; i++) {
		 	int lengthTemp = trackLayout[levelIndex*9+i].length;
		 	TrackTable.getInstance().load(trackLayout[levelIndex*9+i], lengthTemp);
			
			
			segmentCounts[i] = TrackTable.getInstance().getCount();
			for (int j=0; j<segmentCounts[i]; j++) {
				segmentTable[i][j][0] = TrackTable.getInstance().getFirstValues()[j];
				segmentTable[i][j][1] = TrackTable.getInstance().getSecondValues()[j];
				segmentTable[i][j][2] = TrackTable.getInstance().getThirdValues()[j];
				segmentTable[i][j][3] = TrackTable.getInstance().getFourthValues()[j];
			}
	
			segmentFlagCounts[i] = 0;
			for (int k=0; k<100; k++) {
				if (segmentLayout[levelIndex*9+i][k] != 0) {
					segmentFlagTable[i][k][0] = TileBitReader.getInstance().readLowBits(segmentLayout[levelIndex*9+i][k]);
					segmentFlagTable[i][k][1] = TileBitReader.getInstance().readHighBits(segmentLayout[levelIndex*9+i][k]);
					segmentFlagCounts[i]++;
				}
			}
			
			if (i == 4) {
				frameCounts[i] = 7;
			} else {
				frameCounts[i] = 6;
			}
		}
	}
	
	private void clearTrackLayout() {
		for (int i=0; i<1800; i++) {
			for (int j=0; j<32; j++) {
				trackLayout[i][j] = 0;
			}
		}
	}

	private void clearSegmentLayout() {
		for (int i=0; i<1800; i++) {
			for (int j=0; j<100; j++) {
				segmentLayout[i][j] = 0;
			}
		}
	}

	private void initDefaults() {
		loaded = false;
		frameCounts = new int[9];
		segmentTable = new int[9][32][4];
		segmentCounts = new int[9];
		segmentFlagTable = new int[9][100][2];
		segmentFlagCounts = new int[9];
		
		for (int i=0; i<9; i++) {
			frameCounts[i] = 0;
			segmentCounts[i] = 0;
			segmentFlagCounts[i] = 0;
		}
		
		trackLayout = new byte[1800][32];
		segmentLayout = new byte[1800][100];
		
		clearTrackLayout();
		clearSegmentLayout();

		layoutRows = 1800;
		layoutSize = layoutRows * 100;
		layoutBuffer = new byte[layoutSize];

		ratio0 = 0.04f;
		ratio1 = 0.105000004f;
		ratio3 = 0.08f;
		ratio4 = 0.84f;
		
		ratio2 = 0.07f;
		ratio5 = 0.29f;
		ratio6 = 0.71f;
		ratio7 = 0.86f;
		ratio8 = 0.92f;
		
		ratio9 = 0.84f;
		ratio10 = 0.07f;
		ratio11 = 0.8f;
		ratio12 = 0.05000001f;
		ratio13 = 0.2f;
		ratio14 = 0.05000001f;
		ratio15 = 0.5f;
		ratio16 = 0.84f;
	}

	private int[] frameCounts = null;
	private int[][][] segmentTable = null;
	private int[] segmentCounts = null;
	private int[][][] segmentFlagTable = null;
	private int[] segmentFlagCounts = null;
	
	private byte[][] trackLayout = null;
	private byte[][] segmentLayout = null;
	private int layoutRows = 0;
	private int layoutSize = 0;
	private byte[] layoutBuffer;
	

	private Bitmap overlayCentered(Bitmap base, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, new Matrix(), null); 
        canvas.drawBitmap(overlay, (base.getWidth()-overlay.getWidth())/2, (base.getHeight()-overlay.getHeight())/2, null);
        return result;
	}
	
	public static UiScale getInstance() {
		if (instance == null) {
			instance = new UiScale();
		}
		return instance;
	}
	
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
		return previewIndex;
	}
	
	public Bitmap getPlayerBitmap() {
		return getImageByIndex(previewIndex);
	}
	
	public int getCar2HIndex() {
		return secondPreviewIndex;
	}
	
	public Bitmap getDarkerPlayerBitmap() {
		return getCarImage(secondPreviewIndex);
	}
	
	public int getCar2VIndex() {
		return thirdPreviewIndex;
	}
	
	public Bitmap getRedTextPlayerBitmap() {
		return getRotatedCarImage(thirdPreviewIndex);
	}
	
	public int getCar3HIndex() {
		return fourthPreviewIndex;
	}

	public Bitmap getLighterPlayerBitmap() {
		return getAltCarImage(fourthPreviewIndex);
	}
	
	public int getCar3VIndex() {
		return fifthPreviewIndex;
	}
	
	public Bitmap getGreenTextPlayerBitmap() {
		return getAltRotatedCarImage(fifthPreviewIndex);
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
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
		return segmentTable[carType][index][valueIndex];
	}


	public Bitmap overlaySmall(Bitmap base) {
		return overlayCentered(smallOverlay, base);
	}

	public void setTextScale(float scale) {
    	this.scale  = scale;
    }

	public void setCarType(int carType) {
		this.carType = carType;
	}
	
	public void setLevel(int levelIndex, boolean reload) {
		this.levelIndex = levelIndex;
		if (reload) {
			loadCarTables();
		}
	}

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
		
		int height = (int)((float)buttonOverlay.getHeight()*0.79f);
		int width = (int)((float)buttonOverlay.getWidth()*0.54f);
		smallOverlay = Bitmap.createScaledBitmap(buttonOverlay, width, height, true);
		smallOverlayRotated = rotateBitmap90(smallOverlay);
		
		height = (int)((float)buttonOverlay.getHeight()*0.65f);
		width = (int)((float)buttonOverlay.getWidth()*0.5f);
		largeOverlay = Bitmap.createScaledBitmap(buttonOverlay, width, height, true);
		largeOverlayRotated = rotateBitmap90(largeOverlay);
	}

	public void setSettingsOpened(boolean value) {
		this.loaded = value;
	}
	
	public float getTextScale() {
		return this.scale ;
	}
	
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
		return segmentFlagTable[carType][index][valueIndex];
	}

	public Bitmap overlayLarge(Bitmap base) {
		return overlayCentered(largeOverlay, base);
	}

	public void setCategory(int track) {
		this.trackIndex = track;
		loadTrackLayout();
		loadSegmentLayout();
	}

	public int getCategory() {
		return trackIndex;
	}
	
	public Bitmap overlaySmallRotated(Bitmap base) {
		return overlayCentered(smallOverlayRotated, base);
	}

	public void setSpeedCoef(int index) {
		this.previewOffset = index;
	}
	
	public int getCarType() {
		return carType;
	}
	
	public Bitmap overlayLargeRotated(Bitmap base) {
		return overlayCentered(largeOverlayRotated, base);

	}

	public void setMyCarIndex(int i) {
		previewIndex = i;
	}

	public int getLevelIndex() {
		return levelIndex;
	}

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

	public int getLevelSize() {
		return frameCounts[carType];
	}

	public void setCar2HIndex(int index) {
		this.secondPreviewIndex = index;
	}
	
	public int getTotalCars() {
		return segmentCounts[carType];
	}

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
		return ratio2;
	}

	public void setCar2VIndex(int index) {
		this.thirdPreviewIndex = index;
	}

	public float getTextPulldown() {
		return ratio0 ;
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
		return ratio1;
	}

	public void setCar3HIndex(int index) {
		this.fourthPreviewIndex = index;
	}

	public float getBoardLeft() {
		return ratio3 ;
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
		return ratio4;
	}

	public void setCar3VIndex(int index) {
		this.fifthPreviewIndex = index;
	}

	public float getPauseX() {
		return ratio5;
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
		return ratio6;
	}

	public float getScoreX() {
		return ratio7;
	}

	public float getTitleY() {
		return ratio8;
	}

	public float getSettingsY() {
		return ratio9;
	}

	public float getScoreY() {
		return ratio10;
	}

	public float getTaskTitleX() {
		return ratio11;
	}

	public float getTimerX() {
		return ratio12;
	}

	public float getBrainX() {
		return ratio15;
	}

	public float getBrainY() {
		return ratio16;
	}

	public float getLevelTitleX() {
		return ratio13;
	}

	public float getBrainScale() {
		return ratio14;
	}

	public int getLevelTaskTotal() {
		return segmentFlagCounts[carType];
	}

	public int getPreviewOffset() {
		return previewOffset;
	}
}
