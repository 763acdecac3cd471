/*
 * Parses an input stream into a DOM Document. It uses a factory that rejects any DOCTYPE
 * declaration, does not expand entity references and does not validate. A null stream, a builder
 * that cannot be created, or a parse or read error is logged and yields null, so callers must
 * check the result rather than catch exceptions.
 */
package app.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.log.RdLog;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlParser {
    private static DocumentBuilderFactory newSecureFactory() {
        var dbFactory = DocumentBuilderFactory.newInstance();
        try {
            // If the parser does not support this feature, the exception is logged and the other
            // settings are still applied.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            RdLog.logException("RDLog:",e);
        }
        dbFactory.setExpandEntityReferences(false);
        dbFactory.setValidating(false);
        return dbFactory;
    }

    public static Document parse(InputStream is) {
        if (is == null) {
            RdLog.warn("RDLog", "InputStream is null");
            return null;
        }

        var dbFactory = newSecureFactory();
        DocumentBuilder dBuilder=null;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            RdLog.logException("RDLog:",e);
        }

        if ( dBuilder==null) {
            return null;
        }
        Document doc = null;
        try {
            doc = dBuilder.parse(is);
        } catch (SAXException | IOException e) {
            RdLog.logException("RDLog:",e);
        }
        return doc;
    }

}
