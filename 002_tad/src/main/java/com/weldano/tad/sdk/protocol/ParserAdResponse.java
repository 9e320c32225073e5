/*
 * Parses an ad-response XML string with SAX into a caller-supplied AdBean.AdBannerSet. The
 * constructor maps element local names to callbacks. startElement dispatches through those
 * callbacks, which either set currentElement so that characters() routes the element's text to a
 * setter, or read attributes directly, as for Banner, TextInfo and the landing elements CALL, WEB,
 * MEDIA, IMAGE and APPDL. Between a Banner start and its end, mBanner and mRending hold the banner
 * being built. bannerEnd attaches the landing, copies set-level values and appends the banner to
 * the set. Any exception raised during parsing leaves parse() as a ProcedureIOException.
 */
package com.weldano.tad.sdk.protocol;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.exception.ProcedureIOException;
import com.weldano.tad.sdk.view.AnimationFactory;

import java.io.IOException;
import java.io.Reader;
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
 * ad-protocol에 의해 제공되는 ad response document(xml)를 parse하는 class.
 * parse시 reader을 통해 읽어 들인다. 
 * <p>
 * parser의 종류는 2개로 구분할 수 가 있다.
 * <ol>
 *   <li> ad-response를 parse하는 parser</li>
 *   <li> event-response를 parse하는 parser</li>
 * </ol>
 * <p>
 * ad-response 는 광고응답 프로토콜로써 실질적인 광고정보를 제공한다.
 * 따라서 이는 실질적으로  
 * {@link com.weldano.tad.sdk.bean.AdBean.AdBannerSet} 
 * /..../{@link com.weldano.tad.sdk.bean.AdBean.AdBannerSet.AdBanner} 
 * 이라는  document의 구조를 가지게 됨을 의미한다.
 * <p>
 * 각각의 element에 대한 protocol을 처리하는 callback 함수가 지정되어있어 xml을 parsing함에 따라 각각의 callback함수가 
 * invoke되게 되고 callback함수 내에서 적절한 action이 일어나게 된다. 
 * <p>
 * xml parser로는 sax parser를 사용하고 있다. 
 *  
 * @see com.weldano.tad.sdk.bean.AdBean
 * @see DocumentCallbackAdapter
 */
public class ParserAdResponse extends DefaultHandler implements ElementIdentifier {

	/**
	 * The single shared instance keeps all parse state in its fields (mInAppAdResponse, mBanner,
	 * mRending, currentElement). Parse calls must therefore not overlap; each call resets these
	 * fields before reading.
	 */
	private static final ParserAdResponse parser;
	static {
		parser = new ParserAdResponse();
	}
	/**
	 * Returns the single shared parser; every caller therefore works with the same mutable parse
	 * state.
	 */
	public static ParserAdResponse getInstance() {
		return parser;
	}
	
	///////////////////////////////////////////////////
	//
	//                       PUBLIC METHODS
	//					
	///////////////////////////////////////////////////
	
	public void parse(String data, AdBean.AdBannerSet inAppAdResponse) throws ProcedureIOException {
		// Resets all per-parse state so that nothing from an earlier document leaks in, such as a
		// half-built banner or a text code left set by a failed parse.
		mInAppAdResponse = inAppAdResponse;
		currentElement = 0;
		mBanner = null;
		mRending = null;
		mText.setLength(0);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// With namespace awareness on, SAX fills localName, which is the key used for both
		// callback lookups; without it the reader may pass an empty localName and no callback
		// would match.
		spf.setNamespaceAware(true);
		Reader strReader = null;
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// Turns off external entity resolution; a reader that does not recognise these
				// feature names throws a SAXException subclass, which is ignored so that parsing
				// still proceeds.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException se) {
				// the reader may not support these features
			}
			strReader = new StringReader(data);
			xr.setContentHandler(this);
			// Exceptions thrown inside the callbacks, for example a NumberFormatException from an
			// integer element or an IllegalArgumentException from a mismatched landing element,
			// propagate out of this call.
			xr.parse(new InputSource(strReader));
		} catch (Exception e) {
			// Every failure, whether parser setup, malformed XML or a callback exception, is
			// logged with its cause and rethrown as one ProcedureIOException, so callers see a
			// single error type.
			AdLog.println("!E0070: wrong server data tracked ", e);
			throw new ProcedureIOException("!E0070: the wrong data.");
		} finally {
			// A close failure on the in-memory reader is ignored, so it cannot hide the result or
			// exception of the parse.
			if (strReader != null) {try {strReader.close();} catch (IOException ioe){}}
		}
	}
	
	
	///////////////////////////////////////////////////
	//
	//                       PRIVATE CONSTRUCTER & INTERLNAL CONSTANTS
	//	
	///////////////////////////////////////////////////
	
	interface DocumentCallbackAdapter {
		/**
		 * Start callbacks receive the element's attributes; the one end callback is invoked with
		 * null and must not read them.
		 */
		public void execute(Attributes attributes);
	}
	
	/**
	 * Both maps are keyed by exact, case-sensitive local names, so an element spelled differently
	 * from a key is silently ignored.
	 */
	private Map<String, DocumentCallbackAdapter> startLookup = new HashMap<String, DocumentCallbackAdapter>();
	private Map<String, DocumentCallbackAdapter> endLookup = new HashMap<String, DocumentCallbackAdapter>();
	
	private ParserAdResponse() {
		// Each start entry either marks which element's text characters() should capture or reads
		// the element's attributes at once.
		startLookup.put("CooKie", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.cookieStart(attributes);
				
			}
		});
		startLookup.put("Rolling", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.rollingStart(attributes);
			}
		});
		startLookup.put("Period", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.numberOfTheIterationOfRolling(attributes);
			}
		});
		startLookup.put("RollCtrl", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.animationTypeStart(attributes);
			}
		});
		startLookup.put("DurTime", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.durationStart(attributes);
			}
		});
		startLookup.put("BnrUrl", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.portraitStart(attributes);
			}
		});
		startLookup.put("Subset", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.landscapeStart(attributes);
			}
		});
		startLookup.put("NotifyUrl", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.notifyUrlStart(attributes);
			}
		});
		startLookup.put("NewSDKVer", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.newSdkVerStart(attributes);
			}
		});
		startLookup.put("NewSDKUrl", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.newSdkUrlStart(attributes);
			}
		});
		startLookup.put("TextInfo", new DocumentCallbackAdapter() {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.textBanner(attributes);
			}
		});
		// Banner is the only element registered in both maps: its start creates the banner and
		// landing, and its end commits them.
		startLookup.put("Banner", new DocumentCallbackAdapter() {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.bannerStart(attributes);
			}
		});
		startLookup.put("LandingIconUrl", new DocumentCallbackAdapter () {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.landingIconUrlStart(attributes);
			}
		});
		startLookup.put("CALL", new DocumentCallbackAdapter() {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.callRendingStart(attributes);
			}
		});
		startLookup.put("WEB", new DocumentCallbackAdapter() {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.webRendingStart(attributes);
			}
		});
		startLookup.put("MEDIA", new DocumentCallbackAdapter() {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.mediaRendingStart(attributes);
			}
		});
		startLookup.put("IMAGE", new DocumentCallbackAdapter() {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.imageRendingStart(attributes);
			}
		});
		startLookup.put("APPDL", new DocumentCallbackAdapter() {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.appdlRendingStart(attributes);
			}
		});
		// Only Banner needs work at its end tag; every other element's end is handled by the
		// generic reset in endElement.
		endLookup.put("Banner", new DocumentCallbackAdapter() {
			public void execute(Attributes attributes) {
				ParserAdResponse.this.bannerEnd();
			}
		});
	}
	
	
	///////////////////////////////////////////////////
	//
	//                       INSTANCE MEMBERS
	//	
	///////////////////////////////////////////////////
	
	protected static final String AD_TYPE_WEB = "WEB";
	/**
	 * These values are matched against a Banner's AdType attribute in bannerStart and are the same
	 * strings as the landing element names registered above.
	 */
	protected static final String AD_TYPE_MEDIA = "MEDIA";
	protected static final String AD_TYPE_CALL = "CALL";
	protected static final String AD_TYPE_IMAGE = "IMAGE";
	protected static final String AD_TYPE_APPDL = "APPDL";
	
	/**
	 * Target set supplied by the caller to parse(); set-level values and finished banners are
	 * written into it.
	 */
	private AdBean.AdBannerSet mInAppAdResponse;
	// element whose text is being read; 0 when none
	private int currentElement = 0;
	// text of the current element collected so far
	private final StringBuilder mText = new StringBuilder();
	
	/**
	 * Landing created from the Banner's AdType, filled by the matching landing element and handed
	 * to the banner in bannerEnd.
	 */
	private AdBean.AdBannerSet.Landing mRending;
	/**
	 * Banner under construction, created in bannerStart and appended to the set in bannerEnd.
	 */
	private AdBean.AdBannerSet.AdBanner mBanner;
	

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node over several calls, so text is accumulated and the whole
		// value is reapplied each time; for example "12" delivered as "1" then "2" first sets 1,
		// then 12.
		mText.append(ch, start, length);
		String textValue = mText.toString();
		// Codes 1 to 8 and 12 to 14 are set by the start callbacks; code 0, or any code with no
		// case here, discards the text.
		switch (currentElement) {
		case 1:
			mInAppAdResponse.setCookie(textValue);
			break;
		case 2: {
			// Only the exact text "T" turns rolling on; any other value, including "t" or
			// surrounding whitespace, sets it off.
			boolean rolling = textValue.equals("T");
			mInAppAdResponse.setRollingBanner(rolling);
			break;
		}
		case 3: {
			// Non-numeric text throws NumberFormatException, which reaches parse() and becomes
			// ProcedureIOException.
			int i = Integer.parseInt(textValue);
			mInAppAdResponse.setNumberOfTheIterationOfRolling(i);
			break;
		}
		case 4: {
			int i = Integer.parseInt(textValue);
			mInAppAdResponse.setExposureTime(i);
			break;
		}
		case 5: {
			int i = Integer.parseInt(textValue);
			// The integer is turned into an animation by AnimationFactory.AdAnimation.fromInteger.
			AnimationFactory.AdAnimation animation = AnimationFactory.AdAnimation.fromInteger(i);
			mInAppAdResponse.setRollingAnimation(animation);
			break;
		}
		case 6:
			// Portrait URLs are stored only on image banners; for a text banner the text is
			// dropped after portraitStart has logged the mismatch.
			if (mBanner != null && mBanner instanceof AdBean.AdBannerSet.ImageBanner) {
				AdBean.AdBannerSet.ImageBanner ib = (AdBean.AdBannerSet.ImageBanner)mBanner; 
				ib.setPortaitImageUrl(textValue);
			}
			break;
		case 7:
			mBanner.setNotifiableUrl(textValue);
			break;
		case 8:
			if (mBanner != null && mBanner instanceof AdBean.AdBannerSet.ImageBanner) {
				AdBean.AdBannerSet.ImageBanner ib = (AdBean.AdBannerSet.ImageBanner)mBanner;
				ib.setLandscapeImageUrl(textValue);
			}
			break;

		case 12:
			mInAppAdResponse.setSdkVersion(textValue);
			break;
			
		case 13:
			mInAppAdResponse.setSdkUrl(textValue);
			break;
			
		case 14:
			if (mBanner != null) {
				mBanner.setLandingIconUrl(textValue);
			}
			break;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		DocumentCallbackAdapter callback = endLookup.get(localName);
		if (callback != null) {
			 callback.execute(null);
		}
		// Clearing both the code and the buffer here keeps whitespace between tags from being
		// written to the element that just closed.
		currentElement = 0;
		mText.setLength(0);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Each element starts with an empty buffer, so text from a previous sibling cannot prefix
		// this one; an element with no map entry leaves currentElement unchanged.
		mText.setLength(0);
		DocumentCallbackAdapter callback = startLookup.get(localName);
		if (callback != null) {
			callback.execute(attributes);
		}
	}
	
	
	private void cookieStart(Attributes attributes) {
		currentElement = 1; 
	}
	
	protected void bannerStart(Attributes attributes) {
		String value = null;
		value = attributes.getValue("BannerType");
		// A missing BannerType is treated as Image.
		if (value == null || value.equals("Image")) {
			mBanner = new AdBean.AdBannerSet.ImageBanner();
		} else if (value.equals("Text")) {
			mBanner = new AdBean.AdBannerSet.TextBanner();
		} else {
			// For any other BannerType the method stops before AdType, idx and AdsID are read.
			return;
		}
		
		value = attributes.getValue("AdType");
		// When AdType is absent, mRending is left as it is; an unrecognised AdType clears it, so
		// any landing element that follows throws.
		if (value != null) {
			if (value.equals(AD_TYPE_WEB)) {
				mRending = new AdBean.AdBannerSet.WebRending();
			} else if (value.equals(AD_TYPE_MEDIA)) {
				mRending = new AdBean.AdBannerSet.MediaRending();
			} else if (value.equals(AD_TYPE_CALL)) {
				mRending = new AdBean.AdBannerSet.CallRending();
			} else if (value.equals(AD_TYPE_IMAGE)) {
				mRending = new AdBean.AdBannerSet.ImageRending();
			} else if (value.equals(AD_TYPE_APPDL)) {
				mRending = new AdBean.AdBannerSet.ApplicationDownloadRending();
			} else {
				mRending = null;
			}
		} 

		value = attributes.getValue("idx");
		// idx is parsed with Integer.parseInt, so a missing or non-numeric value throws and the
		// whole parse fails.
		mBanner.setIndex(Integer.parseInt(value));

		value = attributes.getValue("AdsID");
		mBanner.setAdId(value);

	}
	

	protected void textBanner(Attributes attributes) {
		if (mBanner == null) {
			return;
		}
		
		// A TextInfo element inside an image banner is logged and skipped instead of failing the
		// parse.
		if (mBanner != null && mBanner.getType().equals(AdBean.BannerType.Image)) {
			AdLog.println("!E0071: invalid protocol: there is a TextInfo element in image banner");
			return;
		}
		
		if (mBanner instanceof AdBean.AdBannerSet.TextBanner) {
			String value = null;
			AdBean.AdBannerSet.TextBanner tb = (AdBean.AdBannerSet.TextBanner)mBanner;
			value = attributes.getValue("Title");
			tb.setTitle(value);
			value = attributes.getValue("ADText");
			tb.setBody(value);
			value = attributes.getValue("BgColor");
			// The three color attributes are parsed as decimal integers; if any of them is absent,
			// parseInt(null) throws NumberFormatException and the document is rejected.
			tb.setBackgroundColor(Integer.parseInt(value));
			value = attributes.getValue("TitleColor");
			tb.setTitleFontColor(Integer.parseInt(value));
			value = attributes.getValue("AdTextColor");
			tb.setBodyFontColor(Integer.parseInt(value));
			value = attributes.getValue("ThumbnailImgUrl");
			tb.setThumbnailImageUrl(value);
		}
		
	}
	
	private void landingIconUrlStart(Attributes attributes) {
		currentElement = 14;
	}
	
	protected void callRendingStart(Attributes attributes) {	
		// Each landing element must match the landing type chosen from the Banner's AdType; a
		// mismatch throws, which aborts the whole parse through parse()'s catch.
		if (mRending != null && mRending instanceof AdBean.AdBannerSet.CallRending) {
			AdBean.AdBannerSet.CallRending callBanner = (AdBean.AdBannerSet.CallRending)mRending; 
			callBanner.setPhoneNumber(attributes.getValue("CallNum"));
			
		} else {
			throw new IllegalArgumentException("[invalid document]the adType is not call, but there exists call element");
		}
	}
	
	protected void imageRendingStart(Attributes attributes) {
		if (mRending != null && mRending instanceof AdBean.AdBannerSet.ImageRending) {
			AdBean.AdBannerSet.ImageRending imgBanner = (AdBean.AdBannerSet.ImageRending)mRending;
			imgBanner.setImageUrl(attributes.getValue("Src"));
			imgBanner.setRendingUrl(attributes.getValue("Url"));
			String value = attributes.getValue("RowSpan");
			// A missing RowSpan or ColSpan becomes 0 instead of failing.
			imgBanner.setHeighAsLandscape(value == null ? 0 : Integer.parseInt(value));
			value = attributes.getValue("ColSpan");
			imgBanner.setHeighAsPortrait(value == null ? 0 : Integer.parseInt(value));
		} else {
			throw new IllegalArgumentException("[invalid document]the adType is not image, but there exists image element:" + mRending);
		}
	}
	
	protected void mediaRendingStart(Attributes attributes) {	
		if (mRending != null && mRending instanceof AdBean.AdBannerSet.MediaRending) {
			AdBean.AdBannerSet.MediaRending mediaBanner = (AdBean.AdBannerSet.MediaRending)mRending;
			mediaBanner.setUrl(attributes.getValue("Url"));
		} else {
			throw new IllegalArgumentException("[invalid document]the adType is not media, but there exists media element");
		}
	}
	
	protected void webRendingStart(Attributes attributes) {		
		if (mRending != null && mRending instanceof AdBean.AdBannerSet.WebRending) {
			AdBean.AdBannerSet.WebRending webBanner = (AdBean.AdBannerSet.WebRending)mRending;
			webBanner.setUrl(attributes.getValue("Url"));
			String value = attributes.getValue("Popup");
			// Popup is on for any value except "F"; a missing attribute means off.
			webBanner.setPopupUse(value == null ? false : !value.equals("F"));
			
			value = attributes.getValue("RowSpan");
			webBanner.setHeighAsLandscape(value == null ? 0 : Integer.parseInt(value));
			value = attributes.getValue("ColSpan");
			webBanner.setHeighAsPortrait(value == null ? 0 : Integer.parseInt(value));
		} else {
			throw new IllegalArgumentException("[invalid document]the adType is not media, but there exists media element");
		}
	}
	
	protected void appdlRendingStart(Attributes attributes) {		
		if (mRending != null && mRending instanceof AdBean.AdBannerSet.ApplicationDownloadRending) {
			AdBean.AdBannerSet.ApplicationDownloadRending landingApp = (AdBean.AdBannerSet.ApplicationDownloadRending)mRending;
			landingApp.setUrl(attributes.getValue("Url"));
		} else {
			throw new IllegalArgumentException("[invalid document]the adType is not media, but there exists media element");
		}
	}
	
	
	protected void portraitStart(Attributes attributes) {
		// The mismatch is only logged; currentElement is still set, and the image-banner check in
		// characters() decides whether the text is used.
		if (mBanner != null && mBanner.getType().equals(AdBean.BannerType.Text)) {
			AdLog.println("!E0072: invalid protocol: there is a banner url element in text banner");
		}
		currentElement = 6;
	}
	
	protected void landscapeStart(Attributes attributes) {
		if (mBanner != null && mBanner.getType().equals(AdBean.BannerType.Text)) {
			AdLog.println("!E0073: invalid protocol: there is a banner url element in text banner");
		}
		currentElement = 8;
	}
	
	protected void newSdkUrlStart(Attributes attributes) {
		currentElement = 13;
	}
	
	protected void newSdkVerStart(Attributes attributes) {
		currentElement = 12;
	}
	
	protected void notifyUrlStart(Attributes attributes) {
		currentElement = 7;
	}
	
	protected void animationTypeStart(Attributes attributes) {
		currentElement = 5;
	}
	
	protected void durationStart(Attributes attributes) {
		currentElement = 4;
	}
	
	protected void rollingStart(Attributes attributes) {
		currentElement = 2;
	}
	
	protected void numberOfTheIterationOfRolling(Attributes attributes) {
		currentElement = 3;
	}
	
	
	protected void bannerEnd() {
		if (mBanner == null) {
			return;
		}
		
		// The landing may be null here when AdType was absent or unrecognised; it is cleared
		// afterwards so the next banner starts without one.
		mBanner.addAdRending(mRending);
		mRending = null;
		
		// Exposure time is copied from the set when the banner closes, so a DurTime that appears
		// after this banner does not reach it.
		mBanner.setExposureDuration(mInAppAdResponse.getExposureTime());
		// The first banner added slides in from the right; every later one slides in from the
		// bottom. For example, with two banners the first gets SlideInFromRightToLeft and the
		// second SlideInFromBottomToTop.
		if (mInAppAdResponse.sizeOfBanner() < 1) {
			mBanner.setStaringAnimation(AnimationFactory.AdAnimation.SlideInFromRightToLeft);
		} else {
			mBanner.setStaringAnimation(AnimationFactory.AdAnimation.SlideInFromBottomToTop);
		}
		// The cookie is copied in the same way, so it applies only to banners that close after the
		// CooKie text has been read.
		mBanner.setCookie(mInAppAdResponse.getCookie());
		mInAppAdResponse.addBanner(mBanner);
		mRending = null;
	}
	

}
