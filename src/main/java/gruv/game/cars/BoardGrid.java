/*
 * Holds the board's pixel geometry as one shared object: top-left origin, cell size, cell count
 * and padding. All but padding stay zero until setSizes is called, so layout code should call it
 * before reading the getters.
 */
package gruv.game.cars;

public class BoardGrid
{
  public static BoardGrid instance;
  private int originX;
  private int originY;
  private int cellSize;
  private int cellCount;
  // a few pixels kept free inside each cell around a car
  private int padding = 3;

  public BoardGrid()
  {
    // Each new BoardGrid replaces the shared instance, so getInstance returns the most recently
    // built grid.
    instance = this;
  }

  public static BoardGrid getInstance()
  {
    if (instance == null)
      instance = new BoardGrid();
    return instance;
  }

  public void setSizes(int left, int top, int cellSize, int cells)
  {
    this.originX = left;
    this.originY = top;
    this.cellSize = cellSize;
    this.cellCount = cells;
  }

  public int getOriginX()
  {
    return this.originX;
  }

  public int getOriginY()
  {
    return this.originY;
  }

  public int getCellSize()
  {
    return this.cellSize;
  }

  public int getCellCount()
  {
    return this.cellCount;
  }

  public int getPadding()
  {
    return this.padding;
  }

}
