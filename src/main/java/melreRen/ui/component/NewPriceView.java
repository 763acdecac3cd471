/*
 * Displays a quote price inside an inflated layout made of an integer price text, a symbol text
 * that carries a trend icon, two optional fraction rows (numerator, divider, denominator) and an
 * underline. The bind methods read a SymbolQuote field, pick the text color and icon from the
 * trend that comparePriceTo reports, and hand the resulting PriceDisplay to setQuoteData.
 * setQuoteData fills the texts and switches row visibility through setRowVisibility.
 * updatePriceView and refreshPrice take a similar route but hide the symbol and may color the
 * background. Every view reference is set only by initViews, which both constructors call; the
 * sizing and style helpers only change fonts and colors of those views.
 */
package melreRen.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.parser.PriceFormatter;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.event.base.ScaleAdapter;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import melreRen.tools.TextFitHelper;
import renvaTra.e.TradeColors;

public class NewPriceView extends RelativeLayout {

    /**
     * Root of the inflated layout; setBackgroundByTrend, setRootGravity and the background reset
     * in updatePriceView act on it rather than on this view itself.
     */
    public RelativeLayout rootLayout;

    private TextView priceView;
    private TextView symbolView;
    /**
     * The two fraction rows (molecular/divider/denominator 1 and 2) start null and are filled by
     * initViews; setQuoteData shows a row only when its denominator passes isValidText.
     */
    private TextView molecular1View = null;
    private View divider1 = null;
    private TextView denominator1View = null;
    private TextView molecular2View = null;
    private View divider2 = null;
    private TextView denominator2View = null;
    private View lastPriceUnderline = null;

    // ==========================================================
    public NewPriceView(Context context, AttributeSet attrs) {
        // super runs first so the layout exists as a parent before initViews inflates children
        // into it.
        super(context, attrs);
        this.initViews();
    }

    public NewPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
    }

    /**
     * A text counts as valid when it is non-null and not exactly "-", the marker setQuoteData
     * treats as no value; an empty string still passes.
     */
    private boolean isValidText(String text) {
        return text != null && text.equals("-") == false;
    }

    /**
     * Inflates the layout with this view as parent, then caches each child by id.
     */
    private void initViews() {
        RelativeLayout.inflate(super.getContext(), LayoutRes.mbkui_new_price_view, this);

        rootLayout = (RelativeLayout) findViewById(IdResources.new_price_view_root);
        priceView = (TextView) findViewById(IdResources.tv_price_view_num);
        molecular1View = (TextView) findViewById(IdResources.tv_molecular1);
        divider1 = findViewById(IdResources.view_divder1);
        denominator1View = (TextView) findViewById(IdResources.tv_demominator1);
        molecular2View = (TextView) findViewById(IdResources.tv_molecular2);
        divider2 = findViewById(IdResources.view_divder2);
        denominator2View = (TextView) findViewById(IdResources.tv_demominator2);
        symbolView = (TextView) findViewById(IdResources.tv_price_view_symbol);
        lastPriceUnderline = findViewById(IdResources.view_lastprice_underline);
    }

    // 設定數字與代號文字
    private void setNumberText(PriceDisplay p) {
        if (p.value == null)
            this.priceView.setText("#");
        else
            this.priceView.setText("#" + p.value);
    }

    /**
     * Row 0 shows the price and hides both fraction rows with GONE; row 1 only sets the second
     * fraction row to INVISIBLE, so it keeps its layout space; any other value changes nothing.
     */
    private void setRowVisibility(int row) {
        int isGone = View.GONE;
        switch (row) {
            case 0:
                this.priceView.setVisibility(View.VISIBLE);
                //預設不顯示分子1
                this.molecular1View.setVisibility(View.GONE);
                this.divider1.setVisibility(View.GONE);
                this.denominator1View.setVisibility(View.GONE);

                // 分子2
                isGone = View.GONE;
                break;
            case 1:
                isGone = View.INVISIBLE;
                break;
            default:
                return;
        }

        // Shared tail for rows 0 and 1: applies the chosen visibility to all three parts of the
        // second fraction row.
        this.molecular2View.setVisibility(isGone);
        this.divider2.setVisibility(isGone);
        this.denominator2View.setVisibility(isGone);
    }

    //報價
    public void bindQuote(SymbolQuote q, int fieldCode, Context context, int iconSize) {
        // Full binding: icon in the default right position, with the quote-view flag on, which
        // allows the white icon variants and the fraction layout.
        bindQuoteDetail(q, fieldCode, context, iconSize, 0, true);
    }

    /**
     * Counts every character the price view holds, including a "#" or "-" prefix; e.g. "123.45"
     * has 6 and counts as too long.
     */
    public boolean isPriceTooLong() {
        return priceView.getText().length() >= 6;
    }

    /**
     * Same as bindQuote but with isQuoteViewDisplay false, so the white-icon checks never apply.
     */
    public void bindQuoteSimple(SymbolQuote q, int fieldCode, Context context, int iconSize) {
        bindQuoteDetail(q, fieldCode, context, iconSize, 0, false);
    }

    /**
     * Only fields 6, 7, 116 and 117 are handled; any other field code leaves the view untouched.
     * trend compares the bound field, while trend1 only chooses the white icon variant.
     */
    public void bindQuoteDetail(SymbolQuote q, int fieldCode, Context context, int iconSize, int iconPosition, boolean isQuoteViewDisplay) {
        Drawable icon;
        int trend = q.comparePriceTo(fieldCode);

        switch (fieldCode) {
            case 6:
            case 7:
            case 116:
            case 117:

                String priceString;
                priceString = q.formatField(fieldCode);
                PriceDisplay p = q.getFieldObject(fieldCode);

                // For signed field types the text keeps its leading character; otherwise, when the
                // trend is 0 or 1, the first character is dropped and written back into p.value.
                boolean replaceFirst = PriceFormatter.isSignedType((short) q.getFieldCode(fieldCode));

                int captionColor = TradeColors.colorForFlag(trend);

                setTextColorAll(captionColor);

                // Field 116 compares against field 83; fields 6, 7 and 117 compare against field
                // 0.
                int fieldSign = fieldCode == 116 ? 83 : 0;

                int trend1 = q.comparePriceTo(fieldSign);

                // Fields 7 and 117 skip icon and symbol handling: an empty string returns before
                // any text is set, otherwise p goes to setQuoteData as fetched, so a null p shows
                // "-".
                if (fieldCode == 7 || fieldCode == 117) {
                    if (priceString.length() <= 0) return;
                    String plainString = priceString;
                    if (trend == 0) {
                        plainString = priceString.substring(1, priceString.length());
                    } else if (trend == 1) {
                        plainString = priceString.substring(1, priceString.length());
                    }
                } else {
                    // Fields 6 and 116 show the symbol view so it can carry the trend icon.
                    symbolView.setVisibility(View.VISIBLE);
                    if (p != null)
                        priceString = p.getPlainText();
                    else
                        p = new PriceDisplay();//如果成交價找不到格式,申請個新物件供下方binding使用
                    // An empty text still goes through setQuoteData, but with the quote-view flag
                    // off, so p.value is written as is and no icon is set.
                    if (priceString.length() <= 0) {
                        setQuoteData(p, false);
                        return;
                    }
                    String plainString = priceString;
                    icon = null;
                    // Padding is 30% of iconSize, truncated by the cast: 45 gives 13. The flat
                    // case widens it to 150%, which gives 67 for 45.
                    this.priceView.setCompoundDrawablePadding((int) (iconSize * 0.3));
                    if (trend == 0) {
                        //上漲
                        icon = context.getResources().getDrawable(DrawableRes.mbkui_icon_up);
                        // On the quote view, an up trend whose reference comparison gives 3
                        // switches to the white icon and turns every text part light gray.
                        if (isQuoteViewDisplay && trend1 == 3) {  // 上ICON白色
                            icon = context.getResources().getDrawable(DrawableRes.mbkui_icon_up_white);
                            setTextColorAll(TradeColors.LIGHT_GRAY);
                        }
                        if (replaceFirst == false) {
                            plainString = plainString.substring(1, plainString.length());
                        }
                    } else if (trend == 1) {
                        //下跌
                        icon = context.getResources().getDrawable(DrawableRes.mbkui_icon_down);
                        // Mirror of the up case: a reference comparison of 4 selects the white
                        // down icon and light gray text.
                        if (isQuoteViewDisplay && trend1 == 4) {  // 下ICON白色
                            icon = context.getResources().getDrawable(DrawableRes.mbkui_icon_down_white);
                            setTextColorAll(TradeColors.LIGHT_GRAY);
                        }
                        if (replaceFirst == false) {
                            plainString = plainString.substring(1, plainString.length());
                        }
                    } else if (trend == 2) {
                        //持平
                        icon = context.getResources().getDrawable(DrawableRes.mbkui_icon_normal);
                        // A flat trend keeps the text unchanged and only widens the padding.
                        this.priceView.setCompoundDrawablePadding((int) (iconSize * 1.5));
                    }

                    if (icon != null) {
                        // setCompoundDrawables draws with the bounds the drawable already has, so
                        // they are set here; trend values other than 0 to 2 leave icon null and
                        // clear the symbol's drawables.
                        icon.setBounds(0, 0, iconSize, iconSize);
                    }
                    // Position 1 puts the icon on the left, 2 on top, 3 at the bottom; 0 and any
                    // other value put it on the right.
                    if (iconPosition != 0) {
                        if (iconPosition == 1) {
                            symbolView.setCompoundDrawables(icon, null, null, null);
                        } else if (iconPosition == 2) {
                            symbolView.setCompoundDrawables(null, icon, null, null);
                        } else if (iconPosition == 3) {
                            symbolView.setCompoundDrawables(null, null, null, icon);
                        } else {
                            symbolView.setCompoundDrawables(null, null, icon, null);
                        }
                    } else {
                        symbolView.setCompoundDrawables(null, null, icon, null);
                    }
                    if (replaceFirst == false) {
                        p.value = plainString;
                    }
                }
                // Shared end for all four fields: passes the display object, possibly with a
                // rewritten value, with the quote-view flag on.
                setQuoteData(p, true);

                break;
        }
    }

    // 依漲跌設定背景色
    public void setBackgroundByTrend(byte direction, int outerMargin) {
        if (direction == 0)
            rootLayout.setBackgroundResource(ColorRes.mbkui_color_PriceUpBKRed);
        else if (direction == 1)
            rootLayout.setBackgroundResource(ColorRes.mbkui_color_PriceDownBKGreen);
    }

    // 更新價格顯示
    public void updatePriceView(SymbolQuote quote, int fieldCode, int outerMargin, boolean isQuoteViewDisplay, boolean isColorBK) {
        symbolView.setVisibility(View.GONE);
        if (quote == null) {
            // 沒有報價，設為持平
            priceView.setTextColor(TradeColors.colorForFlag(2));
            priceView.setText("-");
        } else {
            // 有報價
            int trend;
            trend = quote.comparePriceTo(fieldCode);

            if (priceView != null) {
                if ((quote.getQuote(fieldCode).extra & 8) != 0) {
                    //成交價格有漲跌顏色
                    int captionColor = TradeColors.colorForFlag(trend);
                    setTextColorAll(captionColor);

                    PriceDisplay p = quote.getFieldObject(fieldCode);
                    setQuoteData(p, isQuoteViewDisplay);
                    // For field 83 the price text is then rewritten as "#" plus the display value,
                    // replacing what setQuoteData wrote.
                    if (fieldCode == 83) {
                        String nowPrice = quote.formatField(fieldCode);
                        if (nowPrice != "-") {
                            setNumberText(p);
                        }
                    }
                    // With isColorBK, trends 3 and 4 pick the up and down backgrounds; other
                    // trends clear both the root and price backgrounds to 0, which is transparent.
                    // Without it the background stays as before.
                    if (isColorBK == true) {
                        if (trend == 3) {
                            // 上漲色底
                            setBackgroundByTrend((byte) 0, outerMargin);
                        } else if (trend == 4) {
                            //下跌色底
                            setBackgroundByTrend((byte) 1, outerMargin);
                        } else {
                            rootLayout.setBackgroundColor(0);
                            priceView.setBackgroundColor(0);
                        }
                    }
                } else if (fieldCode == 6
                        || fieldCode == 7
                        || fieldCode == 116
                        || fieldCode == 117) {
                    PriceDisplay p = quote.getFieldObject(fieldCode);
                    setQuoteData(p, isQuoteViewDisplay);
                    // Color is applied after setQuoteData here, so it also replaces the flat color
                    // setQuoteData uses for a null display object.
                    this.setTextColorAll(TradeColors.colorForFlag(trend));

                } else {
                    int captionColor = TradeColors.colorForFlag(trend);
                    this.setBackgroundColorAll(android.graphics.Color.TRANSPARENT);
                    this.setTextColorAll(captionColor);

                    PriceDisplay p = quote.getFieldObject(fieldCode);
                    setQuoteData(p, isQuoteViewDisplay);
                    if (fieldCode == 83) {
                        String nowprice = quote.formatField(fieldCode);
                        if (nowprice != "-") {
                            String pricesint = "#" + nowprice;
                            setNumberText(p);
                        }
                    }
                }
            }
        }
    }

    public void refreshPrice(SymbolQuote quote, int fieldCode) {
        // Shortcut with outer margin 5 and both the quote-view layout and background coloring on.
        updatePriceView(quote, fieldCode, 5, true, true);
    }

    // 處理NewPriceView裡頭元件字體套用自動調整（AutoSize）
    public void applyAutoSize(ScaleAdapter adapter, double textSize) {
        adapter.applyScale(priceView);
        adapter.applyScale(symbolView);
        adapter.applyScale(molecular1View);
        adapter.applyScale(denominator1View);
        adapter.applyScale(molecular2View);
        adapter.applyScale(denominator2View);
        adapter.applyScale(divider1);
        adapter.applyScale(divider2);
        adapter.applyScale(lastPriceUnderline);
        adapter.setTextViewSize(textSize, priceView);
        adapter.setTextViewSize(textSize, symbolView);
        adapter.setTextViewSize(textSize / 2, molecular1View);
        adapter.setTextViewSize(textSize / 2, denominator1View);
        adapter.setTextViewSize(textSize / 2, molecular2View);
        adapter.setTextViewSize(textSize / 2, denominator2View);
    }

    // 設定字體樣式
    public void setTextStyle(int style) {
        // A null typeface with a style makes TextView derive the styled face from the default;
        // dividers and the underline have no text and are skipped.
        priceView.setTypeface(null, style);
        symbolView.setTypeface(null, style);
        molecular1View.setTypeface(null, style);
        molecular2View.setTypeface(null, style);
        denominator1View.setTypeface(null, style);
        this.denominator2View.setTypeface(null, style);
    }

    // 設定NewPriceView裡頭元件背景顏色
    public void setBackgroundColorAll(int color) {
        priceView.setBackgroundColor(color);
        molecular1View.setBackgroundColor(color);
        divider1.setBackgroundColor(color);
        denominator1View.setBackgroundColor(color);
        molecular2View.setBackgroundColor(color);
        divider2.setBackgroundColor(color);
        this.denominator2View.setBackgroundColor(color);
    }

    // 處理NewPriceView裡頭元件字體套用自動調整（AutoSize）
    public void applyDetailAutoSize(ScaleAdapter adapter, double textSize) {
        adapter.applyScale(this.molecular1View);
        adapter.applyScale(molecular2View);
        adapter.applyScale(denominator1View);
        adapter.applyScale(denominator2View);

        adapter.applyScale(divider1);
        adapter.applyScale(divider2);

        adapter.setTextViewSize(textSize, molecular1View);
        adapter.setTextViewSize(textSize, denominator1View);
        adapter.setTextViewSize(textSize, molecular2View);
        adapter.setTextViewSize(textSize, denominator2View);
    }

    // 設定置中、靠左或靠右對齊
    public void setRootGravity(int gravity) {
        // Code 1 aligns left, 0 centers, 2 aligns right, each vertically centered; other codes
        // keep the current gravity.
        switch (gravity) {
            case 1:
                this.rootLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 0:
                this.rootLayout.setGravity(Gravity.CENTER);
                break;
            case 2:
                this.rootLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    // 處理價格部分自動調整字體,使其在顯示範圍內（AutoSize）
    public void applyPriceAutoSize(ScaleAdapter adapter, double textSize) {
        adapter.applyScale(this.priceView);
        adapter.applyScale(symbolView);
        adapter.setTextViewSize(textSize, priceView);
        adapter.setTextViewSize(textSize, symbolView);
        adapter.applyScale(lastPriceUnderline);
    }

    // 設定NewPriceView裡頭文字顏色
    public void setTextColorAll(int colorCaption) {
        this.priceView.setTextColor(colorCaption);
        this.molecular1View.setTextColor(colorCaption);
        this.divider1.setBackgroundColor(colorCaption);
        this.denominator1View.setTextColor(colorCaption);
        this.molecular2View.setTextColor(colorCaption);
        this.divider2.setBackgroundColor(colorCaption);
        this.denominator2View.setTextColor(colorCaption);
    }

    // =========================================================================
    // 設置報價資料
    // =========================================================================
    public void setQuoteData(PriceDisplay p, boolean isQuoteViewDisplay) {
        // 確認資料
        if (p == null) {
            this.priceView.setText("-");
            this.priceView.setTextColor(TradeColors.colorForFlag(2));
            symbolView.setCompoundDrawables(null, null, null, null);
            setRowVisibility(0);
            return;
        }
        if (true == isQuoteViewDisplay) {
            if (true == p.hasFraction()) {
                // 適用整數部份
                if (p.value.equals("-") || p.value.equals("0")) {
                    this.priceView.setVisibility(View.GONE);
                } else {
                    this.priceView.setVisibility(View.VISIBLE);
                    this.priceView.setText(p.value);
                }

                if (true == this.isValidText(p.denominator)) {
                    // 設定分子1
                    this.molecular1View.setVisibility(View.VISIBLE);
                    // 分母1
                    this.denominator1View.setVisibility(View.VISIBLE);
                    // 分隔線
                    this.divider1.setVisibility(View.VISIBLE);
                    // 分子
                    this.molecular1View.setText(p.numerator);
                    // 分母
                    this.denominator1View.setText(p.denominator);
                } else {
                    // Row 0 also forces the price view visible again, undoing the GONE set just
                    // above for "-" or "0", and hides row 2, which the next check may show again.
                    setRowVisibility(0);
                }

                // 判斷第二組分子分母有無值
                if (true == this.isValidText(p.denominator2)) {
                    // 設定分子2
                    this.molecular2View.setVisibility(View.VISIBLE);
                    // 分母2
                    this.denominator2View.setVisibility(View.VISIBLE);
                    // 分隔線
                    this.divider2.setVisibility(View.VISIBLE);
                    // 分子
                    this.molecular2View.setText(p.numerator2);
                    // 分母
                    this.denominator2View.setText(p.denominator2);
                } else {
                    // Row 1 hides the second row with INVISIBLE, so it keeps its space in the
                    // layout.
                    setRowVisibility(1);
                }
                return;
            } else {
                if (p.value == null)
                    this.priceView.setText("-");
                else if (p.value.equals("M"))
                    this.priceView.setText("市價");
                else
                    this.priceView.setText(p.value);
            }
        } else {
            this.priceView.setText(p.value);
        }
        // Each non-fraction path ends with both fraction rows hidden and the price visible.
        setRowVisibility(0);
    }

    /**
     * When the first denominator is empty or "-", fits the price to the width minus 3 scaled
     * horizontal units; e.g. if the scale gives 9 and the width is 100, the target is 91. A
     * negative result falls back to the full width.
     */
    public void fitPriceText(ScaleAdapter adapter, double maxSize, double minSize, int availableWidth) {
        if (denominator1View == null && true == isPriceTooLong())
            TextFitHelper.fitTextSize(adapter, priceView, availableWidth, maxSize, minSize);


        if (denominator1View.getText().toString().isEmpty() || denominator1View.getText().toString().equals("-")) {
            int new_width = availableWidth - adapter.scaleHorizontal(3.0);
            if (new_width < 0)
                new_width = availableWidth;
            TextFitHelper.fitTextSize(adapter, priceView, new_width, maxSize, minSize);
        }
    }


    /**
     * Hiding uses INVISIBLE rather than GONE, so the underline keeps its layout space.
     */
    public void setLastPriceUnderlineVisible(boolean isvisible) {
        View view = lastPriceUnderline;
        if (isvisible)
            view.setVisibility(View.VISIBLE);
        else view.setVisibility(View.INVISIBLE);
    }
}
