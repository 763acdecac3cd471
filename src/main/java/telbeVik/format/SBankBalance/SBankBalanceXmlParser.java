/*
 * Parses a bank-balance reply with the JDK DOM parser during construction and records what it
 * finds into one SBankBalanceResult. parseXml walks the direct children of the document's first
 * node, matches the header elements by name, and passes the children of each bal element to
 * parseBalanceNodes. A configuration, syntax or IO failure is logged and parsing stops, leaving
 * the result as constructed or partly filled. getResult returns that same instance, not a copy.
 */
package telbeVik.format.SBankBalance;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.log.RdLog;

public class SBankBalanceXmlParser {
    
    private String xml;
    private SBankBalanceResult result;
    
    public SBankBalanceXmlParser(String xml) {
        result = new SBankBalanceResult();
        this.xml = xml;
        parseXml();
    }
    
    // 解析回覆封包
    private void parseXml() {
        ByteArrayInputStream input =  new ByteArrayInputStream (xml.getBytes());
        DocumentBuilder builder;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 不展開實體、不接受 DOCTYPE
        factory.setExpandEntityReferences(false);
        try {
            // disallow-doctype-decl is an Apache Xerces feature. A parser that does not know it
            // throws ParserConfigurationException, and that is caught so building the parser still
            // goes ahead.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支援此設定時沿用預設
        }
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            RdLog.logException("RDLog:", e);
            // This return and the two below leave result with no ErrorCode or ErrorMsg set; the
            // failure is only logged.
            return;
        }
        
        Document doc;
        try {
            doc = builder.parse(input);
        } catch (SAXException e) {
            RdLog.logException("RDLog:", e);
            return;
        } catch (IOException e) {
            RdLog.logException("RDLog:", e);
            return;
        }
        // Takes the document's first child node, which is the root element when no comment or
        // processing instruction comes before it.
        Node root = doc.getChildNodes().item(0);
        
        NodeList childs1 = root.getChildNodes();
        
        //先取得子節點
        for (int i = 0; i < childs1.getLength(); i++)
        {
            Node child1 = childs1.item(i);
            // Whitespace text nodes and empty elements have no first child and are skipped. That
            // also keeps the getFirstChild().getNodeValue() calls below from meeting null.
            if(child1.getFirstChild() == null)
                continue;
            
            // header
            if( child1.getNodeName().equals("cseq") ) {
                // Account and Bhno are passed to setField, which ignores those keys, so only
                // errcode and msg change the result.
                result.setField(SBankBalanceResEnumType_EvlaNex.Account, child1.getFirstChild().getNodeValue().trim());
                continue;
            }
            
            if( child1.getNodeName().equals("bhno") ) {
                result.setField(SBankBalanceResEnumType_EvlaNex.Bhno, child1.getFirstChild().getNodeValue().trim());
                continue;
            }
            
            if( child1.getNodeName().equals("errcode") ) {
                result.setField(SBankBalanceResEnumType_EvlaNex.ErrorCode, child1.getFirstChild().getNodeValue().trim());
                continue;
            }
            
            if( child1.getNodeName().equals("msg") ) {
                result.setField(SBankBalanceResEnumType_EvlaNex.ErrorMsg, child1.getFirstChild().getNodeValue().trim());
                continue;
            }
            
            // list
            if( child1.getNodeName().equals("bal") ) {
                NodeList child1List = child1.getChildNodes();
                parseBalanceNodes(child1List);
            }
        }
    }
    /**
     * Uses the same skip rule as the header loop. setField keeps only ErrorCode and ErrorMsg, so
     * none of the keys set here changes result.
     */
    private void parseBalanceNodes(NodeList child1List) {
        for(int j = 0; j < child1List.getLength(); j++)
        {
            Node child2 = child1List.item(j);
            if(child2.getFirstChild() == null)
                continue;
            
            if( child2.getNodeName().equals("idno") ) {
                result.setField(SBankBalanceResEnumType_EvlaNex.idno, child2.getFirstChild().getNodeValue().trim());
            }
            else if( child2.getNodeName().equals("bkname") ) {
                result.setField(SBankBalanceResEnumType_EvlaNex.bkname, child2.getFirstChild().getNodeValue().trim());
            }
            else if( child2.getNodeName().equals("cseq") ) {
                // Inside bal, cseq maps to the bank account key bkcseq, unlike the header-level
                // cseq, which maps to Account.
                result.setField(SBankBalanceResEnumType_EvlaNex.bkcseq, child2.getFirstChild().getNodeValue().trim());
            }
            else if( child2.getNodeName().equals("cname") ) {
                result.setField(SBankBalanceResEnumType_EvlaNex.cname, child2.getFirstChild().getNodeValue().trim());
            }
            else if( child2.getNodeName().equals("bal") ) {
                result.setField(SBankBalanceResEnumType_EvlaNex.bal, child2.getFirstChild().getNodeValue().trim());
            }
            else if( child2.getNodeName().equals("curr") ) {
                result.setField(SBankBalanceResEnumType_EvlaNex.curr, child2.getFirstChild().getNodeValue().trim());
            }
        }
    }
    
    /**
     * Returns the result object filled while the constructor ran.
     */
    public SBankBalanceResult getResult() {
        return result;
    } 
}
