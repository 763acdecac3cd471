/*
 * Adapts a screen's DataProvider and PositionListener to the TabConfig and SelectionListener that
 * HorizontalScrollLayout reads, and returns a RefreshCallback that refreshes the row once the
 * screen is ready.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.util.AttributeSet;

import melreRen.ui.component.HorizontalScrollLayout;

/**
 * The row of the second-indicator labels under the chart (the scrolling tab row of
 * HorizontalScrollLayout); tapping one selects that indicator.
 */
public class TaIdctSeclectlayout extends HorizontalScrollLayout
{
	/** Labels and look of the row, as HorizontalScrollLayout.TabConfig reads them. */
	public interface DataProvider
	{
		int getColor();				// normal label colour
		float getScale();			// alpha
		double getBase();			// labels sharing the row's width
		double getSpacing();		// text size
		String[] getLabels();
		int getOffset();			// background colour
		int getIndex();				// selected label colour
		int getLineCount();			// selected label
		Boolean isVisible();		// scrolling row (else equal widths)
	}

	/** Receives the tapped position. */
	public interface PositionListener
	{
		void onPositionSelected(int selectedIndex);
	}

	/** Lets the screen build the row. */
	public interface RefreshCallback
	{
		void onReady();
	}

	public TaIdctSeclectlayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Each TabConfig getter asks the provider again on every call instead of copying values, so
	 * later reads see the provider's current labels and colours. Getters are paired by the
	 * comments on DataProvider, not by its names; for example, getSelectedIndex comes from
	 * getLineCount.
	 */
	public RefreshCallback bind(final DataProvider provider, final PositionListener listener)
	{
		final LayoutListener layout = setConfig(new TabConfig()
		{
			@Override public double getTextSize() { return provider.getSpacing(); }
			@Override public String[] getLabels() { return provider.getLabels(); }
			@Override public int getNormalColor() { return provider.getColor(); }
			@Override public int getSelectedIndex() { return provider.getLineCount(); }
			@Override public Boolean isEnabled() { return provider.isVisible(); }
			@Override public double getCount() { return provider.getBase(); }
			@Override public float getAlpha() { return provider.getScale(); }
			@Override public int getSelectedColor() { return provider.getIndex(); }
			@Override public int getBackgroundColor() { return provider.getOffset(); }
		}, new SelectionListener()
		{
			@Override
			public void onSelected(int position)
			{
				// The position HorizontalScrollLayout reports is passed through unchanged.
				listener.onPositionSelected(position);
			}
		});
		// The row is refreshed only when the screen calls onReady, so bind has to come first.
		return new RefreshCallback()
		{
			@Override
			public void onReady()
			{
				layout.onRefresh();
			}
		};
	}
}
