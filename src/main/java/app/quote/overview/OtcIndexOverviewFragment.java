/*
 * Weighted-index overview with isOtcIndex true: shows #026 and drops the second symbol.
 */
package app.quote.overview;

public class OtcIndexOverviewFragment extends WeightedIndexOverviewFragment
{

    @Override
    protected boolean isOtcIndex()
    {
        return true;
    }

}
