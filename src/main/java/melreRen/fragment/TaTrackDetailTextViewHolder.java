/*
 * Groups five TextView references, named for open, high, low, close and volume, so they can be
 * passed around as one object.
 */
package melreRen.fragment;

import android.widget.TextView;

import java.io.Serializable;

public class TaTrackDetailTextViewHolder implements Serializable{
    public TextView m_tvOpen;
    public TextView m_tvHigh;
    public TextView m_tvLow;
    public TextView m_tvClose;
    public TextView m_tvVol;

    /**
     * The parameters come in the order open, close, high, low, volume, which is not the field
     * order, so callers must follow the parameter order.
     */
    public TaTrackDetailTextViewHolder(TextView tvOpen, TextView tvClose, TextView tvHigh, TextView tvLow, TextView tvVol) {
        this.m_tvOpen = tvOpen;
        this.m_tvClose = tvClose;
        this.m_tvHigh = tvHigh;
        this.m_tvLow = tvLow;
        this.m_tvVol = tvVol;
    }
}
