/*
 * Parses the XML reply of a stock's margin and short-sale query into a StockInfoDisplay. The
 * constructor parses immediately, so getResult returns an object that is already filled. parseXml
 * scans the children of the document's first node and sends the children of each non-empty
 * "crdbinfo" element to parseCredit. parseCredit copies each recognised field into the shared
 * result under its enum key. Failures are logged and leave the result without fields.
 */
package telbeVik.format.StockBasicInfomation;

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

/**
 * 
 * @File Name		:CreditDebitInfoParser.java
 * @Description 	:融資融券XML Parser
 * 
 */
public class CreditDebitInfoParser {
	
	/**
	 * Created before parsing, so getResult never returns null, even after a failed parse.
	 */
	private StockInfoDisplay result;
	private String xml = null;
	
	public CreditDebitInfoParser(String inXml){
		xml = inXml;
		result = new StockInfoDisplay();
		// Parsing happens here; there is no separate parse call to make.
		parseXml();
	}
	
	private void parseXml() {
		Document doc = null;
		
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xml));
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// reject DOCTYPE declarations so no external entity is resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
		}
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			RdLog.logException("RDLog:", e);
			// Without a builder nothing can be read, so the result stays empty and no exception
			// reaches the caller.
			return;
		}
		
		try {
			// A DOCTYPE rejected by the feature above, malformed XML and read errors all land in
			// this one handler.
			doc = db.parse(source);
		} catch (SAXException | IOException e) {
			RdLog.logException("RDLog:", e);
			return;
		}
		
		// Only direct children of the first node are scanned; fields outside a "crdbinfo" element
		// are ignored.
		NodeList xmlChildsList = doc.getChildNodes().item(0).getChildNodes();
		for( int i=0;i<xmlChildsList.getLength();i++ ) {
			Node node = xmlChildsList.item(i);
			// Whitespace text nodes and empty elements have no first child and are skipped.
			if(node.getFirstChild()!=null){
				if( node.getNodeName().equals( "crdbinfo" ) ) 
					parseCredit( node.getChildNodes() );
			}
		}

	}
	
	/**
	 * Returns the same instance on every call, filled as far as parsing got.
	 */
	public StockInfoResult getResult () {
		return result;
	}
	
	/**
	 * Stores each non-empty child under the key for its tag. If the reply has several "crdbinfo"
	 * blocks, they all write into the one result, with later setValue calls following earlier ones
	 * for the same key.
	 */
	public void parseCredit(NodeList xmlChildsList) {
		for( int i=0;i<xmlChildsList.getLength();i++ ) {
			Node aNode = xmlChildsList.item(i);
			if(aNode.getFirstChild()!=null){
				String nodeName = aNode.getNodeName();
				// The value is read before the name is matched, so unknown tags are read and then
				// dropped; e.g. "<crqty> 500 </crqty>" yields "500".
				String valueNodeVal = aNode.getFirstChild().getNodeValue().trim();
				// Tags are matched exactly and case-sensitively, e.g. "crstatus" is stored under
				// crStatus and "crratio" under Creditratio.
				if( nodeName.equals( "stock" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.StockId, valueNodeVal);
				else if( nodeName.equals( "stocknm" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.StockName, valueNodeVal);
				else if( nodeName.equals( "crstatus" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.crStatus, valueNodeVal);
				else if( nodeName.equals( "dbstatus" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.dbStatus, valueNodeVal);
				else if( nodeName.equals( "crqty" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.crqty, valueNodeVal);
				else if( nodeName.equals( "dbqty" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.dbqty, valueNodeVal);
				else if( nodeName.equals( "offsetable" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.offsetable, valueNodeVal);
				else if( nodeName.equals( "crratio" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.Creditratio, valueNodeVal);
				else if( nodeName.equals( "dbratio" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.Debitratio, valueNodeVal);
				else if( nodeName.equals( "crsdt" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.crsdt, valueNodeVal);
				else if( nodeName.equals( "credt" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.credt, valueNodeVal);
				else if( nodeName.equals( "dbsdt" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.dbsdt, valueNodeVal);
				else if( nodeName.equals( "dbedt" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.dbedt, valueNodeVal);
				else if( nodeName.equals( "cryn" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.cryn, valueNodeVal);
				else if( nodeName.equals( "dbyn" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.dbyn, valueNodeVal);
				else if( nodeName.equals( "dtflg" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.dtflg, valueNodeVal);
				else if( nodeName.equals( "itype" ) )
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.itype, valueNodeVal);
				else if( nodeName.equals( "dtqty" ) ) // 當沖限制張數
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.dtqty, valueNodeVal);
				else if( nodeName.equals( "unitdtflg" ))
					result.setValue(SCreditDebitInfoResEnumType_EvlaNex.unitdtflg, valueNodeVal);
			}
		}
	}

}
