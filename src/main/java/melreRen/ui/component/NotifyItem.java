/*
 * Serializable data holder for one notification: a type code from the NOTIFY_TYPE constants, a
 * status color code, display texts, several keyed strings behind accessors, and an optional list
 * of symbol entries. Public fields are read and written directly, while the keyed strings go
 * through getters and setters; each string starts empty and the symbol list starts null.
 */
package melreRen.ui.component;

import java.io.Serializable;
import java.util.ArrayList;

import app.symbol.store.SymbolEntry;

public class NotifyItem implements Serializable {
	public final static String	BUNDLE_PARA_ITEM = "NotifyItem";
	public final static String	BUNDLE_PARA_APP_RUUNING = "AppRunning";
	public final static int		NOTIFY_TYPE_GCM_AFTERMARKET = 0;
	public final static int		NOTIFY_TYPE_GCM_DEBIT_NOTE = 1;
	public final static int		NOTIFY_TYPE_ORDER_REPORT = 2;
	public final static int		NOTIFY_TYPE_TRANSACTION_REPORT = 3;
	public final static int		NOTIFY_TYPE_ORDER_REPORT_FUTURES = 4;
	public final static int		NOTIFY_TYPE_TRANSACTION_REPORT_FUTURES = 5;
	public final static int		NOTIFY_TYPE_ALERT_TASK = 6;
	public final static int		NOTIFY_TYPE_PRICE_VOLUME_ALERT_TASK = 7;
	public final static int		NOTIFY_TYPE_ALERT_NEWS = 8;
	public final static int		NOTIFY_TYPE_ALERT_Bulletin = 9;
	public final static int		NOTIFY_TYPE_ORDER_REPORT_FOREIGN = 10;
	public final static int		NOTIFY_TYPE_TRANSACTION_REPORT_FOREIGN = 11;
	
	/**
	 * -1 marks a type outside the codes 0 to 11 above and is the default type of a new item.
	 */
	public final static int		NOTIFY_TYPE_UNKNOW = -1;
	
	public final static int		STATUS_GREEN = 0;
	public final static int		STATUS_BLUE = 1;
	public final static int		STATUS_RED = 2;
	
	/**
	 * Defaults: unknown type and blue status until a caller sets them.
	 */
	public int 		m_nNotifyType = NOTIFY_TYPE_UNKNOW;
	public int		m_nStatus = STATUS_BLUE;
	public String	m_strTitle = "";
	public String	m_strSubTitle = "";
	public String	m_strContent = "";
	public String	m_strExt = "";

	public String	getGT() {return m_strGT;}
	public void		setGT(String strGT) {m_strGT = strGT;}
	private String m_strGT = "";
	
	public String 	getID() {return m_strID;}
	public void 	setID(String strID) {m_strID = strID;}
	private String m_strID = "";
	
	public String 	getCI() {return m_strCI;}
	private String 	getMI() {return m_strMI;}
	public void 	setCI(String strCI) {m_strCI = strCI;}
	public void 	setMI(String strMI) {m_strMI = strMI;}
	private String m_strCI = "";
	private String m_strMI = "";
	
	public String getFunNo() {return m_strFunNO;}
	public void setFunNo(String strFunNo) { m_strFunNO = strFunNo;	}
	private String m_strFunNO = "";
	
	public String getCMD() {return m_strCMD;}
	public void setCMD(String strCMD) { m_strCMD = strCMD;}
	private String m_strCMD = "";
	
	
	public ArrayList<SymbolEntry> getSymbolList() {return m_alSymbolItem;}
	public void setSymbolList(ArrayList<SymbolEntry> symbolItems) {m_alSymbolItem = symbolItems;}
	/**
	 * Null until setSymbolList is called; the setter keeps the caller's list object, so later
	 * changes to that list show through getSymbolList.
	 */
	private ArrayList<SymbolEntry> m_alSymbolItem = null;


	public int   m_iPagePosition = 0;
	
	
	
	/**
	 * Sets the public fields to the same values their initializers already give them.
	 */
	public NotifyItem()
	{
		m_nNotifyType = NOTIFY_TYPE_UNKNOW;
		m_nStatus = STATUS_BLUE;
		m_strTitle = "";
		m_strSubTitle = "";
		m_strContent = "";
		m_strExt = "";
	}
}
