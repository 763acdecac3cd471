/*
 * Supplies the literal pieces of service addresses through static methods that only subclasses can
 * call, plus two public accessors for the domain labels.
 */
package config;

/**
 * Shared pieces of the service addresses. Subclasses assemble their hosts and page URLs with
 * String.format from these pieces plus their own literals, so each piece is given without dots or
 * separators: the scheme without "://", extensions without the leading dot, host labels alone.
 * The hosts are whole names resolved by the system; pointing them at this machine is done through
 * name resolution (for the JVM, a hosts file given by the jdk.net.hosts.file system property).
 */
public class UrlFragments {

    protected static String httpScheme() {
        return "http";
    }

    protected static String aspxExtension() {
        return "aspx";
    }

    /**
     * Callers append the final "l" themselves (".%sl"), so this is the three-letter extension.
     */
    protected static String htmExtension() {
        return "htm";
    }

    protected static String htmlExtension() {
        return "html";
    }

    protected static String wwwPrefix() {
        return "www";
    }

    protected static String comDomain() {
        return "com";
    }

    protected static String twDomainPart() {
        return "tw";
    }

    /**
     * Returns comDomain's label under this name. Code outside the subclasses uses these two
     * accessors, because the fragment methods are protected.
     */
    public static String getSecondLevelDomain() {
        return comDomain();
    }

    public static String getTopLevelDomain() {
        return twDomainPart();
    }
}
