/*
 * A plain login holder whose strings start empty rather than null and whose errorCode starts at 0.
 */
package app.net.tcp;

/**
 * The DSP login (account, device, password). A redirect reply fills errorText with the host to
 * reconnect to and errorCode with its port.
 */
class Credentials {
    public  String  account = "";
    public  String  device = "";
    public  String  password = "";
    public  String  errorText = "";
    public  int     errorCode = 0;
}
