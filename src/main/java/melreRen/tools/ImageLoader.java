/*
 * Decodes drawable resources into Bitmaps with low-memory BitmapFactory options and can put the
 * result on an ImageView. setBigImage is loadBigImage followed by setImageBitmap.
 */
package melreRen.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

import app.log.RdLog;

public class ImageLoader {
  /**
   * 將大圖片讀入記憶體
   * 
   * @param iDrawableId 該參數為Image id 例如:R.drawable.image
   *        
   * @return Bitmap圖檔
   */
  public static Bitmap loadBigImage(Context context, int iDrawableId) 
  {
    Bitmap bmReturn = null;
    if (context == null) {
      RdLog.error("RDLOG",
          "[ImageUtil][bmLoadBigImage]context NULL");
    }
    if (iDrawableId <= 0) {
      RdLog.error("RDLOG", "[ImageUtil][bmLoadBigImage]iDrawableId <= 0");
    }
    final BitmapFactory.Options optionsImageLoad = new BitmapFactory.Options();

    // A 16 KB decode buffer (4 * 4096 bytes). ALPHA_8 is only a preference, which the decoder may
    // override to suit the image's format.
    optionsImageLoad.inTempStorage = new byte[4 * 4096];
    optionsImageLoad.inPreferredConfig = Bitmap.Config.ALPHA_8;
    optionsImageLoad.inPurgeable = true;
    optionsImageLoad.inInputShareable = true;
    InputStream inputStream = context.getResources().openRawResource(iDrawableId);
    // 取得圖檔

    try {
      bmReturn = BitmapFactory.decodeStream(inputStream, null, optionsImageLoad);
    }  catch (OutOfMemoryError e) {
      // An OutOfMemoryError during decoding is logged, and bmReturn stays null, so null is
      // returned.
      RdLog.error("RDLOG", "[ImageUtil][bmLoadBigImage]記憶體不夠 e=" + e.toString());
    }
    // Requests a collection after decoding, whether or not decoding succeeded.
    System.gc();
    return bmReturn;

  }

  /**
   * 將大圖片顯示到指定的imageView上
   * 
   * @param imageView imageView不得為null
   * @param iDrawableId 該參數為Image id 例如:R.drawable.image
   */
  public static void setBigImage(Context context, ImageView imageView, int iDrawableId) {
    if (imageView == null) {
      RdLog.error("RDLOG", "[ImageUtil][vSetBigImage]imageView NULL");
    }

    final Bitmap bitmap = loadBigImage(context, iDrawableId);

    if (bitmap == null) {
      RdLog.error("RDLOG", "[ImageUtil][vSetBigImage]bitmap NULL");
    }
    imageView.setImageBitmap(bitmap);
  }
}
