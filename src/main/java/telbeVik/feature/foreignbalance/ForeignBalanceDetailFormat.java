package telbeVik.feature.foreignbalance;

/**
 * Feature format a kernel hook returns; this setup supplies none, so the hook returns null.
 */
public interface ForeignBalanceDetailFormat {
}
