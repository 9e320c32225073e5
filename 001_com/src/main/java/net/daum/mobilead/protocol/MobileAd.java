package net.daum.mobilead.protocol;

import org.apache.http.util.ByteArrayBuffer;

/**
 * XML 결과값으로 받은 광고의 내용을 가지고 있기 위한 객체.
 */
public final class MobileAd {
	/**
	 * Codes matched against the <type> text. XMLContentHandler drops ads whose type is none of
	 * these.
	 */
	public static final String TYPE_TEXT = "T";
	public static final String TYPE_BANNER = "B";
	public static final String TYPE_HTML = "H";
	
	/**
	 * Fields are package-private so XMLContentHandler fills them directly while parsing. Outside
	 * the package they are read-only through the accessors.
	 */
	String type = null;

	public String type() {
		return type;
	}

	String text = null;

	public String text() {
		return text;
	}

	String curl = null;

	public String curl() {
		return curl;
	}

	String turl = null;

	public String turl() {
		return turl;
	}

	String ctype = null;

	public String ctype() {
		return ctype;
	}

	/**
	 * Copied from the DAP version attribute. No accessor exposes it.
	 */
	String version = null;

	String imgUrl = null;

	public String imgUrl() {
		return imgUrl;
	}

	String ctypeimgUrl = null;

	public String ctypeimgUrl() {
		return ctypeimgUrl;
	}

	String bgimgUrl = null;

	public String bgimgUrl() {
		return bgimgUrl;
	}

	ByteArrayBuffer img = null;

	public ByteArrayBuffer img() {
		return img;
	}

	ByteArrayBuffer ctypeimg = null;

	public ByteArrayBuffer ctypeimg() {
		return ctypeimg;
	}

	ByteArrayBuffer bgimg = null;

	public ByteArrayBuffer bgimg() {
		return bgimg;
	}

	String bgcolor = null;

	/**
	 * &lt;bgcolor&gt; 태그로 받아온 텍스트 타입 광고의 배경색상
	 */
	public String bgcolor() {
		return bgcolor;
	}

	String txcolor = null;

	/**
	 * &lt;txcolor&gt; 태그로 받아온 텍스트 타입 광고의 폰트색상
	 */
	public String txcolor() {
		return txcolor;
	}

	String html = null;
	/**
	 * html 타입 광고의 컨텐츠
	 */
	public String html()
	{
		return html;
	}
}
