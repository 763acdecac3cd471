/*
 * Builds a shared scale adapter whose sizes follow the screen's aspect ratio. initScale reads the
 * two weight sums and the display metrics, then compares the screen's long-to-short ratio with the
 * vertical-to-horizontal weight ratio. When the screen is relatively shorter than that weight
 * ratio, it shrinks the scale by their quotient. The inherited sizing methods then read the
 * resulting scale fields.
 */
package app.event.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.log.RdLog;
import app.res.IntegerRes;

import java.math.BigDecimal;

public class RatioScaleAdapter extends ScaleAdapter {
    private static RatioScaleAdapter sharedInstance2 = null;

    //shared instance
    public static RatioScaleAdapter getRatioInstance(Context context) {
        // Only the first call's context sets the scales, and later contexts are ignored; a null
        // context still stores an instance whose scales stay zero.
        if (sharedInstance2 == null) {
            sharedInstance2 = new RatioScaleAdapter();
            sharedInstance2.initScale(context);
        }
        return sharedInstance2;
    }

    @Override
    protected void initScale(Context context) {
        //init window param
        if (context == null || context.getResources() == null) {
            return;
        }

        //init horizontal weight sum
        horizontalWeightSum = context.getResources().getInteger(IntegerRes.mbkui_integer_activity_weight_sum_horizontal_new);
        //init vertical weight sum
        verticalWeightSum = context.getResources().getInteger(IntegerRes.mbkui_integer_activity_weight_sum_vertical_new);

        //init display metrics
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        double dMagnification = 1.00;
        // Both ratios are rounded to two decimals, the display one taken as long side over short
        // side, e.g. 2340 by 1080 gives 2.17, and a zero short side throws ArithmeticException.
        BigDecimal displayRatio = new BigDecimal(Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels)).divide(new BigDecimal(Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels)), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal residentRatio = new BigDecimal(verticalWeightSum).divide(new BigDecimal(horizontalWeightSum), 2, BigDecimal.ROUND_HALF_UP);
        double dRatio = 0;
        // Magnification drops below 1 only for a screen squatter than the weight ratio, e.g. 1.78
        // against 2.17 gives 0.82; otherwise it stays 1.00.
        if (displayRatio.doubleValue() < residentRatio.doubleValue()) {//设计比例大于实际比例
            dRatio = displayRatio.doubleValue();
            BigDecimal displayTemp = new BigDecimal(dRatio);
            BigDecimal residentTemp = BigDecimal.valueOf(residentRatio.doubleValue());
            dMagnification = displayTemp.divide(residentTemp, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            RdLog.debug("RDLog", "Default Ratio " + residentRatio.doubleValue()
                    + " Device Ratio:" + displayRatio.doubleValue()
                    + " dMagnification: " + dMagnification);
        }

        // Always divides the shorter pixel side, so rotation does not change the result, e.g. 1080
        // over a sum of 360 gives 3.0.
        if (displayMetrics.heightPixels < displayMetrics.widthPixels) {
            horizontalScale = displayMetrics.heightPixels / (float) horizontalWeightSum;
        } else {
            horizontalScale = displayMetrics.widthPixels / (float) horizontalWeightSum;
        }
        // horizontalScale keeps the unmagnified value; only the vertical and text scales get the
        // factor, e.g. 3.0 times 0.82 gives 2.46.
        BigDecimal finalScale = new BigDecimal(horizontalScale).multiply(BigDecimal.valueOf(dMagnification));

        verticalScale = finalScale.floatValue();
        textScale = finalScale.floatValue();
        scaledDensity = displayMetrics.scaledDensity;
    }
}
