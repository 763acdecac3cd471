/*
 * Splits long labels onto two lines and steps a TextView's text size down through ScaleAdapter's
 * default sizes until the text fits a width or a box. The wrapAndFit methods choose a line break
 * with isWideText or isExtraWideText, insert it at the middle character, then hand off to
 * fitTextSize or shrinkTextToHeight, which measure with the view's own Paint. An instance acts as
 * a one-shot layout listener that measures the view's inner width and passes it to a
 * WidthListener, giving callers the width the static methods need.
 */
package melreRen.tools;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import app.log.RdLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class TextFitHelper implements View.OnLayoutChangeListener
{
	public interface WidthListener
	{
		void onWidthMeasured(Integer width);
	}

	private TextView view = null;
	private String originalText = null;

	private double fontSize = 0.0;
	/**
	 * Inner width from the last layout, that is right minus left minus both compound paddings.
	 */
	private int measuredWidth = 0;
	/**
	 * Holds the fallback width until a layout pass replaces it with the measured one.
	 */
	private Integer width = null;
	private WidthListener listener = null;

	public TextFitHelper(TextView view, double fontSize, Integer fallbackWidth,
			WidthListener listener, ScaleAdapter adapter)
	{
		this.view = view;
		this.originalText = view.getText().toString();
		this.fontSize = fontSize;
		this.width = fallbackWidth;
		this.listener = listener;
	}

	/**
	 * Wide means more than 8 chars or more than 12 UTF-8 bytes, so five CJK characters (15 bytes)
	 * count as wide even though they are short. An encoding failure is logged and treated as not
	 * wide.
	 */
	public static boolean isWideText(String text)
	{
		try
		{
			char[] c = text.toCharArray();

			if ((c.length > 8) || (text.getBytes("UTF-8").length > 12))
			{
				return true;
			}
		}
		catch (UnsupportedEncodingException unsupportedEncodingException)
		{
			RdLog.logException("RDLog:", unsupportedEncodingException);
		}
		return false;
	}

	/**
	 * Same test with looser limits of 12 chars or 18 bytes: six CJK characters (18 bytes) are not
	 * extra wide, but seven (21 bytes) are.
	 */
	public static boolean isExtraWideText(String text)
	{
		try
		{
			char[] c = text.toCharArray();

			if ((c.length > 12) || (text.getBytes("UTF-8").length > 18))
			{
				return true;
			}
		}
		catch (UnsupportedEncodingException unsupportedEncodingException)
		{
			RdLog.logException("RDLog:", unsupportedEncodingException);
		}
		return false;
	}

	/**
	 * Uses the fallback until the view has been laid out, because getWidth is zero before that.
	 */
	public static int availableWidth(TextView view, int fallbackWidth)
	{
		if (null != view && view.getWidth() != 0)
			return view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		return fallbackWidth;
	}

	/**
	 * Splits at the middle char index, so 9 chars break after the fourth (9 / 2 = 4); newlines
	 * already in the text are not taken into account.
	 */
	public static void wrapText(TextView view)
	{
		if (null != view.getText().toString() && !view.getText().toString().isEmpty())
		{
			String text = view.getText().toString();
			StringBuffer formattedText = new StringBuffer(text);

			if (isWideText(text))
			{
				view.setLines(2);
				formattedText.insert(formattedText.length() / 2, "\n");
			}
			else
			{
				view.setLines(1);
			}
			view.setText(formattedText);
		}
	}

	/**
	 * Height is scaled the same way in both branches and only the weights differ. Width -1 is
	 * MATCH_PARENT and height 0 lets the weights share the parent's height: wide gives 1.2 to 0.8
	 * (60/40), otherwise the split is 50/50.
	 */
	public static void applyLayoutWeights(ScaleAdapter adapter, View view,
			TextView primaryView, TextView secondaryView, int normalHeight, boolean isWide)
	{
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		LinearLayout.LayoutParams primaryParams;
		LinearLayout.LayoutParams secondaryParams;

		if (isWide)
		{
			layoutParams.height = adapter.scaleVertical(normalHeight);
			primaryParams = new LinearLayout.LayoutParams(-1, 0, 1.2F);
			primaryView.setLayoutParams(primaryParams);
			secondaryParams = new LinearLayout.LayoutParams(-1, 0, 0.8F);
		}
		else
		{
			layoutParams.height = adapter.scaleVertical(normalHeight);
			primaryParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
			primaryView.setLayoutParams(primaryParams);
			secondaryParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
		}
		secondaryView.setLayoutParams(secondaryParams);
	}

	public static void fitTextSize(ScaleAdapter adapter, TextView view,
			Integer availableWidth, double fontSize, double minFontSize)
	{
		if (null == view || fontSize == 0.0 || null == availableWidth || availableWidth == 0)
		{
			return;
		}
		String fullText = view.getText().toString();
		if (fullText == null)
		{
			return;
		}
		shrinkTextToWidth(adapter, view, fullText, availableWidth, fontSize, minFontSize);
	}

	public static void shrinkTextToWidth(ScaleAdapter adapter, TextView view, String text,
			Integer availableWidth, double fontSize, double minFontSize)
	{
		if (null == view || fontSize == 0.0 || null == availableWidth || availableWidth == 0)
		{
			return;
		}
		if (text == null)
		{
			return;
		}
		// fontSize must be one of the default sizes: if indexOf returns -1, the loop below never
		// runs and the text stays at fontSize.
		List<Double> sizeList = Arrays.asList(ScaleAdapter.getDefaultSizes());
		int startIndex = sizeList.indexOf(fontSize);
		int targetWidth = availableWidth.intValue();
		// Unit 0 is pixels, so the scaled size is applied as it is.
		view.setTextSize(0, adapter.scaleText(fontSize));
		Paint paint = view.getPaint();
		int widestIndex = -1;
		float maxWidth = 0.0F;
		String longestLine = text;
		// Measures every line at the starting size and keeps the widest; single-line text is
		// measured whole.
		String[] lines = text.split("\n");
		int lineCount = lines.length;
		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
		{
			if (paint.measureText(lines[lineIndex]) > maxWidth)
			{
				maxWidth = paint.measureText(lines[lineIndex]);
				widestIndex = lineIndex;
			}
		}
		if (widestIndex > -1 && lineCount > 1)
		{
			longestLine = lines[widestIndex].toString();
		}
		// step down through the default sizes until the widest line fits
		float textWidth = paint.measureText(longestLine);
		// The first pass reapplies the starting size, and each later pass moves one index lower. A
		// size under minFontSize ends the loop before it is applied, so the text can stay wider
		// than the target at the last allowed size.
		while (textWidth > targetWidth && startIndex >= 0)
		{
			double size = ScaleAdapter.getDefaultSizes()[startIndex];
			if (size < minFontSize)
				break;
			view.setTextSize(0, adapter.scaleText(size));
			textWidth = paint.measureText(longestLine);
			startIndex--;
		}
	}

	/**
	 * Unlike shrinkTextToWidth, the size is applied before the minimum check, so the loop can end
	 * on a size below minFontSize.
	 */
	public static void shrinkTextToHeight(ScaleAdapter adapter, TextView view,
			Integer availableWidth, Integer availableHeight, double fontSize, double minFontSize)
	{
		if (null == view || fontSize == 0.0 || null == availableWidth || availableWidth == 0
				|| null == availableHeight || availableHeight == 0)
		{
			return;
		}
		String fullText = view.getText().toString();
		if (fullText == null)
		{
			return;
		}
		List<Double> sizeList = Arrays.asList(ScaleAdapter.getDefaultSizes());
		int targetWidth = availableWidth.intValue();
		int targetHeight = availableHeight.intValue();
		view.setTextSize(0, adapter.scaleText(fontSize));
		Paint paint = view.getPaint();
		int widestIndex = -1;
		float maxWidth = 0.0F;
		String longestLine = fullText;
		String[] lines = fullText.split("\n");
		int lineCount = lines.length;
		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
		{
			if (paint.measureText(lines[lineIndex]) > maxWidth)
			{
				maxWidth = paint.measureText(lines[lineIndex]);
				widestIndex = lineIndex;
			}
		}
		if (widestIndex > -1 && lineCount > 1)
		{
			longestLine = lines[widestIndex].toString();
		}
		int startIndex = sizeList.indexOf(fontSize);
		// Height is estimated as line count times the ascent-to-descent span at that size; two
		// lines with a 20 px span need a target height above 40. The loop stops at the first size
		// where the widest line fits and the height is strictly under the target.
		while (startIndex >= 0)
		{
			double size = ScaleAdapter.getDefaultSizes()[startIndex];
			view.setTextSize(0, adapter.scaleText(size));
			float maxLineWidth = paint.measureText(longestLine);
			float totalHeight = 0.0F;
			for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
			{
				paint.measureText(lines[lineIndex]);
				totalHeight += paint.descent() - paint.ascent();
			}
			if (size < minFontSize || (maxLineWidth <= targetWidth && totalHeight < targetHeight))
			{
				break;
			}
			startIndex--;
		}
	}

	/**
	 * Empty text or a null width does nothing. The break is inserted before fitting, so the width
	 * check measures the longer half instead of the whole text.
	 */
	public static void wrapAndFitWidth(ScaleAdapter adapter, TextView view,
			Integer availableWidth, double fontSize, double minFontSize)
	{
		if (null != view.getText().toString() && !view.getText().toString().isEmpty()
				&& null != availableWidth)
		{
			String text = view.getText().toString();
			StringBuffer wrappedText = new StringBuffer(text);

			if (isWideText(text))
			{
				view.setLines(2);
				wrappedText.insert(wrappedText.length() / 2, "\n");
			}
			else
			{
				view.setLines(1);
			}
			view.setText(wrappedText);
			fitTextSize(adapter, view, availableWidth, fontSize, minFontSize);
		}
	}

	/**
	 * Wide text is fitted to both width and height, narrow text only to width. availableHeight is
	 * unboxed only in the wide branch, so it must be non-null there.
	 */
	public static void wrapAndFitBoth(ScaleAdapter adapter, TextView view,
			Integer availableWidth, Integer availableHeight, double fontSize, double minFontSize)
	{
		if (null != view.getText().toString() && !view.getText().toString().isEmpty()
				&& null != availableWidth)
		{
			String text = view.getText().toString();
			StringBuffer wrappedText = new StringBuffer(text);

			if (isWideText(text))
			{
				view.setLines(2);
				wrappedText.insert(wrappedText.length() / 2, "\n");
				view.setText(wrappedText);
				shrinkTextToHeight(adapter, view, availableWidth, availableHeight.intValue(), fontSize, minFontSize);
			}
			else
			{
				view.setLines(1);
				view.setText(wrappedText);
				fitTextSize(adapter, view, availableWidth, fontSize, minFontSize);
			}
		}
	}

	/**
	 * Works like wrapAndFitWidth but splits only extra-wide text.
	 */
	public static void wrapAndFitWideWidth(ScaleAdapter adapter, TextView view,
			Integer availableWidth, double fontSize, double minFontSize)
	{
		if (null != view.getText().toString() && !view.getText().toString().isEmpty()
				&& null != availableWidth)
		{
			String text = view.getText().toString();
			StringBuffer wrappedText = new StringBuffer(text);
			
			if (isExtraWideText(text))
			{
				view.setLines(2);
				wrappedText.insert(wrappedText.length() / 2, "\n");
			}
			else
			{
				view.setLines(1);
			}
			view.setText(wrappedText);
			fitTextSize(adapter, view, availableWidth, fontSize, minFontSize);
		}
	}

	/**
	 * Unlike wrapAndFitBoth, every text goes through the height fit, whether it was split or not.
	 */
	public static void wrapAndFitWideBoth(ScaleAdapter adapter, TextView view,
			Integer availableWidth, Integer availableHeight, double fontSize, double minFontSize)
	{
		if (null != view.getText().toString() && !view.getText().toString().isEmpty()
				&& null != availableWidth)
		{
			String text = view.getText().toString();
			StringBuffer wrappedText = new StringBuffer(text);
			
			if (isExtraWideText(text))
			{
				view.setLines(2);
				wrappedText.insert(wrappedText.length() / 2, "\n");
			}
			else
			{
				view.setLines(1);
			}
			view.setText(wrappedText);
			shrinkTextToHeight(adapter, view, availableWidth, availableHeight, fontSize, minFontSize);
		}
	}

	/**
	 * Removes itself first so that it reacts to only one layout pass. Bounds from 0 to 300 with 10
	 * px compound padding on each side give 280. The listener is called only when the original
	 * text, the view and fontSize were all set.
	 */
	@Override
	public void onLayoutChange(View layoutView, int newLeft, int newTop, int newRight,
			int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		layoutView.removeOnLayoutChangeListener(this);
		if (null != originalText && null != view && 0.0 != fontSize)
		{
			measuredWidth = newRight - newLeft - view.getCompoundPaddingLeft()
					- view.getCompoundPaddingRight();
			width = Integer.valueOf(measuredWidth);
			if (null != listener)
			{
				listener.onWidthMeasured(width);
			}
		}
	}
}
