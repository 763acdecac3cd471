/*
 * Exposes two int accessors, one for each selection state, read by StrategiesView.
 */
package melreRen.fragment.OptionStrategies.StrategiesSelect;

public class StrategyOption {
    public int getSelectedResId() {
        throw null;
    }

    public int getUnselectedResId() {
        throw null;
    }
}
