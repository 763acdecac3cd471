/*
 * Parses an inventory-query reply into an InventoryResponse, entirely within the constructor. The
 * XML string is read into a DOM, and each child of the first top-level node is then matched by tag
 * name. The cseq, bhno, errorcode and errormsg values are passed to setField. Each inv_qtype_sum
 * element is read into a fresh SInventoryDetailData, which is appended only when one of its four
 * quantity checks reports a value. A parser configuration, SAX or IO failure is logged and stops
 * parsing, which leaves the response without any parsed field.
 */
package telbeVik.format.SInventory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.log.RdLog;

/**
 * 庫存庫量查詢回報解析類別
 * *********************************************************
 */
public class InventoryResponseParser {
    /**
     * Reply text kept only for parseDocument, which the constructor calls once.
     */
    private String xml = null;
    /**
     * Created before parsing starts, so getResponse returns an object even when the XML cannot be
     * parsed.
     */
    private InventoryResponse response = null;
    /**
     * The detail record being filled at the moment. parseStockDetails replaces it on each call,
     * while records already added stay in the response list.
     */
    private SInventoryDetailData stockDetails = null;
    
    /**
     * All the work happens here: once it is constructed, the parser holds a finished response, and
     * nothing else has to be called before getResponse.
     */
    public InventoryResponseParser(String _xml) {
        response = new InventoryResponse();
        xml = _xml;
        // This must run after xml and response are assigned, because parseDocument reads the first
        // and writes into the second.
        parseDocument();
    }
    
    /**
     * 解析文件
     */
    private void parseDocument() {
        // The parser reads the reply's characters directly, so non-ASCII text such as Chinese
        // messages does not depend on the platform default charset.
        InputSource source = new InputSource(new StringReader(xml));
        // A new factory with default settings is created for each reply parsed.
        DocumentBuilderFactory factory = 
            DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            RdLog.logException("RDLog:",pce);
            // The factory could not supply a builder, so the response keeps no parsed field.
            return;
        }
        
        //不載入外部實體
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every external entity or DTD that the reply refers to resolves to an empty
                // reader, so parsing continues without reading any outside content.
                return new InputSource(new StringReader(""));
            }
        });
        
        Document document = null;
        try {
            // Malformed XML ends in a SAXException and read errors end in an IOException; each is
            // logged and stops parsing before any response field is set.
            document = builder.parse(source);
        } catch (SAXException saxe) {
            RdLog.logException("RDLog:",saxe);
            return;
        } catch (IOException ioe) {
            RdLog.logException("RDLog:",ioe);
            return;
        }
                
        //解析root節點
        Node root = document.getChildNodes().item(0);
        //找到子節點
        NodeList rootNodeList = root.getChildNodes();
        // Whitespace text nodes between elements have no children, so the first-child check below
        // skips them along with empty elements such as errormsg written with no content.
        for (int i = 0; i < rootNodeList.getLength(); i++) {
            //source node
            Node node = rootNodeList.item(i);
            
            //如果沒有任何回報值就跳過
            if (node.getFirstChild() == null)
                continue;
            
            // Names are compared exactly and case-sensitively, and tags not listed here are
            // ignored. Each value is the text of the first child, trimmed, so a cseq element
            // holding " 123 " gives "123".
            if (node.getNodeName().equals("cseq")) {
                response.setField(SInventoryResEnumType_EvlaNex.Account, 
                    node.getFirstChild().getNodeValue().trim());
            } 
            else if (node.getNodeName().equals("bhno")) {
            	response.setField(SInventoryResEnumType_EvlaNex.Bhno, 
                    node.getFirstChild().getNodeValue().trim());            	
            }
            else if (node.getNodeName().equals("errorcode")) {
                // The error code reaches the inherited text field through setField; if the reply
                // repeats the element, the last one wins.
                response.setField(SInventoryResEnumType_EvlaNex.ErrorCode, 
                    node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("errormsg")) {
                // The message reaches the inherited hint field by the same route, with the same
                // last-one-wins rule.
                response.setField(SInventoryResEnumType_EvlaNex.Errormsg, 
                    node.getFirstChild().getNodeValue().trim());
            }
            else if (node.getNodeName().equals("inv_qtype_sum")) {
                // Each inv_qtype_sum element is passed whole, so a reply with several of them
                // produces several detail records, subject to the emptiness test at the end of
                // parseStockDetails.
                parseStockDetails(node.getChildNodes());
            }           
        }
    }

    /**
     * 解析庫存庫量查詢的每一個庫存內容
     * @param _nodeList
     */
    private void parseStockDetails(NodeList _nodeList) {    	
    	// A new record for each call keeps the fields of one stock from leaking into the next; a
    	// tag missing from this element leaves that field untouched by this method.
    	stockDetails = new SInventoryDetailData();    	
    	
        // Child tags are matched one by one against the known field names below. The same
        // first-child rule used in parseDocument skips whitespace and empty elements, and unknown
        // tags pass through every branch without effect.
        for (int i = 0; i < _nodeList.getLength(); i++) {
            //source node
            Node node = _nodeList.item(i);
            
            //如果沒有任何回報值就跳過
            if (node.getFirstChild() == null)
                continue;
            
            //商品代字
            if (node.getNodeName().equals("stock"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.Stock, 
                        node.getFirstChild().getNodeValue().trim());
            //商品名稱
            else if (node.getNodeName().equals("stocknm"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.Stocknm, 
                        node.getFirstChild().getNodeValue().trim());
            //發行股數
            else if (node.getNodeName().equals("share"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.Share, 
                        node.getFirstChild().getNodeValue().trim());
            //商品型態
            else if (node.getNodeName().equals("mtype"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.mtype, 
                        node.getFirstChild().getNodeValue().trim());                              
            //昨日國內現股委賣庫存量
            else if (node.getNodeName().equals("obcnqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.obcnqty, 
                        node.getFirstChild().getNodeValue().trim());                
            //昨日國內現股委買庫存量
            else if (node.getNodeName().equals("obcrqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.obcrqty, 
                        node.getFirstChild().getNodeValue().trim());        
            //昨日國內現股可委賣庫存量
            else if (node.getNodeName().equals("obdbqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.obdbqty, 
                        node.getFirstChild().getNodeValue().trim());                  
            //昨日國內現股庫存量
            else if (node.getNodeName().equals("obodqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.obodqty, 
                        node.getFirstChild().getNodeValue().trim());                 
            //昨日國內零股委賣庫存量
            else if (node.getNodeName().equals("oscnqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.oscnqty, 
                        node.getFirstChild().getNodeValue().trim());                 
            //昨日國內零股委買庫存量
            else if (node.getNodeName().equals("oscrqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.oscrqty, 
                        node.getFirstChild().getNodeValue().trim());                 
            //昨日國內零股可委賣庫存量
            else if (node.getNodeName().equals("osdbqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.osdbqty, 
                        node.getFirstChild().getNodeValue().trim());     
            //昨日國內零股可賣庫存量  
            else if (node.getNodeName().equals("osodqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.osodqty, 
                        node.getFirstChild().getNodeValue().trim());                                         
            //昨日國內零股無付款庫存量  
            else if (node.getNodeName().equals("osdtqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.osdtqty, 
                        node.getFirstChild().getNodeValue().trim());                                         
            //昨日國內零股可買庫存量
            else if (node.getNodeName().equals("mbcnqty") || node.getNodeName().equals("mbcnqty")) 
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.mbcnqty, 
                        node.getFirstChild().getNodeValue().trim());     
            //昨日國內零股可買庫存量
            else if (node.getNodeName().equals("mbodqty")) 
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.mbodqty, 
                        node.getFirstChild().getNodeValue().trim());                                                   
            //昨日國內零股可買庫存量
            else if (node.getNodeName().equals("mbcrqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.mbcrqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //昨日國內零股可賣庫存量
            else if (node.getNodeName().equals("mbdbqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.mbdbqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //昨日國內零股可賣庫存量
            else if (node.getNodeName().equals("mscnqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.mscnqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //昨日國內零股可賣庫存量
            else if (node.getNodeName().equals("mscrqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.mscrqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //昨日國內零股可賣庫存量
            else if (node.getNodeName().equals("msdbqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.msdbqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //昨日國內零股可賣庫存量
            else if (node.getNodeName().equals("msodqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.msodqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //國內零股現股委賣庫存量
            else if (node.getNodeName().equals("cnqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.cnqty, 
                        node.getFirstChild().getNodeValue().trim());                	                            
            //國內零股現股委買庫存量
            else if (node.getNodeName().equals("crqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.crqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //國內零股現股委賣庫存量
            else if (node.getNodeName().equals("dbqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.dbqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //今日國內零股委賣庫存量
            else if (node.getNodeName().equals("ycrqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.ycrqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //今日國內零股委買庫存量
            else if (node.getNodeName().equals("ycnqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.ycnqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //今日國內零股可賣庫存量
            else if (node.getNodeName().equals("ydbqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.ydbqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //今日國內零股庫存量
            else if (node.getNodeName().equals("yodqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.yodqty, 
                        node.getFirstChild().getNodeValue().trim());            
            //國內現股即時庫存委賣庫存量
            else if (node.getNodeName().equals("rcnqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.rcnqty, 
                        node.getFirstChild().getNodeValue().trim());            
            //國內現股即時庫存委買庫存量
            else if (node.getNodeName().equals("rcrqty"))             	                  
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.rcrqty, 
                        node.getFirstChild().getNodeValue().trim());                          
            //國內現股即時庫存可委賣庫存量
            else if (node.getNodeName().equals("rdbqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.rdbqty, 
                        node.getFirstChild().getNodeValue().trim());            
            //國內現股即時庫存庫存量
            else if (node.getNodeName().equals("rodqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.rodqty, 
                        node.getFirstChild().getNodeValue().trim());            
            //即時庫存可賣庫存量
            else if (node.getNodeName().equals("currdbqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.currdbqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //即時庫存庫存量
            else if (node.getNodeName().equals("currodqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.currodqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //即時庫存庫存量(現股)
            else if (node.getNodeName().equals("currcnqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.currcnqty, 
                        node.getFirstChild().getNodeValue().trim());                              
            //即時庫存庫存量(現股)
            else if (node.getNodeName().equals("currcrqty"))
            	stockDetails.setValue(SInventoryResDetailDataEnumType_EvlaNex.currcrqty, 
                        node.getFirstChild().getNodeValue().trim());            
        }

        //判斷是否要將該stockDetails放入response的details中
        if(!stockDetails.isCnQtyEmpty() || !stockDetails.isCrQtyEmpty() 
                || !stockDetails.isDbQtyEmpty() || !stockDetails.isOdQtyEmpty()) {
            // A record is added only when at least one of the four quantity checks reports
            // non-empty. A stock whose four checks all report empty is dropped, so a reply naming
            // a single stock can still leave the details list empty.
            response.setField(SInventoryResEnumType_EvlaNex.AddData, stockDetails);
        }
            
    }
    
    /**
     * 取得Response內容
     * @return
     */
    public SInventoryResponse getResponse() {
        // Returns the same InventoryResponse built in the constructor, typed as its
        // SInventoryResponse base class.
        return response;
    }       

}
