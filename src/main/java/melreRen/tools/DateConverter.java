/*
 * Reformats a date string by parsing it with one SimpleDateFormat pattern and printing it with
 * another, both in the default locale.
 */
package melreRen.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.log.RdLog;

public class DateConverter {
  // 將一種日期的格式轉為另一種格式
  public static String formatDate(String inputDate, String oldFormat, String newFormat) {
    if (inputDate == null || oldFormat == null || newFormat == null)
      return inputDate;
    SimpleDateFormat oldFormatter = new SimpleDateFormat(oldFormat, Locale.getDefault());
    Date tmpDate;
    try {
      tmpDate = oldFormatter.parse(inputDate);
      SimpleDateFormat newFormatter = new SimpleDateFormat(newFormat, Locale.getDefault());
      return newFormatter.format(tmpDate);
    } 
    catch (ParseException e) {
      // On a parse failure, as with any null argument, the input comes back unchanged, so a
      // non-null input never yields null.
      RdLog.logException("RDLog:", e);
      return inputDate;
    }
  }
}
