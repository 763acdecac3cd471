/*
 * Serializable record of one trading account from a login response. It holds identity, company,
 * account number and kind, settlement kind, permission flags and a list of Authorize entries.
 * Authorize pairs an mtype with a value and seven boolean flags. setAuthorizeIntoArray appends an
 * entry, getAuthorizebyMtype collects the non-empty values for an mtype, and uiGetAuthorizeMtype
 * reads one entry by index. Fields are package-private; outside code reads them through the ui
 * getters, and uiClone builds an independent copy including fresh Authorize entries.
 */
package telbeVik.format.UserLogin;

import app.log.RdLog;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountData implements Serializable
{
    /**
     * All seven flags default to true. The constructor and the value accessors are
     * package-private, so code outside this package adds entries through setAuthorizeIntoArray.
     */
    public static class Authorize implements Serializable {

        private String mtype = "";
        private String authorizeValue = "";
        private boolean flag1 = true;
        private boolean flag2 = true;
        private boolean flag3 = true;
        private boolean flag4 = true;
        private boolean flag5 = true;
        private boolean flag6 = true;
        private boolean flag7 = true;

        Authorize() {
        }

        String getAuthorizeValue() {
            return authorizeValue;
        }

        public String getMtype() {
            return mtype;
        }

        public void setFlag3(boolean flag3) {
            this.flag3 = flag3;
        }

        public void setFlag2(boolean flag2) {
            this.flag2 = flag2;
        }

        public void setFlag5(boolean flag5) {
            this.flag5 = flag5;
        }

        public void setFlag4(boolean flag4) {
            this.flag4 = flag4;
        }

        public void setFlag1(boolean flag1) {
            this.flag1 = flag1;
        }

        void setAuthorizeValue(String authorizeValue) {
            this.authorizeValue = authorizeValue;
        }

        public void setFlag7(boolean flag7) {
            this.flag7 = flag7;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public void setFlag6(boolean flag6) {
            this.flag6 = flag6;
        }


        /**
         * Field-by-field copy; the strings are shared references, which cannot change because
         * String is immutable.
         */
        public Authorize copy() {
            Authorize authorize = new Authorize();
            authorize.mtype = this.mtype;
            authorize.authorizeValue = this.authorizeValue;
            authorize.flag1 = this.flag1;
            authorize.flag2 = this.flag2;
            authorize.flag3 = this.flag3;
            authorize.flag4 = this.flag4;
            authorize.flag5 = this.flag5;
            authorize.flag6 = this.flag6;
            authorize.flag7 = this.flag7;

            return authorize;
        }
    }

    /**
     * These six strings start as null, unlike the string fields below, which start empty; for
     * example, uiGetbirthday returns null until something sets it.
     */
    String m_strBaseBhno;
    String m_strBaseCseq;
    String m_strDrmactflag;
    String m_strIoptflag;
    String m_strQuotelist;
    String m_strbirthday;
    /**
     * Entries are kept in insertion order; repeated mtypes are allowed, and getAuthorizebyMtype
     * returns every matching value.
     */
    ArrayList<Authorize> m_alAuthorizes = new ArrayList<>();
	String m_strActKind = "";
	String m_strActname = "";
	String m_strActno = "";
	String m_strActType = "";
	String m_strAeno = "";
	String m_strEmail = "";
	String m_strCompany = "";
	String m_strCompanyName = "";
	String m_strElecDate = "";
	String m_strErrorTimes = "";
	String m_strETradeCode = "";
	String m_strIdno = "";
	String m_strSettleKind ="";
	String m_strGroupId="" ;
	/**
	 * Permission flags; after construction all are true except m_bCusdtrade.
	 */
	boolean m_bAllowCreditTrade;
	boolean m_bAllowDT;
	boolean m_bCusdtrade = false;
	boolean m_bIsMaturityIn30Days;
	boolean m_bIsStockAccount;
	boolean m_bNeedToCheckCA = true;
	
	/**
	 * Repeats the empty-string initializers and sets to true the four booleans that have no
	 * initializer.
	 */
	public AccountData()
    {
		m_strActKind = "";
	    m_strActname = "";
	    m_strActno = "";
	    m_strActType = "";
	    m_strAeno = "";
		m_strEmail="";
	    m_strCompany = "";
	    m_strCompanyName = "";
	    m_strElecDate = "";
	    m_strErrorTimes = "";
	    m_strETradeCode = "";
	    m_strIdno = "";
	    m_strSettleKind="";
		m_strGroupId="";
	    
	  //初始赋值
	    m_bAllowCreditTrade = true;
		m_bAllowDT = true;
		m_bCusdtrade = false;
		m_bIsMaturityIn30Days = true;
		m_bIsStockAccount = true;
		m_bNeedToCheckCA = true;
    }

    public ArrayList<String> getAuthorizebyMtype(String mtype) {
	    ArrayList<String> list = new ArrayList<String>();

        // Entries with a null or different mtype, or a null or empty value, are skipped. A null
        // argument matches nothing, because equals(null) is false. No match gives an empty list,
        // never null.
        for (Authorize authorize : this.m_alAuthorizes) {
            if (null == authorize.getMtype()) continue;
            if (false == authorize.getMtype().equals(mtype)) continue;
            if (null == authorize.getAuthorizeValue()) continue;
            if (false == authorize.getAuthorizeValue().isEmpty()) list.add(authorize.getAuthorizeValue());
        }

        return list;
    }

    /**
     * Joins company and account number with a dash; for example, company "A1" and account "123456"
     * give "A1-123456".
     */
    public String getUniqueActNo() {
        return m_strCompany + "-" + m_strActno;
    }

    /**
     * Always appends a new entry, even when one with the same mtype and value already exists.
     */
    public void setAuthorizeIntoArray(String mtype, String authorizeValue, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7) {
        Authorize authorize = new Authorize();
        authorize.setMtype(mtype);
        authorize.setAuthorizeValue(authorizeValue);
        authorize.setFlag1(flag1);
        authorize.setFlag2(flag2);
        authorize.setFlag3(flag3);
        authorize.setFlag4(flag4);
        authorize.setFlag5(flag5);
        authorize.setFlag6(flag6);
        authorize.setFlag7(flag7);
        this.m_alAuthorizes.add(authorize);
    }

    public void setCompany(String company) {
        this.m_strCompany = company;
    }

    public boolean uiAllowCreditTrade() {
        return this.m_bAllowCreditTrade;
    }

    public boolean uiAllowDT() {
        return this.m_bAllowDT;
    }

    public boolean uiCanCusdtrade() {
        return this.m_bCusdtrade;
    }

    public AccountData uiClone() {
        // Starting from a new instance gives the clone its own Authorize list. Each entry is
        // copied, so later changes to the clone's entries leave this object untouched.
        AccountData cloneData = new AccountData();
        cloneData.m_strActKind = this.m_strActKind;
        cloneData.m_strActname = this.m_strActname;
        cloneData.m_strActno = this.m_strActno;
        cloneData.m_strActType = this.m_strActType;
        cloneData.m_strAeno = this.m_strAeno;
        cloneData.m_strCompany = this.m_strCompany;
        cloneData.m_strCompanyName = this.m_strCompanyName;
        cloneData.m_strElecDate = this.m_strElecDate;
        cloneData.m_strErrorTimes = this.m_strErrorTimes;
        cloneData.m_strETradeCode = this.m_strETradeCode;
        cloneData.m_strIdno = this.m_strIdno;
        cloneData.m_bAllowCreditTrade = this.m_bAllowCreditTrade;
        cloneData.m_bAllowDT = this.m_bAllowDT;
        cloneData.m_bCusdtrade = this.m_bCusdtrade;
        cloneData.m_bIsMaturityIn30Days = this.m_bIsMaturityIn30Days;
        cloneData.m_bIsStockAccount = this.m_bIsStockAccount;
        cloneData.m_bNeedToCheckCA = this.m_bNeedToCheckCA;
        cloneData.m_strSettleKind = this.m_strSettleKind;
        cloneData.m_strBaseCseq = this.m_strBaseCseq;
        cloneData.m_strBaseBhno = this.m_strBaseBhno;
        cloneData.m_strIoptflag = this.m_strIoptflag;
        cloneData.m_strQuotelist = this.m_strQuotelist;
        cloneData.m_strDrmactflag = this.m_strDrmactflag;
        cloneData.m_strGroupId = this.m_strGroupId;
        for (Authorize authorize : this.m_alAuthorizes) {
            cloneData.m_alAuthorizes.add(authorize.copy());
        }
        return cloneData;
    }

    public String uiGetActKind() {
        return this.m_strActKind;
    }

    public String uiGetActType() {
        return this.m_strActType;
    }

    public String uiGetActname() {
        return this.m_strActname;
    }

    public String uiGetActno() {
        return this.m_strActno;
    }

    public String uiGetAeno() {
        return this.m_strAeno;
    }

    public String uiGetAuthorizeMtype(int index) {
        // An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return this.m_alAuthorizes.get(index).getMtype();
    }

    public String uiGetCompany() {
        return this.m_strCompany;
    }

    public String uiGetCompanyName() {
        return this.m_strCompanyName;
    }
    public String uiGetETradeCode() {
        return this.m_strETradeCode;
    }
    public String uiGetElecDate() {
        return this.m_strElecDate;
    }
    public String uiGetEmail() {
        return this.m_strEmail;
    }
    public String uiGetErrorTimes() {
        return this.m_strErrorTimes;
    }
    public String uiGetGroupID() {
        return this.m_strGroupId;
    }
    public String uiGetIdno() {
        return this.m_strIdno;
    }

    public String uiGetSettleKind() {
        return this.m_strSettleKind;
    }
    public String uiGetSettleKindTxt() {
        int iSettleKind=0;
        try {
			// An empty or non-numeric settlement kind throws here. The exception is logged and the
			// kind stays 0, which gives the empty label.
			iSettleKind=Integer.parseInt(m_strSettleKind);
		} catch (NumberFormatException e) {
			RdLog.error("RDLOG", "[AccountData][uiGetSettleKindTxt]E=" + e.toString());
		}
        // Kinds 3 and 4 share one label, and 1 and 2 share the other; for example, "2" gives
        // "(外)". Every other number, including 0, gives "".
        if (4 == iSettleKind || 3 == iSettleKind)
            return "(台)";
        else if (2 == iSettleKind || 1 == iSettleKind)
            return "(外)";
        else return "";
    }

    public String uiGetbirthday() {
        return this.m_strbirthday;
    }
    public boolean uiIsMaturityIn30Days() {
        return this.m_bIsMaturityIn30Days;
    }
    public boolean uiIsStockAccount() {
        return this.m_bIsStockAccount;
    }
    public boolean uiNeedToCheckCA() {
        return this.m_bNeedToCheckCA;
    }

}
