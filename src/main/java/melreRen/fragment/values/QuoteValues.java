/*
 * Plain holder of three public values with defaults: shares -1, ratio 0, weight 0.
 */
package melreRen.fragment.values;

public class QuoteValues {

    // 股數
    public int shares = -1;

    // 權動比
    public double ratio = 0;

    // 系統加權指數
    public float weight = 0;

}
