/*
 * Parses a certificate reply XML into a CertDetailResult when constructed. Each child element of
 * the root that has content is mapped by name to a setField key: cseq, bhno, errorcode, errormsg,
 * idno, expiredate or verifycnt. Other names are ignored. Any configuration or parse failure is
 * logged and leaves the result as it was.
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

public class CertResponseParser {
	
	/**
	 * One result per parser, so calling parse again overwrites matching fields and keeps the rest.
	 */
	private CertDetailResult result = new CertDetailResult();
	
	public CertResponseParser(String xml) {
		parse(xml);
	}
	
	public void parse(String xml)
	{
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// External entities are turned off where the factory supports it. Otherwise parsing
			// goes on without that setting.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}

		DocumentBuilder documentBuilder = null;
		try {
			documentBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// A builder failure is logged and ends the call, leaving the result unchanged.
			RdLog.logException("RDLog:", e);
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

		// The document's first child is taken as the root element.
		Node rootNode = document.getChildNodes().item(0);
		NodeList nodes = rootNode.getChildNodes();
		
		for (int i = 0; i < nodes.getLength(); i++)
		{			

			Node node = nodes.item(i);
			// Empty elements and whitespace text nodes between tags have no first child and are
			// skipped.
			if (node.getFirstChild() == null) {
				continue;
			}
			if (node.getNodeName().equals("cseq")) {
				this.result.setField(UserLoginOTPStepResEnumType_YunShin.Account,node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("bhno")) {
				this.result.setField(UserLoginOTPStepResEnumType_YunShin.Bhno, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("errorcode")) {
				this.result.setField(UserLoginOTPStepResEnumType_YunShin.ErrorCode,node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("errormsg")) {
				this.result.setField(UserLoginOTPStepResEnumType_YunShin.ErrorMsg,node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("idno")) {
				// idno becomes the result's token.
				this.result.setField(UserLoginOTPStepResEnumType_YunShin.idno,node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("expiredate")) {
				this.result.setField(UserLoginOTPStepResEnumType_YunShin.Expiredate, node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("verifycnt")) {
				this.result.setField(UserLoginOTPStepResEnumType_YunShin.Verifycnt, node.getFirstChild().getNodeValue().trim());
			}
		}
		
	}

	public CertDetailResult getResult() {
		return result;
	}

}
