/*
 * Parses an ad server's XML response with SAX and fills a BannerGroup supplied by the caller. Each
 * start tag is looked up by local name in handlers, and the matching handler receives its
 * attributes. The read methods build AdBanner and AdItem objects from attributes, while the enter
 * methods set state so that characters sends the element's text to the right setter. The Banner
 * end tag runs endBanner, which copies group settings into the current banner and adds it to the
 * group. Because getInstance always returns the same object, parse resets the per-document fields
 * before each run.
 */
package com.weldano.tad.sdk.response;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.AdItem;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.BannerAd;
import com.weldano.tad.sdk.BannerGroup;
import com.weldano.tad.sdk.BaseBanner;
import com.weldano.tad.sdk.ImageAdItem;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.MediaAdItem;
import com.weldano.tad.sdk.RequestParams;
import com.weldano.tad.sdk.UrlAdItem;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class AdXmlParser extends DefaultHandler {
    private static final AdXmlParser instance = new AdXmlParser();
    private BannerGroup callback;
    /**
     * Start-tag handlers keyed by local name, which SAX fills in because the factory is
     * namespace-aware; tags with no entry are skipped.
     */
    private Map handlers = new HashMap();
    /**
     * End-tag handlers; only Banner has one.
     */
    private Map endHandlers = new HashMap();

    private AdXmlParser() {
        super();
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
        handlers.put("TextInfo", new TextInfoHandler(this));
        handlers.put("Banner", new BannerHandler(this));
        handlers.put("LandingIconUrl", new LandingIconUrlHandler(this));
        handlers.put("CALL", new CallHandler(this));
        handlers.put("WEB", new WebHandler(this));
        handlers.put("MEDIA", new MediaHandler(this));
        handlers.put("IMAGE", new ImageHandler(this));
        handlers.put("APPDL", new AppDlHandler(this));

        endHandlers.put("Banner", new BannerEndHandler(this));
    }

    public static AdXmlParser getInstance() {
        return instance;
    }

    /**
     * Any exception raised inside reader.parse is logged and replaced by AdException. That
     * includes runtime exceptions from the callbacks here, such as a NumberFormatException in
     * characters, so one bad element discards the whole document.
     */
    public void parse(String xmlString, BannerGroup cb) {
        callback = cb;
        banner = null;
        adItem = null;
        // text is not cleared here because startElement clears it before any element's text
        // arrives.
        state = 0;
        Reader xml = null;
        final SAXParserFactory spfactory = SAXParserFactory.newInstance();
        spfactory.setNamespaceAware(true);
        try {
            final SAXParser parser = spfactory.newSAXParser();
            final XMLReader reader = parser.getXMLReader();
            xml = new StringReader(xmlString);
            reader.setContentHandler(this);
            // external entities are never loaded
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            reader.parse(new InputSource(xml));
        } catch (Exception ex) {
            Logger.error("!E0070: wrong server data tracked ", ex);
            throw new AdException("!E0070: the wrong data.");
        } finally {
            if (xml != null) {
                try {
                    xml.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * An empty or absent BannerType, or "Image", gives an ImageAd, and "Text" gives a
     * BannerAd. Any other value throws, which aborts the whole parse.
     */
    protected void readBanner(Attributes attrs) {
        final String btype = attrs.getValue("BannerType");
        if (!TextUtils.isEmpty(btype) && !btype.equals("Image")) {
            if (btype.equals("Text")) {
                banner = new BannerAd();
            } else {
                throw new IllegalStateException(
                        "!E0189: wrong value for BannerType:" + btype);
            }
        } else {
            banner = new ImageAd();
        }

        // AdType picks the item type that a later child element must match: WEB gives
        // RequestParams, MEDIA MediaAdItem, CALL UrlAdItem, IMAGE ImageAdItem and APPDL
        // BaseBanner. An unknown value sets null, and an empty or absent one leaves adItem as it
        // was. For example, AdType="CALL" makes a WEB child fail the check in readWeb.
        final String adType = attrs.getValue("AdType");
        if (!TextUtils.isEmpty(adType)) {
            if (adType.equals("WEB")) {
                adItem = new RequestParams();
            } else if (adType.equals("MEDIA")) {
                adItem = new MediaAdItem();
            } else if (adType.equals("CALL")) {
                adItem = new UrlAdItem();
            } else if (adType.equals("IMAGE")) {
                adItem = new ImageAdItem();
            } else if (adType.equals("APPDL")) {
                adItem = new BaseBanner();
            } else {
                adItem = null;
            }
        }

        // idx is parsed as a decimal int and passed to setWidth; a missing or non-numeric value
        // throws NumberFormatException, which ends the parse.
        final String desc = attrs.getValue("idx");
        banner.setWidth(Integer.parseInt(desc));

        final String adsId = attrs.getValue("AdsID");
        banner.setLandingUrl(adsId);
    }

    /**
     * Duration, animation type and cookie are read from the group at this point, so a banner only
     * gets the values the group holds when its end tag arrives. adItem is added even when null.
     * banner is not cleared, so later banner text states still write to this banner until
     * readBanner replaces it.
     */
    protected void endBanner() {
        if (banner == null) {
            return;
        }
        banner.addItem(adItem);
        adItem = null;
        banner.setDuration(callback.getDurationTime());
        banner.setEnterAnimation(callback.getAnimationType());
        banner.setThumbUrl(callback.getCookie());
        callback.addBanner(banner);
        adItem = null;
    }

    /**
     * Only a BannerAd is filled; a banner whose getOwner is BannerType.Image is skipped with a
     * warning. The three colour attributes are parsed as decimal ints, so a missing one throws
     * NumberFormatException, and ThumbnailImgUrl is stored through setAdsId.
     */
    protected void readTextInfo(Attributes attrs) {
        if (banner == null) {
            return;
        }
        if (banner != null && banner.getOwner().equals(BannerType.Image)) {
            Logger.warn("!E0071: invalid protocol: there is a TextInfo element in image banner");
            return;
        }
        if (banner instanceof BannerAd) {
            final BannerAd ad = (BannerAd) banner;
            ad.setTitle(attrs.getValue("Title"));
            ad.setBody(attrs.getValue("ADText"));
            ad.setBackgroundColor(Integer.parseInt(attrs.getValue("BgColor")));
            ad.setFontTitleColor(Integer.parseInt(attrs.getValue("TitleColor")));
            ad.setFontBodyColor(Integer.parseInt(attrs.getValue("AdTextColor")));
            ad.setAdsId(attrs.getValue("ThumbnailImgUrl"));
        }

    }

    protected void readCall(Attributes attrs) {

        // Accepts CALL only when readBanner created a UrlAdItem; a null adItem also throws.
        if (adItem == null || !(adItem instanceof UrlAdItem)) {
            throw new IllegalArgumentException(
                    "[invalid document]the adType is not call, but there exists call element");
        }
        final UrlAdItem call = (UrlAdItem) adItem;
        call.setCallNum(attrs.getValue("CallNum"));
    }

    /**
     * Capture mode read by characters, where 0 means text is ignored; the enter methods set it and
     * every end tag resets it to 0.
     */
    private int state;
    final static private int ATTR_COOKIE = 1;
    final static private int ATTR_ROLL = 2;
    final static private int ATTR_IDX = 3;
    final static private int ATTR_PERIOD = 4;
    final static private int ATTR_ROLLCTRL = 5;
    final static private int ATTR_BANNER_URL = 6;
    final static private int ATTR_ADS_ID = 7;
    final static private int ATTR_ITEMURL = 8;
    final static private int ATTR_NEWSDK_VERSION = 12;
    final static private int ATTR_NEWSDK_URL = 13;
    final static private int ATTR_LANDEIMG = 14;

    /**
     * SAX may deliver one element's text in several chunks. Cases that append to text pass the
     * whole text gathered so far, so the setter runs once per chunk and the last call holds the
     * full value: chunks ab and cd give setCookie("ab"), then setCookie("abcd"). Cases using
     * String.valueOf see only the current chunk.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        switch (state) {
            case ATTR_COOKIE: {
                final String value = text.append(ch, start, length).toString();
                callback.setCookie(value);
                break;
            }
            case ATTR_ROLL: {
                final String value = String.valueOf(ch, start, length);
                // Only the exact text T turns rolling on; t, True or any other text turns it off.
                callback.setRolling(value.equals("T"));
                break;
            }
            case ATTR_IDX: {
                final String value = String.valueOf(ch, start, length);
                // A non-numeric chunk throws NumberFormatException, which parse turns into
                // AdException.
                final int duration = Integer.parseInt(value);
                callback.setActiveIndex(duration);
                break;
            }
            case ATTR_PERIOD: {
                final String value = String.valueOf(ch, start, length);
                final int duration = Integer.parseInt(value);
                callback.setDurationTime(duration);
                break;
            }
            case ATTR_ROLLCTRL: {
                final String value = String.valueOf(ch, start, length);
                int rollCtrl = Integer.parseInt(value);
                // Indices outside 0 to 9 are logged and replaced with 0, so 12 reaches
                // AnimationType.fromIndex as 0.
                if (rollCtrl < 0 || rollCtrl > 9) {
                    Logger.info(
                            "!E0176: the value of the <RollCtrl/> is out of bound:" + rollCtrl);
                    rollCtrl = 0;
                }
                final AnimationType loadSource = AnimationType.fromIndex(rollCtrl);
                callback.setAnimationType(loadSource);
                break;
            }
            case ATTR_BANNER_URL: {
                // Without a banner the text is dropped; for a banner that is not an ImageAd it is
                // collected but not stored.
                if (banner == null) {
                    return;
                }

                final String value = text.append(ch, start, length).toString();
                if (!(banner instanceof ImageAd)) {
                    break;
                }
                ((ImageAd) banner).setImageUrl2(value);
                break;
            }
            case ATTR_ADS_ID: {
                final String value = text.append(ch, start, length).toString();
                // Stored with setImageUrl on the current banner, whatever its type.
                banner.setImageUrl(value);
                break;
            }
            // Set from Subset. Only an ImageAd stores it, as its click URL.
            case ATTR_ITEMURL: {
                final String value = text.append(ch, start, length).toString();
                if (banner == null) {
                    return;
                }
                if (!(banner instanceof ImageAd)) {
                    break;
                }
                ((ImageAd) banner).setClickUrl(value);
                break;
            }
            case ATTR_NEWSDK_VERSION: {
                final String value = String.valueOf(ch, start, length);
                callback.setSdkVersion(value);
                break;
            }
            case ATTR_NEWSDK_URL: {
                final String value = text.append(ch, start, length).toString();
                callback.setSdkUrl(value);
                break;
            }
            case ATTR_LANDEIMG: {
                final String value = text.append(ch, start, length).toString();
                if (banner == null) {
                    break;
                }

                banner.setLandingIconUrl(value);
                break;
            }
        }
    }

    private AdBanner banner;
    /**
     * Text of the current element, cleared at each start tag and filled only by the appending
     * cases of characters.
     */
    private final StringBuilder text = new StringBuilder();

    final void enterValueState(Attributes attrs) {
        state = ATTR_COOKIE;
    }

    protected void enterRolling(Attributes attrs) {
        state = ATTR_ROLL;
    }

    protected void enterDurTime(Attributes attrs) {
        state = ATTR_IDX;
    }

    protected void enterPeriod(Attributes attrs) {
        state = ATTR_PERIOD;
    }

    protected void enterRollCtrl(Attributes attrs) {
        state = ATTR_ROLLCTRL;
    }

    protected void enterAdsId(Attributes attrs) {
        state = ATTR_ADS_ID;
    }

    protected void enterBannerUrl(Attributes attrs) {
        // A Text banner only triggers a warning; the state is still set, and characters then
        // ignores the URL because the banner is not an ImageAd.
        if (banner != null) {
            if (banner.getOwner().equals(BannerType.Text)) {
                Logger.warn(
                        "!E0072: invalid protocol: there is a banner url element in text banner");
            }
        }
        state = ATTR_BANNER_URL;
    }

    protected void enterNewSdkVer(Attributes attrs) {
        state = ATTR_NEWSDK_VERSION;
    }

    protected void enterNewSdkUrl(Attributes attrs) {
        state = ATTR_NEWSDK_URL;
    }

    protected void enterNotifyUrl(Attributes attrs) {
        if (banner != null) {
            if (banner.getOwner().equals(BannerType.Text)) {
                Logger.warn(
                        "!E0073: invalid protocol: there is a banner url element in text banner");
            }
        }

        // The state is set even after the warning; characters decides by banner type whether the
        // value is kept.
        state = ATTR_ITEMURL;
    }

    final void enterNotifyState(Attributes attrs) {
        state = ATTR_LANDEIMG;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        // Clearing here keeps one element's text out of the next.
        text.setLength(0);
        final ElementHandler handler = (ElementHandler) handlers.get(localName);
        if (handler != null) {
            handler.handle(attrs);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        final ElementHandler handler = (ElementHandler) endHandlers.get(localName);
        if (handler != null) {
            handler.handle(null);
        }
        // Reset on every end tag, including those of nested children, so text after any closing
        // tag is ignored until an enter method sets a state again.
        state = 0;
    }

    /**
     * Item of the banner being read: readBanner creates it, the read methods fill it and endBanner
     * attaches it.
     */
    private AdItem adItem;

    protected void readWeb(Attributes attrs) {
        // Accepts WEB only when readBanner created a RequestParams; a null adItem also throws.
        if (adItem == null || !(adItem instanceof RequestParams)) {
            throw new IllegalArgumentException(
                    "[invalid document]the adType is not media, but there exists media element");
        }
        final RequestParams url = (RequestParams) adItem;
        url.setUrl(attrs.getValue("Url"));

        // Popup is true unless it is empty, absent or exactly F: T gives true, F gives false.
        final String popup = attrs.getValue("Popup");
        url.setPopup(
                (!TextUtils.isEmpty(popup) && !popup.equals("F")));
        // Missing or empty spans default to 0; any other text must be a decimal int.
        final String row = attrs.getValue("RowSpan");
        final int rowSpan =
                TextUtils.isEmpty(row)? 0:Integer.parseInt(row);
        url.setRowSpan(rowSpan);

        final String col = attrs.getValue("ColSpan");
        final int colSpan =
                TextUtils.isEmpty(col)? 0 :Integer.parseInt(col);
        url.setColSpan(colSpan);
    }

    protected void readAppDl(Attributes attrs) {
        // Accepts APPDL only when readBanner created a BaseBanner.
        if (adItem == null || !(adItem instanceof BaseBanner)) {
            throw new IllegalArgumentException(
                    "!E0175:[invalid document]the adType is not appDl, but there exist others");
        }
        final BaseBanner b = (BaseBanner) adItem;
        b.setUrl(attrs.getValue("Url"));
    }

    protected void readMedia(Attributes attrs) {
        // Accepts MEDIA only when readBanner created a MediaAdItem.
        if (adItem == null || !(adItem instanceof MediaAdItem)) {
            throw new IllegalArgumentException(
                    "[invalid document]the adType is not media, but there exists media element");
        }
        final MediaAdItem url = (MediaAdItem) adItem;
        url.setUrl(attrs.getValue("Url"));
    }

    protected void readImage(Attributes attrs) {
        if (adItem == null || !(adItem instanceof ImageAdItem)) {
            throw new IllegalArgumentException(
                    "[invalid document]the adType is not image, but there exists image element:"
                            + adItem);
        }
        final ImageAdItem img = (ImageAdItem) adItem;
        img.setSrc(attrs.getValue("Src"));
        img.setUrl(attrs.getValue("Url"));

        // Uses the same span defaults as readWeb.
        final String row = attrs.getValue("RowSpan");
        final int rowSpan = TextUtils.isEmpty(row)? 0 :Integer.parseInt(row);
        img.setRowSpan(rowSpan);

        final String col = attrs.getValue("ColSpan");
        final int colSpan = TextUtils.isEmpty(col)? 0 :Integer.parseInt(col);
        img.setColSpan(colSpan);

    }
}
