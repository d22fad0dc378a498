/*
 * Plays short sounds through an Android SoundPool keyed by caller-chosen ids. init must run first
 * to create the pool, id map and AudioManager. loadSound maps each caller id to the pool's sound
 * id, and play looks it up, scales volume by the ring stream level and records the stream for
 * stop. release drops the pool, so init is needed before further use.
 */
package gruv.game.cars;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Vector;

public class SoundPoolPlayer {
  @SuppressWarnings("deprecation")
  private SoundPool soundPool;
  private HashMap<Integer, Integer> soundIds;
  private Context context;
  private Vector loadedIds = new Vector();
  private AudioManager audioManager;
  /**
   * -1 means no stream has been started; stop does nothing until play records one.
   */
  private int currentStreamId = -1;

  // Retries up to 50 times while the pool reports no stream (e.g. sound still loading).
  private int playWithRetry(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
    int result = 0;
    int retry = 50;
    // Every attempt, successful or not, is followed by a 100 ms sleep on the calling thread, so a
    // play blocks for about 100 ms to 5 seconds.
    while ((result == 0) && (retry > 0))
    {
      try {
        result = this.soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
      } catch (Exception ex) {
        ex.printStackTrace();
        return 0;
      }
      pause(100);
      retry--;
    }
    return result;
  }

  private void pause(int milliseconds)
  {
    try
    {
      Thread.sleep(milliseconds);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @SuppressWarnings("unchecked")
  public int loadSound(int id, int resId)
  {
    this.loadedIds.add(id);
    int soundId = this.soundPool.load(this.context, resId, 1);
    this.soundIds.put(id, soundId);
    return soundId;
  }

  public void clearLoaded()
  {
    this.loadedIds.clear();
    this.soundIds.clear();
  }

  public void play(int id) {
    if (this.loadedIds.contains(id)) {
      int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
      int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
      // Example: ring volume 5 of a maximum 7 plays both channels at about 0.71; a silenced ring
      // stream gives 0.
      float volume = streamVolume / (float)maxVolume;
      // The bound is the number of mapped ids, so ids must run from 0 without gaps; with 0 to 4
      // loaded, size is 5 and only 0 to 4 pass.
      if ((id >= 0) && (id < this.soundIds.size()))
        this.currentStreamId = playWithRetry(this.soundIds.get(id), volume, volume, 1, 0, 1.0F);
    }
  }

  @SuppressLint("UseSparseArrays")
  @SuppressWarnings("deprecation")
  public void init(Context context)
  {
    this.context = context;
    // Up to 20 streams may play at once; the final 0 is the sample-rate-conversion quality.
    this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    this.soundIds = new HashMap<Integer, Integer>();
    this.audioManager = ((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE));
  }

  public void release()
  {
    this.soundPool.release();
    this.soundPool = null;
  }

  public void stop() {
    if (this.currentStreamId != -1)
      this.soundPool.stop(this.currentStreamId);
  }
}
