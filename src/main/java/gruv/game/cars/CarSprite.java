/*
 * Holds one car on a square grid board: its head and tail cells, its pixel centre, and two bitmaps
 * sized to the cells it covers. init sets the cells and image, setGrid copies the board occupancy
 * and narrows the drag range around blocking cars, setPosX/setPosY move the centre, and draw
 * clamps the centre into that range every frame. setSelected(true) records the start cell;
 * setSelected(false) snaps the centre to the nearest cell slot and rewrites head and tail, after
 * which getMoveDelta reports whether the car moved. moveTo and animateTo place the car from code.
 */
package gruv.game.cars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CarSprite 
{
	/**
	 * Number of cells covered; length 3 adds a half-cell offset to the snap slots, and length 2
	 * picks the small overlay.
	 */
	public int length;
	/**
	 * 0 slides along x, where head.first (the column) changes; 1 slides along y, where head.second
	 * (the row) changes.
	 */
	public int orientation;
	private Bitmap image;
	private Bitmap scaledImage;
	/**
	 * When true, draw uses the overlay bitmap instead of the plain one; a hit in handleTouch sets
	 * it.
	 */
	private boolean showScaled = false;
	/**
	 * Half the plain bitmap's size, used both to centre the drawing on posX/posY and to inset the
	 * bounds from the board edges.
	 */
	private int halfWidth;
	private int halfHeight;
	/**
	 * Pixel centre of the car; every bound and snap slot is expressed as a centre, not a corner.
	 */
	private float posX;
	private float posY;
	/**
	 * Allowed range for the centre, applied by clampPosition; on the cross axis min equals max,
	 * which pins the car to its line.
	 */
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;
	private boolean selected;
	private int carId;
	/**
	 * Cells as (column, row); tail is head plus length-1 along the car's axis.
	 */
	public IntPair head;
	public IntPair tail;
    /**
     * Head cell at selection time, compared with head by getMoveDelta.
     */
    private IntPair lastPos;
    private IntPair dragStart;
	/**
	 * Pixel centres the car may snap to, one per board cell; see initGridPositions.
	 */
	private int[] gridPositions;
	/**
	 * Copy of the board indexed [row][column]; a cell blocks this car when it holds a value >= 0
	 * other than carId+1.
	 */
	public int[][] grid;
	private Paint paint = new Paint();

	public CarSprite()
	{
		this.showScaled = false;
		this.head = new IntPair();
		this.tail = new IntPair();
		this.lastPos = new IntPair();
		this.dragStart = new IntPair();

		// The grid size is fixed here, so BoardGrid must already know its cell count when a car is
		// built.
		int gridSize = BoardGrid.getInstance().getCellCount();
		this.grid = new int[gridSize][gridSize];
	}

	private void createScaledImage(Bitmap source, float desiredHeight, float desiredWidth)
	{
		// The variant depends on length 2 versus any other length and orientation 0 versus any
		// other; it is then scaled to the plain image's size so both draw with the same half
		// sizes.
		if(this.length == 2)
		{
			if(this.orientation == 0)
			{
				this.scaledImage = UiScale.getInstance().overlaySmall(source);
			}
			else
			{
				this.scaledImage = UiScale.getInstance().overlaySmallRotated(source);
			}
		}
		else
		{
			if(this.orientation == 0)
			{
				this.scaledImage = UiScale.getInstance().overlayLarge(source);
			}
			else
			{
				this.scaledImage = UiScale.getInstance().overlayLargeRotated(source);
			}
		}

		this.scaledImage = Bitmap.createScaledBitmap(this.scaledImage, (int)desiredWidth, (int)desiredHeight, true);
	}

	private void updateBounds()
	{
		if(this.orientation == 0)
		{
			// Start from the full board span inset by padding and half the car, then pull each
			// limit in at the nearest blocking cell on that side.
			this.minX = BoardGrid.getInstance().getOriginX() + BoardGrid.getInstance().getPadding() + this.halfWidth;
			this.maxX = BoardGrid.getInstance().getOriginX() + BoardGrid.getInstance().getCellSize()*BoardGrid.getInstance().getCellCount() - BoardGrid.getInstance().getPadding() - this.halfWidth;

			for(int x=this.head.first-1; x>=0; x--)
			{
				if(this.grid[this.head.second][x] >= 0 && this.grid[this.head.second][x] != this.carId+1)
				{
					// A blocker at column x keeps the left edge at column x+1 or beyond: with
					// cellSize 100 and a blocker at x=1, minX rises by 200.
					this.minX += (x+1)*BoardGrid.getInstance().getCellSize();
					break;
				}
			}

			// The scan starts right after head, so the car's own tail cells are passed over
			// through the carId+1 check.
			for(int x=this.head.first+1; x<this.grid.length; x++)
			{
				if(this.grid[this.head.second][x] >= 0 && this.grid[this.head.second][x] != this.carId+1)
				{
					// A blocker at column x keeps the right edge at x's left side: with 6 cells
					// and a blocker at 4, maxX drops by 2 cells.
					this.maxX -= (this.grid.length-x)*BoardGrid.getInstance().getCellSize();
					break;
				}
			}
		}

		if(this.orientation == 1)
		{
			// Same as the horizontal case, along rows.
			this.minY = BoardGrid.getInstance().getOriginY() + BoardGrid.getInstance().getPadding() + this.halfHeight;
			this.maxY = BoardGrid.getInstance().getOriginY() + BoardGrid.getInstance().getCellSize()*BoardGrid.getInstance().getCellCount() - BoardGrid.getInstance().getPadding() - this.halfHeight;

			for(int y=this.head.second-1; y>=0; y--)
			{
				if(this.grid[y][this.head.first] >= 0 && this.grid[y][this.head.first] != this.carId+1)
				{
					this.minY += (y+1)*BoardGrid.getInstance().getCellSize();
					break;
				}
			}

			for(int y=this.head.second+1; y<this.grid.length; y++)
			{
				if(this.grid[y][this.head.first] >= 0 && this.grid[y][this.head.first] != this.carId+1)
				{
					this.maxY -= (this.grid.length-y)*BoardGrid.getInstance().getCellSize();
					break;
				}
			}
		}
	}

	private void initGridPositions()
	{
		// Slot x is origin + x*cellSize, the centre of a length-2 car whose head is x-1; length 3
		// adds half a cell, so with cellSize 100 and origin 0, slot 2 is 250, the centre of cells
		// 1 to 3.
		this.gridPositions = new int[BoardGrid.getInstance().getCellCount()];

		for(int x=0; x<this.gridPositions.length; x++)
		{
			if(this.orientation == 0)
			{
				this.gridPositions[x] = BoardGrid.getInstance().getOriginX();
			}

			if(this.orientation == 1)
			{
				this.gridPositions[x] = BoardGrid.getInstance().getOriginY();
			}
		}

		for(int x=0; x<this.gridPositions.length; x++)
		{
			this.gridPositions[x] += x*BoardGrid.getInstance().getCellSize();
		}

		if(this.length == 3)
		{
			for(int x=0; x<this.gridPositions.length; x++)
			{
				this.gridPositions[x] += BoardGrid.getInstance().getCellSize()/2;
			}
		}
	}

	private void resetPosition()
	{
		// Sets only the full-board range along the axis; blocking cars are not considered, so a
		// later setGrid narrows it again.
		if(this.orientation == 0)
		{
			this.minX = BoardGrid.getInstance().getOriginX() + BoardGrid.getInstance().getPadding() + this.halfWidth;
			this.maxX = BoardGrid.getInstance().getOriginX() + BoardGrid.getInstance().getCellSize()*BoardGrid.getInstance().getCellCount() - BoardGrid.getInstance().getPadding() - this.halfWidth;

			this.minY = this.posY;
			this.maxY = this.minY;
		}

		if(this.orientation == 1)
		{
			this.minY = BoardGrid.getInstance().getOriginY() + BoardGrid.getInstance().getPadding() + this.halfHeight;
			this.maxY = BoardGrid.getInstance().getOriginY() + BoardGrid.getInstance().getCellSize()*BoardGrid.getInstance().getCellCount() - BoardGrid.getInstance().getPadding() - this.halfHeight;

			this.minX = this.posX;
			this.maxX = this.minX;
		}
	}

	private void snapToGrid()
	{
		// Clamp first, so the nearest slot is searched from a position inside the allowed range.
		this.clampPosition();
		int minIdx = 0;
		// The sentinel is larger than any on-screen distance; with strict <, a tie keeps the lower
		// index.
		float minDist = 1000000;

		if(this.orientation == 0)
		{
			for(int x=0; x<this.gridPositions.length; x++)
			{
				float dist = this.posX - this.gridPositions[x];

				if(dist < 0)
				{
					dist = -dist;
				}

				if(dist < minDist)
				{
					minDist = dist;
					minIdx = x;
				}
			}

			this.posX = this.gridPositions[minIdx];
			// Slot index is head+1 (see initGridPositions), so subtract one.
			this.head.first = minIdx-1;
		}

		if(this.orientation == 1)
		{
			minDist = 1000000;
			minIdx = 0;
			for(int y=0; y<this.gridPositions.length; y++)
			{
				float dist = this.posY - this.gridPositions[y];

				if(dist < 0)
				{
					dist = -dist;
				}

				if(dist < minDist)
				{
					minDist = dist;
					minIdx = y;
				}
			}

			this.posY = this.gridPositions[minIdx];
			this.head.second = minIdx-1;
		}

		this.updateTail();
	}
	
	private void clampPosition()
	{
		if(this.posX < this.minX)
		{
			this.posX = this.minX;
		}
		if(this.posX > this.maxX)
		{
			this.posX = this.maxX;
		}
		if(this.posY < this.minY)
		{
			this.posY = this.minY;
		}	
		if(this.posY > this.maxY)
		{
			this.posY = this.maxY;
		}
	}

	/**
	 * Must run whenever head, length or orientation change; setImage computes the centre from
	 * tail.
	 */
	void updateTail()
	{
		if(this.orientation == 0)
		{
			this.tail.first = this.head.first + this.length - 1;
			this.tail.second = this.head.second;
		}

		if(this.orientation == 1)
		{
			this.tail.first = this.head.first;
			this.tail.second = this.head.second + this.length - 1;
		}
	}
	
	public void setPosX(int x)
	{
		this.posX = x;
	}

	public void animateTo(int cell, float fraction, boolean onBoard)
	{		
		if(this.orientation == 0)
		{
			// Head is not changed here, so every call adds a fraction of the same cell distance:
			// cellSize 100, head 1, cell 3 and fraction 0.25 add 50 px.
			this.posX += BoardGrid.getInstance().getCellSize()*fraction*(cell-this.head.first);
		}
		else
		{
			this.posY += BoardGrid.getInstance().getCellSize()*fraction*(cell-this.head.second);
		}
		
		if(onBoard)
		{
			this.resetPosition();
		}
		else
		{
			// Off the board, only minX is lowered, to five cell widths below zero, so the clamp in
			// draw lets the centre pass the low-x edge; maxX and the y range stay as they were.
			this.minX = BoardGrid.getInstance().getCellSize()*-5;
		}
	}

	public void handleTouch(int pX, int pY)
	{	
		// Hit test against the plain bitmap's rectangle centred on posX/posY, edges included.
		if(pX >= (this.posX - this.image.getWidth()/2) && pX <= ((this.posX + this.image.getWidth()/2)) &&
		   pY >= (this.posY - this.image.getHeight()/2) && pY <= ((this.posY + this.image.getHeight()/2)))
		{
			this.setSelected(true);
			this.setShowScaled(true);
		}
		else
		{
			// A miss deselects, which snaps this car; showScaled is left as it was.
			this.setSelected(false);
		}
	}
	
	public void init(int column, int row, int len, int orientation, int carId, Bitmap image)
	{
		this.carId = carId;
		this.head.first = column;
		this.head.second = row;
		this.length = len;
		this.orientation = orientation;

		// updateTail must come before setImage, which centres the car from head and tail.
		this.updateTail();
		this.setImage(image);
		this.initGridPositions();
		this.lastPos.first = this.head.first;
		this.lastPos.second = this.head.second;
		this.dragStart.first = this.head.first;
		this.dragStart.second = this.head.second;
		this.paint.setColor(Color.argb(255, 58, 69, 206));
	}

	public void moveTo(int cell, boolean onBoard)
	{
		if(this.orientation == 0)
		{
			this.head.first = cell;
			this.tail.first = this.head.first + this.length - 1;
			// Centre of cells head to tail: origin 0, cellSize 100, head 2 and length 2 give
			// (2+3+1)*100/2 = 300, in integer arithmetic.
			this.posX = BoardGrid.getInstance().getOriginX() + (this.head.first+this.tail.first+1)*BoardGrid.getInstance().getCellSize()/2;
		}
		else
		{
			this.head.second = cell;
			this.tail.second = this.head.second + this.length - 1;
			this.posY = BoardGrid.getInstance().getOriginY() + (this.head.second+this.tail.second+1)*BoardGrid.getInstance().getCellSize()/2;
		}
		
		if(onBoard)
		{
			this.resetPosition();
		}
		else
		{
			this.minX = BoardGrid.getInstance().getCellSize()*-5;
		}
	}
	
	public void setImage(Bitmap img)
	{
		float resizedHeight = 0;
		float resizedWidth = 0;
		
		if(this.orientation == 0)
		{
			// The plain bitmap spans the car's cells minus padding at both ends: cellSize 100,
			// padding 5 and a horizontal length 2 give 190 by 90.
			resizedHeight = BoardGrid.getInstance().getCellSize() - BoardGrid.getInstance().getPadding()*2;
			resizedWidth = BoardGrid.getInstance().getCellSize()*this.length - BoardGrid.getInstance().getPadding()*2;
		}
		
		if(this.orientation == 1)
		{
			resizedHeight = BoardGrid.getInstance().getCellSize()*this.length - BoardGrid.getInstance().getPadding()*2;
			resizedWidth = BoardGrid.getInstance().getCellSize() - BoardGrid.getInstance().getPadding()*2;
		}
		
		this.image = Bitmap.createScaledBitmap(img, (int)resizedWidth, (int)resizedHeight, true);
		this.createScaledImage(img, resizedHeight, resizedWidth);

		// The halves come from the created bitmap, after the (int) truncation of the target size.
		this.halfWidth = this.image.getWidth()/2;
		this.halfHeight = this.image.getHeight()/2;

		this.posX = BoardGrid.getInstance().getOriginX() + (this.head.first+this.tail.first+1)*BoardGrid.getInstance().getCellSize()/2;
		this.posY = BoardGrid.getInstance().getOriginY() + (this.head.second+this.tail.second+1)*BoardGrid.getInstance().getCellSize()/2;
		// Bounds go back to the full board; blocking cars apply only after setGrid.
		this.resetPosition();
	}
	
	public void draw(Canvas canvas)
	{
		// Clamping every frame pulls back any posX/posY that setPosX, setPosY or animateTo left
		// out of range.
		this.clampPosition();
		
		if(this.showScaled)
		{
			if(this.scaledImage != null && !this.scaledImage.isRecycled())
			{
				// The overlay uses the plain image's half sizes; it was scaled to the same size,
				// so it draws in the same place.
				canvas.drawBitmap(this.scaledImage, this.posX-this.halfWidth, this.posY-this.halfHeight, null);
			}
		}
		else
		{
			if(this.image != null && !this.image.isRecycled())
			{
				canvas.drawBitmap(this.image, this.posX - this.halfWidth, this.posY - this.halfHeight, null);
			}
		}
	}

	public void setShowScaled(boolean scaled)
	{
		this.showScaled = scaled;
	}

	public void setGrid(int[][] grid)
	{
		// Copied element by element, so later edits to the caller's array have no effect until the
		// next setGrid; the input is read as n by n, where n is its row count.
		for (int m = 0; m < grid.length; m++) {
            for (int n = 0; n < grid.length; n++) {
                this.grid[m][n] = grid[m][n];
            }
        }

		this.updateBounds();
	}

	public void setPosY(int y)
	{
		this.posY = y;
	}
	
	public void setSelected(boolean sel)
	{
		this.selected = sel;

		// Selecting records the start cell; deselecting snaps to a slot, which rewrites head and
		// tail, then records the new head in dragStart.
		if(this.selected)
        {
            this.lastPos.first = this.head.first;
            this.lastPos.second = this.head.second;
        }
        else
        {
            this.snapToGrid();
            this.dragStart.first = this.head.first;
            this.dragStart.second = this.head.second;
        }
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}

	int getMoveDelta()
	{
		int x = 0;

		if(this.orientation == 0)
		{
			x = this.head.first - this.lastPos.first;
		}

		if(this.orientation == 1)
		{
			x = this.head.second - this.lastPos.second;
		}

		// Any nonzero distance is reported as 1: lastPos 1 and head 4 give 3, returned as 1, so
		// call this after the deselect snap has updated head.
		if(x < 0)
		{
			x = -x;
		}

		return (x > 0 ? 1 : x);
	}

	public void recycle()
	{
		// Both bitmaps are released and nulled; draw checks for null and recycled bitmaps, so it
		// draws nothing afterwards.
		this.image.recycle();
		this.image = null;
		this.scaledImage.recycle();
		this.scaledImage = null;
	}
}
