/*
 * Builds a row of equal-width period buttons when setListeners is called and keeps the selected
 * index. The selected button is yellow and the others are white. A tap updates the selection and
 * reports the matching period type to the TaModeListener. The returned TaTaskBarCallback lets the
 * screen move the highlight when the shown series changes, without reporting back to the listener.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.symbol.PeriodSeries;

import app.symbol.store.SymbolEntry;

/**
 * The period bar above the technical chart: one button per K-line period (day, week, month and
 * the minute periods); a tap tells the mode listener the period type of PeriodSeries.
 */
public class TaTaskBarLayout extends LinearLayout
{
	// Button labels and the PeriodSeries period types they select
	private static final String[] PERIOD_LABELS = { "日", "週", "月", "1分", "5分", "15分", "30分", "60分" };
	/**
	 * Index-aligned with PERIOD_LABELS, so the types are not in label order: tapping "1分" (index
	 * 3) reports 7, and tapping "30分" (index 6) reports 3.
	 */
	private static final int[] PERIOD_TYPES = { 0, 1, 2, 7, 4, 5, 3, 6 };

	private TaSymbolProvider provider = null;
	private TaModeListener listener = null;
	private TextView[] buttons = null;
	/**
	 * An index into PERIOD_LABELS and PERIOD_TYPES, not a period type; 0 is the day button.
	 */
	private int selected = 0;
	private int volumeMode = 0;

	/** State the bar reads from its screen. */
	public interface TaSymbolProvider
	{
		int getCategoryNo(SymbolEntry symbolEntry);
		boolean isEmbeddedMode();
	}

	/** Receives the period picked on the bar. */
	public interface TaModeListener
	{
		void onModeChanged(int type);
		void onSeriesChanged(String jsonArrayString, int seriesCount);
		String[] getSeriesKeys();
	}

	/** What the screen tells the bar. */
	public interface TaTaskBarCallback
	{
		void setVolumeMode(int mode);
		void onIndicatorToggled(int type, boolean isAdd);
		void onPeriodSeriesChanged(PeriodSeries periodSeries);
		void onTaStateChanged(int state);
	}

	public TaTaskBarLayout(Context context)
	{
		super(context);
	}

	public TaTaskBarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Builds the buttons and returns the callback the screen talks to the bar with.
	 */
	public TaTaskBarCallback setListeners(TaSymbolProvider provider, TaModeListener listener)
	{
		this.provider = provider;
		this.listener = listener;
		// Clearing first lets setListeners be called again without doubling the buttons.
		removeAllViews();
		setOrientation(HORIZONTAL);
		buttons = new TextView[PERIOD_LABELS.length];
		for (int i = 0; i < PERIOD_LABELS.length; ++i)
		{
			final int index = i;
			TextView button = new TextView(getContext());
			button.setText(PERIOD_LABELS[i]);
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					select(index);
				}
			});
			// Zero width with weight 1 splits the bar's width evenly across the eight buttons.
			addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			buttons[i] = button;
		}
		refreshButtons();
		return callback;
	}

	private void select(int index)
	{
		selected = index;
		refreshButtons();
		if (listener != null)
			listener.onModeChanged(PERIOD_TYPES[index]);
	}

	private void refreshButtons()
	{
		// There is nothing to colour until setListeners has built the buttons.
		if (buttons == null)
			return;
		for (int i = 0; i < buttons.length; ++i)
			buttons[i].setTextColor(i == selected ? TaColors.yellowColor : Color.WHITE);
	}

	private final TaTaskBarCallback callback = new TaTaskBarCallback()
	{
		@Override
		public void setVolumeMode(int mode)
		{
			volumeMode = mode;
		}

		@Override
		public void onIndicatorToggled(int type, boolean isAdd)
		{
		}

		@Override
		public void onPeriodSeriesChanged(PeriodSeries periodSeries)
		{
			// the button of the series' period is marked
			if (periodSeries == null)
				return;
			// Scans every type, so the last match wins, and a series of type 7 highlights "1分". A
			// period type that no button has leaves the current highlight as it was.
			for (int i = 0; i < PERIOD_TYPES.length; ++i)
				if (PERIOD_TYPES[i] == periodSeries.getPeriodType())
					selected = i;
			refreshButtons();
		}

		@Override
		public void onTaStateChanged(int state)
		{
			refreshButtons();
		}
	};
}
