package telbeVik.feature.regularsaving;

/**
 * Feature format a kernel hook returns; this setup supplies none, so the hook returns null.
 */
public interface RegularSavingFormat {
}
