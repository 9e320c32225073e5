/*
 * Reads a cookie value out of an XML answer with SAX and hands the text to an AdInfo listener.
 * Element names are looked up in two maps, one for start tags and one for end tags, each holding a
 * handler for Cookie; text is forwarded only while captureDepth is 1, which startCapture sets and
 * stopCapture clears. The single shared instance holds the listener, the capture state and the
 * text buffer, so parses must not overlap.
 */
package com.weldano.tad.sdk.message;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.TadLog;

public class CookieXmlHandler extends DefaultHandler {

    private Map startHandlers = new HashMap();
    private Map endHandlers = new HashMap();

    private int captureDepth=-1;
    private AdInfo listener;
    private final StringBuilder text = new StringBuilder();


    final void startCapture(){
        captureDepth =1;
        // Clearing the buffer keeps text from an earlier element or parse out of the new value.
        text.setLength(0);
    }

    final void stopCapture(){
        captureDepth =-1;
    }

    private static final CookieXmlHandler INSTANCE = new CookieXmlHandler();

    public static final CookieXmlHandler getInstance(){
        return INSTANCE;
    }

    private CookieXmlHandler(){
        startHandlers.put("Cookie",new CookieStartHandler(this));
        endHandlers.put("Cookie", new CookieEndHandler(this));
    }

    public void parse(String xmlData, AdInfo listener){
        this.listener = listener;
        // Reset so no text is forwarded before a start handler runs, even if an earlier parse
        // stopped mid-element.
        captureDepth = -1;
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            SAXParser parser = parserFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            try {
                // keep external entities out of the server data where the reader supports it
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // Each feature call may throw if the reader does not recognise or support it; the
                // catch lets parsing go on without that feature.
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            reader.setContentHandler(this);
            reader.parse(new InputSource(new StringReader(xmlData)));
        } catch (Throwable e) {
            // Parse failures are only logged; the listener keeps any value it was given before the
            // error.
            TadLog.logError("E0074: failed to parse data:", e);

        }

    }


    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {

        // localName is filled because the factory is namespace aware; tags without a handler are
        // ignored.
        TagHandler handler = (TagHandler) startHandlers.get(localName);
        if (handler != null) handler.handle();


    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        TagHandler handler = (TagHandler) endHandlers.get(localName);
        if (handler != null) handler.handle();

    }

    /**
     * SAX may deliver one text node in several calls; the pieces are joined, so setValue always
     * receives the cookie text read so far.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        switch(captureDepth){
            case 1:

                listener.
                        setValue(text.append(ch, start, length).toString());

                break;
        }
    }
}
