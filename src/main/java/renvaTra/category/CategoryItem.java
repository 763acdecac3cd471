/*
 * Holds a category's code, which may be null, and its kind byte.
 */
package renvaTra.category;

public class CategoryItem {
    public String code = null;
    public byte kind;

    public CategoryItem(String code, String name, byte category) {
        this.code = code;
        this.kind = category;
    }
}
