/*
 * Stores a color name and a hex string and turns the hex into an Android color int on demand; a
 * null constructor argument leaves that field's empty-string default in place.
 */
package telbeVik.ui.color;

import android.graphics.Color;

import java.util.Locale;

public class HexColor
{
    private String name = "";
    private String hex = "";

    public HexColor(String name, String hex)
    {
        if(name != null) this.name = name;
        if(hex != null) this.hex = hex;
    }

    public String getHex() { return hex; }
    public String getName() { return name; }
    /**
     * The hex is parsed again on every call; an empty hex gives white because it is shorter than
     * six characters.
     */
    public int getColor() { return toRgb(hex); }

    private int toRgb(String hex) { return parseHexColor(hex); }

    public static int parseHexColor(String color)
    {
        final int len = 6;
        String hex = color.toUpperCase(Locale.TAIWAN);
        int defaultColor = Color.rgb(255, 255, 255);

        // falls back to white unless six hex digits remain
        if(len > hex.length()) return defaultColor;
        // Drops the first two characters, so "0xff8800" becomes "0XFF8800", then "FF8800", and
        // parses to r=255, g=136, b=0; "#FF8800" keeps seven characters and falls back to white.
        if(hex.contains("0X")) hex = hex.substring(2);
        if(len != hex.length()) return defaultColor;

        // Non-hex characters in the six remaining make Integer.parseInt throw
        // NumberFormatException instead of falling back to white.
        int r = Integer.parseInt(hex.substring(0, 2), 16);
        int g = Integer.parseInt(hex.substring(2, 4), 16);
        int b = Integer.parseInt(hex.substring(4, 6), 16);

        return Color.rgb(r, g, b);
    }
}
