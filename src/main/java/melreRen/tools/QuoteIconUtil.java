/*
 * Sets up small quote-related icons on ImageViews. setLongShortIcon picks a long or short
 * background for the type string L or S. setQuoteStatusIcon picks a delayed, end-of-day or
 * no-permission background from AuthStatus.getStatusValue. Both derive margins and sizes from
 * widthIcon and write them into the view's existing layout params.
 */
package melreRen.tools;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.res.DrawableRes;

public class QuoteIconUtil {
  
  /**
   * 設定多空ICON
   */
  public static void setLongShortIcon(ImageView imageView, int widthIcon, String showType){
    if(null == imageView)
      return;
    
    // 沒有類型的話,ICON不顯示
    if(TextUtils.isEmpty(showType))
      return;
  
    // 設定多空ICON的大小
    int longShortSize = widthIcon;
    // A widthIcon of 40 gives a 40px square icon with a 10px left margin.
    int longShortDefaultPadding = longShortSize/4;
    
    // 設定多空ICON的位置
    LinearLayout.LayoutParams paramsL = (LinearLayout.LayoutParams)imageView.getLayoutParams();
    paramsL.setMargins(longShortDefaultPadding, 0, 0, 0);
    paramsL.gravity = Gravity.CENTER;
    
    // A type other than L or S keeps whatever background the view had, yet the view still gets the
    // new size and becomes visible.
    if( showType.equals("L") ){
      imageView.setBackgroundResource(DrawableRes.mbkui_icon_long);
    }else if( showType.equals("S") ){
      imageView.setBackgroundResource(DrawableRes.mbkui_icon_short);
    }
    // These writes go to the same params object as paramsL, so setLayoutParams below applies
    // margin, gravity and size together.
    imageView.getLayoutParams().height = longShortSize;
    imageView.getLayoutParams().width = longShortSize;
    imageView.setLayoutParams(paramsL);
    imageView.setVisibility(View.VISIBLE);   
  }

  public static void setQuoteStatusIcon(ImageView imageView, byte quoteSource, String symbolId, SymbolQuote quote, int widthIcon){
    if(null == imageView)
      return;
    
    // A status without an icon of its own (1.0, real time) hides the icon, through the GONE at the end.
    Double showType = AuthStatus.getStatusValue(quoteSource, symbolId, quote);
    if (showType != null ) {

      imageView.setVisibility(View.VISIBLE);

      // 設定ICON的大小與位置
      if ( widthIcon > 0 ){
        // A widthIcon of 40 gives a 20px square icon with a 10px left margin and a 5px top margin;
        // at zero or below the layout is left as it was.
        int qoutePadding = widthIcon/4;      // 調整 QuoteType Left Margin
        int quoteTypeSize = widthIcon/2;      // 調整 QuoteType ICON Size
        int quoteTypeTopPadding = quoteTypeSize/4;  // 調整 QuoteType ICON Position Top Padding
        if (imageView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
          LinearLayout.LayoutParams paramsQ = (LinearLayout.LayoutParams) imageView.getLayoutParams();
  
          // 參數設定
          paramsQ.setMargins( qoutePadding, quoteTypeTopPadding, 0, 0);
          paramsQ.gravity = Gravity.CENTER;
  
          paramsQ.height = quoteTypeSize;
          paramsQ.width = quoteTypeSize;
          imageView.setLayoutParams(paramsQ);
        } else if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
          RelativeLayout.LayoutParams paramsQ = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
  
          // 參數設定
          paramsQ.setMargins(qoutePadding, quoteTypeTopPadding, 0, 0);
          paramsQ.addRule(RelativeLayout.END_OF);
          paramsQ.height = quoteTypeSize;
          paramsQ.width = quoteTypeSize;
          imageView.setLayoutParams(paramsQ);
        }
      }
      
      // 0.0 delayed, 2.0 end of day, -1.0 no permission (AuthStatus.calcStatus).
      if (showType.equals( 0.0 ))
      {
        imageView.setBackgroundResource(DrawableRes.mbkui_icon_quote_delay);
        return;
      }
      else if (showType.equals( 2.0 ))
      {
        imageView.setBackgroundResource(DrawableRes.mbkui_icon_quote_eod);
        return;
      }
      else if (showType.equals( -1.0 ))
      {
        imageView.setBackgroundResource(DrawableRes.mbkui_icon_quote_unauth);
        return;
      }
    }
    // 無對應狀態時不顯示
    imageView.setVisibility(View.GONE); 
  }
}
