/*
 * SAX handler that turns an ad XML response into MobileAd objects appended to the list passed to
 * its constructor. startElement switches on one in_ flag per field tag and creates a new MobileAd
 * at each AD tag. characters() writes text into whichever field's flag is on, and endElement
 * switches that flag off. At the end of COLL the current ad is validated and added. The
 * no-argument constructor leaves the list null, so the list-taking constructor must be used before
 * a COLL end or the document end is reached.
 */
package net.daum.mobilead.protocol;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XMLContentHandler extends DefaultHandler {
	/**
	 * Each in_ flag is true between the start and end tags of one field element, which routes
	 * characters() text to that field. isFinished records a DAP end tag, and isMobileAd records
	 * whether the latest COLL was named MOBILEAD.
	 */
	private boolean
	in_type, in_text, in_imgUrl, in_ctypeimgUrl, in_bgimgUrl,
	in_curl, in_ctype, in_bgcolor, in_txcolor,
	isFinished, isMobileAd, in_turl, in_html;

	/**
	 * Version attribute from the DAP tag, copied into each ad created afterwards.
	 */
	private String tempVersion;

	private ArrayList<MobileAd> arrAds = null;

	/**
	 * Ad currently being filled. It becomes null when it fails validation or gets empty text
	 * inside type, curl or turl; after that, characters() ignores text until the next AD tag.
	 */
	private MobileAd newAd = null;
	public XMLContentHandler(ArrayList<MobileAd> arrAds) {
		super();
		this.arrAds = arrAds;
	}
	
	public XMLContentHandler() {
		super();
	}
	
	

	/**
	 * Keeps newAd only if the fields its type needs are present. A banner needs a non-empty image
	 * URL. A text ad needs non-empty image URL, ctype image URL and text, plus non-null colours.
	 * An HTML ad needs non-null html. Any other or missing type drops the ad.
	 */
	private void checkValidation() {
		if (newAd != null) {
			if (newAd.TYPE_BANNER.equals(newAd.type())) {
				if (newAd.imgUrl == null || newAd.imgUrl.length()<= 0) {
					newAd = null;
				}
			} else if (newAd.TYPE_TEXT.equals(newAd.type())) {
				if (newAd.imgUrl() == null || newAd.imgUrl().length() <= 0
						|| newAd.ctypeimgUrl() == null || newAd.ctypeimgUrl().length() <= 0
						|| newAd.text() == null || newAd.text().length() <= 0
						|| newAd.bgcolor() == null
						|| newAd.txcolor() == null) {
					newAd = null;
				}
			}
			else if(newAd.TYPE_HTML.equals(newAd.type())) {
				if (newAd.html() == null)
					newAd = null;
			}
			else {
				newAd = null;
			}

		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text across several calls (e.g. at &amp;), so text, html and
		// the URLs are appended.
		String val = new String(ch,start,length);
		// Zero-length text inside type, curl or turl discards the current ad.
		if(val == null || val.length() <= 0) {
			if (newAd != null && (in_type||in_curl||in_turl)){
				newAd = null;
			}
			return;
		}
		if (newAd != null){
				if (in_type)
					newAd.type = val;
				if (in_text)
				{
					if (newAd.text == null)
						newAd.text = val;
					else
						newAd.text = newAd.text + val;
				}
				if (in_imgUrl)
					newAd.imgUrl = newAd.imgUrl == null ? val : newAd.imgUrl + val;
				
				if (in_ctypeimgUrl)
					newAd.ctypeimgUrl = newAd.ctypeimgUrl == null ? val : newAd.ctypeimgUrl + val;
				if (in_bgimgUrl)
					newAd.bgimgUrl = newAd.bgimgUrl == null ? val : newAd.bgimgUrl + val;
				if (in_curl)
					newAd.curl = newAd.curl == null ? val : newAd.curl + val;
				if (in_turl)
					newAd.turl = newAd.turl == null ? val : newAd.turl + val;
				if (in_ctype)
					newAd.ctype = val;
				if (in_bgcolor) {
					try {
						newAd.bgcolor = val;
					}catch (IllegalArgumentException e) {
						newAd.bgcolor = null;
					}
				}
				if (in_txcolor) {
					try {
						newAd.txcolor = val;
					}catch (IllegalArgumentException e) {
						newAd.txcolor = null;
					}
				}
				
				if (in_html)
				{
					if(newAd.html != null)
						newAd.html = newAd.html + val;
					else
						newAd.html = val;
				}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Removes every element of the list unless the DAP end tag was seen and the last COLL had
		// name MOBILEAD; for example, a response cut off before the DAP end yields an empty list.
		if (isFinished == false || isMobileAd == false)
			arrAds.removeAll(arrAds);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// The end of COLL is the only point where an ad reaches the list. Only the ad from the
		// last AD tag inside that COLL is validated and added.
		if (localName.equals("DAP")) {
			isFinished = true;
		} else if (localName.equals("COLL")) {
			checkValidation();
			if (newAd != null)
				arrAds.add(newAd);
		} else if (localName.equals("AD")) {
			// AD 종료 시에는 처리할 내용 없음
		} else if (localName.equals("type")) {
			this.in_type = false;
		} else if (localName.equals("text")) {
			this.in_text = false;
		} else if (localName.equals("image")) {
			this.in_imgUrl = false;
		} else if (localName.equals("ctypeimg")) {
			this.in_ctypeimgUrl = false;
		} else if (localName.equals("bgimg")) {
			this.in_bgimgUrl = false;
		} else if (localName.equals("curl")) {
			this.in_curl = false;
		} else if (localName.equals("turl")) {
			this.in_turl = false;
		} else if (localName.equals("ctype")) {
			this.in_ctype = false;
		} else if (localName.equals("bgcolor")) {
			this.in_bgcolor = false;
		} else if (localName.equals("txcolor")) {
			this.in_txcolor = false;
		}
		else if (localName.equals("html")) {
			this.in_html = false;
		}

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Clears the version, both completion markers and most field flags at the start of each
		// parse.
		in_type = false;
		in_text = false;
		in_curl = false;
		in_turl = false;
		in_ctype = false;
		in_imgUrl = false;
		in_ctypeimgUrl = false;
		in_bgimgUrl = false;
		in_bgcolor = false;
		in_txcolor = false;
		tempVersion = null;
		isFinished = false;
		isMobileAd = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("DAP")) {
			tempVersion = attributes.getValue("version");
			isFinished = false;
		} else if (localName.equals("COLL")) {
			// A COLL tag must carry a name attribute, because equals is called on its value
			// directly.
			if (attributes.getValue("name").equals("MOBILEAD")) {
				isMobileAd = true;
			} else {
				isMobileAd = false;
			}
		} else if (localName.equals("AD")) {
			// Each AD tag starts a fresh ad and replaces any unfinished one. The version is copied
			// only if DAP supplied it.
			newAd = new MobileAd();
			if (tempVersion != null) {
				newAd.version = tempVersion;
			}
		} else  if (localName.equals("type")) {
			this.in_type = true;
		}else if (localName.equals("text")) {
			this.in_text = true;
		}else if (localName.equals("image")) {
			this.in_imgUrl = true;
		}else if (localName.equals("ctypeimg")) {
			this.in_ctypeimgUrl = true;
		}else if (localName.equals("bgimg")) {
			this.in_bgimgUrl = true;
		}else if (localName.equals("curl")) {
			this.in_curl = true;
		}else if (localName.equals("turl")) {
			this.in_turl = true;
		}else if (localName.equals("ctype")) {
			this.in_ctype = true;
		}else if (localName.equals("bgcolor")) {
			this.in_bgcolor = true;
		}else if (localName.equals("txcolor")) {
			this.in_txcolor = true;
		}
		else if (localName.equals("html"))
		{
			this.in_html = true;
		}
	}

}
