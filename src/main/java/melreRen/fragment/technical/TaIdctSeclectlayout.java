package melreRen.fragment.technical;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the second-indicator labels under the chart; tapping one selects that indicator.
 */
public class TaIdctSeclectlayout extends LinearLayout
{
	private DataProvider provider = null;
	private PositionListener listener = null;

	/** Labels and look of the row. */
	public interface DataProvider
	{
		int getColor();
		float getScale();
		double getBase();
		double getSpacing();
		String[] getLabels();
		int getOffset();
		int getIndex();
		int getLineCount();
		Boolean isVisible();
	}

	/** Receives the tapped position. */
	public interface PositionListener
	{
		void onPositionSelected(int selectedIndex);
	}

	/** Lets the screen rebuild the row. */
	public interface RefreshCallback
	{
		void onReady();
	}

	public TaIdctSeclectlayout(Context context)
	{
		super(context);
	}

	public TaIdctSeclectlayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RefreshCallback bind(DataProvider provider, PositionListener listener)
	{
		this.provider = provider;
		this.listener = listener;
		return refresh;
	}

	private final RefreshCallback refresh = new RefreshCallback()
	{
		@Override
		public void onReady()
		{
			removeAllViews();
			setOrientation(HORIZONTAL);
			setVisibility(provider.isVisible() ? View.VISIBLE : View.GONE);
			setBackgroundColor(provider.getOffset());
			String[] labels = provider.getLabels();
			int current = provider.getLineCount();
			for (int i = 0; i < labels.length; ++i)
			{
				final int position = i;
				TextView label = new TextView(getContext());
				label.setText(labels[i]);
				label.setGravity(Gravity.CENTER);
				label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) provider.getSpacing());
				label.setTextColor(i == current ? TaColors.yellowColor : provider.getColor());
				label.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (listener != null)
							listener.onPositionSelected(position);
						for (int j = 0; j < getChildCount(); ++j)
							((TextView) getChildAt(j)).setTextColor(j == position ? TaColors.yellowColor : provider.getColor());
					}
				});
				// at most getBase() labels share the width
				addView(label, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
						(float) (1.0 / Math.max(1.0, Math.min(labels.length, provider.getBase())))));
			}
		}
	};
}
