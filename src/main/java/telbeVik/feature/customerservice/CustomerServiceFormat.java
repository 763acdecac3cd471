package telbeVik.feature.customerservice;

/**
 * Feature format a kernel hook returns; this setup supplies none, so the hook returns null.
 */
public interface CustomerServiceFormat {
}
