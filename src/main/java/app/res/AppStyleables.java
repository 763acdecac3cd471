/*
 * Holds the attribute array and the index constants used to read ButtonWithImage's custom width
 * and height attributes.
 */
package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Styleable resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class AppStyleables {
    /**
     * The attribute ids to pass to obtainStyledAttributes. Each index constant below is a position
     * in the TypedArray that call returns, so the array and its indexes must come from the same R.
     */
    public static final int[] ButtonWithImage = R.styleable.ButtonWithImage;
    public static final int ButtonWithImage_bottom_height = R.styleable.ButtonWithImage_bottom_height;
    public static final int ButtonWithImage_bottom_width = R.styleable.ButtonWithImage_bottom_width;
    public static final int ButtonWithImage_left_height = R.styleable.ButtonWithImage_left_height;
    public static final int ButtonWithImage_left_width = R.styleable.ButtonWithImage_left_width;
    public static final int ButtonWithImage_right_height = R.styleable.ButtonWithImage_right_height;
    public static final int ButtonWithImage_right_width = R.styleable.ButtonWithImage_right_width;
    public static final int ButtonWithImage_top_height = R.styleable.ButtonWithImage_top_height;
    public static final int ButtonWithImage_top_width = R.styleable.ButtonWithImage_top_width;
}
