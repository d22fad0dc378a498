/*
 * Wraps a SoundPoolPlayer for game sound effects. The constructor creates and initialises the
 * player, then loads indices 0 to 4 from raw resources through resourceForSound, so playSound
 * accepts those indices. pause and shutdown both stop only the most recently started stream.
 * shutdown also releases the pool, after which this object must not play again.
 */
package gruv.game.cars;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

public class SoundEffects
{
  private MediaPlayer musicPlayer = null;
  private ArrayList soundIds = new ArrayList();
  private SoundPoolPlayer player;

  public SoundEffects(Context context)
  {
    this.soundIds.clear();
    this.player = new SoundPoolPlayer();
    this.player.init(context);
    this.player.clearLoaded();
    this.player.loadSound(0, resourceForSound(0));
    this.player.loadSound(1, resourceForSound(1));
    this.player.loadSound(2, resourceForSound(2));
    this.player.loadSound(3, resourceForSound(3));
    this.player.loadSound(4, resourceForSound(4));
  }

  public void shutdown()
  {
    this.player.stop();
    this.player.release();
  }

  public void playSound(int sound)
  {
    this.player.play(sound);
  }

  // Maps a sound index to its raw resource; 0 for an unknown index.
  public int resourceForSound(int sound)
  {
    if (sound == 0)
      return R.raw.win;
    if (sound == 1)
      return R.raw.lose;
    if (sound == 2)
      return R.raw.udar_perimtr;
    if (sound == 3)
      return R.raw.udar_glass;
    if (sound == 4)
      return R.raw.udar_wall;
    return 0;
  }

  public void pause()
  {
    this.player.stop();
  }

}
