package app.event.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.res.IntegerRes;

import java.util.ArrayList;

/**
 * 处理各种尺寸适配，本类适用于按设计宽高比进行适配，如果是按等比例适配，请用RatioScaleAdapter类进行处理
 */
public class ScaleAdapter {
    //静态实例
    private static ScaleAdapter sharedInstance = null;
    //纵向权重总值
    protected int verticalWeightSum = 0;
    //横向权重总值
    protected int horizontalWeightSum = 0;
    //纵向放缩比例
    protected float verticalScale = 0;
    //横向放缩比例
    protected float horizontalScale = 0;
    //文本缩放比例
    protected float textScale = 0;
    //最小缩放比例
    private float minScale = 0;
    //放缩密度
    protected float scaledDensity = 0;
    //显示参数
    protected DisplayMetrics displayMetrics = null;

    //shared instance
    public static ScaleAdapter getInstance(Context context) {
        // The instance is created and initialized only on the first call; later calls ignore the
        // context, so a rotation or resize keeps the old scales until initialize is called again.
        if (sharedInstance == null) {
            sharedInstance = new ScaleAdapter();
            // If the context or its resources are null, initScale returns early and every scale
            // stays 0, so all scaled sizes come out as 0.
            sharedInstance.initScale(context);
        }
        return sharedInstance;
    }

    public ScaleAdapter() {
        // These lists are not stored, so constructing them has no effect on the instance.
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * 默认的尺寸列表
     *
     * @return Double array
     */
    public static Double[] getDefaultSizes() {
        return new Double[]
                {
                        6d, 7d, 8d, 9d, 10d, 11d, 12d, 13d, 14d, 15d, 16d, 17d, 18d,
                        19d, 20d, 21d, 22d, 23d, 24d, 25d, 26d, 27d, 28d, 29d, 30d
                };
    }

    public void initialize(Context context) {
        initScale(context);
    }

    public boolean isScreenChanged(Context context) {
        // With no metrics recorded yet the screen always counts as changed, which lets callers
        // trigger initialize.
        if (displayMetrics == null) {
            return true;
        }

        DisplayMetrics metrics1 = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics1);
        // Only the pixel width and height are compared; a density change with the same pixel size
        // is not reported.
        return !(metrics1.heightPixels == displayMetrics.heightPixels && metrics1.widthPixels == displayMetrics.widthPixels);
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * scale device vertical
     *
     * @param value double
     * @return int vertical height
     */
    public int scaleVertical(double value) {
        // The cast truncates toward zero, e.g. 15.0 at a scale of 2.4 gives 36, and 15.5 at 2.4
        // gives 37 rather than rounding up from 37.2.
        return (int) (value * verticalScale);
    }

    /**
     * scale vertical in limit between one element height and screen height
     *
     * @param elementHeight int
     * @param listCount     int
     * @return int height
     */
    public int scaleVerticalClamped(double elementHeight, int listCount) {
        if (listCount <= 0) {
            return 0;
        }
        // The element size uses the text scale rather than the vertical scale, so items match
        // scaled text height.
        int result = scaleText(elementHeight) * listCount;
        // The cap is the whole design height, verticalWeightSum design units, scaled to pixels.
        int maxResult = scaleVertical(verticalWeightSum);
        // Returns the smaller of the list size and the cap, e.g. 5 items of 48 px against a 700 px
        // cap gives 240.
        if (maxResult > result) {
            return result;
        }
        return maxResult;
    }

    /**
     * scale device horizontal
     *
     * @param value double
     * @return int horizontal width
     */
    public int scaleHorizontal(double value) {
        return (int) (value * horizontalScale);
    }

    /**
     * scale horizontal in limit between one element width and screen width
     *
     * @param elementWidth double
     * @param listCount    int
     * @return int column width
     */
    public int scaleHorizontalClamped(double elementWidth, int listCount) {
        if (listCount <= 0) {
            return 0;
        }

        // As in the vertical case, the element uses the text scale while the cap uses the
        // horizontal scale.
        int result = scaleText(elementWidth) * listCount;
        int maxResult = scaleHorizontal(horizontalWeightSum);
        if (maxResult > result) {
            return result;
        }
        return maxResult;
    }

    /**
     * 该值可保存，直接使用
     *
     * @return float
     */
    public float getScaledDensity() {
        return scaledDensity;
    }

    /**
     * 文本缩放
     *
     * @param textSize double
     * @return int value
     */
    public int scaleText(double textSize) {
        return (int) (textSize * textScale);
    }

    //scale instance init
    protected void initScale(Context context) {
        //init window param
        if (context == null || context.getResources() == null) {
            return;
        }

        //init vertical weight sum
        verticalWeightSum = context.getResources().getInteger(IntegerRes.mbkui_integer_activity_weight_sum_vertical);

        //init horizontal weight sum
        horizontalWeightSum = context.getResources().getInteger(IntegerRes.mbkui_integer_activity_weight_sum_horizontal);

        //init display metrics
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        //init scale: in landscape the weight sums are swapped
        if (displayMetrics.heightPixels < displayMetrics.widthPixels) {
            // In landscape the vertical weight sum describes the long side, so height is divided
            // by the horizontal sum and width by the vertical sum.
            verticalScale = displayMetrics.heightPixels / (float) horizontalWeightSum;
            horizontalScale = displayMetrics.widthPixels / (float) verticalWeightSum;
        } else {
            // A zero weight sum gives an infinite or NaN scale here, since float division does not
            // throw.
            verticalScale = displayMetrics.heightPixels / (float) verticalWeightSum;
            horizontalScale = displayMetrics.widthPixels / (float) horizontalWeightSum;
        }

        // The result of this call is discarded and has no effect.
        Math.max(verticalScale, horizontalScale);
        minScale = Math.min(verticalScale, horizontalScale);

        // Text uses the smaller axis scale so text does not outgrow the tighter dimension, e.g.
        // scales 2.0 and 1.5 give 1.5.
        textScale = minScale;
        scaledDensity = displayMetrics.scaledDensity;
    }

    /**
     * apply scale
     *
     * @param view View
     */
    public void applyScale(View view) {
        if (view == null) {
            return;
        }
        // Each call multiplies the current values again, so applying it twice to the same view
        // scales twice.
        scaleLayoutParams(view);
        scaleMargins(view);
        scalePadding(view);

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Drawable padding is treated as a horizontal distance.
            textView.setCompoundDrawablePadding(scaleHorizontal(textView.getCompoundDrawablePadding()));
        }
    }

    public void scaleLayoutParams(View view) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        int w = view.getLayoutParams().width;
        int h = view.getLayoutParams().height;
        // 0, MATCH_PARENT and WRAP_CONTENT are left as they are, since 0 is often used with
        // weights and the other two are negative flags rather than sizes.
        if (w != 0 && w != ViewGroup.LayoutParams.MATCH_PARENT
                && w != ViewGroup.LayoutParams.WRAP_CONTENT) {
            //Equal width and height are scaled with the minimum scale
            //宽高相等时，使用最小缩放比例
            view.getLayoutParams().width = w == h ? scaleByMinScale(w) : scaleHorizontal(w);
        }

        if (h != 0 && h != ViewGroup.LayoutParams.MATCH_PARENT
                && h != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The check uses the original w, which keeps square views square after scaling.
            view.getLayoutParams().height = w == h ? scaleByMinScale(h) : scaleVertical(h);
        }
    }

    private int scaleByMinScale(double value) {
        return (int) (value * Math.min(verticalScale, horizontalScale));
    }

    /**
     * scale margin
     *
     * @param view View
     */
    public void scaleMargins(View view) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            // Only layout params that carry margins are changed; other params types are left
            // untouched.
            params.setMargins(
                    scaleHorizontal(params.leftMargin),
                    scaleVertical(params.topMargin),
                    scaleHorizontal(params.rightMargin),
                    scaleVertical(params.bottomMargin)
            );
        }
    }

    /**
     * scale padding
     *
     * @param view View
     */
    public void scalePadding(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(
                scaleHorizontal(view.getPaddingLeft()),
                scaleVertical(view.getPaddingTop()),
                scaleHorizontal(view.getPaddingRight()),
                scaleVertical(view.getPaddingBottom())
        );
    }

    /**
     * set button text size
     *
     * @param sourceTextSize double
     * @param button         Button
     */
    public void setButtonTextSize(double sourceTextSize, Button button) {
        button.setIncludeFontPadding(false);
        // The current text size is taken as design units and set in raw pixels, so scaling does
        // not pass through the system font scale.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleText(sourceTextSize));
    }

    /**
     * set edit text size
     *
     * @param sourceTextSize double
     * @param editText       EditText
     */
    public void setEditTextSize(double sourceTextSize, EditText editText) {
        editText.setIncludeFontPadding(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleText(sourceTextSize));
    }

    /**
     * set radio button text size
     *
     * @param sourceTextSize double
     * @param radioButton    RadioButton
     */
    public void setRadioButtonTextSize(double sourceTextSize, RadioButton radioButton) {
        radioButton.setIncludeFontPadding(false);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleText(sourceTextSize));
    }

    /**
     * set textView text size
     *
     * @param sourceTextSize double
     * @param textView       TextView
     */
    public void setTextViewSize(double sourceTextSize, TextView textView) {
        textView.setIncludeFontPadding(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleText(sourceTextSize));
    }

    /**
     * scale button
     *
     * @param button Button
     */
    public void scaleButton(Button button) {
        this.applyScale(button);
        // The text size read here is already in pixels, so every call rescales it on top of the
        // previous result.
        this.setButtonTextSize(button.getTextSize(), button);
    }

    /**
     * scale edit text
     *
     * @param editText EditText
     */
    public void scaleEditText(EditText editText) {
        this.applyScale(editText);
        this.setEditTextSize(editText.getTextSize(), editText);
    }

    /**
     * scale radio button
     *
     * @param button RadioButton
     */
    public void scaleRadioButton(RadioButton button) {
        this.applyScale(button);
        this.setRadioButtonTextSize(button.getTextSize(), button);
    }

    /**
     * scale textView
     *
     * @param textView TextView
     */
    public void scaleTextView(TextView textView) {
        this.applyScale(textView);
        this.setTextViewSize(textView.getTextSize(), textView);
    }

}
