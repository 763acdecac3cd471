/*
 * Two style ids: one literal, one assigned in the static block.
 */
package app.res.layout;

public final class StyleIds {
    public static final int style_FullScreen_dialog = 2131755791;
    public static final int style_translate_popup_anim;

    static {
        style_translate_popup_anim = 2131755792;
    }
}
