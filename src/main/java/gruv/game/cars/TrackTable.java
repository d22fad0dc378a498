package gruv.game.cars;

public class TrackTable
{
  public static TrackTable instance;
  private int count;
  private int[] firstValues;
  private int[] fourthValues;
  private int[] secondValues;
  private int[] thirdValues;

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
    this.firstValues = new int[size];
    this.secondValues = new int[size];
    this.thirdValues = new int[size];
    this.fourthValues = new int[size];
    for (int i = 0; i < size; i++)
    {
      if (data[i] == 0)
        return;
      int[] first = this.firstValues;
      ReelBitReader firstReader = ReelBitReader.getInstance();
      byte firstByte = data[i];
      first[i] = firstReader.readFirst(firstByte);
      int[] second = this.secondValues;
      ReelBitReader secondReader = ReelBitReader.getInstance();
      byte secondByte = data[i];
      second[i] = secondReader.readSecond(secondByte);
      int[] third = this.thirdValues;
      ReelBitReader thirdReader = ReelBitReader.getInstance();
      byte thirdByte = data[i];
      third[i] = thirdReader.readCount(thirdByte);
      int[] fourth = this.fourthValues;
      ReelBitReader fourthReader = ReelBitReader.getInstance();
      byte fourthByte = data[i];
      fourth[i] = fourthReader.readFlag(fourthByte);
      this.count = (1 + this.count);
    }
  }

  public int getCount()
  {
    return this.count;
  }

  public int[] getFirstValues()
  {
    return this.firstValues;
  }

  public int[] getFourthValues()
  {
    return this.fourthValues;
  }

  public int[] getSecondValues()
  {
    return this.secondValues;
  }

  public int[] getThirdValues()
  {
    return this.thirdValues;
  }
      
}
