package telbeVik.feature.twofactor;

/**
 * The two-factor format KernelConfig installs; it adds nothing to TwoFactorFormat.
 */
public class DefaultTwoFactorFormat implements TwoFactorFormat {
}
