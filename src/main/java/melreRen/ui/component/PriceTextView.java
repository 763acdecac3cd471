/*
 * Static helpers that paint quote fields onto Android text views. Each reads a SymbolQuote, or a
 * SymbolQuoteTable row, for a field number and gets a comparison flag from comparePriceTo or
 * getTrend. It turns that flag into a TradeColors text color, an mbkui_icon_up, mbkui_icon_down or
 * mbkui_icon_normal icon, and, for flags 3 and 4, a colored background through setTrendBackground.
 * Only fields 6, 116, 7, 117, 0 and 83 get special handling; other fields get plain text or an
 * early return, depending on the method. In several methods, a PriceDisplay that reports a
 * fraction supplies the shown text in place of the formatted value.
 */
package melreRen.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.ColorRes;
import app.res.DrawableRes;

import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.dataobj.LevelSet;
import com.midero.aBkManager.parser.PriceFormatter;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolQuoteTable;

import renvaTra.e.TradeColors;

/**
 * Holds no state and does no drawing of its own; the static methods below work on any TextView
 * passed to them.
 */
public class PriceTextView extends AppCompatTextView {

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colors tvPrice by the quote's flag. Fields 6 and 116 also get an icon in the separate
     * ivTrend view; fields 7 and 117 get text only. A null sq returns before anything is touched.
     * A null view returns after comparePriceTo has run but before any change. Any other field
     * number keeps the new text color but returns without changing the text.
     */
    public  static void applyPriceWithIcon (TextView tvPrice, ImageView ivTrend, SymbolQuote sq, int nDisp, int nRelativeType, Context context, int iconSize) {

        if (sq == null)
            return;

        int nFlag = sq.comparePriceTo(nDisp);

        if (tvPrice == null || ivTrend == null)
            return;

        tvPrice.setTextColor(TradeColors.colorForFlag(nFlag));

        String sValue = sq.formatField(nDisp);

        PriceDisplay priceDisplay = sq.getFieldObject(nDisp);

        switch (nDisp) {
            case 6:
            case 116: {
                // params is the view's own layout-params object, so the height and width written
                // below land in it. setLayoutParams then re-applies it with a left margin of a
                // quarter icon, e.g. 10 px for a 40 px icon. ivTrend must sit in a LinearLayout
                // for this cast to succeed.
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) ivTrend.getLayoutParams();
                params.setMargins(iconSize/4,0, 0,0);
                // Flags 0 and 1 pick the up and down icons and drop the first character of the
                // formatted value; any other flag keeps the text whole and shows the normal icon.
                switch (nFlag) {
                    case 0: {
                        ivTrend.setBackgroundResource(DrawableRes.mbkui_icon_up);
                        sValue = sValue.substring(1,sValue.length());
                    } break;
                    case 1: {
                        ivTrend.setBackgroundResource(DrawableRes.mbkui_icon_down);
                        sValue = sValue.substring(1,sValue.length());
                    } break;
                    default: {
                        ivTrend.setBackgroundResource(DrawableRes.mbkui_icon_normal);
                    } break;
                }

                ivTrend.getLayoutParams().height = iconSize;
                ivTrend.getLayoutParams().width = iconSize;
                ivTrend.setLayoutParams(params);

                // The fraction text replaces sValue after the trim, so it is shown whole even for
                // flags 0 and 1.
                if (priceDisplay != null && true == priceDisplay.hasFraction()) {
                    sValue = priceDisplay.getDisplayText();
                }
            } break;
            case 7:
            case 117: {
                // An empty value returns before the trim and leaves the old text. Only flags 0 and
                // 1 lose their first character.
                if (sValue.length() <= 0)
                    return;

                if (nFlag == 0 || nFlag == 1)
                    sValue = sValue.substring(1,sValue.length());

            } break;
            default:
                return;
        }
        tvPrice.setText(sValue);

    }
    
      /**
       * Same as applyPriceWithIcon, with 5 passed as the relative type.
       */
      public  static void applyPriceIconSized (TextView tvPrice, ImageView ivTrend, SymbolQuote sq, int nDisp, Context context, int iconSize) {
      
        applyPriceWithIcon(tvPrice, ivTrend, sq, nDisp, 5, context, iconSize);
        
    }

    /**
     * Flags 0 and 3 give TradeColors.RED, flags 1 and 4 give GREEN, and 2 or any other value gives
     * LIGHT_GRAY, without going through TradeColors.colorForFlag.
     */
    public static int getTrendColor(int trend) {
        if (trend == 0) {
            return TradeColors.RED;
        } else if (trend == 1) {
            return TradeColors.GREEN;
        } else if (trend == 3) {
            return TradeColors.RED;
        } else if (trend == 4) {
            return TradeColors.GREEN;
        } else {
            return TradeColors.LIGHT_GRAY;
        }
    }

    /**
     * Takes the flag from the sign of dValue instead of from a quote: positive gives 0 and
     * negative gives 1. Zero or NaN gives 2 and replaces sDisp with "-". sDisp must be non-null
     * when dValue is non-zero, since its length is read.
     */
    public static void applyChangeIndicator (TextView tvPrice, double dValue, String sDisp,
                                             Context context, int iconSize, int nRelativeType, boolean bFixElement) {

        if (tvPrice == null)
            return ;

        int nFlag = 2;
        if (dValue > 0) nFlag = 0;
        else if (dValue < 0) nFlag = 1;
        else sDisp = "-";

        tvPrice.setTextColor(TradeColors.colorForFlag(nFlag));

        // An empty sDisp leaves the icon and text unchanged; only the color is applied.
        if (sDisp.length() > 0) {
            tvPrice.setCompoundDrawablePadding((int) (iconSize * 0.3));
            Drawable drawable;
            if (nFlag == 0) {
                drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_up);
            } else if (nFlag == 1) {
                // Only the negative case drops the first character when bFixElement is false;
                // positive values keep their text whole.
                drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_down);
                if (false == bFixElement)
                    sDisp = sDisp.substring(1, sDisp.length());
            } else {
                // For dValue 0 with bFixElement false, the "-" set above loses its only character.
                // The result is empty text beside the normal icon, with padding widened from 0.3
                // to 1.5 icon widths (12 to 60 px for a 40 px icon).
                drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_normal);
                if (false == bFixElement)
                    sDisp = sDisp.substring(1, sDisp.length());
                tvPrice.setCompoundDrawablePadding((int) (iconSize * 1.5));
            }

            drawable.setBounds(0, 0, iconSize, iconSize);
            // nRelativeType picks the side for setCompoundDrawables(left, top, right, bottom): 0
            // is right, 1 left, 2 top, 3 bottom, and any other value right.
            switch (nRelativeType) {
                case 0: {
                    tvPrice.setCompoundDrawables(null, null, drawable, null);
                } break;
                case 1: {
                    tvPrice.setCompoundDrawables(drawable, null, null, null);
                } break;
                case 2: {
                    tvPrice.setCompoundDrawables(null, drawable, null, null);
                } break;
                case 3: {
                    tvPrice.setCompoundDrawables(null, null, null, drawable);
                } break;
                default: {
                    tvPrice.setCompoundDrawables(null, null, drawable, null);
                } break;
            }
            tvPrice.setText(sDisp);
        }
    }

    /**
     * Shorthand for applyPriceDrawableAt with the icon on the right (index 0).
     */
    public  static void applyPriceDrawable (TextView tvPrice, SymbolQuote sq, int nDisp, Context context, int iconSize) {
        applyPriceDrawableAt(tvPrice, sq, nDisp, context, iconSize, 0);
    }

    /**
     * Unlike applyPriceWithIcon, this puts the icon into tvPrice itself as a compound drawable.
     * Only fields 6, 116, 7 and 117 are handled. Any other field, a null sq or a null tvPrice
     * leaves the view unchanged.
     */
    public  static void applyPriceDrawableAt (TextView tvPrice, SymbolQuote sq, int nDisp,
                                              Context context, int iconSize, int nIndex) {

        if (sq == null)
            return;

        int nFlag = sq.comparePriceTo(nDisp);

        if (tvPrice == null)
            return;

        switch (nDisp) {
            case 6:
            case 116:
            case 7:
            case 117: {
                tvPrice.setTextColor(TradeColors.colorForFlag(nFlag));
            } break;
            default: {
                return;
            }
        }

        String sDisp = sq.formatField(nDisp);
        // bDisp is true when PriceFormatter treats the field's code as a signed type; the first
        // character is then kept even for flags 0 and 1.
        boolean bDisp = PriceFormatter.isSignedType((short) sq.getFieldCode(nDisp));

        Drawable drawable;

        PriceDisplay priceDisplay = sq.getFieldObject(nDisp);

        switch (nDisp) {
            case 7:
            case 117: {
                // Fields 7 and 117 get no icon, and their trim for flags 0 and 1 ignores bDisp.
                if (sDisp.length() <= 0)
                    return;
                if (nFlag == 0 || nFlag == 1)
                    sDisp = sDisp.substring(1,sDisp.length());

                tvPrice.setText(sDisp);
            } break;
            default: {

                if (sDisp.length() <= 0)
                    return;

                // Here the fraction text is applied before the trim, so for flags 0 and 1 on an
                // unsigned field its first character is dropped as well.
                if (priceDisplay != null && true == priceDisplay.hasFraction()) {
                    sDisp = priceDisplay.getDisplayText();
                }

                tvPrice.setCompoundDrawablePadding((int) (iconSize * 0.3));
                if (nFlag == 0) {
                    drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_up);
                    if (false == bDisp)
                        sDisp = sDisp.substring(1, sDisp.length());
                } else if (nFlag == 1) {
                    drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_down);
                    if (false == bDisp)
                        sDisp = sDisp.substring(1, sDisp.length());
                } else {
                    drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_normal);
                    // Neutral flags never trim. Unsigned fields widen the padding to 1.5 icon
                    // widths; signed ones keep 0.3.
                    if (false == bDisp)
                        tvPrice.setCompoundDrawablePadding((int) (iconSize * 1.5));
                }

                drawable.setBounds(0, 0, iconSize, iconSize);
                // nIndex uses the same side mapping as nRelativeType in applyChangeIndicator: 0
                // right, 1 left, 2 top, 3 bottom, and any other value right.
                switch (nIndex) {
                    case 0: {
                        tvPrice.setCompoundDrawables(null, null, drawable, null);
                    } break;
                    case 1: {
                        tvPrice.setCompoundDrawables(drawable, null, null, null);
                    } break;
                    case 2: {
                        tvPrice.setCompoundDrawables(null, drawable, null, null);
                    } break;
                    case 3: {
                        tvPrice.setCompoundDrawables(null, null, null, drawable);
                    } break;
                    default: {
                        tvPrice.setCompoundDrawables(null, null, drawable, null);
                    } break;
                }

                tvPrice.setText(sDisp);
            } break;
        }
    }

    /**
     * Trend 0 paints the mbkui_color_PriceUpBKRed color and trend 1 the
     * mbkui_color_PriceDownBKGreen color; any other value leaves the background as it was.
     */
    public static void setTrendBackground(TextView tvPrice, byte trend, int iconSize) {
        if (trend == 0)
            tvPrice.setBackgroundColor(tvPrice.getResources().getColor(ColorRes.mbkui_color_PriceUpBKRed));
        else if (trend==1)
            tvPrice.setBackgroundColor(tvPrice.getResources().getColor(ColorRes.mbkui_color_PriceDownBKGreen));
    }
    /**
     * Shows only an iconSize-square icon on the right of tvChange and clears its text. Trends 0
     * and 3 take the up icon, 1 and 4 the down icon, and any other value the normal icon.
     */
    public static void setTrendDrawable(int trend, TextView tvChange, Context context, int iconSize) {

        Drawable drawable;
        switch  (trend) {
            case  0: {
            drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_up);
            } break;
            case  1: {
                drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_down);
            } break;
            case 3: {
                drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_up);
                } break;
            case 4: {
                drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_down);
            } break;

            default: {
                drawable = context.getResources().getDrawable(DrawableRes.mbkui_icon_normal);
                } break;
        }

        drawable.setBounds(0, 0, iconSize, iconSize);
        tvChange.setCompoundDrawables(null, null, drawable, null);
        tvChange.setText("");
    }

    /**
     * Delegates with iconSize 5, which is passed through to setTrendBackground.
     */
    public static void setQuoteText(TextView control, SymbolQuote sq, int nDisp) {
        setQuoteTextWithBackground(control, sq, nDisp, 5);
    }

    /**
     * A null sq shows "-" in the flag-2 color, so control must be non-null in that case. With a
     * quote, a null control returns after the flag and the fraction display have been read.
     */
    public static void setQuoteTextWithBackground(TextView control, SymbolQuote sq, int nDisp,  int iconSize) {

        int flag = 2;
        PriceDisplay priceDisplay = null;
        if (sq == null) {
            control.setTextColor(TradeColors.colorForFlag(flag));
            control.setText("-");
            return;
        } else {
            flag = sq.comparePriceTo(nDisp);
            priceDisplay = sq.getFieldObject(nDisp);

            if (control == null)
                return;

            // getQuote(nDisp) must give a non-null entry, because its extra field is read
            // directly.
            int nStyle = sq.getQuote(nDisp).extra;
            // Bit 8 of the field's scale code (extra) selects the path that also paints the limit backgrounds for
            // flags 3 and 4.
            if ((nStyle & 8) != 0) {
                control.setTextColor(TradeColors.colorForFlag(flag));
                String value = sq.formatField(nDisp);

                if (nDisp == 83) {// field 83 is shown with a "#" prefix
                    if (priceDisplay != null && true == priceDisplay.hasFraction())
                        value = priceDisplay.getDisplayText();

                    if (value != "-")
                        value = "#" + value;

                } else {
                    if (priceDisplay != null && true == priceDisplay.hasFraction())
                        value = priceDisplay.getDisplayText();
                }

                control.setText(value);
                // Flags 3 and 4 reuse the trend-0 and trend-1 backgrounds. Every other flag resets
                // the background to transparent, so a highlight left by an earlier call is
                // cleared.
                if (flag == 3) {
                    setTrendBackground(control, (byte) 0, iconSize);
                } else if (flag == 4) {
                    setTrendBackground(control, (byte) 1, iconSize);
                } else {
                    control.setBackgroundColor(Color.TRANSPARENT);
                }
                return;
            }
        }

        // Reached only with a non-null sq whose style has the 8 bit clear. Fields 6, 116, 7 and
        // 117 keep whatever background the view has; all other fields clear it to transparent.
        switch (nDisp) {
            case 6:
            case 116:
            case 7:
            case 117: {
                control.setTextColor(TradeColors.colorForFlag(flag));
                // The fraction display, when one exists, replaces the formatted value.
                String value = sq.formatField(nDisp);
                if (priceDisplay != null && true == priceDisplay.hasFraction())
                    value = priceDisplay.getDisplayText();
                control.setText(value);

            } break;
            default: {
                control.setBackgroundColor(Color.TRANSPARENT);
                control.setTextColor(TradeColors.colorForFlag(flag));

                // Field 83 gets the same "#" prefix as in the branch above. Other fields show the
                // fraction text, or else the formatted value.
                if (nDisp == 83) {
                    String value = sq.formatField(nDisp);
                    if (priceDisplay != null && true == priceDisplay.hasFraction())
                        value = priceDisplay.getDisplayText();

                    if (value != "-")
                        value = "#" + value;

                    control.setText(value);
                } else {
                    String sDisp = "";
                    if (priceDisplay != null && true == priceDisplay.hasFraction())
                        sDisp = priceDisplay.getDisplayText();
                    else {
                        sDisp = sq.formatField(nDisp);
                    }
                    control.setText(sDisp);
                }

            } break;
        }
    }

    /**
     * Has no fraction handling. A null sq shows "-" in the flag-2 color. Field 0 gets color, text
     * and a flag-dependent background; fields 6 and 116 get color and text; any other field gets
     * only text and keeps its previous color.
     */
    public static void setPriceCell(TextView control, SymbolQuote sq, int nDisp, int iconSize, int cellBackgroundID) {

        if (sq == null) {
            control.setTextColor(TradeColors.colorForFlag(2));
            control.setText("-");

            return;
        }

        int trend = sq.comparePriceTo(nDisp);
        if (control == null)
            return;

        switch  (nDisp) {
            case 0: {
                control.setTextColor(TradeColors.colorForFlag(trend));
                control.setText(sq.formatField(nDisp));
                if (trend == 3) {
                    setTrendBackground(control, (byte) 0, iconSize);
                } else if (trend == 4) {
                    setTrendBackground(control, (byte) 1, iconSize);
                } else {
                    // For field 0, any flag other than 3 or 4 restores the caller's cell
                    // background resource rather than transparency.
                    control.setBackgroundResource(cellBackgroundID);
                }
            } break;
            case 6: case 116: {
                control.setTextColor(TradeColors.colorForFlag(trend));
                control.setText(sq.formatField(nDisp));
            } break;
            default: {
                control.setText(sq.formatField(nDisp));
            } break;
        }
    }

    /**
     * Reads trend and text from the table entry given by ellipsizer rather than from a single
     * quote. sqt must be non-null, since getTrend runs before the control check. The switch has
     * only a default case, so every field number gets color, text and the flag 3 or 4 background,
     * or else transparency.
     */
    public static void setQuoteFieldText(TextView control, SymbolQuoteTable sqt, LevelSet ellipsizer, int nDisp) {
        int trend = sqt.getTrend(ellipsizer, nDisp);

        if (control == null)
            return;

        switch  (nDisp) {
            default: {
                control.setTextColor(TradeColors.colorForFlag(trend));
                control.setText(sqt.formatValue(ellipsizer, nDisp));
                if (trend == 3) {
                    setTrendBackground(control, (byte) 0, 5);
                } else if (trend == 4) {
                    setTrendBackground(control, (byte) 1 , 5);
                } else {
                    control.setBackgroundColor(Color.TRANSPARENT);
                }
            } break;
        }
    }
    /**
     * Compares a given value with the quote's value 3. Above it gives flag 0, or 3 when the value
     * exactly equals value 4. Below it gives 1, or 4 when it exactly equals value 5. Equal, NaN or
     * no quote leaves 2. Example: with value 3 at 10.0 and value 4 at 11.0, passing 11.0 gives 3,
     * so the trend-0 background is painted.
     */
    public static void setComparedPriceColor(TextView control, double value, SymbolQuote sq) {
        int nColor = 2;

        if (sq != null) {
            double dRef = sq.getValue(3);

            if (value > dRef) {
                nColor = (value == sq.getValue(4)) ? 3 : 0;
            } else if (value < dRef) {
                nColor = (value == sq.getValue(5)) ? 4 : 1;
            }

            if (nColor == 3) {
                setTrendBackground(control, (byte)0, 0);
            } else if (nColor == 4) {
                setTrendBackground(control, (byte)1 , 0);
            } else {
                control.setBackgroundColor(Color.TRANSPARENT);
            }

        } else {
            control.setBackgroundColor(Color.TRANSPARENT);
        }
        // The text color is set in every case; with a null sq it is the flag-2 color.
        control.setTextColor(TradeColors.colorForFlag(nColor));

    }

}
