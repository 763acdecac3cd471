/*
 * Turns a price value and up to two optional fractions into a display string. Each fraction is
 * built as HTML superscript, fraction slash and subscript, then flattened by Html.fromHtml into
 * plain text. The fraction is appended after the base value, or stands alone when the base is "-".
 * The two public getters differ only in when a zero value is blanked.
 */
package com.midero.aBkManager.dataobj;

import android.text.Html;

public class PriceDisplay {
    public String value = "-";
    public String numerator = null;
    public String denominator = null;
    public String numerator2 = null;
    public String denominator2 = null;
    public String text;

    /**
     * A fraction counts only when the numerator is non-empty and the denominator is non-empty and
     * not "-".
     */
    private boolean isValidFraction(String text, String denText) {
        if (text == null) return false;
        if (text.equals("")) return false;
        if (denText == null) return false;
        if (denText.equals("")) return false;
        if (!denText.equals("-")) return true;
        return false;
    }

    /**
     * Needs both parts non-null but, unlike isValidFraction, accepts empty strings. A numerator of
     * "" still blanks a zero value even though no fraction gets printed.
     */
    public boolean hasFraction() {
        if (this.denominator == null) return false;
        if (this.numerator != null) return true;
        return false;
    }

    public String getDisplayText() {
        // Only when a fraction is present are "0" and "0.0" blanked to "-", so a zero whole part
        // is not printed. Example: value "0", numerator "1" and denominator "2" give base "-", so
        // the result is just the flattened fraction.
        String text = this.hasFraction() ? (this.value == null || this.value.equals("-") || this.value.equals("0") || this.value.equals("0.0") ? "-" : this.value) : (this.value == null || this.value.equals("-") ? "-" : this.value);
        if (true == this.isValidFraction(this.numerator, this.denominator)) {
            boolean hasBase = !text.equals("-");
            String part1 = " <sup>" + this.numerator + "</sup>&frasl;<sub>" + this.denominator + "</sub>";
            text = Html.fromHtml(hasBase ? text + part1 : part1).toString();
            // The second fraction is checked only after the first is valid, and it is appended to
            // the already flattened text.
            if (true == this.isValidFraction(this.numerator2, this.denominator2)) {
                boolean hasBase2 = !text.equals("-");
                String part2 = " <sup>" + this.numerator2 + "</sup>&frasl;<sub>" + this.denominator2 + "</sub>";
                text = Html.fromHtml(hasBase2 ? text + part2 : part2).toString();
            }
        }
        return text;
    }

    /**
     * Unlike getDisplayText, this blanks "0" and "0.0" whether or not a fraction exists.
     */
    public String getPlainText() {
        String text;
        if (this.value != null && !this.value.equals("-") && !this.value.equals("0") && !this.value.equals("0.0")) {
            text = this.value;
        } else {
            text = "-";
        }
        if (true == this.isValidFraction(this.numerator, this.denominator)) {
            boolean hasBase = !text.equals("-");
            String part1 = " <sup>" + this.numerator + "</sup>&frasl;<sub>" + this.denominator + "</sub>";
            text = Html.fromHtml(hasBase ? text + part1 : part1).toString();
            if (true == this.isValidFraction(this.numerator2, this.denominator2)) {
                boolean hasBase2 = !text.equals("-");
                String part2 = " <sup>" + this.numerator2 + "</sup>&frasl;<sub>" + this.denominator2 + "</sub>";
                text = Html.fromHtml(hasBase2 ? text + part2 : part2).toString();
            }
        }
        return text;
    }
}
