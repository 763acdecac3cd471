/*
 * Parses an OTP reply XML into an OtpCodeResult when constructed. Each child element of the root
 * that has content is matched by name, covering cseq, bhno, errorcode, errormsg and idno, and its
 * trimmed text is passed to setField. A failure to configure the parser or parse the text is
 * logged and ends the call, leaving the result with its prior contents.
 */
package telbeVik.format.UserPasswordCenter;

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

public class OtpCodeResponseParser {
	
	/**
	 * Kept across parse calls, so a later parse overwrites only the fields it finds.
	 */
	private OtpCodeResult result = new OtpCodeResult();
	
	public OtpCodeResponseParser(String xml) {
		parse(xml);
	}
	
	public void parse(String xml)
	{
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// External entities are disabled when the factory supports it. If not, the exception
			// is ignored.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}

		DocumentBuilder documentBuilder = null;
		try {
			documentBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			RdLog.logException("RDLog:", e);
			// Returns early, so the result stays unchanged.
			return;
		}

		Document document = null;
		try {
			document = documentBuilder.parse(source);
		} catch (SAXException e) {
			RdLog.logException("RDLog:", e);
			return;
		} catch (IOException e) {
			RdLog.logException("RDLog:", e);
			return;
		}

		// The first child of the document is used as the root.
		Node rootNode = document.getChildNodes().item(0);
		NodeList nodes = rootNode.getChildNodes();
		
		for (int i = 0; i < nodes.getLength(); i++)
		{			

			Node node = nodes.item(i);
			// Whitespace text nodes and empty elements are skipped.
			if (node.getFirstChild() == null) {
				continue;
			}
			if (node.getNodeName().equals("cseq")) {
				this.result.setField(UserLoginOTPCodeStepResEnumType_YunShin.Account,node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("bhno")) {
				this.result.setField(UserLoginOTPCodeStepResEnumType_YunShin.Bhno, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("errorcode")) {
				this.result.setField(UserLoginOTPCodeStepResEnumType_YunShin.ErrorCode,node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("errormsg")) {
				this.result.setField(UserLoginOTPCodeStepResEnumType_YunShin.ErrorMsg,node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("idno")) {
				// idno ends up as the result's token.
				this.result.setField(UserLoginOTPCodeStepResEnumType_YunShin.idno,node.getFirstChild().getNodeValue().trim());
			} 
		}
		
	}

	public OtpCodeResult getResult() {
		return result;
	}

}
