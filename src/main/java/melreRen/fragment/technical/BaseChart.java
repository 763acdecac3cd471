package melreRen.fragment.technical;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import app.event.base.ScaleAdapter;

import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.QuoteEntry;
import com.midero.aBkManager.symbol.SymbolDetailCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public abstract class BaseChart
{
	protected String name = null;					// unique identifier for the chart
	protected String title = null;					// displayed title
	protected PeriodSeries symbol = null;			// period series
	protected BestQuoteCache chartData = null;	// chart data
	protected SymbolDetailCache referenceSymbol = null;	// reference symbol

	protected boolean noData = false; // set when the indicator has no data for the symbol

	protected boolean isAmount = false;
	protected Byte chartType = (byte) 16;

	protected int startIndex = -1;		// starting index
	protected int endIndex = -1;		// ending index
	protected int lastIndex = -1;		// selected index
	protected int left = 0;		// bounding box
	protected int top = 0;		// bounding box
	protected int right = 0;		// bounding box
	protected int bottom = 0;		// bounding box

	// Number of decimals to display
	protected int decimalPlaces = 2;

	//	The paint object used when drawing
	protected Paint paint = new Paint();

	// A vector of pixel coordinates that indicate the X values of each index in the range
	protected Vector<Float> values = null;

	// A map used to hold special marks
	protected HashMap<String, String> valueLabels = null;

	// The context in which the GUI are being drawn
	protected Context context = null;

	// The settings used to determine how the chart will be drawn
	protected ChartSettings settings = null;

	/**
	 * The Interface is used by classes that wish to define how the
	 * class will be drawn
	 */
	public interface ChartSettings
	{
		/**
		 * Should the top axis be displayed ?
		 * @return true if so, false otherwise
		 */
		public boolean isTopAxisEnabled();

		/**
		 * Should the right axis be displayed ?
		 * @return true if so, false otherwise
		 */
		public boolean isRightAxisEnabled();

		/**
		 * Should the grid be displayed ?
		 * @return true if so, false otherwise
		 */
		public boolean isGridVisible();

		/**
		 * Retrieve the label mode
		 * @return the label mode
		 */
		public int getLabelMode();

		/**
		 * Is the chart online or offline?
		 * @return true if the chart is online, false otherwise
		 */
		public boolean isOnlineMode();

		/**
		 * Retrieve the primary color palette
		 * @return The primary color palette
		 */
		public int[] getPrimaryColors();

		/**
		 * Retrieve the secondary color palette
		 * @return The secondary color palette
		 */
		public int[] getSecondaryColors();

		/**
		 * Retrieve the tertiary color palette
		 * @return The tertiary color palette
		 */
		public int[] getTertiaryColors();
                
                /**
		 * Retrieve the quaternary color palette
		 * @return The quaternary color palette
		 */
		public int[] getQuaternaryColors();

		/**
		 * Retrieve how the candles are drawn (0 candles, 1 bars, 2 close line)
		 * @return the display mode
		 */
		public int getDisplayMode();
	}

	/**
	 * Constructor
	 * @param context The context in which this object will be drawn
	 * @param name The name of this object
	 * @param title The title of this object
	 */
	public BaseChart(Context context, String name, String title)
	{
		this.context = context;

		this.name = name;
		this.title = title;
	}

	// Center text bounds in y axis
	private float centerTextY(float yTop, float yBottom, String text, Paint textPaint)
	{
		Rect textBounds = new Rect();
		
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// Baseline for the text, so the glyph box sits centred between yTop and yBottom. The
		// bounds height is halved with integer division before it is added.
		return yTop + (yBottom-yTop)/2.0f + (textBounds.bottom-textBounds.top)/2;
	}
	/**
	 * Method used to retrieve the right x coordinate of the chart
	 * @return The right x coordinate
	 */
	public int getRight()
	{
		return right;
	}

	/**
	 * Method used to retrieve the top y coordinate of the drawing area
	 * @return The top y coordinate
	 */
	public int getTop()
	{
		// With a top axis, 11 scaled units at the top belong to the axis labels and the drawing
		// area starts below them. getRect applies the same offset.
		if (true == settings.isTopAxisEnabled())
			return top + toPixels(11);
		else
			return top;
	}

	/**
	 * Method used to retrieve the protected x coordinate of the label positions
	 * @return The x coordinate
	 */
	protected float getLabelX()
	{
		return getLeft()+1;
	}

	/**
	 * Method used to retrieve the y coordinate of the labels
	 * @return The y coordinate of the labels
	 */
	protected float getLabelY()
	{
		// Labels go at the raw top when the top axis is shown, since getTop() would push them
		// below the axis strip. Without the axis the two values are equal anyway.
		return ((true == settings.isTopAxisEnabled()) ? top : getTop()) + 1;
	}

	/**
	 * Method used to retrieve the bounding box for this indicator
	 * @return A bounding box of this indicator
	 */
	protected Rect getRect()
	{
		return (true == settings.isTopAxisEnabled()) ?
						new Rect(left, top + toPixels(11), right, bottom)
						:
						new Rect(left, top, right, bottom);
	}

	/**
	 * Method used to determine if a coordinate is within the bounds of
	 * the chart
	 * @param x The x coordinate of the check
	 * @param y The y coordinate of the check
	 * @return true if the point lies inside the bounds of the chart,
	 * false otherwise
	 */
	public boolean contains(float x, float y)
	{
		// The test uses strict comparisons, so a point exactly on an edge counts as outside.
		return x > getLeft() && x < getRight() && y > getTop() && y < getBottom();
	}


	/**
	 * Sets the symbol data used by the chart
	 * @param symbol The period series
	 * @param chartData The chart data
	 * @param referenceSymbol The reference symbol
	 */
	public void setSymbol(PeriodSeries symbol, BestQuoteCache chartData, SymbolDetailCache referenceSymbol)
	{
		this.symbol = symbol;
		// A night-session series is drawn as amount, so the title swap below and the palette
		// choice in getColorPalette both depend on this flag.
		this.isAmount = symbol.isNightSession();
		// chartType starts at 16 and keeps that value until a symbol is set, so the palette falls
		// back to the primary or secondary colours.
		this.chartType = this.symbol.getKind();
		this.chartData = chartData;
		this.referenceSymbol = referenceSymbol;

		// Switch between the volume and amount titles
		if (title.compareToIgnoreCase("VOL") == 0)
		{
			if (isAmount)
				title = "AMT";
		}
		else if (title.compareToIgnoreCase("AMT") == 0)
		{
			if (!isAmount)
				title = "VOL";
		}
	}

	/**
	 * Method used to set the decimal precision of the indicator
	 * @param places The decimal precision of the indicator
	 */
	protected void setDecimalPlaces(int places)
	{
		decimalPlaces = places;
	}

	/**
	 * Method used to set the name and title of the indicator.  The name
	 * is the internal indicator name and the title is the display name
	 * for the indicator.
	 * @param name The name of the indicator
	 * @param title The display title of the indicator
	 */
	public void setNames(String name, String title)
	{
		this.name = name;
		this.title = title;
	}

	/**
	 * Sets the index range and refreshes the chart
	 * @param startIndex
	 * @param endIndex
	 * @param lastIndex
	 */
	public void setRange(int startIndex, int endIndex, int lastIndex)
	{
		// With compute false, subclasses only rescale the data they already have and nothing is
		// rebuilt.
		setRangeWithOptions(startIndex, endIndex, lastIndex, false, false);
	}

	/**
	 * Sets the index range and recomputes or refreshes the chart
	 * @param startIndex
	 * @param endIndex
	 * @param lastIndex
	 * @param compute
	 * @param selectLast
	 */
	public void setRangeWithOptions(int startIndex, int endIndex, int lastIndex, boolean compute, boolean selectLast)
	{
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.lastIndex = lastIndex;

		// If the range requires re-computation
		if (compute)
		{
			// With selectLast set, onSelected is called instead of computeData. A subclass that
			// needs fresh data must compute it inside onSelected.
			if (selectLast)
			{
				// Notify about the selected index
				onSelected(lastIndex);
			}
			else
			{
				// Just compute the data internally
				computeData();
			}
		}
		else // If the range does not require re-computation, simply refresh
			refresh();
	}

	/**
	 * Set the bounding box for the chart
	 * @param left The left x coordinate
	 * @param top The top y coordinate
	 * @param right The right x coordinate
	 * @param bottom The bottom y coordinate
	 */
	public void setBounds(float left, float top, float right, float bottom)
	{
		// Fractional bounds are truncated toward zero, for example 10.9 becomes 10.
		this.left = (int)left;
		this.top = (int)top;
		this.right = (int)right;
		this.bottom = (int)bottom;
	}

	/**
	 * Specify whether this chart object is being highlighted.
	 * @param highlight true if the chart is being highlighted, false otherwise
	 */
	public void setHighlight(boolean highlight)
	{
		// A no-op in this base class
	}

	/**
	 * Provides the X values of the chart in terms of pixel locations.  Each
	 * x value corresponds to a particular index in the range.  For example,
	 * x value entry 0 corresponds to the start index
	 *
	 * @param values The X values for each index in the range
	 * @param special A map holding the special points for the range.  The key
	 * of the entries in the map are strings representing the index that the
	 * special point corresponds to.
	 */
	public void setValues(Vector<Float> values, HashMap<String, String> special)
	{
		this.values = values;
		valueLabels = special;
	}

	/**
	 * Generate a data series from the symbol quote
	 * @param key field to query
	 * @param fillZero fill the missing tail with zeros instead of the last value
	 * @param dupLast repeat the last value for dates without a quote
	 * @return data series
	 */
	protected ArrayList<Double> buildSeries(int key, boolean fillZero, boolean dupLast)
	{
		// Null means the cache has no quotes for this key. Callers must treat null differently
		// from an empty list.
		ArrayList<QuoteEntry> quote = chartData.getQuotes(key);
		if (null == quote)
			return null;

		ArrayList<Double> data = new ArrayList<Double>();
		// The loop below walks the period series dates (current) and the quote list (first)
		// together. Both lists are assumed to be in ascending key order.
		int maxDays = symbol.getCount();
		int maxQuote = quote.size();
		// If only the date count is zero, getValueAt(0, ...) is still read on the first pass. With
		// no quotes the loop is skipped and the fill step pads the result. Only the case where both
		// are zero returns an empty list.
		if (0 != maxDays || 0 != maxQuote)
		{
			int first = 0;
			int current = 0;
			double dupValue = 0d;

			if (0 != maxQuote)
			do
			{
				// Field 32 is compared as an int against the quote key, so both must use the same
				// date encoding.
				int mDate = (int)getValueAt(current, 32);
				int qKey = quote.get(first).key;
				// Matching dates consume one entry from each list. A quote older than the current
				// date is skipped. A date with no quote gets a padding value.
				if (mDate == qKey)
				{
					dupValue = quote.get(first).quote.price;
					data.add(dupValue);
					++current;
					++first;
				}
				else if (mDate > qKey)
					++first;
				else
				{
					++current;
					if (dupLast)
						data.add(dupValue);
					else
						data.add(0d);
				}

				// This stops once the quotes run out, even if dates remain. The fill step below
				// pads the rest so the result has exactly maxDays entries.
				if (first >= maxQuote)
					break;
			}
			while (current < maxDays);

			// Example: with 10 dates and 7 values added in the loop, 3 more are appended. They are
			// zeros with fillZero, otherwise the last matched value.
			int fill = maxDays - data.size();
			// align data size with MainBlock
			for (int i = 0; i < fill; ++i)
			{
				if (fillZero)
					data.add(0d);
				else
					data.add(dupValue);
			}
		}

		return data;
	}

	/**
	 * Sets chart color settings
	 * @param settings color settings
	 */
	public void setSettings(ChartSettings settings)
	{
		this.settings = settings;
	}

	protected int[] getColorPalette()
	{
		// Default colors
		int[] colors = TaColors.bandColors;

		// Before setSettings is called, the default band colours are returned.
		if (null != settings)
		{
			// Gets corresponding colors
			if (chartType.byteValue() == 16)
			{
				if (isAmount)
					colors = settings.getSecondaryColors();
				else
					colors = settings.getPrimaryColors();
			}
			else if (chartType.byteValue() == 122)
				colors = settings.getTertiaryColors();
                        else if (chartType.byteValue() == 22)
				colors = settings.getQuaternaryColors();
			else
				colors = settings.getPrimaryColors();
		}

		return colors;
	}

	/**
	 * Utility method used to convert a size in base units to a scaled
	 * pixel value
	 * @param units The number of base units
	 * @return The number of pixels for the scaled units
	 */
	public int toPixels(double units)
	{
		// With no context the default size is returned and units is ignored. A non-null context
		// must be an Activity, or the cast throws.
		return (null == context) ?
				TaColors.getDefaultSize() :
				TaColors.scaledSize((Activity)context, units);
	}

	/**
	 * Converts density-independent pixels to pixels of this screen
	 * @param units The number of dp
	 * @return The number of pixels
	 */
	public int dp(double units)
	{
		Resources res = (null == context) ? Resources.getSystem() : context.getResources();
		return (int)(units * res.getDisplayMetrics().density + 0.5);
	}

	/**
	 * Converts density-independent pixels to pixels of this screen
	 * @param units The number of dp
	 * @return The number of pixels
	 */
	public int dp(int units)
	{
		return dp((double)units);
	}

	/**
	 * method for releasing any objects referenced by this class
	 */
	public void release()
	{
		// no-op
	}

	/**
	 * Method used to determine if the settings define an online chart
	 * @return true if the settings define an online chart, false otherwise
	 */
	protected boolean isOnlineMode()
	{
		// settings must be set before this call, as it must be before getTop, the axis drawing and
		// the value getters.
		return settings.isOnlineMode();
	}

	/**
	 * Notification method alerting the chart object that its data needs
	 * to be computed
	 */
	protected void computeData()
	{
		// No-op in this base class
	}

	/**
	 * Notification method alerting the chart object that an index
	 * in the current range has been selected
	 * @param index The selected index
	 */
	protected void onSelected(int index)
	{
		// No-op in this base class
	}

	/**
	 * Notification method alerting the chart object to refresh due to a
	 * change in the X axis
	 */
	protected void refresh()
	{
		// No-op in this base class
	}

	/**
	 * Draws a message in the middle of the chart when the indicator
	 * has no data for the symbol
	 * @param canvas The Canvas object on which to draw the message
	 */
	public void drawNoDataMessage(Canvas canvas)
	{
		if (noData)
		{
			// Widths come from the stored bounds, and the height uses getTop(), so the message is
			// centred below any top-axis strip.
			int width = getRight()-getLeft();
			int height = getBottom()-getTop();
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(toPixels(11));
			paint.setColor(Color.WHITE);
			// The same literal is measured and then drawn. Both copies must change together, or
			// the centring will be off.
			float textWidth = paint.measureText("\u6b64\u6307\u6a19\u4e0d\u652f\u63f4\u6b64\u5546\u54c1\u6216\u8a08\u7b97\u9031\u671f \u3002");
			canvas.drawText("\u6b64\u6307\u6a19\u4e0d\u652f\u63f4\u6b64\u5546\u54c1\u6216\u8a08\u7b97\u9031\u671f \u3002",
					getLeft()+width/2-textWidth/2.0f, getTop()+height/2+toPixels(11)/2, paint);
		}
		else if (symbol.getCount() == 0)
		{
			// The paint is prepared but no message is drawn for an empty series
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(toPixels(11));
			paint.setColor(Color.WHITE);
		}
	}

	/**
	 * Method used to draw the content of the chart.
	 * @param canvas The Canvas object on which to draw the chart
	 */
	public abstract void drawMain(Canvas canvas);

	/**
	 * Method used to draw an overlay chart if one is specified.
	 * @param canvas The Canvas object on which to draw the chart
	 */
	public void drawOverlay(Canvas canvas)
	{
		// no-op in this base class
	}

	/**
	 * Method used to draw a foreground chart if one is specified.
	 * @param canvas The Canvas object on which to draw the chart
	 */
	public void drawForeground(Canvas canvas)
	{
		// no-op in this base class
	}

	/**
	 * Method used to draw the value of this indicator at the given index
	 *
	 * @param canvas The Canvas to draw the indicator value into
	 * @param index The index on the x axis that defines the value to be drawn
	 */
	public abstract void drawValue(Canvas canvas, int index);

	/**
	 * Method used to draw the guide for the given index on the axes
	 *
	 * @param canvas The Canvas on which the axes are drawn
	 * @param index The index on the x axis that should be used in drawing the guide
	 */
	public void drawGuide(Canvas canvas, int index)
	{
		if (null == values)
			return;

		// index is relative to startIndex, because values holds one x position per index in the
		// visible range.
		float x = values.elementAt(index).floatValue();
		paint.reset();
		paint.setColor(Color.WHITE);		
		canvas.drawLine(x, getTop(), x, getBottom(), paint);
	}

	/**
	 * Method used to draw a horizontal line at textY with a label bubble
	 * on the side opposite to the given x coordinate
	 * @param canvas
	 * @param index
	 * @param textY
	 * @param text
	 */
	protected void drawLabelBubble(Canvas canvas, float index, float textY, String text)
	{
		// A null text is not filtered out here and reaches measureText.
		if(null!=text&&text.equals("-"))
			return;
		
		int left=getLeft();
		int right=getRight();
		int top=getTop();
		int bottom=getBottom();

		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		
		canvas.drawLine(left, textY, right, textY, paint);

		// The bubble text uses ScaleAdapter rather than toPixels, so context must be an Activity
		// here even when toPixels would fall back to the default size.
		int size = ScaleAdapter.getInstance((Activity)context).scaleText(10.0);
		paint.setTextSize(size);

		float width=paint.measureText(text);

		int lineX=(left+right)/2;
		int lineY=(top+bottom)/2;

		float tsx = left;	// bubble left
		float tex = right;	// bubble right
		float tsy;			// bubble top
		float tey;			// bubble bottom

		// The gap is in raw pixels and is not scaled. The bubble is the text width plus one gap on
		// each side, and the text height plus one gap.
		int gap=20;
		
		// Place the bubble on the side opposite to the given x coordinate
		if(index<lineX)
			tsx = tex-width-gap*2;
		else
			tex = tsx+width+gap*2;

		// Below the line in the upper half, above it in the lower half
		if(textY<lineY)
		{
			tsy = textY;
			tey = textY+size+gap;
		} 
		else 
		{
			tsy = textY-size-gap;
			tey = textY;
		}
		
		LinearGradient shader=new LinearGradient(tsx, tsy, tex, tey, TaColors.bubbleGradient, null, Shader.TileMode.CLAMP);
		
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);//设置画笔为填充状态		
		paint.setShader(shader);		
		canvas.drawRect(tsx, tsy, tex, tey, paint);
		// The shader is cleared before the text is drawn, otherwise the text would be painted with
		// the gradient.
		paint.setShader(null);
		
		paint.setStyle(Paint.Style.FILL);//设置画笔为填充状态
		paint.setColor(Color.WHITE);		
		canvas.drawText(text, tsx+gap, centerTextY(tsy, tey, text, paint), paint);
	}

	/**
	 * Method used to draw the value defined by the cursor's y value.
	 *
	 * @param canvas The Canvas on which the cursor's value will be drawn
	 * @param index The index that the cursor is along the x axis
	 * @param yCursor The y coordinate of the cursor itself
	 */
	public void drawCursorValue(Canvas canvas, int index, float yCursor)
	{
		// no-op in this base class
	}

	/**
	 * Method used to draw the y axis legend for the range defined by min,
	 * max and range, within the given bounds
	 * @param canvas The Canvas on which to draw the axis
	 * @param singleLabel Specifies whether the labels should be forced to zero
	 * @param maxValue The value to be associated with the top y value drawn
	 * @param minValue The value to be associated with the bottom y value drawn
	 * @param legend The number of labels to be drawn along the axis
	 * @param yTop The top y coordinate
	 * @param yBottom The bottom y coordinate
	 * @param xLeft The left x coordinate
	 * @param xRight The right x coordinate
	 */
	protected void drawHorizontalAxis(Canvas canvas, Boolean singleLabel, double maxValue, double minValue, int legend, int yTop, int yBottom, int xLeft, int xRight)
	{
		if (noData)
			return;

		String valueText = null;
		float textWidth;

		// Labels are dropped until each band is at least one text height plus 2 pixels tall.
		// Example: 60 pixels with 5 labels gives 12 per band; if the text height is 11, 12 < 13,
		// so it drops to 4 labels and 15 pixels. The count never goes below 2.
		while (legend>2 && (yBottom-yTop)/legend < toPixels(11)+2)
			legend--; // If the distance between the level labels is < text height

		int legendStart = legend-1;					// the index of the top level
		// This integer step can leave a remainder, so the top level is pinned to yTop instead of
		// being computed from the step. legend must be at least 2 on entry, or legendStart is 0
		// and the division fails.
		int markDistance = (yBottom-yTop)/legendStart;	// the distance between levels

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(toPixels(11));

		// For each level in the axis
		for (int markCount = 0; markCount < legend; ++markCount)
		{
			// Calculate the y coordinate of the level based on its position
			int yTick = (markCount == legendStart) ? yTop : yBottom-markCount*markDistance;

			// Draw the dotted level line
			paint.setColor(Color.WHITE);
			for(int a=xLeft; a<xRight; a+=10)
				canvas.drawPoint(a, yTick, paint);

			// Draw the level label
			valueText = formatValue(yTop, yBottom, yTick, maxValue, minValue);
			// Even a null Boolean is unboxed here, so callers must pass a non-null value.
			if (singleLabel)
			{
				// then only draw the center value if the decimal place is needed
				if (valueText.contains("."))
					valueText = "0.00";
				else // otherwise, just draw a zero
					valueText = "0";
			}

			textWidth = paint.measureText(valueText);
			paint.setColor(Color.WHITE);
			final int labelMode = settings.getLabelMode();
			// Mode 1 puts labels on the left edge and modes 0 and 2 put them on the right. Any
			// other mode draws the lines without labels.
			if (labelMode == 1)
				canvas.drawText(valueText, xLeft, yTick+toPixels(11)+2, paint);
			else if (labelMode == 0 || labelMode == 2)
				canvas.drawText(valueText, xRight-textWidth-1.0f, yTick+toPixels(11)+2, paint);
		}
	}

	/**
	 * Method used to draw the axes of the chart
	 * @param canvas
	 * @param fullRange
	 */
	public abstract void drawChart(Canvas canvas, boolean fullRange);

	/**
	 * Method used to draw the y axis legend for the range defined by min,
	 * max and range
	 * @param c The Canvas on which to draw the axis
	 * @param leftLabel Should the max label be drawn at the top?
	 * @param rightLabel Should the min label be drawn at the bottom?
	 * @param singleLabel Specifies whether the inner labels should be forced to zero
	 * @param showMidLabel Not used
	 * @param showMidZero 1 to draw the labels at the left edge when the label mode is 2
	 * @param maxValue The value to be associated with the max y value drawn
	 * @param minValue The value to be associated with the min y value drawn
	 * @param legend The number of labels to be drawn along the axis
	 */
	protected void drawAxisGrid(Canvas c, boolean leftLabel, boolean rightLabel, Boolean singleLabel, boolean showMidLabel, int showMidZero, double maxValue, double minValue, int legend)
	{
		if (noData)
			return;

		int yTop = getTop();			// y coordinate of max value
		int yBottom = getBottom();		// y coordinate of min value
		int xLeft = getLeft();
		int xRight = getRight();
		String valueText = null;
		float textWidth;

		// Calculate (once) the height of the drawn axis
		while (legend>2 && (yBottom-yTop)/legend < toPixels(11)+2)
			legend--; // If the distance between the level labels is < text height

		// A double step avoids the remainder drift of the integer version in drawHorizontalAxis,
		// so the inner lines are evenly spaced.
		double yGrid=(double)(yBottom-yTop)/(double)(legend-1); //calc the distance

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(toPixels(11));

		final int labelMode = settings.getLabelMode();
		// For each level in the axis
		for (int direct = 0; direct < legend; ++direct)
		{
			// The ends only get labels, governed by rightLabel and leftLabel. Their dotted lines
			// are drawn separately, the top one after the loop and the bottom one never.
			if(direct==0)//Draw the min label
			{
				if(rightLabel)
				{
					valueText = formatValue(yTop, yBottom, yBottom, maxValue, minValue);
					textWidth = paint.measureText(valueText);
					paint.setColor(Color.WHITE);
					if (labelMode == 1)
						c.drawText(valueText, xLeft, yBottom-2, paint);
					else if (labelMode == 2 && showMidZero == 1)
						c.drawText(valueText, xLeft, yBottom-2, paint);
					else if (labelMode == 0 || labelMode == 2)						
						c.drawText(valueText, xRight-textWidth-1.0f, yBottom-2, paint);
				}
			}
			else if(direct==(legend-1))//Draw the max label
			{
				if(leftLabel) //	If show top label
				{
					valueText = formatValue(yTop, yBottom, yTop, maxValue, minValue);
					textWidth = paint.measureText(valueText);
					paint.setColor(Color.WHITE);
					if (labelMode == 1)
						c.drawText(valueText, xLeft, yTop+(toPixels(11)+2)*2, paint);
					else if (labelMode == 2 && showMidZero == 1)
						c.drawText(valueText, xLeft, yTop+toPixels(11)+2, paint);
					else if (labelMode == 0 || labelMode == 2)
						c.drawText(valueText, xRight-textWidth-1.0f, yTop+toPixels(11)+2, paint);
				}					
			}
			else
			{
				double ty=yBottom-(direct*yGrid);
				//Draw the dotted level line
				paint.setColor(Color.WHITE);
				for(int a=xLeft; a<xRight; a+=10)
					c.drawPoint(a, (int)ty, paint);

				// Draw the level label
				valueText = formatValue(yTop, yBottom, ty, maxValue, minValue);
				if (singleLabel)
				{
					// then only draw the center value if the decimal place is needed
					if (valueText.contains("."))
						valueText = "0.00";
					else // otherwise, just draw a zero
						valueText = "0";
				}

				textWidth = paint.measureText(valueText);
				paint.setColor(Color.WHITE);
				if (labelMode == 1)
					c.drawText(valueText, xLeft, ((int)ty)+(toPixels(11)+2)*2, paint);
				else if (labelMode == 2 && showMidZero == 1)
					c.drawText(valueText, xLeft, ((int)ty)+toPixels(11)+2, paint);
				else if (labelMode == 0 || labelMode == 2)
					c.drawText(valueText, xRight-textWidth-1.0f, ((int)ty)+toPixels(11)+2, paint);
			}
		}

		paint.setColor(Color.WHITE);
		// The top grid line is drawn whether or not the max label was drawn.
		for(int b=xLeft; b<xRight; b+=10)
			c.drawPoint(b, yTop, paint);
	}

	/**
	 * Draws a dotted vertical line at each index that has a special mark
	 * @param canvas
	 */
	public void drawPoints(Canvas canvas)
	{
		if (symbol.getCount() == 0)
			return;

		if (null == values)
			return;
		
		HashMap<String, String> points = this.valueLabels;
		int yTop = getTop();			// y coordinate of max value
		int yBottom = getBottom();		// y coordinate of min value
				
		paint.reset();
		paint.setColor(Color.WHITE);
		
		paint.setStyle(Paint.Style.FILL);
		for (int peak = startIndex; peak <= endIndex; peak++)
		{
			// Keys are range-relative indices written as decimal strings, such as "0" for
			// startIndex. valueLabels must not be null once values is set, or this lookup fails.
			String space = points.get(""+(peak-startIndex));
			if (space != null)
			{
				// values must have at least endIndex - startIndex + 1 entries for this lookup.
				float x = values.get(peak-startIndex).floatValue();
				for(int a=yTop; a<yBottom; a+=10)
					canvas.drawPoint(x, a, paint);
			}
		}
	}

	/**
	 * Method used to retrieve the bottom y coordinate of the chart
	 * in canvas coordinates ( the y coordinate of min value )
	 */
	public int getBottom()
	{
		return bottom;
	}

	/**
	 * Method used for getting String of symbol value, if it not exists, return "-"
	 * @param index Day index
	 * @param field Field index
	 * @return String of symbol value, or "-" if it not exist
	 */
	protected String getSymbolText(int index, int field)
	{
		String text = "-";

		if (symbol != null)
		{
			if (settings.isOnlineMode())
				text = symbol.formatFactored(index, field);
			else
				text = symbol.formatValue(index, field);
		}

		return text;
	}

	/**
	 * Method used for getting String of symbol value, if it not exists, return "-"
	 * @param index Day index
	 * @param field Field index
	 * @param fmtFirst passed on to the symbol when not in online mode
	 * @return String of symbol value, or "-" if it not exist
	 */
	protected String getFormattedText(int index, int field, boolean fmtFirst)
	{
		String text = "-";

		if (symbol != null)
		{
			if (settings.isOnlineMode())
				text = symbol.formatFactored(index, field);
			else
				text = symbol.formatValueInternal(index, field, fmtFirst);
		}

		return text;
	}

	/**
	 * Method used for getting the symbol value, if it not exists, return 0
	 * @param index Day index
	 * @param field Field index
	 * @return the symbol value, or 0 if it not exist
	 */
	protected double getValueAt(int index, int field)
	{
		// The fallback is 0 when there is no symbol. The online setting picks factored values over
		// raw ones, the same way the text getters do.
		double value = 0L;

		if (symbol != null)
		{
			if (settings.isOnlineMode())
				value = symbol.getFactoredValue(index, field);
			else
				value = symbol.getRawValue(index, field);
		}

		return value;
	}

	/**
	 * Method for getting left bound of chart in canvas coordinates
	 * ( x coordinate of day 0 )
	 */
	public int getLeft()
	{
		return left;
	}

	/**
	 * Method for formatting indicator value
	 * @param yTop y coordinate of max value
	 * @param yBottom y coordinate of min value
	 * @param yDraw y coordinate to be formatted
	 * @param maxValue maximum value of indicator
	 * @param minValue minimum value of indicator
	 * @return formatted string of indicator value
	 */
	protected String formatValue(int yTop, int yBottom, double yDraw, double maxValue, double minValue)
	{
		// The y pixel is mapped linearly back to a value between maxValue at yTop and minValue at
		// yBottom. It is then rounded half-up to decimalPlaces, so 2.345 shows as 2.35 with 2
		// places.
		double result = IndicatorMath.interpolateValue(yTop, yBottom, maxValue, minValue, yDraw);
		return new BigDecimal(result).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toString();
	}
}
