package telbeVik.d.xmlreader;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import app.log.RdLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 
 * xml format parser.
 * 
 * 
 */
public abstract class XmlReader
{
    private String currentText = null;

    /**
     * Parses the whole string in one pass; a parse or read error is logged and ends parsing, so
     * onDocumentEnd is not called for that input.
     */
    private void parseXml( final String xml )
    {

        // Obtaining a new instance of the parser
        XmlPullParser xpp = Xml.newPullParser();

        try {
            // read xml data
            xpp.setInput( new StringReader( xml ) );

            // The parser starts at START_DOCUMENT, which the switch ignores.
            int type = xpp.getEventType();
            // Holds the latest start tag only until its first text event, so only the first text
            // inside an element is kept.
            String currentName = null;

            while ( type != XmlPullParser.END_DOCUMENT
            ) {

                switch (type) {

                    case XmlPullParser.START_TAG:
                        // Set for unknown elements too, so the text after an unknown start tag is
                        // still collected.
                        currentName = xpp.getName();

                        if ( true == isKnownElement( currentName ) ) {
                            // Clears text left from an earlier element, so a known element with no
                            // text of its own reports "" at its end tag.
                            currentText = "";

                            // hand each attribute of a known element to onAttribute
                            int attrCount = xpp.getAttributeCount();

                            // Attributes are reported in document order, before any text of the
                            // element.
                            for ( int i = 0; i < attrCount; i++ ) {
                                String attrName  = xpp.getAttributeName (i);
                                String attrStr   = xpp.getAttributeValue(i);

                                onAttribute( currentName, attrName,  attrStr );
                            }
                        } else {
                            onUnknownElement( currentName );
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Only the first text after a start tag is taken; later text, such as text
                        // after a nested end tag, is dropped because currentName is now null.
                        if ( currentName != null ) {
                            // Trimmed, so "  x \n" is reported as "x" and whitespace-only text as
                            // "".
                            currentText = xpp.getText().trim();
                            // Stops the next text event from overwriting this value before the end
                            // tag.
                            currentName = null;
                        }
                        break;

                    // Every end tag, known or not, reaches onText. For <a><b>y</b></a> the calls
                    // are onText("b", "y"), then onText("a", "") because the text was cleared
                    // after b closed.
                    case XmlPullParser.END_TAG:
                        // pass the collected text of the closing element
                        onText( xpp.getName(), currentText );

                        // Clears the text so an enclosing element does not report its child's text
                        // again.
                        currentText = "";
                        break;

                    default:
                        break;
                }

                // go next tag
                type = xpp.next();
            }

            // Runs only after END_DOCUMENT is reached without an error.
            onDocumentEnd();
        } catch ( XmlPullParserException | IOException e ) {

            RdLog.logException( "RDLog:", e );
        }


    }

    /**
     * get the current handling result.
     *
     * @return
     */
    public abstract Object getResult();

    /**
     * after resetting, the object resumes to its original state so it can
     * receive another input.
     */
    protected abstract void reset();

    /**
     * Returns whether the element is handled; attributes of a known element go to
     * onAttribute, other elements go to onUnknownElement.
     *
     * @param currentName
     * @return
     */
    protected abstract boolean isKnownElement( final String currentName );

    /**
     * Called after the whole document has been parsed.
     */
    protected void onDocumentEnd()
    {}

    /**
     * Resets the reader and parses the given XML.
     *
     * @param input
     */
    public void parse( final String input )
    {
        // Subclass state is cleared before parsing, so each call starts fresh.
        reset();

        // The text is cleared here as well, so nothing from a previous input that stopped with an
        // error carries over.
        currentText = "";

        parseXml( input );
    }

    /**
     * Called for each attribute of a known element.
     *
     * @param elementName
     * @param attrName
     * @param attrString
     */
    protected void onAttribute( final String elementName
                              , final String attrName
                              , final String attrString
    ) {}

    /**
     * Called for a start tag that isKnownElement rejects.
     *
     * @param unknownElementName
     */
    protected void onUnknownElement( final String unknownElementName )
    {}

    /**
     * Called at each end tag with the text collected for it.
     *
     * @param currentName
     * @param currentText
     */
    protected abstract void onText( String currentName
                                  , String currentText
    );

}
