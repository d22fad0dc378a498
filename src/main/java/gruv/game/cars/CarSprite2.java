/*
 * Draws one sprite on a Canvas around the point set by setPosition. It draws a base bitmap chosen
 * by the selected flag, then an optional overlay, then an optional text label. The bitmaps come
 * from setImages and are held by reference. draw only reads state, so position, images and
 * selection can change between frames.
 */
package gruv.game.cars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class CarSprite2 {

    private boolean compact = false;
    private Bitmap normalImage = null;
    private Bitmap overlayImage = null;
    private String label = null;
    private Bitmap pressedImage = null;
    private float posX = 0.0F;
    private float posY = 0.0F;
    private boolean selected = false;
    private float textSize = 0.0F;
    private int labelColor = 0;
    /**
     * A single Paint is shared by every drawLabel call, which resets its colour, size, typeface
     * and anti-aliasing each time.
     */
    Paint paint = null;
  
    public CarSprite2()
    {
      this.paint = new Paint();
    }
  
    private void drawLabel(Canvas canvas, int color, float size, String text, float x, float y)
    {
      this.paint.setColor(color);
      this.paint.setTextSize(size);
      this.paint.setTypeface(Typeface.DEFAULT);
      this.paint.setAntiAlias(true);
      Rect bounds = new Rect();
      this.paint.getTextBounds(text, 0, text.length(), bounds);
      // drawText places text by its baseline, so half the measured height is added to centre it
      // vertically; bounds 60 wide and 20 tall at (100, 50) start the text at x 70 with baseline
      // 60.
      canvas.drawText(text, x - bounds.width() / 2.0F, y + bounds.height() / 2.0F, this.paint);
    }
  
    private void drawImage(Canvas canvas, Bitmap bitmap)
    {
      if (bitmap != null)
      {
        // Compact sprites are anchored slightly above their vertical centre.
        if (this.compact)
        {
          // Example: a 40-pixel-tall compact bitmap at posY 100 is drawn from y 82, leaving 18
          // pixels above the anchor and 22 below.
          canvas.drawBitmap(bitmap, this.posX - bitmap.getWidth() / 2, this.posY - 0.45F * bitmap.getHeight(), null);
          return;
        }
        // getWidth() / 2 and getHeight() / 2 are integer divisions, so an odd size such as 41
        // gives 20.
        canvas.drawBitmap(bitmap, this.posX - bitmap.getWidth() / 2, this.posY - bitmap.getHeight() / 2, null);
      }
    }
  
    public void setPosition(float x, float y)
    {
      this.posX = x;
      this.posY = y;
    }
  
    public void setImages(Bitmap normal, Bitmap pressed, Bitmap overlay)
    {
      this.normalImage = normal;
      this.pressedImage = pressed;
      this.overlayImage = overlay;
    }
  
    public void draw(Canvas canvas)
    {
      // A selected sprite with no pressed image draws no base layer; it does not fall back to
      // normalImage.
      if (this.selected)
      {
        if (this.pressedImage != null) {
          drawImage(canvas, this.pressedImage);
        }
      }
      else if (this.normalImage != null) {
        drawImage(canvas, this.normalImage);
      }
      if (this.overlayImage != null) {
        drawImage(canvas, this.overlayImage);
      }
      if (this.label != null) {
        drawLabel(canvas, this.labelColor, this.textSize, this.label, this.posX, this.posY);
      }
    }
  
    public void setSelected(boolean select)
    {
      this.selected = select;
    }

}
