/*
 * Passes the name and hex straight to HexColor and adds no behavior.
 */
package telbeVik.ui.color;

public class NamedHexColor extends HexColor
{
    public NamedHexColor(String name, String hex)
    {
        super(name, hex);
    }
}
