package app.crypto.sha1;

/**
 * Marks a class as a digest provider; it declares no members.
 */
public interface DigestProvider {
}
