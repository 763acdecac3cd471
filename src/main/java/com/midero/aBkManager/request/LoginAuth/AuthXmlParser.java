/*
 * Builds a LoginInfoAuthData from an authorization XML document given as text or as a file. Each
 * constructor calls load, which creates a fresh LoginInfoAuthData before parsing, so getAuthData
 * never returns null and gives an empty object when parsing fails. parseRoot walks the root's
 * children and sends market block lists down a chain of helpers (market block, data blocks, data
 * block, setting blocks) that build ServiceBlock and AuthSettingBlock objects, while news entries
 * and named fields are stored directly. Most loops skip children that have no child node of their
 * own, which drops empty elements as well as the whitespace text between elements.
 */
package com.midero.aBkManager.request.LoginAuth;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.log.RdLog;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AuthXmlParser {
    /**
     * Filled in place by the parse helpers and replaced only by load.
     */
    private LoginInfoAuthData authData;

    public AuthXmlParser(String xmlText) {
        load(xmlText, null);
    }

    public AuthXmlParser(File xmlFile) {
        load(null, xmlFile);
    }

    public LoginInfoAuthData getAuthData() {
        return authData;
    }

    // 根目錄
    private void parseRoot(Document xmlDocument) {
        // Only the first child of the document is examined as the root.
        Node rootNode = xmlDocument.getChildNodes().item(0);
        NodeList nodeList = rootNode.getChildNodes();
        for(int i = 0; i < nodeList.getLength(); i++) {
            Node parsedNode = nodeList.item(i);
            // Text nodes have no children, so this also skips the whitespace between elements.
            if(null == parsedNode.getFirstChild()) {
                continue;
            }

            // parse ACT資料
            String nodeName = parsedNode.getNodeName();
            if(nodeName.equals("Market_Block_List")) {
                parseMarketBlockList(parsedNode.getChildNodes());
                continue;
            } else if(nodeName.equals(LoginInfoAuthData.LoginInfoAuthDataEnum.News_Data_List.toString())) {
                parseNewsList(parsedNode.getChildNodes());
                continue;
            }
            // Any other element whose name matches an enum constant stores the trimmed text of its
            // first child; unknown names are ignored, and a repeated name overwrites the earlier
            // value.
            LoginInfoAuthData.LoginInfoAuthDataEnum type = LoginInfoAuthData.LoginInfoAuthDataEnum.convertToType(nodeName);
            if(null != type) {
                authData.putInfo(type, parsedNode.getFirstChild().getNodeValue().trim());
            }
        }
    }

    // 分析市場/商品目錄資料
    private void parseMarketBlockList(NodeList blockNodeList) {
        // Only Market_Block children are parsed, and each one becomes its own ServiceBlock.
        for(int i = 0; i < blockNodeList.getLength(); i++) {
            Node marketBlockNode = blockNodeList.item(i);
            if(null == marketBlockNode.getFirstChild()) {
                continue;
            }

            if(false == marketBlockNode.getNodeName().equals("Market_Block")) {
                continue;
            }

            parseMarketBlock(marketBlockNode.getChildNodes());
        }
    }

    // 分析單一市場/商品目錄資料
    private void parseMarketBlock(NodeList blockSubNodeList) {
        // The setters run in document order, so a repeated Service_ID or Data_Block_List
        // overwrites the earlier one.
        ServiceBlock aBlock = new ServiceBlock();
        for(int i = 0; i < blockSubNodeList.getLength(); i++) {
            Node blockSubNode = blockSubNodeList.item(i);
            if(null == blockSubNode.getFirstChild() && null != blockSubNode.getNextSibling()) {
                continue;
            }

            String blockValueName = blockSubNode.getNodeName();
            if(blockValueName.equals("Service_ID")) {
                aBlock.setServiceId(blockSubNode.getFirstChild().getNodeValue().trim());
            } else if(blockValueName.equals("Data_Block_Setting")) {
                aBlock.setDataBlockSetting(blockSubNode.getFirstChild().getNodeValue().trim());
            } else if(blockValueName.equals("Data_Block_List")) {
                aBlock.setDataBlocks(parseDataBlocks(blockSubNode.getChildNodes()));
            }

            // With whitespace between elements the last child is normally a text node, so the add
            // runs after every element has been read; a Market_Block with no children at all adds
            // nothing.
            if(null != blockSubNode.getNextSibling()) {
                continue;
            }
            // The last child is never skipped, even without content, so the block is always added
            // here.
            authData.addBlock(aBlock);
        }
    }

    // 分析單一市場/商品目錄資料 - data block
    private HashMap<String, ArrayList<AuthSettingBlock>> parseDataBlocks(NodeList blockListNodeList) {
        // Maps each Auth_Section_ID to its setting list; a repeated ID replaces the earlier list.
        HashMap<String, ArrayList<AuthSettingBlock>> result = new HashMap<String, ArrayList<AuthSettingBlock>>();
        for(int i = 0; i < blockListNodeList.getLength(); i++) {
            Node blockListNode = blockListNodeList.item(i);
            if(null == blockListNode.getFirstChild()) {
                continue;
            }
            if(false == blockListNode.getNodeName().equals("Data_Block")) {
                continue;
            }

            parseDataBlock(blockListNode.getChildNodes(), result);
        }
        return result;
    }

    // 分析單一市場/商品目錄資料 - data block - 單一
    private void parseDataBlock(NodeList blockNodeList, HashMap<String, ArrayList<AuthSettingBlock>> result) {
        // id and blockSettings carry over between iterations so an ID and its list can be paired;
        // a pair is stored when a list arrives after an ID, or when an ID is the last child.
        String id = null;
        ArrayList<AuthSettingBlock> blockSettings = null;
        for(int j = 0; j < blockNodeList.getLength(); j++) {
            Node blockSubNode = blockNodeList.item(j);

            if(null == blockSubNode.getFirstChild()) {
                continue;
            }

            String nodeName = blockSubNode.getNodeName();
            if(nodeName.equals("Auth_Section_ID")) {
                id = blockSubNode.getFirstChild().getNodeValue().trim();
                // Trace: for an ID element followed by whitespace and then a list, the ID step
                // continues here, the list step finds id set and stores the pair, and id is
                // cleared for the next pair.
                if(null != blockSubNode.getNextSibling()) {
                    continue;
                }
            }
            else if(nodeName.equals("Auth_Section_Setting_Block_List")) {
                blockSettings = parseSettingBlocks(blockSubNode.getChildNodes());
                // A list seen before any ID stays in blockSettings and is stored only if a later
                // ID turns out to be the last child.
                if(null == id) {
                    continue;
                }
            }
            else {
                continue;
            }
            // blockSettings is not cleared, so an ID stored as the last child without a list of
            // its own gets the previous list, or null.
            result.put(id, blockSettings);
            id = null;
        }
    }

    // 分析單一市場/商品目錄資料 - data block - 單一 - setting list
    private ArrayList<AuthSettingBlock> parseSettingBlocks(
            NodeList blockSettingListNodeList) {
        // Each Auth_Section_Setting_Block with content becomes one AuthSettingBlock, in document
        // order; other element names are skipped.
        ArrayList<AuthSettingBlock> result = new ArrayList<AuthSettingBlock>();
        for(int i = 0 ; i < blockSettingListNodeList.getLength(); i++) {
            Node node = blockSettingListNodeList.item(i);
            if(null == node.getFirstChild()) {
                continue;
            }

            String nodeName = node.getNodeName();
            String nodeValue =  node.getFirstChild().getNodeValue().trim();
            if(nodeName.equals("Auth_Section_Setting_Block")) {
                AuthSettingBlock block = new AuthSettingBlock();
                block.setValue(nodeValue);
                if(node.hasAttributes()) {
                    // QM is optional; a block without it reads as 0 from getQm.
                    Node qmNode = node.getAttributes().getNamedItem("QM");
                    if(null != qmNode) {
                        block.setQm(qmNode.getNodeValue().trim());
                    }
                }
                result.add(block);
            }
        }
        return result;
    }

    private Document parseDocument(String xmlText, File xmlFile){
        // Returns null when no source is given or when building or parsing fails, logging each
        // failure.
        if(null == xmlText && null == xmlFile) {
            return null;
        }

        Document xmlDocument = null;
        // Turning off external general and parameter entities stops the parser from loading
        // content that the document refers to outside itself.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support these features and resolves no external entities
        }
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            RdLog.logException("RDLog", e);
            return null;
        }

        // Text takes precedence when both are given, though the constructors pass only one.
        if (null != xmlText) {
            try {
                // getBytes encodes the text with the platform's default charset before parsing.
                xmlDocument = db.parse(new ByteArrayInputStream(xmlText.getBytes()));
            } catch (SAXException e) {
                RdLog.logException("RDLog", e);
                return null;
            } catch (IOException e) {
                RdLog.logException("RDLog", e);
                return null;
            }
        } else if (null != xmlFile) {
            try {
                // A SAX failure here leaves xmlDocument null, so the method still returns null.
                xmlDocument = db.parse(xmlFile);
            } catch (SAXException e) {
                RdLog.logException("RDLog", e);
            } catch (IOException e) {
                RdLog.logException("RDLog", e);
                return null;
            }
        }
        return xmlDocument;
    }

    private void load(String xmlText, File xmlFile) {
        // Created before parsing, so callers get an empty object rather than null when the
        // document cannot be read.
        authData = new LoginInfoAuthData();
        Document xmlDocument = parseDocument(xmlText, xmlFile);
        if (xmlDocument != null) {
            parseRoot(xmlDocument);
        }
    }

    /**
     * Each child with content adds the trimmed text of its first child as one news item, in
     * document order; element names are not checked.
     */
    private void parseNewsList(NodeList newsNodeList) {
        for(int i = 0; i < newsNodeList.getLength(); i++) {
            Node newsNode = newsNodeList.item(i);
            if(null == newsNode.getFirstChild()) {
                continue;
            }
            authData.addNews(newsNode.getFirstChild().getNodeValue().trim());
        }
    }
}
