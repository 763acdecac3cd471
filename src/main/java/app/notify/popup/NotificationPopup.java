/*
 * Builds a full-width popup that shows one NotifyItem. The constructor inflates the layout, keeps
 * its background container and three text views, wires the background click and sets window
 * behaviour. It then scales the text and binds the item, and both steps must follow the view
 * lookups because they write into those views. bindItem picks a background by the item's status
 * and shows or hides the subtitle row; a click reports the item through ItemClickListener and then
 * dismisses the popup.
 */
package app.notify.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import res.quote.values.QuoteItem;

import melreRen.ui.component.NotifyItem;

public class NotificationPopup extends PopupWindow {

    private LinearLayout background = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private TextView contentView = null;
    private NotifyItem notifyItem = null;
    private ItemClickListener itemClickListener = null;

    public NotificationPopup(Context context, NotifyItem item, ItemClickListener listener, int x, int y) {
        // Width matches the parent and height wraps the content, so the popup spans the full
        // width.
        super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.notifyItem = item;
        this.itemClickListener = listener;

        View mPopContentView = LayoutInflater.from(context).inflate(LayoutRes.mbkui_notification_view,
                null);
        background = mPopContentView.findViewById(IdResources.notification_view_bglayout);
        titleView = mPopContentView.findViewById(IdResources.tv_notification_view_title);
        subtitleView = mPopContentView
                .findViewById(IdResources.tv_notification_view_subtitle);
        contentView = mPopContentView.findViewById(IdResources.tv_notification_view_content);

        // clickListener is a field initializer, so it is already set here despite being declared
        // at the bottom of the class.
        background.setOnClickListener(clickListener);

        setContentView(mPopContentView);
        // Not focusable, so the activity beneath keeps input focus while the notice is up.
        setFocusable(false);
        setOutsideTouchable(false);
        setAnimationStyle(QuoteItem.mbkui_style_translate_rightin_leftout_anim);
        setBackgroundDrawable(context.getResources().getDrawable(
                DrawableRes.mbkui_color_Transparent));


        applyTextSize(context);
        bindItem();
    }

    /**
     * All three text views get the same base size of 12, passed through ScaleAdapter for this
     * context.
     */
    public void applyTextSize(Context context) {
        ScaleAdapter adapter = ScaleAdapter.getInstance(context);
        adapter.setTextViewSize(12, titleView);
        adapter.setTextViewSize(12, subtitleView);
        adapter.setTextViewSize(12, contentView);
    }

    /**
     * A null item leaves the views as inflated. Status 0 gives green, 1 blue, 2 red, and any other
     * value the unknown background.
     */
    public void bindItem() {
        if (notifyItem != null) {
            if (notifyItem.m_nStatus == 0) {
                background.setBackgroundResource(DrawableRes.mbkui_notification_green_bg);
            } else if (notifyItem.m_nStatus == 1) {
                background.setBackgroundResource(DrawableRes.mbkui_notification_blue_bg);
            } else if (notifyItem.m_nStatus == 2) {
                background.setBackgroundResource(DrawableRes.mbkui_notification_red_bg);
            } else {
                background.setBackgroundResource(DrawableRes.mbkui_notification_unknow_bg);
            }
            titleView.setText(notifyItem.m_strTitle);

            // A null or empty subtitle hides its row and caps the content at 2 lines; otherwise
            // the subtitle shows and the content is multi-line with no line count set here.
            if (notifyItem.m_strSubTitle != null && (notifyItem.m_strSubTitle.length() > 0)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(notifyItem.m_strSubTitle);
                contentView.setSingleLine(false);
            } else {
                subtitleView.setVisibility(View.GONE);
                contentView.setSingleLine(false);
                contentView.setLines(2);
            }
            contentView.setText(notifyItem.m_strContent);
        }
    }

    /**
     * 点击item
     */
    public interface ItemClickListener {
        public void onItemClick(NotifyItem item);
    }

    /**
     * dismiss callback
     */
    public interface DismissCallback {
        public void onTimeout(NotifyItem item);
    }

    /**
     * Acts only when a listener is set: the listener runs first, then the popup dismisses itself.
     * With no listener a tap neither reports nor closes.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(notifyItem);
                dismiss();
            }
        }
    };

}
