/*
 * Draws an icon centred on a Bitmap, sized to a fraction of the bitmap's width with its aspect
 * ratio kept. The public fields choose the icon and the fraction, and applyDefaults checks them
 * once, in the constructor.
 */
package melreRen.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.log.RdLog;
import app.res.DrawableRes;

public class WatermarkDrawer {

  public int    iconResId   = 0;
  public  double widthRatio = 0;
  public String label       = null;

  public WatermarkDrawer() {
    this.label = "";
    applyDefaults();
  }

  private void applyDefaults() 
  {
    if (label == null) label = "";
    // A ratio outside (0, 1] becomes 0.5; values assigned to the public fields after construction
    // are not checked again.
    if ((0 >= widthRatio) || (widthRatio > 1.0)) widthRatio = 0.5;
    if (iconResId <= 0) iconResId = DrawableRes.mbkapp_icon_watermark;

  }

  public void drawWatermark( Context context , Bitmap bitmap ) 
  {
    if ( (context == null) || (bitmap == null)) 
    {
      return;
    }

    // The canvas wraps the bitmap itself, so the bitmap must be mutable, and it is changed in
    // place.
    Canvas tempCanvas = new Canvas(bitmap);
    try 
    {
      Drawable drawable = context.getResources().getDrawable(iconResId);
      if (drawable == null) 
      {
        return;
      }

      int drawableWidth = (int) (bitmap.getWidth() * widthRatio);
      // A 1000x800 bitmap at ratio 0.5 with a 200x100 icon gives width 500 and height 250, drawn
      // from (250, 275) to (750, 525).
      int drawableHeight = drawable.getIntrinsicHeight() *
                                  drawableWidth /
                                  drawable.getIntrinsicWidth();
      int startX = (bitmap.getWidth() - drawableWidth) / 2;
      int startY = (bitmap.getHeight() - drawableHeight) / 2;
      drawable.setBounds(startX,
                         startY,
                         (startX + drawableWidth),
                         (startY + drawableHeight));
      drawable.draw(tempCanvas);
    } catch (Resources.NotFoundException e) 
    {
      RdLog.logException("RDLog", e);
    }

  }

}
