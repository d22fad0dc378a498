package gruv.game.cars;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameThread extends Thread 
{
	private static final String TAG = GameThread.class.getSimpleName();

	private SurfaceHolder surfaceHolder;
	private volatile boolean running;
	private boolean started = false;

	public GameThread(SurfaceHolder surfaceHolder) 
	{
		this.surfaceHolder = surfaceHolder;
		started = false;
	}

	public void setRunning(boolean running) 
	{
		this.running = running;
	}
	public boolean isStarted() 
	{
		return started;
	}
	@Override
	public void run() 
	{
		started = true;
		Log.d(TAG, "Starting game loop");

		while (running)
		{
			Canvas c = null;

			try
			{
				// lockCanvas can return null; the finally posts only a canvas that was actually
				// locked.
				c = surfaceHolder.lockCanvas();
				synchronized (surfaceHolder)
				{
					long ticksStart = System.currentTimeMillis();

					// running is checked again because another thread can clear it through
					// setRunning while this frame is under way.
					if (running)  CategorieSelectorActivity.getInstance().gameSurface.animateMoves();
					if (running) CategorieSelectorActivity.getInstance().gameSurface.onDraw(c);

					// Time left in the 12 ms frame. A 30 ms frame gives -18, so the loop below
					// adds two animation steps (-18, then -6).
					int delay = (int) (12 - (System.currentTimeMillis() - ticksStart));
					// Sleep for the rest of the 12 ms frame
					if (delay > 0) try 
					{
						Thread.sleep(delay);
					} catch (InterruptedException e) {}
					// Catch up on animation steps when the frame ran late, at most 20
					int skips = 0;
					while (delay < 0 && skips < 20) 
					{
						if (running)  CategorieSelectorActivity.getInstance().gameSurface.animateMoves();
						delay += 12;
						++skips;
					}
				}
			}
			finally 
			{
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) 
				{
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
		Log.d(TAG, "Finishing game loop");
	}
}
