/*
 * Parses an XML certificate-service response into the certificate data of a UserCertRes_EvlaNex
 * and imports any returned X.509 certificate through the twcalib library. The constructor loads
 * the library, takes the result's certificate data object, runs parse, and then asks the result to
 * keep the certificate when the response code is "0000" and a certificate was stored. parse reads
 * the task code from the fcode tag and clears the fields that task fills. It then walks the XML
 * with a pull parser and hands each tag's text to the matching applyFieldsFor method. A ca tag
 * triggers loadCertFromX509, which fills CN, subject, serial and dates from the library and
 * reports failures through setError.
 */
package telbeVik.format.UserCert;

import android.content.Context;
import android.util.Xml;

import app.log.RdLog;

import com.welnotix.crypto.twcalib;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CertResponseParser
{
    private Context                    context;
    /**
     * Library helper whose argument-less getters in loadCertFromX509 read state left by the
     * preceding ImportCert and LoadRSAKey calls.
     */
    private twcalib calib = new twcalib();
	/**
	 * Object obtained from the result in the constructor; every parse, apply and clear step writes
	 * into it in place.
	 */
	private CertificateData_EvlaNex certData;
    

    /**
     * Parsing runs inside the constructor, so the result's certificate data is already updated
     * once this returns; the cast fails unless result is a UserCertRes_EvlaNex.
     */
    public CertResponseParser(Context context, String xml, UserCertResult result)
    {
    	int ret = 0;
		this.context = context;
		
    	//=========@wclaib_Init
        ret = calib.loadLibrary(context);
        // A nonzero load code is only logged; construction carries on and parsing still runs.
        if(ret != 0)
        	RdLog.error("RDLOG", "[UserCertResParser_EvlaNex][UserCertResParser_EvlaNex]ERR=" + ret);
        
        
        // certData must be set before parse, because every apply, clear and load method writes
        // through it.
        certData = (CertificateData_EvlaNex) ((UserCertRes_EvlaNex) result).getCertData();
        // parse runs before the keep check, so that check sees the final response code and
        // certificate text.
        parse(xml);
        // A certificate the library imported stays on the device with its key.
        if(certData.m_strErrorCode.equals("0000") && !certData.m_strX509.isEmpty())
        	((UserCertRes_EvlaNex) result).keep();
        
	}

    private void parse(String xml)
    {
    	
    	// Without an fcode tag, the task is set to empty and the method returns, so nothing else
    	// in certData is cleared or changed.
    	if (xml.contains("<fcode>"))
    	{
	    	// The +7 skips the seven characters of "<fcode>"; for example "<fcode> 225 </fcode>"
	    	// yields "225" after trim.
	    	String tmp = xml.substring(xml.indexOf("<fcode>") + 7, xml.indexOf("</fcode>")).trim();
	    	certData.m_strCertTask = tmp;
	    	
	    	// reset the fields that this task's response fills in
	    	if(certData.m_strCertTask.equals("224"))
	    		this.clearFor224();
	    	else if(certData.m_strCertTask.equals("225"))
	    		this.clearFor225();
	    	else if(certData.m_strCertTask.equals("226"))
	    		this.clearFor226();
	    	else if(certData.m_strCertTask.equals("227"))
	    		this.clearFor227();
	    	else if(certData.m_strCertTask.equals("228"))
	    		this.clearFor228();
    	}
    	else
    	{
    		certData.m_strCertTask = "";
    		return;
    	}
    	
    	
        // Holds the latest start tag until its first text event; while it is null, text events are
        // ignored.
        String currentTagName = null;
        XmlPullParser parser = Xml.newPullParser();   

        try
        {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                	case XmlPullParser.START_TAG:
                		currentTagName = parser.getName();
                		break;

                	case XmlPullParser.TEXT:
                    {
                    	// Whitespace after an end tag reaches this point with a null tag name and
                    	// is skipped.
                    	if(currentTagName == null)
                    		break;  
                    	
                    	// Task codes other than 224 to 228 match no branch, so their text is read
                    	// but stored nowhere.
                    	if(certData.m_strCertTask.equals("224"))
                    		applyFieldsFor224(currentTagName, parser.getText());
                    	else if(certData.m_strCertTask.equals("225"))
                    		applyFieldsFor225(currentTagName, parser.getText());
                    	else if(certData.m_strCertTask.equals("226"))
                    		applyFieldsFor226(currentTagName, parser.getText());
                    	else if(certData.m_strCertTask.equals("227"))
                    		applyFieldsFor227(currentTagName, parser.getText());
                    	else if(certData.m_strCertTask.equals("228"))
                    		applyFieldsFor228(currentTagName, parser.getText());
                    	
                    	// Clearing here means only the first text event after a start tag is
                    	// applied to that tag.
                    	currentTagName = null;
                        break;
                    }
                	case XmlPullParser.END_TAG:
                		currentTagName = null;
                		// Parsing stops at the closing rb tag, so nothing after it is read.
                		if(parser.getName().equals("rb"))
                    		return;
                		break;
                }

                eventType = parser.next();
            }

        }
        catch (XmlPullParserException e)
        {
            // A malformed document ends the walk; fields applied before the error stay in
            // certData.
            RdLog.logException("RDLog:", e);
        }
        catch (IOException e)
        {
            RdLog.logException("RDLog:", e);
        }

        return;
    }
    
    //==========
    private void applyFieldsFor224(String currentTagName, String value)
    {
    	// The certificate is imported as soon as ca is read. If ca comes before cd, setError still
    	// sees the cleared empty code and records no import failure; a later cd then sets the
    	// code.
    	if(currentTagName.equals("cd"))
        	certData.m_strErrorCode = value;
        else if(currentTagName.equals("mg"))
        	certData.m_strErrorMessage = value;
    	else if(currentTagName.equals("ca"))
    	{
    		certData.m_strX509 = value;
    		loadCertFromX509();
    	}
    }
    
    
    
    private void applyFieldsFor226(String currentTagName, String value)
    {
    	// Empty cn or ca text leaves the previous value. Loading a certificate overwrites CN,
    	// serial and dates, so between ca and the cn, cs, ad or ed tags, whichever appears later
    	// in the document wins.
    	if(currentTagName.equals("cd"))
    		certData.m_strErrorCode = value;
    	else if(currentTagName.equals("mg"))
    		certData.m_strErrorMessage = value;
    	else if(currentTagName.equals("cn"))
    	{
    		if (value != null && !value.isEmpty())
    		{
    			certData.m_strCN = value;
    		}
    	}
    	else if(currentTagName.equals("ca"))
    	{
    		if (value != null && !value.isEmpty())
    		{
    			certData.m_strX509 = value;
    			loadCertFromX509();
    		}
    	}
    	else if(currentTagName.equals("st"))
    		certData.m_strStatus = value;
    	else if(currentTagName.equals("cs"))
    		certData.m_strSerialNumber = value;
    	else if(currentTagName.equals("ad"))
    		certData.m_strStartDate = value;
    	else if(currentTagName.equals("ed"))
    		certData.m_strEndDate = value;
    }
    
    private void applyFieldsFor228(String currentTagName, String value)
    {
    	// Task 228 stores only the response code and message.
    	if(currentTagName.equals("cd"))
        	certData.m_strErrorCode = value;
        else if(currentTagName.equals("mg"))
        	certData.m_strErrorMessage = value;
    }
    
    private void applyFieldsFor225(String currentTagName, String value)
    {
    	// Same handling as task 224: code, message and an immediately imported certificate.
    	if(currentTagName.equals("cd"))
        	certData.m_strErrorCode = value;
        else if(currentTagName.equals("mg"))
        	certData.m_strErrorMessage = value;
    	else if(currentTagName.equals("ca"))
    	{
    		certData.m_strX509 = value;
    		loadCertFromX509();
    	}
    }
    
    private void applyFieldsFor227(String currentTagName, String value)
    {
    	// Task 227 stores only the response code and message.
    	if(currentTagName.equals("cd"))
        	certData.m_strErrorCode = value;
        else if(currentTagName.equals("mg"))
        	certData.m_strErrorMessage = value;
    }
    
    //==========clear every data
    private void clearFor224()
    {
    	certData.m_strErrorCode = "";
		certData.m_strErrorMessage = "";
    	certData.m_strX509 = "";
    	// Running the loader with the now empty X509 also clears subject, serial and both dates.
    	loadCertFromX509();
    }
    
    private void clearFor226()
    {
    	// X509 and subject are not cleared here, so a certificate from an earlier response stays
    	// unless a ca tag replaces it.
    	certData.m_strErrorCode = "";
		certData.m_strErrorMessage = "";
		certData.m_strCN = "";
		certData.m_strStatus = "";
    	certData.m_strSerialNumber = "";
    	certData.m_strStartDate = "";
    	certData.m_strEndDate = "";
    }
    
    private void clearFor228()
    {
    	certData.m_strErrorCode = "";
		certData.m_strErrorMessage = "";
    }
    
    private void clearFor225()
    {
    	certData.m_strErrorCode = "";
		certData.m_strErrorMessage = "";
    	certData.m_strX509 = "";
    	loadCertFromX509();
    }
    
    private void clearFor227()
    {
    	certData.m_strErrorCode = "";
		certData.m_strErrorMessage = "";
    }
    
    
    
    private void loadCertFromX509()
    {
    	String m_strRSAKey = "";
    	String m_strCN = "";
    	String m_strSN = "";
    	String m_strStartDate = "";
    	String m_strEndDate = "";
    	String m_strSubject = "";
    	
    	int ret;
    	
        // An empty certificate clears only the derived subject, serial and dates; CN and the RSA
        // key keep their values.
        if(certData.m_strX509.isEmpty())
        {
        	certData.m_strSubject = "";
    		certData.m_strSerialNumber = "";
    		certData.m_strStartDate = "";
    		certData.m_strEndDate = "";
        	return;
        }
        else
    	{
	        // Imports the certificate with the stored key and user PIN. Every failure below
	        // returns at once, leaving fields set by earlier steps in place.
	        ret = calib.ImportCert(certData.m_strRSAKey, certData.m_strUserPin, certData.m_strX509, 4096);
	        if(ret != 0)
	        {
	        	setError("" + ret, "錯誤" + ret + ":憑證內容載入失敗，請稍後重新申請");
	        	RdLog.error("RDLOG", "[UserCertResParser_EvlaNex][setDataByX509]ImportCert ERR=" + ret);
	        	return;
	        }
	        
	        // The key set from the library replaces the stored key even when it comes back empty.
	        m_strRSAKey = calib.getKeySet();
	        certData.m_strRSAKey = m_strRSAKey;
	    	if(m_strRSAKey == null || m_strRSAKey.isEmpty())
	    	{
	    		setError("" + ret, "錯誤" + ret + ":憑證金鑰取得失敗，請稍後重新申請");
	    		RdLog.error("RDLOG", "[UserCertResParser_EvlaNex][setDataByX509]getKeySet ERR sRSAkey=" + m_strRSAKey);
	    		return;
	    	}
	    	
	    	ret = calib.LoadRSAKey(m_strRSAKey, certData.m_strUserPin); 
	        if(ret != 0)
	        {
	        	setError("" + ret, "錯誤" + ret + ":憑證金鑰載入失敗，請稍後重新申請");
	        	RdLog.error("RDLOG", "[UserCertResParser_EvlaNex][setDataByX509]LoadRSAKey ERR=" + ret);
	        	RdLog.error("RDLOG", "[UserCertResParser_EvlaNex][setDataByX509]sRSAkey length=" + m_strRSAKey.length());
	        	return;
	        }
	    	
	    	// These reads run only after both the import and the key load have returned 0.
	    	m_strCN = calib.getCN();
	    	certData.m_strCN = m_strCN;
	    	
	    	m_strSubject = calib.getSubject();
	    	certData.m_strSubject = m_strSubject;
	    	
	    	m_strSN = calib.getHexSN();
	    	certData.m_strSerialNumber = m_strSN;
	    	
	    	// The start and end dates, in GMT+8.
	    	m_strStartDate = calib.getLocalNotbefore(8);
	    	certData.m_strStartDate = m_strStartDate;
	    	m_strEndDate = calib.getLocalNotafter(8);
	    	certData.m_strEndDate = m_strEndDate;

    	}
    }
    
    // records the error only while the response still reports success ("0000")
    private void setError(String code, String msg)
    {
    	// A server-reported error is therefore never overwritten. The first local failure also
    	// blocks later ones, because it moves the code away from "0000".
    	if(!certData.m_strErrorCode.equals("0000"))
    		return;
    	
    	certData.m_strErrorCode = code;
    	certData.m_strErrorMessage = msg;
    	RdLog.error("RDLOG", "[UserCertResParser_EvlaNex][vSetError]ERROR:" + code + " = " + msg);
    }
    
    //==========get
    public CertificateData_EvlaNex getCertData()
    {
    	// Returns the object taken from the result, so the caller sees the same data the result
    	// holds.
    	return certData;
    }
}
