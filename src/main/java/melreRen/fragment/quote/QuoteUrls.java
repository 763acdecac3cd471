/*
 * Maps a page index to the address of a web page, building each address with String.format from
 * the scheme and extension helpers inherited from UrlFragments plus short literal pieces. Indexes
 * 0 to 2 share one template and differ only in the last two digit pieces. Indexes 3 and 4 share
 * another host template, fill the path suffix from htmlExtension, and end with a ver query
 * parameter. Any other index returns an empty string.
 */
package melreRen.fragment.quote;

import config.UrlFragments;

class QuoteUrls extends UrlFragments {

    /**
     * WebPageFragment calls this with its page number; apart from the switch cases there is no
     * range check, so callers must expect "" for anything outside 0 to 4.
     */
    static String buildUrl(int index) {
        switch (index) {
            case 0:
                // Cases 0 to 2 fill the suffix from htmExtension and append a literal letter after
                // it, unlike cases 3 and 4, which use htmlExtension directly.
                return String.format(
                        "%ss://%sews.m%sn%sy%sli%sk.com.tw/%s%s%s%s%s/0%s%s5.%sl",
                        httpScheme(),
                        "n",
                        "o",
                        "e",
                        "-",
                        "n",
                        "h",
                        "e",
                        "r",
                        "a",
                        "n",
                        "0",
                        "0",
                        htmExtension()
                );
            case 1:
                return String.format(
                        "%ss://%sews.m%sn%sy%sli%sk.com.tw/%s%s%s%s%s/0%s%s5.%sl",
                        httpScheme(),
                        "n",
                        "o",
                        "e",
                        "-",
                        "n",
                        "h",
                        "e",
                        "r",
                        "a",
                        "n",
                        "0",
                        "5",
                        htmExtension()
                );
            case 2:
                return String.format(
                        "%ss://%sews.m%sn%sy%sli%sk.com.tw/%s%s%s%s%s/0%s%s4.%sl",
                        httpScheme(),
                        "n",
                        "o",
                        "e",
                        "-",
                        "n",
                        "h",
                        "e",
                        "r",
                        "a",
                        "n",
                        "0",
                        "1",
                        htmExtension()
                );
            case 3:
                // Case 3 and case 4 differ only in their path pieces; both pass the same literal
                // as the ver value.
                return String.format(
                        "%ss://%slements.m%sn%sy%sli%sk.com.tw/%sb/E%sle%sar.%s?ver=%s",
                        httpScheme(), "pe",
                        "o",
                        "e",
                        "-",
                        "n",
                        "b2",
                        "Ca",
                        "nd",
                        htmlExtension(),
                        "dark"
                );
            case 4:
                return String.format(
                        "%ss://%slements.m%sn%sy%sli%sk.com.tw/%sB/t%sock/%sli%sy.%s?ver=%s",
                        httpScheme(), "pe",
                        "o",
                        "e",
                        "-",
                        "n",
                        "B2",
                        "wst",
                        "ho",
                        "da",
                        htmlExtension(),
                        "dark"
                );
            // Unknown indexes give an empty string rather than an exception, and WebPageFragment
            // passes that straight to loadUrl.
            default:
                return "";
        }
    }
}
