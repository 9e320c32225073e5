package com.weldano.tad.sdk;

import com.weldano.tad.sdk.net.ResponseXmlSource;

class BannerResponseXml implements ResponseXmlSource {
	final SdkContext owner;
	private final int colSpan;
	private final String imageUrl;
	private final String linkUrl;
	
	BannerResponseXml(SdkContext owner,int colSpan, String imageUrl, String linkUrl) {
		this.owner = owner;
		this.colSpan = colSpan;
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
	}

	@Override
	public String toXml() {
		int columns= colSpan;
		String image= escapeXml(imageUrl);
		String link=escapeXml(linkUrl);
		int col = colSpan;
		String xmlStr = "";
		
		if(col > 0){
			StringBuffer buffer = new StringBuffer();
			buffer.append("ColSpan=\"").append(columns).append("\"");
			xmlStr = buffer.toString();
		}
		
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<IFC_INAPP_RESPONSE>") 
		.append("<InappResponse>")
		.append("<Cookie></Cookie>")
		.append("<DurTime>60</DurTime>")
		.append("<Rolling>F</Rolling>")
		.append("<Banner AdType=\"WEB\" idx=\"1\" AdsID=\"0000000001\">")
		.append("<BnrUrl>").append(image).append("</BnrUrl>")
		.append("<NotifyUrl>http://m.naver.com</NotifyUrl>")
		.append("<WEB Url=\"").append(link).append("\" Popup=\"T\" ").append(xmlStr).append(" />")
		.append("<Subset Type=\"H\" Sz=\"800\">")
		.append(image).append("</Subset>")
		.append("</Banner>")
		.append("</InappResponse>")
		.append("</IFC_INAPP_RESPONSE>");
		return xml.toString();
	}

	private static String escapeXml(String s) {
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
