/*
 * Turns the ad server's XML reply into banner objects and settings on a BannerSet, using a single
 * shared SAX handler. startElement looks up a handler for each element's local name. The enter
 * methods set a numeric state, and characters uses that state to send the element's text to the
 * listener or to the current banner. readBanner creates the banner and its ad content from the
 * Banner element's attributes, the content readers fill that content in, and finishBanner,
 * registered for the Banner end tag, copies the set's timing and tracking values onto the banner
 * and adds it. The fields banner, adContent, state and listener are reset at the start of each
 * parse and carry data from one SAX callback to the next.
 */
package com.weldano.tad.sdk.message;

import android.graphics.Color;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdContent;
import com.weldano.tad.sdk.AdUtils;
import com.weldano.tad.sdk.AppDownloadBanner;
import com.weldano.tad.sdk.BannerSet;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.CallBanner;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.ImageResource;
import com.weldano.tad.sdk.MediaBanner;
import com.weldano.tad.sdk.PlayerAd;
import com.weldano.tad.sdk.PopupBanner;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.view.AnimationType;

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

public class ServerDataParser extends DefaultHandler {
	private static final ServerDataParser instance = new ServerDataParser();

	public static ServerDataParser getInstance() {
		return instance;
	}
	
/////////////////////////////////////////////////////////////////////////
// processing xml 
/////////////////////////////////////////////////////////////////////////
	private int state = 0;
	/**
	 * Receives the set-level values and finished banners during a parse; it is also read back in
	 * finishBanner.
	 */
	private BannerSet listener;
	/**
	 * Holds the text of the current element and is cleared at each start tag. It is needed because
	 * SAX may deliver one text node in several characters calls.
	 */
	private final StringBuilder text = new StringBuilder();

	/**
	 * Any exception thrown inside a callback, including the IllegalStateException and
	 * IllegalArgumentException from the read methods, reaches the catch below. It is logged there
	 * and rethrown as AdException, so callers see a single failure type.
	 */
	public void parse(String xml, BannerSet listener) {
		this.listener = listener;
		state = 0;
		banner = null;
		adContent = null;

		InputSource source = null;
		Reader reader = null;
		SAXParserFactory factory = null;
		SAXParser parser = null;

		try {
			factory = SAXParserFactory.newInstance();
			// Namespace awareness makes localName the unprefixed element name, which is the key
			// used in both handler maps.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			try {
				// Turning off external entities keeps the parser from loading outside resources
				// named in the document; parsers without these features keep their defaults.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support these features; keep its defaults
			}
			reader = new StringReader(xml);
			source = new InputSource(reader);
			xmlReader.setContentHandler(this);
			xmlReader.parse(source);
		} catch (Exception e) {
			TadLog.logError("!E0070: wrong server data tracked ", e);
			throw new AdException("!E0070: the wrong data.");
		}finally{
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
				}
		}
	}


	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing here stops a parent element's text from being prefixed to its child's text.
		text.setLength(0);

		ElementHandler handler = (ElementHandler) handlers.get(localName);
		if(handler != null){
			handler.handle(attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		ElementHandler handler = (ElementHandler) endHandlers.get(localName);
		if(handler != null){
			handler.handle(null);
		}
		
		// Resetting after every end tag means text that follows a closed element, such as
		// whitespace between siblings, goes to no setter.
		state = 0;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Each call passes the text gathered so far, so when text arrives in chunks such as "12"
		// and then "0", the setter runs with "12" first and then "120". The last call leaves the
		// complete value.
		String value = text.append(ch, start, length).toString();
		int iValue;
		boolean b;

		switch (state) {
		case 1:
			listener.setCookie(value);
			break;
		case 2:
			// Only an exact "T" turns rolling on; "t", "true" or an empty string all give false.
			b = value.equals("T");
			listener.setRollingBanner(b);
			break;
		case 3:
			// A non-numeric or empty value throws NumberFormatException, and parse reports it as
			// AdException.
			iValue = Integer.parseInt(value);
			listener.setGap(iValue);
			break;
		case 4:
			iValue = Integer.parseInt(value);
			listener.setDurationTime(iValue);
			break;
		case 5:
			iValue = Integer.parseInt(value);
			
			// Indexes outside 0 to 9 fall back to 0 with a warning instead of failing, so a value
			// of 12 gives AnimationType.fromIndex(0).
			if(iValue < 0 || iValue  > 9){
				TadLog.logWarning("!E0176: the value of the <RollCtrl/> is out of bound:" + iValue);
				iValue = 0;
			}
			
			AnimationType type =  AnimationType.fromIndex(iValue);
			listener.setRollingAnimationType(type);
			break;
		case 6:
			// Image URLs are kept only for ImageBanner; for Text or Popup banners, or when no
			// banner has been opened, the text is ignored.
			if(null==banner || !(banner instanceof ImageBanner)) break;
			((ImageBanner)banner).setImageUrl(value);
			break;
		case 7:
			banner.setClickUrl(value);
			break;
		case 8:
			if(null==banner || !(banner instanceof ImageBanner)) break;
			((ImageBanner)banner).setFullImageUrl(value);
			break;
			
		case 12:
			this.listener.setSdkVersion(value);
			break;	
		case 13:
			this.listener.setSdkUrl(value);
			break;	
		case 14:
			if(null==banner) break;
			banner.setExtraUrl(value);
			break;
		}
	}

//////////////////////////////////////////////////////////////////////
// handlers stuff
//////////////////////////////////////////////////////////////////////
	private Map handlers = new HashMap();
	/**
	 * Holds callbacks run at an element's end tag, keyed by local name; only Banner is registered.
	 */
	private Map endHandlers = new HashMap();

	private ServerDataParser(){
		// Both maps are keyed by the element's local name, and names are case-sensitive, so
		// "Cookie" and the upper-case content names must match the XML exactly.
		handlers.put("Cookie", new CookieHandler(this));
		handlers.put("Rolling", new RollingHandler(this));
		handlers.put("Period", new PeriodHandler(this));
		handlers.put("RollCtrl", new RollCtrlHandler(this));
		handlers.put("DurTime", new DurTimeHandler(this));
		
		handlers.put("BnrUrl", new BannerUrlHandler(this));
		handlers.put("Subset", new SubsetHandler(this));
		handlers.put("NotifyUrl", new NotifyUrlHandler(this));
		
		handlers.put("NewSDKVer", new NewSdkVerHandler(this));
		handlers.put("NewSDKUrl", new NewSdkUrlHandler(this));
		
		
		handlers.put("TextInfo",new TextInfoHandler(this));
		handlers.put("Banner", new BannerHandler(this));
		
		handlers.put("LandingIconUrl", new LandingIconUrlHandler(this));
		handlers.put("CALL", new CallHandler(this));
		handlers.put("WEB", new WebHandler(this));
		handlers.put("MEDIA", new MediaHandler(this));
		handlers.put("IMAGE", new ImageHandler(this));
		handlers.put("APPDL", new AppDlHandler(this));
		handlers.put("PLAYER", new PlayerHandler(this));

		
		endHandlers.put("Banner", new BannerEndHandler(this));
	}
	

	final void enterCookie(Attributes attrs) {
		state = 1;
	}

	final void enterExtraUrl(Attributes attrs) {
		state = 14;
	}
	
	protected void enterNewSdkVer(Attributes attrs) {
		state = 13;
	}
	
	protected void enterNewSdkUrl(Attributes attrs) {
		state = 12;
	}

	protected void enterLandingUrl(Attributes attrs) {
		state = 7;
	}

	protected void enterRollCtrl(Attributes attrs) {
		state = 5;
	}

	protected void enterDurTime(Attributes attrs) {
		state = 4;
	}
	
	protected void enterRolling(Attributes attrs) {
		state = 2;
	}

	protected void enterPeriod(Attributes attrs) {
		state = 3;
	}
	

	/**
	 * Called when a Banner element starts. It picks the banner class from BannerType, where a
	 * missing or empty value means Image, and the content class from AdType.
	 */
	protected void readBanner(Attributes attrs) {
		String value = null;
		
		value = attrs.getValue("BannerType");
		if (TextUtils.isEmpty(value) || value.equals("Image")) {
			this.banner = new ImageBanner();
		} else if (value.equals("Text")) {
			this.banner = new TextBanner();
		} else if (value.equals("Popup")) {
			this.banner = new PopupBanner();
		} else {
			// The IllegalStateException ends the whole parse and is rethrown by parse as
			// AdException.
			throw new IllegalStateException("!E0189: wrong value for BannerType:" + value);
		}
		
		value = attrs.getValue("AdType");
		// A missing AdType leaves adContent as it was; parse and finishBanner set it to null, so
		// normally the banner gets no content. An unknown AdType sets it to null directly.
		if (! TextUtils.isEmpty(value)) {
			if (value.equals("WEB")) {
				adContent = new WebBanner();
			} else if (value.equals("MEDIA")) {
				adContent = new MediaBanner();
			} else if (value.equals("CALL")) {
				adContent = new CallBanner();
			} else if (value.equals("IMAGE")) {
				adContent = new ImageResource();
			} else if (value.equals("APPDL")) {
				adContent = new AppDownloadBanner();
			} else if (value.equals("PLAYER")) {
				adContent = new PlayerAd();
			}else {
				adContent = null;
			}
		}

		value = attrs.getValue("idx");
		// idx is required: when it is missing, parseInt(null) throws NumberFormatException and the
		// parse fails.
		this.banner.setSortOrder(Integer.parseInt(value));
		value = attrs.getValue("AdsID");
		this.banner.setLinkUrl(value);		
	}
	
	/**
	 * Fills a TextBanner from the TextInfo attributes; nothing happens when there is no banner or
	 * the banner is not a TextBanner.
	 */
	protected void readTextInfo(Attributes attrs) {
		if (null == this.banner) return;

		if (null == this.banner || this.banner.getBannerType().equals(BannerType.Image)) {

			TadLog.logInfo("!E0071: invalid protocol: there is a TextInfo element in image banner");
			return;
		}
		
		if(!(banner instanceof TextBanner)) return;
		
		String value;
		TextBanner text = (TextBanner) this.banner;
		
		value = attrs.getValue("Title");
		// Each required value is stored before it is checked, so a blank Title is already set on
		// the banner when the exception is thrown.
		text.setTitle(value);
		
		if(AdUtils.isBlank(value))
			throw new IllegalStateException("!E0206: : Title is Null=\"" + value + "\"");
		
		value = attrs.getValue( "ADText" );
		text.setDescription(value);
		
		if(AdUtils.isBlank(value))
			throw new IllegalStateException("!E0207: ADText is Null=\"" + value + "\"");
			
			// The BgColor attribute is read as a whole number and stored as the line limit; when
			// it is empty, the limit is 0.
			value = attrs.getValue("BgColor");
		if(TextUtils.isEmpty(value))
			text.setMaxLines(0);
		 else 
			text.setMaxLines(Integer.parseInt(value));
		
		
		value = attrs.getValue("TitleColor" );
		if(TextUtils.isEmpty(value))
			text.setTitleColor(Color.argb(255,28,28,28));
		else
			text.setTitleColor(Color.argb(255,
						Integer.valueOf(value.substring(0,2), 16).intValue() ,
						Integer.valueOf(value.substring(2,4), 16).intValue() ,
						Integer.valueOf(value.substring(4), 16).intValue() 
						)) ;
		
		value = attrs.getValue("AdTextColor");
		if(TextUtils.isEmpty(value))
			text.setDescriptionColor(Color.argb(255,50,50,50));
		else
			text.setDescriptionColor(Color.argb(255,
					Integer.valueOf(value.substring(0,2), 16).intValue() ,
					Integer.valueOf(value.substring(2,4), 16).intValue() ,
					Integer.valueOf(value.substring(4), 16).intValue() 
					)) ;
		
		value = attrs.getValue("ThumbnailImgUrl");
		text.setThumbnailUrl(value);
		
		if(AdUtils.isBlank(value))
			throw new IllegalStateException("!E0208: ThumbnailImgUrl is Null=\"" + value + "\"");
		
		
	}

//////////////////////////////////////////////////////////////////////
// ad content parser
//////////////////////////////////////////////////////////////////////
	private AdContent adContent;
	

/**
 * The content readers all need readBanner to have created the matching content type from AdType.
 * If an element does not match it, such as a CALL element when AdType was WEB, an
 * IllegalArgumentException ends the parse.
 */
protected void readCall(Attributes attrs) {
		if (null == this.adContent || !(this.adContent instanceof CallBanner)) {
			throw new IllegalArgumentException(
					"[invalid document]the adType is not call, but there exists call element");
		}

		CallBanner banner = (CallBanner) this.adContent;
		banner.setPhoneNumber(attrs.getValue("CallNum"));
	}

protected void readImage(Attributes attrs) {
	if (null == this.adContent || !(this.adContent instanceof ImageResource)) {
		throw new IllegalArgumentException(
				"[invalid document]the adType is not image, but there exists image element:" + this.adContent);
	}

	ImageResource banner = (ImageResource) this.adContent;
	// Src is stored as the landscape URL and Url as the portrait URL. RowSpan and ColSpan become
	// the landscape and portrait heights, with 0 when they are missing.
	banner.setLandscapeUrl(attrs.getValue("Src"));
	banner.setPortraitUrl(attrs.getValue("Url"));
	String value = attrs.getValue("RowSpan");
	banner.setLandscapeHeight(TextUtils.isEmpty(value)? 0: Integer.parseInt(value));
	value = attrs.getValue("ColSpan");
	banner.setPortraitHeight(TextUtils.isEmpty(value)? 0: Integer.parseInt(value));
	
}


protected void readMedia(Attributes attrs) {
	if (null == this.adContent	|| !(this.adContent instanceof MediaBanner)) {
		throw new IllegalArgumentException(
				"[invalid document]the adType is not media, but there exists media element");
	}

	MediaBanner banner = (MediaBanner) this.adContent;
	banner.setMediaUrl(attrs.getValue("Url"));
	
}

protected void readWeb(Attributes attrs) {
	if (null == this.adContent	|| !(this.adContent instanceof WebBanner)) {
		throw new IllegalArgumentException(
				"[invalid document]the adType is not media, but there exists media element");
	}

	WebBanner banner = (WebBanner) this.adContent;
	banner.setUrl(attrs.getValue("Url"));
	String value = attrs.getValue("Popup");
	// Popup is on for any non-empty value other than "F", so "T", "Y" and "1" all turn it on.
	banner.setPopup(TextUtils.isEmpty(value) || value.equals("F") ? false : true);
	value = attrs.getValue("RowSpan");
	banner.setLandscapeHeight(TextUtils.isEmpty(value)? 0: Integer.parseInt(value));
	value = attrs.getValue("ColSpan");
	banner.setPortraitHeight(TextUtils.isEmpty(value)? 0: Integer.parseInt(value));
}

protected void readAppDl(Attributes attrs) {
	if (null == this.adContent || !(this.adContent instanceof AppDownloadBanner)) {
		throw new IllegalArgumentException("" +
				"!E0175:[invalid document]the adType is not appDl, but there exist others");
	}

	AppDownloadBanner banner = (AppDownloadBanner) this.adContent;
	banner.setDownloadUrl(attrs.getValue("Url"));
	
}

protected void readPlayer(Attributes attrs) {
	if (null == this.adContent || !(this.adContent instanceof PlayerAd)) {
		throw new IllegalArgumentException("" +
				"!E0175:[invalid document]the adType is not vod, but there exist others");
	}

	PlayerAd banner = (PlayerAd) this.adContent;
	// Url and MediaType are passed to the player content together.
	banner.setMedia(attrs.getValue("Url"), attrs.getValue("MediaType"));
	
}

//////////////////////////////////////////////////////////////////////
// banner parser
//////////////////////////////////////////////////////////////////////
	private Banner banner;

	/**
	 * A banner URL inside a text banner is only logged; the state is still set, and characters
	 * then drops the text because the banner is not an ImageBanner.
	 */
	protected void readBannerUrl(Attributes attrs) {
		if (null != this.banner && this.banner.getBannerType().equals(BannerType.Text)) {
			TadLog.logInfo("!E0072: invalid protocol: there is a banner url element in text banner");
		}

		state = 6;
	}

	protected void readNotifyUrl(Attributes attrs) {
		if (null != this.banner && this.banner.getBannerType().equals(BannerType.Text)) {
			TadLog.logInfo("!E0073: invalid protocol: there is a banner url element in text banner");
		}
		
		state = 8;
	}

	/**
	 * Runs at the Banner end tag. It attaches the content, which may be null, and stamps the
	 * banner with the duration, animation and cookie the listener holds at this point. Those
	 * elements therefore only affect banners that close after them.
	 */
	protected void finishBanner() {
		if (null == this.banner) return;
		
		this.banner.addItem(this.adContent);
		
		// Clearing the content keeps it from being attached to the next banner when that banner
		// has no AdType.
		this.adContent = null;
		
		banner.setDuration(listener.getDurationTime());
		banner.setRollingAnimationType(listener.getRollingAnimationType());
		banner.setTrackingUrl(listener.getCookie());
		listener.addBanner(this.banner);
		
		this.adContent = null;
	}

}
