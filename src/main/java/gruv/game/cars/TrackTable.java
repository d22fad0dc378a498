/*
 * Decodes a byte array into parallel column, row, length and orientation arrays through
 * ReelBitReader and keeps them in a shared instance. Each load call replaces all four arrays,
 * which are sized to the requested size. count gives how many leading entries are valid, and the
 * getters return the internal arrays themselves.
 */
package gruv.game.cars;

public class TrackTable
{
  public static TrackTable instance;
  private int count;
  private int[] columns;
  private int[] orientations;
  private int[] rows;
  private int[] lengths;

  public TrackTable()
  {
    instance = this;
  }

  public static TrackTable getInstance()
  {
    if (instance == null)
      instance = new TrackTable();
    return instance;
  }

  // Decodes up to size entries; a zero byte ends the data.
  public void load(byte[] data, int size)
  {
    this.count = 0;
    this.columns = new int[size];
    this.rows = new int[size];
    this.lengths = new int[size];
    this.orientations = new int[size];
    // data must hold at least size bytes unless a zero byte comes first, or indexing throws.
    for (int i = 0; i < size; i++)
    {
      // A zero byte stops decoding and leaves the rest at 0; example: {0x5A, 0, …} with size 4
      // gives count 1 with column 1, row 2, length 3.
      if (data[i] == 0)
        return;
      this.columns[i] = ReelBitReader.getInstance().readColumn(data[i]);
      this.rows[i] = ReelBitReader.getInstance().readRow(data[i]);
      this.lengths[i] = ReelBitReader.getInstance().readLength(data[i]);
      this.orientations[i] = ReelBitReader.getInstance().readOrientation(data[i]);
      this.count++;
    }
  }

  public int getCount()
  {
    return this.count;
  }

  public int[] getColumns()
  {
    return this.columns;
  }

  public int[] getOrientations()
  {
    return this.orientations;
  }

  public int[] getRows()
  {
    return this.rows;
  }

  public int[] getLengths()
  {
    return this.lengths;
  }
      
}
