/*
 * Declares a rank list type with no fields and a no-argument constructor.
 */
package httpRequester.FDC.item;

import java.util.ArrayList;

public class BrokerRankList 
{
    public BrokerRankList()
    {
        new ArrayList<BrokerRankEntry>();
    }
}
