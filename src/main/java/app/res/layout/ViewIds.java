/*
 * View ids, all blank finals set in the static block, so none is a compile-time constant.
 */
package app.res.layout;

public final class ViewIds {
    public static final int ivMainImg;
    public static final int ivClose;

    public static final int tvCountDown;

    static {
        ivClose = 2131297001;
        ivMainImg = 2131297003;
        tvCountDown = 2131298889;
    }
}
