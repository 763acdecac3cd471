/*
 * Re-exports a style resource id from the app's R class under a fixed name.
 */
package res.quote.values;

import com.evlanex.securities.mBroker.R;

/**
 * The style ids NotificationPopup takes from here.
 */
public final class QuoteItem {
    public static final int mbkui_style_translate_rightin_leftout_anim = R.style.mbkui_style_translate_rightin_leftout_anim;
}
