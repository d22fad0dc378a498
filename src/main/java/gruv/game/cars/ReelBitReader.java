/*
 * Unpacks one byte into four fields. Bits 0–2 and 3–5, each minus one, give the column and row, so
 * a zero field reads as -1. Bit 6 picks length 2 or 3, and bit 7 is the orientation. Example: 0x5A
 * gives column 1, row 2, length 3, orientation 0.
 */
package gruv.game.cars;

public class ReelBitReader
{
  public static ReelBitReader instance = null;
  private int[] bits = new int[16];

  public ReelBitReader()
  {
    for (int i = 0; i < 16; i++)
      this.bits[i] = (1 << i);
    // Every construction replaces the shared instance, so getInstance returns the most recently
    // built reader.
    instance = this;
  }

  // Returns the bits [start, start + length) of value, shifted down to bit 0.
  private int extractBits(byte value, int start, int length)
  {
    int i = 0;
    for (int j = start; j < start + length; j++)
      i += (value & this.bits[j]);
    return i >> start;
  }

  public static ReelBitReader getInstance()
  {
    if (instance == null)
      instance = new ReelBitReader();
    return instance;
  }

  public int readColumn(byte value)
  {
    return extractBits(value, 0, 3) - 1;
  }

  public int readRow(byte value)
  {
    return extractBits(value, 3, 3) - 1;
  }

  public int readLength(byte value)
  {
    return 2 + extractBits(value, 6, 1);
  }

  public int readOrientation(byte value)
  {
    return extractBits(value, 7, 1);
  }

}
