/*
 * Mutable holder for two public ints with no behaviour beyond storage.
 */
package gruv.game.cars;

public class IntPair {
  public int first;
  public int second;

  public IntPair() {
  }
  
}
