/*
 * Unpacks a byte into a car index from bits 0–4 minus one (-1 to 30) and a head position from bits
 * 5–7 (0 to 7). It uses a lazily created shared instance that any new construction replaces.
 * Example: 0x43 gives car index 2 and head position 2.
 */
package gruv.game.cars;

public class TileBitReader
{
  public static TileBitReader instance = null;
  private int[] bits = new int[16];

  public TileBitReader()
  {
    for (int i = 0; i < 16; i++)
      this.bits[i] = (1 << i);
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

  public static TileBitReader getInstance()
  {
    if (instance == null)
      instance = new TileBitReader();
    return instance;
  }

  public int readCarIndex(byte value)
  {
    return extractBits(value, 0, 5) - 1;
  }

  public int readHeadPosition(byte value)
  {
    return extractBits(value, 5, 3);
  }

}
