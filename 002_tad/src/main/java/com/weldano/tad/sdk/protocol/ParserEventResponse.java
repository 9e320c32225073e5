package com.weldano.tad.sdk.protocol;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.bean.AdBean;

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

/**
 * ad-protocol에 의해 제공되는 event response document(xml)를 parse하는 class.
 * parse시 reader을 통해 읽어 들인다. 
 * <p>
 * parser의 종류는 2개로 구분할 수 가 있다.
 * <ol>
 *   <li> ad-response를 parse하는 parser</li>
 *   <li> event-response를 parse하는 parser</li>
 * </ol>
 * <p>
 * event-response 에서는 CooKie element의 값을 읽어 {@link AdBean.AdEvent}에 저장한다.
 * <p>
 * 각각의 element에 대한 protocol을 처리하는 callback 함수가 지정되어있어 xml을 parsing함에 따라 각각의 callback함수가 
 * invoke되게 되고 callback함수 내에서 적절한 action이 일어나게 된다. 
 * <p>
 * xml parser로는 sax parser를 사용하고 있다. 
 *  
 * @see com.weldano.tad.sdk.bean.AdBean
 * @see DocumentCallbackAdapter
 */
public class ParserEventResponse extends DefaultHandler {
	
	/**
	 * Takes no attributes; only CooKie has start and end actions.
	 */
	interface DocumentCallbackAdapter {
		void execute();
	}
	private Map<String, DocumentCallbackAdapter> startLookup = new HashMap<String, DocumentCallbackAdapter>();
	private Map<String, DocumentCallbackAdapter> endLookup = new HashMap<String, DocumentCallbackAdapter>();
	
	private AdBean.AdEvent mResponse;
	
	private static final int NONE = -1;
	private static final int IN_TEXT_COOKIE = 1;
	/**
	 * Text is stored only between the CooKie start and end tags; all other text is ignored.
	 */
	private int currentElement = NONE;
	private final StringBuilder cookieText = new StringBuilder();
	
	
	private ParserEventResponse() {
		startLookup.put("CooKie", new DocumentCallbackAdapter() {
			@Override
			public void execute() {
				ParserEventResponse.this.cookieStart();
			}
		});
		endLookup.put("CooKie", new DocumentCallbackAdapter() {
			@Override
			public void execute() {
				ParserEventResponse.this.cookieEnd();
			}
		});
	}
	
	private void cookieStart() {
		currentElement = IN_TEXT_COOKIE;
		cookieText.setLength(0);
	}

	
	private void cookieEnd(){
		currentElement = NONE;
	}
		
	/**
	 * One shared instance. parse stores the target in a field, so calls must not overlap.
	 */
	private static final ParserEventResponse Parser = new ParserEventResponse();
	public static final ParserEventResponse getInstance() {
		return Parser;
	}
	
	public void parse(String data, AdBean.AdEvent response) {
		this.mResponse = response;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// Turns off external entities. A reader that rejects either feature is still used
				// with its defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException se) {
				// the reader may not support these features
			}
			xr.setContentHandler(this);
			xr.parse(new InputSource(new StringReader(data)));
		} catch (Throwable e) {
			AdLog.println("E0074: failed to parse data:", e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		DocumentCallbackAdapter callback = startLookup.get(localName);
		if (callback != null) {
			callback.execute();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		DocumentCallbackAdapter callback = endLookup.get(localName);
		if (callback != null) {
			callback.execute();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		switch (currentElement) {
		case IN_TEXT_COOKIE:
			cookieText.append(ch, start, length);
			mResponse.setCookie(cookieText.toString());
			break;
		}
	}
}
