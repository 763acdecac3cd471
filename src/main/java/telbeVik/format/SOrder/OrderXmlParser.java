/*
 * Turns an XML reply text into an OrderResult. The constructor stores the text, creates the result
 * and calls parseXml at once, so getResult is ready as soon as the object exists. parseXml builds
 * a DOM tree, walks the root's direct children and routes known top-level tags to
 * OrderResult.setField; each dealinfo element goes to parseRecord, which fills one SOrderRecord
 * and adds it to the result. Because the result is created only in the constructor, a second call
 * to parseXml appends the same records again.
 */
package telbeVik.format.SOrder;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.log.RdLog;

public class OrderXmlParser
{
	//============================================================
	private String		xmlText		= null;
	/**
	 * Record being filled by the running parseRecord call; it is replaced with a new object at the
	 * start of each call.
	 */
	private SOrderRecord	currentRecord	= null;
	private OrderResult	result		= null;
	//============================================================
	public OrderXmlParser(String text)
	{
		xmlText = text;
		result = new OrderResult();
		parseXml();
	}
	
	//============================================================
	public void parseXml()
	{
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xmlText));
		// A new factory and builder are made for each parse.
		DocumentBuilderFactory builderFactory	= DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		try
		{
			// reject DOCTYPE declarations so external entities are never resolved
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e)
		{
			// the parser does not know this feature; keep its defaults
		}
		try
		{
			builder = builderFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			RdLog.logException("RDLog:",e);
		}
        // A SAXException or IOException is only logged, and parsing stops with the result left
        // empty.
        try
        {
            doc = builder.parse(source);
        }
        catch (SAXException | IOException e)
        {
        	RdLog.logException("RDLog:",e);
        	return;
        }
        // Takes the document's first child as the root and looks only at its direct children;
        // apart from dealinfo, nested elements are not visited.
        Node root = doc.getChildNodes().item(0);
        NodeList tags = root.getChildNodes();
        for(int i=0; i<tags.getLength();i++)
        {
        	Node node = tags.item(i);
        	// Skips elements with no content, such as an empty errormsg element, and also the
        	// whitespace text nodes between elements, since neither has a first child whose value
        	// could be read.
        	if(node.getFirstChild() == null)
        	{
        		continue;
        	}
        	
        	// Tag names are matched exactly and case-sensitively, and tags not listed here are
        	// ignored. Each value is the first child's text, trimmed, so " 0000 " is stored as
        	// "0000".
        	if(node.getNodeName().equals("errorcode") == true)
        	{
        		result.setField(SOrderResEnumType_EvlaNex.ErrCode, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("errormsg") == true)
        	{
        		result.setField(SOrderResEnumType_EvlaNex.Errormsg, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("cseq") == true)
        	{
        		result.setField(SOrderResEnumType_EvlaNex.Account, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("dealinfo") == true)
        	{
        		// Each dealinfo element yields one record, so three dealinfo blocks give three
        		// records in document order.
        		parseRecord(node.getChildNodes());
        	}
        	else if(node.getNodeName().equals("bhno") == true)
        	{
        		result.setField(SOrderResEnumType_EvlaNex.Bhno, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("xmltype") == true)
        	{
        		result.setField(SOrderResEnumType_EvlaNex.xmltype, node.getFirstChild().getNodeValue().trim());
        	}
        	
        }
	}
	//============================================================
	public void parseRecord(NodeList records)
	{
		String temp;
		// A fresh record per call keeps the fields of one dealinfo from leaking into the next.
		currentRecord = new SOrderRecord();
        for(int j=0; j<records.getLength();j++)
        {
        	Node node = records.item(j);
        	if(node.getFirstChild() == null)
        	{
        		continue;
        	}
        	// Child tags map one-to-one to record fields by exact name; a tag repeated inside one
        	// dealinfo calls setValue again with the later value.
        	if(node.getNodeName().equals("bs") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.BSType, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("price") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.Price, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("tqty") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.TQtyData, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("stock") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.Stock, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("stocknm") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.Stocknm, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("netseq") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.NetSeq, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("netno") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.NetNo, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("idate") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.IDate, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("itime") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.ITime, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("tdate") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.TDate, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("ttime") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.TTime, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("mqty") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.MQtyData, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("mprice") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.MPrice, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("cqty") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.CQtyData, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("ttype") == true)
        	{
        		// ttype is recoded before storing: "1" becomes "3" and "2" becomes "4", and any
        		// other value is kept as is. The two checks run in sequence on the same variable,
        		// so "1" turns into "3" and then fails the "2" test; if the first mapping ever
        		// produced "2", the second check would turn it into "4".
        		temp = node.getFirstChild().getNodeValue().trim();
        		if(temp.equals("1") == true)
        		{
        			temp = "3";
        		}
        		if(temp.equals("2") == true)
        		{
        			temp = "4";
        		}
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.TType, temp);
        	}
        	else if(node.getNodeName().equals("etype") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.EType, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("status") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.Status, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("statustext") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.StatusTxt, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("pcond") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.PCond, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("bhno") == true)
        	{
        		// This bhno belongs to the record and is separate from the top-level bhno handled
        		// in parseXml.
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.Bhno, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("ckno") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.ChkNo, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("qerrmsg") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.QerRMsg, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("mtype") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.MType, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("ispre") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.ispre, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("wkqty") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.wkqtyData, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("dseq") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.DSeq, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("otype") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.otype, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("orign") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.origin, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("cdflag") == true)
        	{
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.cdflag, node.getFirstChild().getNodeValue().trim());
        	}
        	else if(node.getNodeName().equals("ordknd") == true)
        	{
        		// The ordknd tag is stored under RifType.
        		currentRecord.setValue(SOrderResDataEnumType_EvlaNex.RifType, node.getFirstChild().getNodeValue().trim());
        	}
        }
        // Every record is added to records; a record whose isCdFlag is true is also added to
        // extras, so the same object sits in both lists and a change made through one is seen
        // through the other.
        result.addRecord(currentRecord);    
		if(currentRecord.isCdFlag() == true)
		{
			result.addExtra(currentRecord);
		}
	}

	//============================================================

	//============================================================
	public SOrderResponse getResult()
	{
		// The result is returned as SOrderResponse, so a caller needs a cast to OrderResult to
		// reach getRecords and getExtras.
		return result;
	}
	//============================================================
}
