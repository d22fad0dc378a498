/*
 * Draws and drives the sliding-car puzzle screen: it lays out buttons and the board from UiScale
 * screen fractions, keeps an occupancy grid of car indices, drags cars by touch while counting
 * moves, and plays scripted move lists in auto-solve or replay mode. GameThread reaches this view
 * through CategorieSelectorActivity's gameSurface and calls animateMoves then onDraw every frame;
 * surfaceCreated builds or restores the level and starts that thread once. Activities coordinate
 * with it through public fields such as state, mode, pendingAction and restoring. initialize must
 * run before loadAd or startGame, because it creates the shared interstitial ad they use.
 */
package gruv.game.cars;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GameView extends SurfaceView implements SurfaceHolder.Callback 
{
	/**
	 * Pixel origin of the board, set from UiScale fractions in layoutButtons; cellSize is later
	 * derived as (screenWidth - 2*boardLeft)/gridSize, e.g. width 1080, left 60 and grid 6 give
	 * cells of 160 px.
	 */
	private int   boardLeft;
	private int   boardTop;
	public  int   gridSize;
	private int   cellSize;

	private final int   backgroundRed        = 38;
	private final int   backgroundGreen      = 38;
	private final int   backgroundBlue       = 77;
	private final int   highlightRed         = 240;
	private final int   highlightGreen       = 230;
	private final int   highlightBlue        = 140;
	private final int   backgroundGridRed    = 40;
	private final int   backgroundGridGreen  = 3;
	private final int   backgroundGridBlue   = 80;
	private final int   lineGridRed          = 0;
	private final int   lineGridGreen        = 70;
	private final int   lineGridBlue         = 0;
	private final int   brownTextRed         = 234;
	private final int   brownTextGreen       = 194;
	private final int   brownTextBlue        = 124;

	/**
	 * Base time in ms for one whole animated move; applyDifficulty shifts it into moveDelay.
	 */
	private final int   moveInterval        = 500;
	
	/**
	 * adCounter is tested before it is incremented, so an ad can show on the 1st, 6th, 11th...
	 * startGame call, if one has loaded by then.
	 */
	private static final int AD_SHOW_EVERY     = 5;

	// Load paints
	Paint    paint           = new Paint();
	Paint    textPaint       = new Paint();
	Canvas   canvas = null; // last canvas passed to onDraw, used for text drawing
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	// Settings button
	private Bitmap settingsBitmap = null;
	public  int settingsX;
	public  int settingsY;
	private CarSprite2 settingsButton = null;
	public boolean finishing = false;
	private boolean settingsUp = false;
	private boolean settingsDown = false;
	
	// Pause button
	private Bitmap pauseBitmap = null;
	private Bitmap button1Bitmap = null;
	private Bitmap button0PressedBitmap = null;
	private float  pauseX;
	private float  pauseY;
	private CarSprite2 pauseButton     = null;
	public  boolean    quitRequested   = false;
	private boolean    pauseUp         = false;
	private boolean    pauseDown       = false;

	// Brain button
	private Bitmap brainBitmap = null;
	private float  brainX;
	private float  brainY;
	private CarSprite2 brainButton = null;
	public boolean brainMenuOpen = false;

	// Top bar texts
	private Bitmap timerBitmap = null;
	public  int timerX;
	public  int timerY;
	private Bitmap scoreBitmap = null;
	public  int scoreX;
	public  int scoreY;
	
	public boolean     inputEnabled    = true;

	public long        startTime       = 0;
	private long       elapsedTime     = -1;
	public long        pauseStart      = 0;

	/**
	 * Slots 0 to getTotalCars()-1 are used; cars[0] is the player car, and the level counts as
	 * solved when its head reaches column 0.
	 */
	CarSprite[]        cars            = null;

	public int         moveCount       = 0;
	/**
	 * Time for a whole move; each of the stepsPerMove animation steps waits moveDelay/stepsPerMove
	 * ms.
	 */
	private long       moveDelay       = moveInterval;
	public long        lastMoveTime    = 0;
	public int         mode            = 0;	// 0 - normal, 1 - auto-solve, 2 - instant replay
	/**
	 * Index into carIds/carPositions while animating; equal to carCount means the exit move runs,
	 * carCount+1 means the list is done.
	 */
	public int         moveIndex       = 0;
	public int         stepCount       = 0;
	private int        stepsPerMove    = 5;

	/**
	 * onDraw draws nothing while this is false, so it is cleared while cars are being rebuilt and
	 * set again afterwards.
	 */
	boolean            ready           = false;

	/**
	 * When true, surfaceCreated keeps the existing cars and grid instead of creating a new level.
	 */
	public boolean     restoring       = false;
	public int         state           = 0;   // 0 - active, 1 - pause popup, 2 - exit popup, 3 - level complete popup, 4 - brain menu, 5 - settings menu, 10 - restart popup
	/**
	 * Read in surfaceCreated to reopen a deferred dialog: 1 pause popup, 2 assist pause popup, 3
	 * win popup, 4 confirm-solution popup.
	 */
	public int         pendingAction   = 0;
	private Context context = null;
	private int finishCountdown = 0; // frames counted after a replay ended
	/**
	 * Shared with AdCloseListener: nonzero makes closing an ad finish the game activity; startGame
	 * sets it back to 0.
	 */
	public static int adPending = 0;
	private static int adCounter = 0;
	
	
	// Animation list for solver and replay
		public int[] carIds = null;
		/**
		 * Entry i of carIds and carPositions together form move i: which car moves and to which
		 * position; both arrays hold at most 100 moves.
		 */
		public int[] carPositions = null;
		private int carCount = 0; // cached count of animated cars 

	// Interstitial ad
	private static InterstitialAd interstitialAd;
	
	/**
	 * Only loads bitmaps and places items from UiScale fractions here; bitmap scaling, board
	 * origin and cell size wait for surfaceCreated through layoutButtons.
	 */
	public GameView(Context context) 
	{
		super(context);
		
		this.context = context;
		
		getHolder().addCallback(this);

		screenHeight = UiScale.screenHeight;
		screenWidth = UiScale.screenWidth;
		
		textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);

		carIds = new int[100];
		carPositions = new int[100];
		
		brainBitmap           = BitmapFactory.decodeResource(getResources(), R.drawable.brain);
		settingsBitmap        = BitmapFactory.decodeResource(getResources(), R.drawable.settings);
		pauseBitmap           = BitmapFactory.decodeResource(getResources(), R.drawable.pause);
		button1Bitmap         = BitmapFactory.decodeResource(getResources(), R.drawable.button1);
		button0PressedBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.button0_pressed);

		// Timer and score use the same drawable decoded twice, so layoutButtons can give each its
		// own size.
		timerBitmap           = BitmapFactory.decodeResource(getResources(), R.drawable.button3_pressed);
		scoreBitmap           = BitmapFactory.decodeResource(getResources(), R.drawable.button3_pressed);
		
		pauseButton           = new CarSprite2();
		settingsButton        = new CarSprite2();
		brainButton           = new CarSprite2();
		
		// Only the array is made here; CarSprite objects are created in surfaceCreated or
		// resetLevel.
		cars = new CarSprite[32];

		setFocusable(true);		
        inputEnabled = true;
        mode = 0; // Normal
        
        timerX = (int) (screenWidth * UiScale.getInstance().getTimerX());
        timerY = (int) (screenHeight * UiScale.getInstance().getTimerY());
        scoreX = (int) (screenWidth * UiScale.getInstance().getScoreX());
        scoreY = (int) (screenHeight * UiScale.getInstance().getScoreY());
        settingsX = (int) (screenWidth * UiScale.getInstance().getSettingsX());
        settingsY = (int) (screenHeight * UiScale.getInstance().getSettingsY());
        
		applyDifficulty();       
	}
	/**
	 * Scales so the height becomes text_scale of screenHeight, keeping aspect: with screenHeight
	 * 1920, text_scale 0.05 and a 64x48 bitmap, scale_new is 96/48 = 2, giving 128x96.
	 */
	private Bitmap scaleBitmap(float text_scale, Bitmap existing)
	{
		float scale_new = 1.0F * screenHeight * text_scale / existing.getHeight();
		int bitmap_height = (int) (existing.getHeight() * scale_new);
		int bitmap_width = (int) (existing.getWidth() * scale_new);
		return Bitmap.createScaledBitmap(existing, bitmap_width, bitmap_height, true);
	}

	
	/**
	 * Draws on the stored canvas field, not a parameter, so it only works after onDraw has stored
	 * one.
	 */
	private void drawText(int text_color, float text_scale, String text, float position_x, float position_y)
	{
		// Draw string centered on (x,y)
        textPaint.setColor(text_color);
        textPaint.setTextSize(text_scale * screenHeight);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
		float text_width = bounds.width();
		float text_height = bounds.height();
        // Shifting left by half the text width and the baseline down by half the text height
        // centres the glyphs on (x,y).
        canvas.drawText(text, position_x-text_width/2, position_y+text_height/2, textPaint);
	}

	/**
	 * Paints a 3 px highlight frame, the board fill and the grid lines, then cuts the exit into
	 * the left frame at the player car's row.
	 */
	private void drawBoard(Canvas canvas)
	{
		// Draw game board
		int left   = boardLeft;
		int top    = boardTop;
		int right  = boardLeft+gridSize*cellSize;
		int bottom = boardTop+gridSize*cellSize;
		paint.setColor(Color.argb(255, highlightRed, highlightGreen, highlightBlue));
		canvas.drawRect(new Rect(left-3, top-3, right+3, bottom+3), paint);
		final int backgroundColor = Color.argb(255, backgroundGridRed, backgroundGridGreen, backgroundGridBlue);
		paint.setColor(backgroundColor);
		canvas.drawRect(new Rect(left, top, right, bottom), paint);
		paint.setColor(Color.argb(255, lineGridRed, lineGridGreen, lineGridBlue));
		// Running i up to gridSize draws gridSize+1 lines each way, so both outer edges get a
		// line.
		for (int i=0; i<=gridSize; i++)
		{
			canvas.drawLine(boardLeft+1, boardTop+i*cellSize, boardLeft+gridSize*cellSize-1, boardTop+i*cellSize, paint);
			canvas.drawLine(boardLeft+i*cellSize, boardTop+1, boardLeft+i*cellSize, boardTop+gridSize*cellSize-1, paint);
		}
		// The exit is a 3 px wide strip in board colour over the left frame, spanning the row that
		// cars[0].head.second is in.
		paint.setColor(backgroundColor);
		// Draw exit
		canvas.drawRect(new Rect(left-3, top+cellSize*cars[0].head.second, left, top+cellSize*(cars[0].head.second+1)), paint);
		
	}

	// Level finished: show the result popup and let the exit move play out
	private void showWinPopup(boolean levelCompleted)
	{
		// Also sets up the exit animation: once mode is 1, onTouchEvent ignores touches and onDraw
		// hides the buttons and timer.
		inputEnabled = false; // freeze player input for a moment
		long timeDiff = System.currentTimeMillis()-startTime;
		// Clamped so a clock step backwards never sends a negative time to the popup.
		if (timeDiff < 0) timeDiff = 0;
		state = 3; // level complete popup active
		
		MainGameActivity.getInstance().showWinPopupOnUiThread(levelCompleted, (int) timeDiff, moveCount);

		// The task move list is loaded, but moveIndex ends equal to carCount, so animateMoves runs
		// only its exit branch and drives carIds[carCount-1] out.
		carCount = UiScale.getInstance().getLevelTaskTotal();
		for (int i=0; i<carCount; i++)
		{
			carIds[i]       = UiScale.getInstance().getLevelTaskMove(i, 0);
			carPositions[i] = UiScale.getInstance().getLevelTaskMove(i, 1);
		}
		moveIndex  = 0;
		stepCount  = 0;
		lastMoveTime = System.currentTimeMillis();
		mode = 1; // auto-solve mode
		moveIndex = carCount; // skip to the final exit move
	}

	/**
	 * Shows elapsed time as H:MM:SS with hours unpadded; 3725 s gives hours 1, minutes 125/60 = 2,
	 * seconds 5, so "1:02:05".
	 */
	private void drawTimer(Canvas canvas) 
	{
		long time = System.currentTimeMillis()-startTime;
		time /= 1000;
		long timeHrs  = time / 3600;
		long timeMins = (time-timeHrs*3600) / 60;
		long timeSecs = (time - timeHrs*3600)-60*timeMins;
		String text;
		text = timeHrs+":";
		if (timeMins < 10)
			text += "0";
		text += timeMins+":";
		if (timeSecs < 10)
			text += "0";
		text += timeSecs;
		// Draw timer
		canvas.drawBitmap(timerBitmap, timerX-timerBitmap.getWidth()/2, timerY-timerBitmap.getHeight()*0.5f, null);
		drawText(Color.argb(255, brownTextRed, brownTextGreen, brownTextBlue), UiScale.getInstance().getTextPulldown(), text, timerX, timerY);
	}

	/**
	 * Each slot up to getTotalCars()-1 must already hold a CarSprite, as resetLevel ensures.
	 */
	private void drawCars(Canvas canvas)
	{
		// Draw cars
		if (cars != null)
			for (int i=0; i< UiScale.getInstance().getTotalCars(); i++) cars[i].draw(canvas);
	}

	/**
	 * animCounter counts half seconds, so the arrow shows on counters 2, 4 and 6: from 1.0-1.5 s,
	 * 2.0-2.5 s and 3.0-3.5 s after the level start.
	 */
	private void drawHint(Canvas canvas) 
	{
		// Pulsing helper arrow
		if (mode == 0)
		{
			// Flash the arrow a few times during the first seconds of the level
			long animCounter = (System.currentTimeMillis()-startTime) / 500;
			if (animCounter > 1 && animCounter < 8 && animCounter % 2 == 0)
			{
				paint.setColor(Color.argb(255, 255, 0, 0)); // Red
				// Hint arrow
				int ax = boardLeft;
				// The shaft runs from the board's left edge to the player's head column along the
				// middle of its row; the two short strokes below form the arrowhead at the left
				// end.
				int ay = boardTop+cellSize*cars[0].head.second+cellSize/2;
				int ax2 = boardLeft+cellSize*cars[0].head.first;
				int ay2 = boardTop+cellSize*cars[0].head.second+cellSize/2;
				canvas.drawLine(ax, ay, ax2, ay2, paint);
				canvas.drawLine(ax, ay, boardLeft+cellSize/2, ay2-cellSize/4, paint);
				canvas.drawLine(ax, ay, boardLeft+cellSize/2, ay2+cellSize/4, paint);
			}
		}
	}

	/**
	 * Must run before cellSize is computed, since boardLeft and boardTop are set here;
	 * surfaceCreated calls it first. scaleBitmap targets an absolute height, so rescaling an
	 * already scaled bitmap on a later call gives the same size.
	 */
	private void layoutButtons()
	{
		// Scale buttons to match text scaling that is a percentage of total screen height
		settingsBitmap = scaleBitmap(UiScale.getInstance().getTextPulldown(), settingsBitmap);
		pauseBitmap = scaleBitmap(UiScale.getInstance().getTextPulldown(), pauseBitmap);
		button1Bitmap = scaleBitmap(UiScale.getInstance().getTextPulldown()*1.0F, button1Bitmap);
		button0PressedBitmap = scaleBitmap(UiScale.getInstance().getTextPulldown()*1.0F, button0PressedBitmap);
		
		pauseButton.setImages(button1Bitmap, button0PressedBitmap, pauseBitmap);
		
		pauseX = screenWidth * UiScale.getInstance().getPauseX(); // x,y in (0,0) to (1,1) space
		pauseY = screenHeight * UiScale.getInstance().getPauseY();
		// On screens taller than 620 px the pause, settings and brain buttons sit 2% of the screen
		// height lower.
		if (screenHeight > 620) 
			pauseY = screenHeight * (UiScale.getInstance().getPauseY() + 0.020F);
		pauseButton.setPosition(pauseX, pauseY);
		
		settingsButton.setImages(button1Bitmap, button0PressedBitmap, settingsBitmap);
		settingsX = (int) (screenWidth * UiScale.getInstance().getSettingsX());
		settingsY = (int) (screenHeight * UiScale.getInstance().getSettingsY());
		if (screenHeight > 620) 
			settingsY = (int) (screenHeight * (UiScale.getInstance().getSettingsY() + 0.02F)); // a bit lower on tall screens
		settingsButton.setPosition(settingsX, settingsY);
		
		brainX = screenWidth * UiScale.getInstance().getBrainX();
		brainY = screenHeight * UiScale.getInstance().getBrainY();
		if (screenHeight > 620) 
		 brainY = (int) (screenHeight * (UiScale.getInstance().getBrainY() + 0.020F));
		brainBitmap = scaleBitmap(UiScale.getInstance().getBrainScale(), brainBitmap);
		 // Passing null for both backgrounds leaves only the brain image to draw.
		 brainButton.setImages(null, null, brainBitmap);
		 brainButton.setPosition(brainX, brainY);
		
		boardTop  = (int) (UiScale.getInstance().getBoardTop() * screenHeight);
		boardLeft = (int) (UiScale.getInstance().getBoardLeft() * screenWidth);
		
		// Refresh measurements to adjust text size
		paint.setTextSize(UiScale.getInstance().getTextPulldown() * screenHeight);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		
		// Size the timer
		Rect timer_bounds = new Rect();
		String small_string = "00:00:00";
		paint.getTextBounds(small_string, 0, small_string.length(), timer_bounds);
		// Increase to a range 110% from 100%
		float timer_text_factor = 1.1f;
		// The timer plate becomes 110% as wide and 150% as tall as the text "00:00:00"; the scale
		// factors cancel, so the new size is just these text sizes.
		float timer_text_size_x = timer_bounds.width() * timer_text_factor;
		float timer_text_size_y = timer_bounds.height()*1.5f;
		float timer_x_scale = timer_text_size_x / timerBitmap.getWidth();
		float timer_y_scale = timer_text_size_y / timerBitmap.getHeight();
		int timer_bitmap_width = (int) (timer_x_scale * timerBitmap.getWidth());
		int timer_bitmap_height = (int) (timer_y_scale * timerBitmap.getHeight());
		timerBitmap = Bitmap.createScaledBitmap(timerBitmap, timer_bitmap_width, timer_bitmap_height, true);
		// Overrides the constructor's timerX so the plate's left edge lines up with the board's
		// left edge; timerY keeps its constructor value.
		timerX = timer_bitmap_width / 2 + boardLeft;
		
		paint.setTextSize(UiScale.getInstance().getTextPulldown() * screenHeight);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		// Size the score
		Rect score_bounds = new Rect();
		String medium_string = "9876";
		paint.getTextBounds(medium_string, 0, medium_string.length(), score_bounds);
		// Increase to a range 110% from 100%
		float score_text_factor = 1.1f;
		float score_text_size_x = score_bounds.width() * score_text_factor;
		float score_text_size_y = score_bounds.height()*1.5f;
		float score_x_scale = score_text_size_x / scoreBitmap.getWidth();
		float score_y_scale = score_text_size_y / scoreBitmap.getHeight();
		int score_bitmap_width = (int) (score_x_scale * scoreBitmap.getWidth());
		int score_bitmap_height = (int) (score_y_scale * scoreBitmap.getHeight());
		// The score plate is sized the same way from "9876"; scoreX and scoreY keep their
		// constructor values.
		scoreBitmap = Bitmap.createScaledBitmap(scoreBitmap, score_bitmap_width, score_bitmap_height, true);
	}

	/**
	 * Reinitialises each car from columns 0-3 of its definition; column 3 (0 or 1) with column 2
	 * (2 or 3) picks the bitmap, and other combinations leave that car untouched. The grid is then
	 * rebuilt and the win tested.
	 */
	private void syncCars()
	{
		if (cars == null) return;
		if (cars[0] == null) return;
		cars[0].init(UiScale.getInstance().getCarDefinition(0,0), UiScale.getInstance().getCarDefinition(0,1), UiScale.getInstance().getCarDefinition(0,2), UiScale.getInstance().getCarDefinition(0,3), 0,
				UiScale.getInstance().getPlayerBitmap());
		
		for (int i=1; i<UiScale.getInstance().getTotalCars(); i++)
		{
			if (cars[i] != null)
			{
				if (UiScale.getInstance().getCarDefinition(i, 3) == 0)
				{
					if (UiScale.getInstance().getCarDefinition(i, 2) == 2) cars[i].init(UiScale.getInstance().getCarDefinition(i, 0), UiScale.getInstance().getCarDefinition(i, 1), UiScale.getInstance().getCarDefinition(i, 2), UiScale.getInstance().getCarDefinition(i, 3), i,  UiScale.getInstance().getDarkerPlayerBitmap());
					if (UiScale.getInstance().getCarDefinition(i, 2) == 3) cars[i].init(UiScale.getInstance().getCarDefinition(i, 0), UiScale.getInstance().getCarDefinition(i, 1), UiScale.getInstance().getCarDefinition(i, 2), UiScale.getInstance().getCarDefinition(i, 3), i,  UiScale.getInstance().getLighterPlayerBitmap());
				}
				if (UiScale.getInstance().getCarDefinition(i, 3) == 1)
				{
					if (UiScale.getInstance().getCarDefinition(i, 2) == 2) cars[i].init(UiScale.getInstance().getCarDefinition(i, 0), UiScale.getInstance().getCarDefinition(i, 1), UiScale.getInstance().getCarDefinition(i, 2), UiScale.getInstance().getCarDefinition(i, 3), i,  UiScale.getInstance().getRedTextPlayerBitmap());
					if (UiScale.getInstance().getCarDefinition(i, 2) == 3) cars[i].init(UiScale.getInstance().getCarDefinition(i, 0), UiScale.getInstance().getCarDefinition(i, 1), UiScale.getInstance().getCarDefinition(i, 2), UiScale.getInstance().getCarDefinition(i, 3), i,  UiScale.getInstance().getGreenTextPlayerBitmap());
				}
			}
		}
		updateOccupancy();
		checkWin();
	}

	/**
	 * Marks every cell from each car's head to its tail inclusive with the car index plus one, so
	 * -1 means empty and 0 never appears; first holds the column and second the row.
	 */
	private void updateOccupancy()
	{
		for (int row=0; row<gridSize; row++)
		{
			for (int col=0; col< gridSize; col++)
			   occupancy[row][col] = -1;
		}
		for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
		{
			if (cars != null && cars[i] != null)
			{
				for (int col=cars[i].head.first; col<=cars[i].tail.first; col++)
				{
					for (int row=cars[i].head.second; row<=cars[i].tail.second; row++)
					{
						occupancy[row][col] = i+1;
					}
				}
			}
		}
	}

	/**
	 * True once the player car's head is in column 0, the column next to the exit cut into the
	 * left frame.
	 */
	private boolean isSolved()
	{
		return (cars != null && cars[0] != null && cars[0].head.first == 0);
	}

	/**
	 * Every car first gets the current occupancy grid; the win is only acted on in mode 0, so
	 * scripted moves never trigger it.
	 */
	private void checkWin()
	{
		// Update grid on cars
		for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
		{
			if (cars != null && cars[i] != null && occupancy != null) cars[i].setGrid(occupancy);
		}
		
		// See if red car has left the building
		if (isSolved() && mode == 0) 
		{
			elapsedTime = System.currentTimeMillis()-startTime;
			// Game won
			MainGameActivity.getInstance().playSound(3);
			showWinPopup(true);
		}
	}

	/**
	 * Like drawText, it draws on the stored canvas field.
	 */
	private void drawScore()
	{
		// Draw move count
		String text = ""+moveCount;
		canvas.drawBitmap(scoreBitmap, scoreX-scoreBitmap.getWidth()/2, scoreY-scoreBitmap.getHeight()*0.5f, null);
		drawText(Color.argb(255, brownTextRed, brownTextGreen, brownTextBlue), UiScale.getInstance().getTextPulldown(), text, scoreX, scoreY);
	}
	
	/**
	 * Reached from onDraw a few frames after a replay ends. With no moves counted the level
	 * restarts and state 10 marks the restart popup; otherwise the result is posted and the assist
	 * pause popup opens with state 2.
	 */
	private void finishLevel()
	{
		if (moveCount == 0)
		{
			// Restart level instead
			resetLevel();
			state = 10;
			restoring = false;
		}
		else
		{
			mode = 0;
			elapsedTime = System.currentTimeMillis()-startTime;
			TaskSelectorActivity.getInstance().postResult((int) elapsedTime, moveCount);
			
			ready = false;
			quitRequested = true;
			pauseStart = System.currentTimeMillis();
			state = 2;
			
			MainGameActivity.getInstance().showAssistPausePopupOnUiThread();
		}
	}


	/**
	 * interstitialAd is created in initialize, so that must have run first.
	 */
	final void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * ready stays false while car bitmaps are recycled and reassigned, keeping onDraw from drawing
	 * them; reassignment uses the same column rules as syncCars and skips null bitmaps.
	 */
	public void stop()
	{
		ready = false;
		if (cars != null)
		{
			for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
			{
				if (cars[i] != null) cars[i].recycle();
			}
			if (cars[0] != null && UiScale.getInstance().getPlayerBitmap() != null)
			{
				cars[0].setImage(UiScale.getInstance().getPlayerBitmap());
				for (int i=1; i<UiScale.getInstance().getTotalCars(); i++)
				{
					if (cars[i] != null)
					{
						if (UiScale.getInstance().getCarDefinition(i, 3) == 0)
						{
							if (UiScale.getInstance().getCarDefinition(i, 2) == 2 && UiScale.getInstance().getDarkerPlayerBitmap() != null) cars[i].setImage(UiScale.getInstance().getDarkerPlayerBitmap());
							if (UiScale.getInstance().getCarDefinition(i, 2) == 3 && UiScale.getInstance().getLighterPlayerBitmap() != null) cars[i].setImage(UiScale.getInstance().getLighterPlayerBitmap());
						}
						if (UiScale.getInstance().getCarDefinition(i, 3) == 1)
						{
							if (UiScale.getInstance().getCarDefinition(i, 2) == 2 && UiScale.getInstance().getRedTextPlayerBitmap() != null) cars[i].setImage(UiScale.getInstance().getRedTextPlayerBitmap());
							if (UiScale.getInstance().getCarDefinition(i, 2) == 3 && UiScale.getInstance().getGreenTextPlayerBitmap() != null) cars[i].setImage(UiScale.getInstance().getGreenTextPlayerBitmap());
						}
					}
				}
			}
		}
		checkWin();
		ready = true;
	}

	/**
	 * The speed value is clamped to 0-100. At 20: moveDelay 500+30*40 = 1700 ms and 15 steps,
	 * about 113 ms per step. At 90: 500-40*5 = 300 ms and 5 steps, 60 ms per step.
	 */
	public void applyDifficulty() 
	{
		int difficulty = UiScale.getInstance().getSpeedCoef();
		
		
		if (difficulty < 0) difficulty = 0;
		if (difficulty > 100) difficulty = 100;
		if (difficulty <= 50)
		{
			moveDelay = moveInterval + (50-difficulty)*40;
			if (difficulty <= 25) 
				stepsPerMove = 15; // Slowest
			else
				stepsPerMove = 10; // Super-slow
		}
		else
		{
			moveDelay = moveInterval + (50-difficulty)*5;
			if (difficulty <= 75)
				stepsPerMove = 7;  // Faster
			else 
				stepsPerMove = 5;  // Normal
		}
	}

	/**
	 * Tests a rectangle the size of the icon bitmap centred on the button; all three hit tests
	 * fail outside normal mode or while a menu or quit popup is open.
	 */
	boolean isPauseHit(float event_x, float event_y)
	{
		return mode == 0 && !brainMenuOpen && !quitRequested && event_x >= pauseX-pauseBitmap.getWidth()/2 && event_x <= pauseX+pauseBitmap.getWidth()/2 && event_y >= pauseY-pauseBitmap.getHeight()/2 && event_y <= pauseY+pauseBitmap.getHeight()/2;
	}

	boolean isSettingsHit(float event_x, float event_y)
	{
		return mode == 0 && !brainMenuOpen && !quitRequested && event_x >= settingsX-settingsBitmap.getWidth()/2 && event_x <= settingsX+settingsBitmap.getWidth()/2 && event_y >= settingsY-settingsBitmap.getHeight()/2 && event_y <= settingsY+settingsBitmap.getHeight()/2;
	}

	boolean isBrainHit(float event_x, float event_y)
	{
		return mode == 0 && !brainMenuOpen && !quitRequested && event_x >= brainX-brainBitmap.getWidth()/2 && event_x <= brainX+brainBitmap.getWidth()/2 && event_y >= brainY-brainBitmap.getHeight()/2 && event_y <= brainY+brainBitmap.getHeight()/2;
	}

	/**
	 * Called by GameThread once per frame and again in its catch-up loop. A step runs only after
	 * moveDelay/stepsPerMove ms; after stepsPerMove steps the car snaps to its target with moveTo,
	 * the next move begins and moveCount grows by one.
	 */
	public void animateMoves()
	{
		// Step the solver or replay animation one frame forward
		try
		{
			if (mode > 0)
			{
				if (moveIndex < carCount)
				{
					if (System.currentTimeMillis()-lastMoveTime >= moveDelay/stepsPerMove)
					{
						cars[carIds[moveIndex]].animateTo(carPositions[moveIndex], 1.0F/stepsPerMove, true);
						stepCount++;
						// Only the car moving now is shown scaled; the previous move's car is set
						// back.
						if (moveIndex > 0) cars[carIds[moveIndex-1]].setShowScaled(false);
						cars[carIds[moveIndex]].setShowScaled(true);
						if (stepCount >= stepsPerMove)
						{
							cars[carIds[moveIndex]].moveTo(carPositions[moveIndex], true);
							stepCount = 0;
							moveIndex++;
							moveCount++;
						}
						lastMoveTime = System.currentTimeMillis();
					}
				}
				else if (moveIndex < carCount+1)
				{
					// Drive the last moved car out through the exit
					if (System.currentTimeMillis()-lastMoveTime >= moveDelay/stepsPerMove)
					{
						// The exit move drives the last listed car 3 positions past its final
						// target, then moveIndex reaches carCount+1 and no further steps run.
						cars[carIds[carCount-1]].animateTo(carPositions[carCount-1]-3, 1.0F/stepsPerMove, false);
						stepCount++;
						if (stepCount >= stepsPerMove)
						{
							cars[carIds[carCount-1]].moveTo(carPositions[carCount-1]-3, false);
							stepCount = 0;
							moveIndex++;
						}
						lastMoveTime = System.currentTimeMillis();
					}
				}
				else if (mode == 2 && finishCountdown == 0)
				{
					// Only replay mode starts this countdown, which onDraw advances; after
					// auto-solve nothing more happens here.
					finishCountdown = 1;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception is printed and swallowed so the game loop keeps running.
			e.printStackTrace();
		}
	}

	/**
	 * Replays the stored task from the start in mode 2 with input off; each played move adds to
	 * moveCount, so finishLevel later posts a result rather than restarting unless the list is
	 * empty.
	 */
	public void restartGame()
	{
		ready = false;
		resetLevel();
		inputEnabled = false;

		carCount = UiScale.getInstance().getLevelTaskTotal();
		for (int i=0; i<carCount; i++)
		{
			carIds[i]       = UiScale.getInstance().getLevelTaskMove(i, 0);
			carPositions[i] = UiScale.getInstance().getLevelTaskMove(i, 1);
		}
		moveIndex  = 0;
		stepCount  = 0;
		lastMoveTime = System.currentTimeMillis();
		mode = 2; // Replay mode
	}

	/**
	 * cellSize and occupancy are rebuilt only when the grid size changes, using a boardLeft that
	 * layoutButtons must already have set. Missing cars are created and each car grid resized
	 * before syncCars, and resetCarStates sets ready last.
	 */
	public void resetLevel()
	{
		// Reset properties for level resets while UiScale properties stay fixed
		state = 0;
		quitRequested = false;
		brainMenuOpen = false;
		finishing = false;
		inputEnabled = true;
		moveCount = 0;
		elapsedTime = -1;
		startTime = System.currentTimeMillis();
		pauseButton.setSelected(false);
		settingsButton.setSelected(false);
		mode = 0; // Normal mode
		lastMoveTime = 0;
		moveIndex = 0;
		gridSize = UiScale.getInstance().getLevelSize();
		if (occupancy == null || occupancy.length != gridSize)
		{
			cellSize  = (int) ((float) (screenWidth-(2*boardLeft))/gridSize);
			BoardGrid.getInstance().setSizes(boardLeft, boardTop, cellSize, gridSize);
			occupancy = new int[gridSize][gridSize];
		}
		for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
		{
			if (cars[i] == null) cars[i] = new CarSprite();
		}
		
		for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
		{
			if (cars[i].grid == null || cars[i].grid.length != gridSize)
				cars[i].grid = new int[gridSize][gridSize];
		}

		syncCars();
				
		resetCarStates();
	}
	
    /**
     * Sets ready, so a level is only drawn once every car's flags are cleared.
     */
    public void resetCarStates()
	{
		for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
		{
			cars[i].setShowScaled(false);
			cars[i].setSelected(false);
		}
		ready = true;
	}

	/**
	 * Shifts startTime by the pause length so the timer skips paused time: started at 0, paused at
	 * 30000 and resumed at 45000 gives startTime 15000 and 30 s shown.
	 */
	public void resumeGame()
	{
		// Cancel pending operation
		inputEnabled = true;
		quitRequested = false;
		brainMenuOpen = false;
		finishing = false;
		pauseButton.setSelected(false);
		settingsButton.setSelected(false);
		elapsedTime = -1;

		// Adjust starting time for period of pause
		if (pauseStart > 0) startTime += (System.currentTimeMillis()-pauseStart);
	}

	/**
	 * Must run before loadAd or startGame. The ad listener is attached after the first load
	 * request.
	 */
	public void initialize()
	{
		String adUnitId = context.getString(R.string.admob_interstitial_publisher_id);
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adUnitId);
		
		// Request the first ad
		loadAd();
        
		interstitialAd.setAdListener(new AdCloseListener(this));
	}
	/**
	 * Clears adPending so closing this ad only loads the next one and does not finish the
	 * activity.
	 */
	public void startGame() 
	{
		adPending = 0;
		// Check usage and see whether we should be showing an ad
		if ((adCounter % AD_SHOW_EVERY) == 0 && interstitialAd.isLoaded()) 
		{
			interstitialAd.show();
		}
		adCounter++;
	}

	/**
	 * GameThread passes the locked canvas; nothing is drawn until ready. Buttons and timer appear
	 * only in normal mode with no overlay, while board, cars, score, hint and titles always draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		try
		{
			if (!ready || canvas == null) return;
			// Only the first canvas is kept, and drawText and drawScore draw on it.
			if (this.canvas == null) this.canvas = canvas;
			
			canvas.drawColor(Color.argb(255, backgroundRed, backgroundGreen, backgroundBlue));

			if (!quitRequested && !brainMenuOpen && mode == 0) // Normal
			{
				if (!brainMenuOpen)
				{
					settingsButton.draw(canvas);
					pauseButton.draw(canvas);
					brainButton.draw(canvas);
				}
				
				drawTimer(canvas);
			}
			
			
			drawBoard(canvas);
			drawCars(canvas);
			drawScore();
			drawHint(canvas);
			
			final String taskTitle = LevelSelectorActivity.getInstance().getLevelTitle();
			final String otherTaskTitle = TaskSelectorActivity.getInstance().getCurrentTitle();
			
			float task_title_x = UiScale.getInstance().getLevelTitleX() * screenWidth;
			float other_task_title_x = UiScale.getInstance().getTaskTitleX() * screenWidth;
			float task_title_y = UiScale.getInstance().getTitleY() * screenHeight;
			drawText(Color.argb(180, brownTextRed, brownTextGreen, brownTextBlue), 0.025f, taskTitle, task_title_x, task_title_y);
			drawText(Color.argb(180, brownTextRed, brownTextGreen, brownTextBlue), 0.025f, otherTaskTitle, other_task_title_x, task_title_y);
		
			// animateMoves sets this to 1 when a replay ends; one is added per drawn frame, and at
			// 5, four frames later, the level is finished.
			if (finishCountdown >= 1)
			{
				finishCountdown += 1;
				if (finishCountdown >= 5)
				{
					// Replay ended a few frames ago; if no moves were done, restart instead
					finishCountdown = 0;
					finishLevel(); 
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Returning true even when ignoring input keeps the whole gesture with this view.
		if (!inputEnabled) return true;
		if (mode != 0) return true; // Normal
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
        	for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
        	{
        		// Each car runs its own hit test on the press point.
        		cars[i].handleTouch((int) event.getX(), (int) event.getY());
        	}
        	// Buttons are armed on press; the release further down only acts when press and
        	// release both hit the same button.
        	pauseDown = isPauseHit(event.getX(), event.getY());
        	if (pauseDown) MainGameActivity.getInstance().playSound(4); // Press
        	pauseButton.setSelected(pauseDown);
        	settingsDown = isSettingsHit(event.getX(), event.getY());
        	if (settingsDown) MainGameActivity.getInstance().playSound(4); // Press
        	settingsButton.setSelected(settingsDown);
			if (isBrainHit(event.getX(), event.getY())) MainGameActivity.getInstance().playSound(4); // Press
        	
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
        	// Drag the selected cars
        	for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
        	{
        		if (cars[i].isSelected())
        		{
        			cars[i].setPosX((int)event.getX());
        			cars[i].setPosY((int)event.getY());
        		}
        	}
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
        	boolean moved = false;
        	for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
        	{
        		if (cars[i].isSelected())
        		{
        			cars[i].setSelected(false);
					cars[i].setShowScaled(false);
    				// moveCount grows by each released car's getMoveDelta, so one drag can count
    				// several moves.
    				moveCount += cars[i].getMoveDelta();
    				if (cars[i].getMoveDelta() > 0)	moved = true;
        		}
        	}
        	// Occupancy is rebuilt and the win tested before any button is handled, so a winning
        	// drag opens the win popup first.
        	updateOccupancy();
        	checkWin();
        	if (moved)
			{
				MainGameActivity.getInstance().playSound(2); // Moved
			}
			
			// Unlike pause and settings, the brain menu opens on release alone, with no matching
			// press needed.
			if (isBrainHit(event.getX(), event.getY())) 
			{
			  state = 4;
			  pauseStart = System.currentTimeMillis();
			  MainGameActivity.getInstance().showConfirmSolutionPopupOnUiThread();
			  brainMenuOpen = true;
			}
        	pauseUp = isPauseHit(event.getX(), event.getY());
        	pauseButton.setSelected(pauseUp);
        	settingsUp = isSettingsHit(event.getX(), event.getY());
        	settingsButton.setSelected(settingsUp);
			// quitRequested blocks a second pause popup while one is already open.
			if (!quitRequested && pauseUp && pauseDown)
			{
				// Pause exit
				quitRequested = true;
				elapsedTime = System.currentTimeMillis()-startTime;
				// Freeze displays while the popup exists
				pauseStart = System.currentTimeMillis();
				state = 1;
				MainGameActivity.getInstance().showPausePopupOnUiThread();
				
			}
			else if (!finishing && settingsUp && settingsDown)
			{
				// Settings menu
				finishing = true;
				elapsedTime = System.currentTimeMillis()-startTime;
				// Freeze displays while the popup exists
				pauseStart = System.currentTimeMillis();
				state = 5;
				MainGameActivity.getInstance().openSettings();
			}
        	return true;
        }
        return true;
	}
	
	/**
	 * Indexed [row][col], -1 empty, otherwise car index plus one; each car receives it through
	 * setGrid in checkWin.
	 */
	public int[][] occupancy;
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
	}

	/**
	 * Order matters: layoutButtons sets the board origin, then grid and cell sizes are derived and
	 * handed to BoardGrid, then the level is either built fresh or restored.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		ready = false;
		layoutButtons();
	    gridSize = UiScale.getInstance().getLevelSize();
	    cellSize  = (int) ((float) (screenWidth-(2*boardLeft))/gridSize);
	    BoardGrid.getInstance().setSizes(boardLeft, boardTop, cellSize, gridSize);
		if (!restoring)
		{
			startTime = System.currentTimeMillis();

			for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
			{
				cars[i] = new CarSprite();
			}

			occupancy = new int[gridSize][gridSize];
			
			resetLevel();
		}
		else
		{
			for (int i=0; i< UiScale.getInstance().getTotalCars(); i++)
			{
				if (cars != null && cars[i] != null) 
				{
					cars[i].setShowScaled(false);
					cars[i].setSelected(false);
				}
			}
			checkWin();
			ready = true;
		}

		// A Thread can only be started once, so isStarted keeps later surface recreations from
		// starting it again.
		if (!CategorieSelectorActivity.getInstance().gameThread.isStarted())
		{
			CategorieSelectorActivity.getInstance().gameThread.setRunning(true);
			CategorieSelectorActivity.getInstance().gameThread.start();
		}

		// If other activities were waiting to show dialogs, do it now
		if (pendingAction == 1 && mode != 2) MainGameActivity.getInstance().showPausePopupOnUiThread();
		// Pending dialogs are reopened now that the surface exists; except for the win popup, none
		// reopen in replay mode.
		if (pendingAction == 2 && mode != 2) MainGameActivity.getInstance().showAssistPausePopupOnUiThread();
		if (pendingAction == 3) showWinPopup(false);
		if (pendingAction == 4 && mode != 2) MainGameActivity.getInstance().showConfirmSolutionPopupOnUiThread();
		
		// An interrupted replay is not resumed: resetLevel puts the level back to mode 0 and the
		// confirm-solution popup opens with state 4.
		if (mode == 2) // Replay mode
		{
			resetLevel();
			state = 4;
			MainGameActivity.getInstance().showConfirmSolutionPopupOnUiThread();
		}		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

}
