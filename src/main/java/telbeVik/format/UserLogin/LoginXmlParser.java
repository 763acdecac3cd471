/*
 * Turns a login reply XML string into a LoginResult as soon as the parser is built. Top-level
 * children of the root fill the result's status code, message, session key, ID data and
 * first-login flag, and write branch, account and agent numbers into the account field. Each
 * account_detail child builds a fresh AccountData and adds it to the stock or futures list.
 * getResult then fills any account's empty ID from the top-level idno before handing back the same
 * result object.
 */
package telbeVik.format.UserLogin;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.log.RdLog;

final class LoginXmlParser {

	/**
	 * Filled in place. If parsing stops early it keeps its defaults, and a second parseResponse
	 * call adds to the same lists instead of starting over.
	 */
	private LoginResult result = new LoginResult();
	/**
	 * Shared by both loops: top-level bhno, cseq, idno and aeno write into whichever AccountData
	 * this holds at that moment. After an account_detail, that is the last detail account, which
	 * is already in a list.
	 */
	private AccountData account = null;

	public LoginXmlParser(String response) {
		parseResponse(response);
	}

	/**
	 * Builds one account from an account_detail's children. Empty elements and whitespace text
	 * nodes have no first child, so they are skipped.
	 */
	private void parseAccountDetail(NodeList nodes) {
		account = null;
		this.account = new AccountData();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getFirstChild() == null) {
				continue;
			}

			if (node.getNodeName().equals("type")) {
				// Type "0" marks a stock account and any other value marks futures, which picks
				// the list below.
				if (node.getFirstChild().getNodeValue().trim().equals("0")) {
					this.account.m_bIsStockAccount = true;
				} else {
					this.account.m_bIsStockAccount = false;
				}
			} else if (node.getNodeName().equals("bhno")) {
				this.account.m_strCompany = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("idno")) {
				this.account.m_strIdno = node.getFirstChild().getNodeValue().trim();
				// The result's idno takes the last one seen. With two details holding A then B it
				// ends as B, unless a later top-level idno replaces it.
				result.idno = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("cseq")) {
				this.account.m_strActno = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("name")) {
				this.account.m_strActname = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("aeno")) {
				this.account.m_strAeno = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("cusdtrade")) {
				// Only an exact "Y" after trimming counts as true.
				if (node.getFirstChild().getNodeValue().trim().equals("Y")) {
					this.account.m_bCusdtrade = true;
				} else {
					this.account.m_bCusdtrade = false;
				}
			}
		}

		List<AccountData> accounts = account.m_bIsStockAccount ? result.stockAccounts : result.futuresAccounts;
		accounts.add(account);
	}

	public void parseResponse(String xml) {
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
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
		}

		Document document = null;
		try {
			// A builder failure is only logged, so documentBuilder can still be null here; a parse
			// failure is logged and leaves the result empty.
			document = documentBuilder.parse(source);
		} catch (SAXException | IOException e) {
			RdLog.logException("RDLog:", e);
			return;
		}

		Node rootNode = document.getChildNodes().item(0);
		NodeList nodes = rootNode.getChildNodes();

		// Created only on the first parse, so a later call keeps the account left by the previous
		// one.
		if (account == null) {
			account = new AccountData();
		}

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// fcode is skipped, along with empty elements and whitespace text between tags.
			if (node.getFirstChild() == null || node.getNodeName().equals("fcode")) {
				continue;
			}

			if (node.getNodeName().equals("bhno")) {
				account.m_strCompany = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("cseq")) {
				account.m_strActno = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("errorcode")) {
				// errorcode goes to statusMessage, which LoginResult.isValid compares with "0000".
				result.statusMessage = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("errormsg")) {
				// errormsg goes to serverTime, which LoginResult.getErrorMessage returns first
				// when it is non-empty.
				result.serverTime = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("idno")) {
				account.m_strIdno = node.getFirstChild().getNodeValue().trim();
				result.idno = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("sessionkey")) {
				result.statusCode = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("id_expirydate")) {
				result.idExpiryDate = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("id_first")) {
				if (node.getFirstChild().getNodeValue().trim().equals("Y")) {
					result.idFirst = true;
				} else {
					result.idFirst = false;
				}
			} else if (node.getNodeName().equals("aeno")) {
				account.m_strAeno = node.getFirstChild().getNodeValue().trim();
			} else if (node.getNodeName().equals("account_detail")) {
				parseAccountDetail(node.getChildNodes());
			}
		}
	}

	/**
	 * Backfills missing IDs: an account whose m_strIdno is null or empty, say from a detail
	 * without idno, gets result.idno. Repeated calls change and return the same object.
	 */
	public LoginResult getResult() {
		for (int i = 0; i < result.stockAccounts.size(); i++) {
			if (result.stockAccounts.get(i).m_strIdno == null || result.stockAccounts.get(i).m_strIdno.isEmpty()) {
				result.stockAccounts.get(i).m_strIdno = result.idno;
			}
		}
		for (int i = 0; i < result.futuresAccounts.size(); i++) {
			if (result.futuresAccounts.get(i).m_strIdno == null || result.futuresAccounts.get(i).m_strIdno.isEmpty()) {
				result.futuresAccounts.get(i).m_strIdno = result.idno;
			}
		}
		return result;
	}
}
