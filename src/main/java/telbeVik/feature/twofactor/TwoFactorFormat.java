package telbeVik.feature.twofactor;

/**
 * Two-factor format returned by the kernel's createTwoFactorFormat hook.
 */
public interface TwoFactorFormat {
}
