package telbeVik.feature.devicebinding;

/**
 * Feature format a kernel hook returns; this setup supplies none, so the hook returns null.
 */
public interface DeviceBindingFormat {
}
