/*
 * Pairs an integer index with any value, as stored in RingBuffer slots.
 */
package telbeVik;

public class IndexedValue {
    public int index;
    public Object value;

    public IndexedValue(int index, Object value)
    {
        this.index = index;
        this.value = value;
    }
}
