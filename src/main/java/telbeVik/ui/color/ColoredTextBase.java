/*
 * Holds a text and a hint, both starting as empty strings, and reports whether the text differs
 * from a default that each subclass defines.
 */
package telbeVik.ui.color;

public abstract class ColoredTextBase
{
    protected String text = "";
    protected String hint = "";

    public String getText() { return text; }
    public String getHint() { return hint; }

    protected abstract String getDefaultText();
    /**
     * With the initial empty text this returns false; if getDefaultText() returns null, any
     * non-empty text counts as custom.
     */
    public boolean hasCustomText()
    {
        return (text != null &&
                !text.isEmpty() &&
                !text.equals(getDefaultText()));
    }
}
