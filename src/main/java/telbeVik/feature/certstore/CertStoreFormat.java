package telbeVik.feature.certstore;

/**
 * Feature format a kernel hook returns; this setup supplies none, so the hook returns null.
 */
public interface CertStoreFormat {
}
