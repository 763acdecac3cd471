/*
 * Version packet whose numbers default to 0 and whose name defaults to "0.0.0R00" until filled in.
 */
package com.midero.aBkManager.protocol;

public class VersionPacket extends BasePacket
    {
    public int majorVersion    = 0;
    public int minorVersion    = 0;
    public String versionName  = "0.0.0R00";
    
    public VersionPacket (int type)
        {
        super (type);
        }
    }
