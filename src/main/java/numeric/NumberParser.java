package numeric;

import app.log.RdLog;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberParser {

	/**
	 * Parse a double from the input string. A string containing a comma is parsed with the current
	 * locale, any other string with {@link Double#parseDouble(String)}.
	 * 
	 * @return Parsed double or 0.00 as default value if text string is null
	 */
	public static double parseDouble(String text) {
		// return 0.00 as default double value
		double parsedValue = 0.0000;

		// A null, empty or lone "-" string skips parsing and yields 0.0.
		if (text != null && !text.isEmpty() && !text.equals("-")) {
			try {
				// A comma sends the text to the default-locale parser, so "1,5" gives 1.5 where
				// the comma is the decimal separator and 15 where it groups thousands.
				if (text.contains(",")) {
					// this string is using a comma. Try once with the
					// current locale
					parsedValue = parseLocalizedDouble(text);
				} else {
					parsedValue = Double.parseDouble(text);
				}
			} catch (Exception e) {
				// Any parse failure is logged and the method still returns 0.0.
				RdLog.logException("RDLog", e);
			}
		}

		return parsedValue;
	}

	/**
	 * Parse the input string with the current locale's number format
	 * 
	 * @return Parsed double or 0.00 as default value
	 */
	public static double parseLocalizedDouble(String text) {
		double nvalue = 0.0000;
		if (text != null && !text.isEmpty() && !text.equals("-")) {
			NumberFormat format = DecimalFormat.getInstance(Locale.getDefault());
			try {
				// NumberFormat.parse reads only the leading number, so trailing characters after
				// it are ignored rather than rejected.
				Number number = format.parse(text);
				if (number != null) {
					nvalue = number.doubleValue();
				}
			} catch (NullPointerException | ParseException e) {
				RdLog.logException("RDLog:", e);
			}
		}
		return nvalue;
	}

	private static String formatDecimal(String text) {

		// Clean the input text
		String cleanString = text;
		// text must be non-null. A shorter cleaned string also marks the value as a percentage
		// further down.
		if (text.length() != TextCleaner.clean(text).length()) {
			// cleaning changed the text, use the cleaned version
			cleanString = TextCleaner.clean(text);
		}
		DecimalFormat decimalFormat;

		int decSepIndex = -1;

		// When both separators occur, the first "." wins over any comma.
		if (cleanString.contains(".")) {
			decSepIndex = cleanString.indexOf(".");
		} else if(cleanString.contains(",")){
			decSepIndex = cleanString.indexOf(",");
		}

		// Formatted result
		String testString;
		// The pattern keeps the digit count after the separator, for example "12.345" has 6 - (2 +
		// 1) = 3 digits and gets "#,##0.000". More than four digits fall back to two.
		if (decSepIndex != -1) {
			// Use as many decimals as the input has after the separator

			if (cleanString.length() - (decSepIndex + 1) == 0) {
				// Nothing after the separator
				decimalFormat = new DecimalFormat("#,##0.");
			} else if (cleanString.length() - (decSepIndex + 1) == 1) {
				// One decimal
				decimalFormat = new DecimalFormat("#,##0.0");
			} else if (cleanString.length() - (decSepIndex + 1) == 2) {
				// Two decimals
				decimalFormat = new DecimalFormat("#,##0.00");
			} else if (cleanString.length() - (decSepIndex + 1) == 3) {
				// Three decimals
				decimalFormat = new DecimalFormat("#,##0.000");
			} else if (cleanString.length() - (decSepIndex + 1) == 4) {
				// Four decimals
				decimalFormat = new DecimalFormat("#,##0.0000");
			} else {
				// Use the default
				decimalFormat = new DecimalFormat("#,##0.00");
			}
		} else {
			// Doesn't contain a decimal place
			decimalFormat = new DecimalFormat("###,##0");
		}

		double d = 0.0;

		// If parsing fails, d stays 0.0 and is formatted as such.
		try {
			if (cleanString.contains(",")) {
				// Parse with the localized method.
				d = parseLocalizedDouble(cleanString);
			} else {
				d = Double.parseDouble(cleanString);
			}
		} catch (Exception e) {
		}

		// When cleaning removed characters, a "%" is appended to the formatted number.
		if (text.length() != cleanString.length()) {
			// Cleaning removed characters: format as a percentage.
			testString = String.format("%s%%", decimalFormat.format(d));
		} else {
			// Not percentage value
			testString = decimalFormat.format(d);
		}
		return testString;
	}

	/**
	 * Parse the value and return it as a string
	 *
	 * @param value to be parsed
	 * @return the parsed integer, or the parsed double if the value has a decimal separator
	 */
	public static String toPrice(String value) {
		// check for valid decimal character
		String rval;
		// Text without "," or "." must be a whole int. Integer.parseInt throws
		// NumberFormatException to the caller for anything else or for values outside the int
		// range.
		if (!value.contains(",") && !value.contains(".")) {
			// no decimal value
			int tmpValue = 0;
			if (value != null && !value.isEmpty() && !value.equals("-")) {
				tmpValue = Integer.parseInt(value);
			}
			rval = String.valueOf(tmpValue);
			return rval;
		}

		// return 0.00 as default double value
		double parsedValue = 0.0000;

		if (value != null && !value.isEmpty() && !value.equals("-")) {
			try {
				if (value.contains(",")) {
					// this string is using a comma. Try once with the current
					// locale
					parsedValue = parseLocalizedDouble(value);
				} else {
					parsedValue = Double.parseDouble(value);
				}
			} catch (Exception e) {
				RdLog.logException("RDLog", e);
			}
		}

		// The result follows Double.toString, so "1.50" comes back as "1.5".
		rval = String.valueOf(parsedValue);
		return rval;
	}

	public static String formatNumeric(String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		// Leading plus signs are stripped one per call, so "++5" is handled like "5".
		if(value.charAt(0) == '+') {
			return formatNumeric(value.substring(1,value.length()));
		}

		// If formatting fails, the input is returned unchanged.
		try{
			value = formatDecimal(value);
		} catch (Exception e){

		}
		
		return value;
	}
}
