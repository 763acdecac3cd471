/*
 * Plain holder of a numeric code and a message, defaulting to 0 and empty.
 */
package app.net.tcp;

class StatusInfo {
    public  int     code = 0;
    public  String  message = "";
}
