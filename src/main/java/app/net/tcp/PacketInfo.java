/*
 * A mutable tag that packets copy field by field; text starts empty, not null.
 */
package app.net.tcp;

/**
 * Where a packet came from or goes to: the channel group (code), the channel (flags) and the
 * subject (text). DspSession turns an absolute channel into group + index in place.
 */
class PacketInfo {
    public  int     code = 0;
    public  int     flags = 0;
    public  String  text = "";
}
