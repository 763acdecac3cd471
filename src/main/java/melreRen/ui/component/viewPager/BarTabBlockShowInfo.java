/*
 * Builds three stacked alternatives inside one LinearLayout: a TabBlockBorder and two rows of
 * TextViews. Only the border is visible at first. Each getter hides the other two children, shows
 * its own row, and returns a holder object that wraps that row's value views, so callers update
 * the row through the holder. Both rows create their cells through createValueView, which fixes
 * the text size, centring and colour.
 */
package melreRen.ui.component.viewPager;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import melreRen.fragment.NewsTextViews;
import melreRen.fragment.TaTrackDetailTextViewHolder;
import melreRen.tools.TextFitHelper;

/**
 * Info bar that shows either the tab border row, the tick quote row or the open/close/high/low/volume row.
 */
public class BarTabBlockShowInfo extends LinearLayout {

    public final TabBlockBorder indicator;
    public final LinearLayout tickRow;
    public final LinearLayout taRow;
    /**
     * Static, so every instance and every TabBlockBorder share these colours. TabBlockBorder reads
     * them when drawing. unselectedColor keeps the int default of 0 until something assigns it.
     */
    public static int unselectedColor;
    public static int selectedColor = 0xFF32C5FF;

    public TextView lastPriceView;
    public TextView changeView;
    public TextView bidView;
    public TextView askView;
    public TextView volumeTickView;
    public NewsTextViews tickInfo;

    public TextView openView; //開
    public TextView closeView; //收
    public TextView highView; //高
    public TextView lowView; //低
    public TextView volumeView; //量
    public TaTrackDetailTextViewHolder taDetailHolder;

    public BarTabBlockShowInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * All three children share one weighted LayoutParams. Because GONE children take no space,
     * whichever child is visible receives the full weight.
     */
    public BarTabBlockShowInfo(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);

        indicator = new TabBlockBorder(ctx);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, params);

        tickRow = new LinearLayout(ctx);
        addView(tickRow, params);
        // Both rows start GONE, so only the indicator shows until one of the getters is called.
        tickRow.setVisibility(GONE);
        buildTickRow(ctx);

        taRow = new LinearLayout(ctx);
        addView(taRow, params);
        taRow.setVisibility(GONE);
        buildTaRow(ctx);
    }

    /**
     * Adds five title/value pairs in open, close, high, low, volume order. Each value starts as
     * "-" until real data is written through the holder.
     */
    private void buildTaRow(Context ctx) {
        int padsize = 8;
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());

        TextView openTitle = createValueView(ctx);
        openTitle.setText("開:");
        openTitle.setPadding(7, padsize, 7, padsize);
        // Titles are sized by TextFitHelper from a scaled base of 12. Value views keep the size 10
        // that createValueView gives them.
        TextFitHelper.fitTextSize(scaleAdapter, openTitle, scaleAdapter.scaleHorizontal(12), 10, 8);
        taRow.addView(openTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        openView = createValueView(ctx);
        openView.setText("-");
        // This one value cell has zero right padding, while every other cell in the row uses 7.
        openView.setPadding(7, padsize, 0, padsize);
        taRow.addView(openView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView closeTitle = createValueView(ctx);
        closeTitle.setText("收:");
        closeTitle.setPadding(7, padsize, 7, padsize);
        closeTitle.setSingleLine();
        TextFitHelper.fitTextSize(scaleAdapter, closeTitle, scaleAdapter.scaleHorizontal(12), 10, 8);
        taRow.addView(closeTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        closeView = createValueView(ctx);
        closeView.setText("-");
        closeView.setPadding(7, padsize, 7, padsize);
        closeView.setSingleLine();
        taRow.addView(closeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView highTitle = createValueView(ctx);
        highTitle.setText("高:");
        highTitle.setPadding(7, padsize, 7, padsize);
        highTitle.setSingleLine();
        TextFitHelper.fitTextSize(scaleAdapter, highTitle, scaleAdapter.scaleHorizontal(12), 10, 8);
        taRow.addView(highTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        highView = createValueView(ctx);
        highView.setText("-");
        highView.setPadding(7, padsize, 7, padsize);
        highView.setSingleLine();
        taRow.addView(highView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView lowTitle = createValueView(ctx);
        lowTitle.setText("低:");
        lowTitle.setPadding(7, padsize, 7, padsize);
        lowTitle.setSingleLine();
        TextFitHelper.fitTextSize(scaleAdapter, lowTitle, scaleAdapter.scaleHorizontal(12), 10, 8);
        taRow.addView(lowTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lowView = createValueView(ctx);
        lowView.setText("-");
        lowView.setPadding(7, padsize, 7, padsize);
        lowView.setSingleLine();
        taRow.addView(lowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView volumeTitle = createValueView(ctx);
        volumeTitle.setText("量:");
        volumeTitle.setPadding(7, padsize, 7, padsize);
        volumeTitle.setSingleLine();
        TextFitHelper.fitTextSize(scaleAdapter, volumeTitle, scaleAdapter.scaleHorizontal(12), 10, 8);
        taRow.addView(volumeTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        volumeView = createValueView(ctx);
        volumeView.setText("-");
        volumeView.setPadding(7, padsize, 7, padsize);
        volumeView.setSingleLine();
        taRow.addView(volumeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Bundles the five value views, in open, close, high, low, volume order, into the holder
        // that getTaDetailTextView returns.
        taDetailHolder = new TaTrackDetailTextViewHolder(openView, closeView, highView, lowView, volumeView);
    }

    /**
     * On screen the cells run: change, price title, last price, bid, ask, volume title, volume.
     * Horizontal padding here is 16 rather than 7.
     */
    private void buildTickRow(Context ctx) {
        int padsize = 8;
        int lrpadsize = 16;
        changeView = createValueView(ctx);
        changeView.setText("-");
        changeView.setPadding(lrpadsize, padsize, lrpadsize, padsize);
        tickRow.addView(changeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView lastPricetitle = createValueView(ctx);
        lastPricetitle.setText("價 ");
        lastPricetitle.setPadding(lrpadsize, padsize, lrpadsize, padsize);
        tickRow.addView(lastPricetitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lastPriceView = createValueView(ctx);
        lastPriceView.setText("-");
        lastPriceView.setPadding(lrpadsize, padsize, lrpadsize, padsize);
        tickRow.addView(lastPriceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Bid and ask get no placeholder text, so they show empty until filled.
        bidView = createValueView(ctx);
        bidView.setPadding(lrpadsize, padsize, lrpadsize, padsize);
        tickRow.addView(bidView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        askView = createValueView(ctx);
        askView.setPadding(lrpadsize, padsize, lrpadsize, padsize);
        tickRow.addView(askView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView volumeTitle = createValueView(ctx);
        volumeTitle.setText("量 ");
        volumeTitle.setPadding(lrpadsize, padsize, lrpadsize, padsize);
        tickRow.addView(volumeTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        volumeTickView = createValueView(ctx);
        volumeTickView.setText("-");
        volumeTickView.setPadding(lrpadsize, padsize, lrpadsize, padsize);
        tickRow.addView(volumeTickView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The argument order (last price, change, bid, ask, volume) differs from the on-screen
        // order, where change comes first.
        tickInfo = new NewsTextViews(lastPriceView, changeView, bidView, askView, volumeTickView);
    }

    /**
     * Every cell starts with scaled text size 10, centred, in white (-1 is the ARGB int
     * 0xFFFFFFFF).
     */
    protected TextView createValueView(Context cotext) {
        int SIZE_X = 10;
        TextView newTextView = new TextView(cotext);
        newTextView.setGravity(Gravity.CENTER);
        // Uses the view's own context, not the parameter, and casts it to Activity, so this view
        // must be created with an Activity context.
        ScaleAdapter.getInstance((Activity) getContext()).setTextViewSize(SIZE_X, newTextView);
        newTextView.setTextColor(-1);
        newTextView.setGravity(Gravity.CENTER);
        return newTextView;
    }

    /**
     * Switches the bar to the open/close/high/low/volume row and hides both the border and the
     * tick row.
     */
    public TaTrackDetailTextViewHolder getTaDetailTextView() {
        indicator.setVisibility(GONE);
        tickRow.setVisibility(GONE);
        taRow.setVisibility(VISIBLE);
        return taDetailHolder;
    }

    /**
     * Switches the bar to the tick row and hides both the border and the OHLC row.
     */
    public NewsTextViews getTickInfoTextView() {
        indicator.setVisibility(GONE);
        taRow.setVisibility(GONE);
        tickRow.setVisibility(VISIBLE);
        return tickInfo;
    }


}
