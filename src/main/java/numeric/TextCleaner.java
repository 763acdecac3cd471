/*
 * Removes every percent sign anywhere in the text, so "12.5%" gives "12.5"; a null text throws
 * NullPointerException.
 */
package numeric;

/**
 * Strips the percent sign from a number text, so a cleaned text shorter than the original marks
 * a percentage (see NumberParser.formatNumeric).
 */
public class TextCleaner {

	public static String clean(String text) {
		return text.replace("%", "");
	}
}
