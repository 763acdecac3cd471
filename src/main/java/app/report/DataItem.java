/*
 * A mutable key and value pair; RecordBuffer writes only the low 8 bits of key.
 */
package app.report;

/**
 * One big-data record item: a numeric key and its text value. The value may be changed in place.
 */
public class DataItem {
	public int key;
	public String value;

	public DataItem(int key, String value) {
		this.key = key;
		this.value = value;
	}
}
