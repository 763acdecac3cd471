/*
 * Holds a symbol's service id, id and name, where the id and name may arrive as strings or as raw
 * bytes. Byte forms are decoded as BIG5 on demand and cached in the string field. Once a string
 * exists, later byte setters have no effect on what the getters return. With no name bytes, the
 * name is looked up from RdDataManager field 47 instead, and equals matches on service id plus a
 * case-insensitive id.
 */
package com.midero.aBkManager.dataobj;

import com.midero.aBkManager.dataobj.market.RdDataManager;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class SymbolObj
implements Serializable {
    public byte m_byServiceID = 0;
    public byte[] m_bySymbolID = null;
    public String m_strSymbolID = null;
    public byte[] m_bySymbolName = null;
    public String m_strSymbolName = null;

    public SymbolObj() {
    }

    public SymbolObj(String strSymbolID, String strSymbolName, byte byServiceID) {
        this.m_strSymbolID = strSymbolID;
        this.m_strSymbolName = strSymbolName;
        this.m_byServiceID = byServiceID;
    }

    /**
     * Returns an empty string rather than null when RdDataManager has no text for this symbol.
     */
    private String strGetNameFromSymbolRegTransformer() {
        String strName = RdDataManager.getInstance().getFieldText(this.m_byServiceID, this.m_strSymbolID, 47);
        return strName == null ? "" : strName;
    }

    @Override
    public boolean equals(Object obj) {
        // Expects a SymbolObj argument and a non-null own id. Objects match when the service ids
        // are equal and the ids are equal ignoring case; otherwise the result falls back to
        // Object.equals, which is identity.
        SymbolObj partner = (SymbolObj)obj;
        if (this.m_byServiceID == partner.m_byServiceID && this.m_strSymbolID.equalsIgnoreCase(partner.m_strSymbolID)) {
            return true;
        }
        return super.equals(obj);
    }

    public byte getServiceId() {
        return this.m_byServiceID;
    }

    /**
     * Decodes the id bytes only while the string is still null. Null bytes end in the
     * NullPointerException branch, which caches an empty string, so later calls never retry the
     * decoding.
     */
    public String getSymbolId() {
        if (this.m_strSymbolID == null) {
            try {
                this.m_strSymbolID = new String(this.m_bySymbolID, "BIG5");
            }
            catch (UnsupportedEncodingException e) {
                this.m_strSymbolID = "";
            }
            catch (NullPointerException e2) {
                this.m_strSymbolID = "";
            }
        }
        return this.m_strSymbolID;
    }

    /**
     * Prefers the cached string, then the BIG5-decoded bytes, then the RdDataManager lookup.
     * Whichever result is produced is cached, even an empty one, so later setSymbolName(byte[])
     * calls are not seen through this getter.
     */
    public String getSymbolName() {
        if (this.m_strSymbolName == null) {
            if (this.m_bySymbolName != null) {
                try {
                    this.m_strSymbolName = new String(this.m_bySymbolName, "BIG5");
                    return this.m_strSymbolName;
                }
                catch (UnsupportedEncodingException e) {
                    this.m_strSymbolName = "";
                    return this.m_strSymbolName;
                }
                catch (NullPointerException e2) {
                    this.m_strSymbolName = "";
                    return this.m_strSymbolName;
                }
            }
            this.m_strSymbolName = this.strGetNameFromSymbolRegTransformer();
        }
        return this.m_strSymbolName;
    }

    public void setServiceId(byte byServiceId) {
        this.m_byServiceID = byServiceId;
    }

    public void setSymbolId(String strSymbolId) {
        this.m_strSymbolID = strSymbolId;
    }

    public void setSymbolId(byte[] bySymbolId) {
        this.m_bySymbolID = bySymbolId;
    }

    public void setSymbolName(String strSymbolName) {
        this.m_strSymbolName = strSymbolName;
    }

    public void setSymbolName(byte[] bySymbolName) {
        this.m_bySymbolName = bySymbolName;
    }

    /**
     * Performs the same decoding and caching as getSymbolId without returning the value.
     */
    public void transSymbolIdToString() {
        if (this.m_strSymbolID == null) {
            try {
                this.m_strSymbolID = new String(this.m_bySymbolID, "BIG5");
            }
            catch (UnsupportedEncodingException e) {
                this.m_strSymbolID = "";
            }
            catch (NullPointerException e2) {
                this.m_strSymbolID = "";
            }
        }
    }

    /**
     * Unlike getSymbolName, this does nothing when the bytes are null and never falls back to
     * RdDataManager, so the name can remain null afterwards.
     */
    public void transSymbolNameToString() {
        if (this.m_strSymbolName == null && this.m_bySymbolName != null) {
            try {
                this.m_strSymbolName = new String(this.m_bySymbolName, "BIG5");
            }
            catch (UnsupportedEncodingException e) {
                this.m_strSymbolName = "";
            }
            catch (NullPointerException e2) {
                this.m_strSymbolName = "";
            }
        }
    }
}
