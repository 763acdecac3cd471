/*
 * Holds the connection values that KernelConfig forwards: a host name built by formatting
 * fragments around domain parts from UrlFragments, a numeric address, and four ports, with 8060 as
 * the primary port and 8061 for each of the others.
 */
package telbeVik.endpoints;

import config.UrlFragments;

class ServerEndpoints extends UrlFragments {

    static String buildServerUrl() {
        return String.format("m%sg%s%s.ys%s5%s0.%s.%s", "b", "w", "1", "s", "6", UrlFragments.getSecondLevelDomain(), UrlFragments.getTopLevelDomain());
    }

    static int getPrimaryPort() {
        return 8060;
    }

    static int getPushPort() {
        return 8061;
    }

    static String getServerIp() {
        return String.format("5%s.1%s5.1%s6.5%s", "9", "2", "0", "8");
    }

    static int getTradePort() {
        return 8061;
    }

    static int getQueryPort() {
        return 8061;
    }
}
