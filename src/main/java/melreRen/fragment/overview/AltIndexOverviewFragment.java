/*
 * Index overview variant whose useAltSymbol override makes the parent subscribe to "#026".
 */
package melreRen.fragment.overview;

public class AltIndexOverviewFragment extends IndexOverviewFragment {
    @Override
    protected boolean useAltSymbol() {
        return true;
    }
}
