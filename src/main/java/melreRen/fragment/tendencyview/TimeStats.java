/*
 * Plain holder of six float coordinates, five double values and an int count.
 */
package melreRen.fragment.tendencyview;

public class TimeStats {
	public float x1, x2, x3, x4, x5, x6;
	public double value1, value2, value3, value4, value5;
	public int count;
}
