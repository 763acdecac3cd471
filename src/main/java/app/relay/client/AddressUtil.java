/*
 * Converts between dotted IPv4 text and a long whose lowest byte is the first octet; the two
 * methods are inverses for valid addresses.
 */
package app.relay.client;

/**
 * IPv4 text and its u32 form. The first octet is the low byte, the order the address has in
 * memory (in_addr) and so on the wire: 127.0.0.1 is 0x0100007F.
 */
public class AddressUtil {
    public static String toIpString(long address) {
        return (address & 255) + "." + ((address >> 8) & 255) + "." + ((address >> 16) & 255) + "." + ((address >> 24) & 255);
    }

    public static long toLong(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + ip);
        }
        long address = 0;
        for (int i = 3; i >= 0; i--) {
            address = (address << 8) | (Integer.parseInt(parts[i]) & 255);
        }
        return address;
    }
}
