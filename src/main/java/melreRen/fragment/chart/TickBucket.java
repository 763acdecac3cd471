/*
 * Holds one chart mark's column, label text and highlight flag.
 */
package melreRen.fragment.chart;

public class TickBucket  {
    public int column = 0;  // 座標
    public String label = "";  // 文字
    public boolean highlighted = false;
}
