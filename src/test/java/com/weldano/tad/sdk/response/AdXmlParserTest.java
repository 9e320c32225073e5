package com.weldano.tad.sdk.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldano.tad.sdk.BannerGroup;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 001's (2.31) parser: a banner's AdType picks its landing item; group values reach each banner at its end. */
@RunWith(RobolectricTestRunner.class)
public class AdXmlParserTest {

	@Test
	public void webBannerGetsItsLandingAndTheGroupExposure() {
		BannerGroup group = new BannerGroup();
		AdXmlParser.getInstance().parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<IFC_INAPP_RESPONSE><InappResponse><Cookie>c-31</Cookie><DurTime>7</DurTime>"
				+ "<Banner AdType=\"WEB\" idx=\"1\" AdsID=\"0000000001\"><BnrUrl>http://ads.example/b.png</BnrUrl>"
				+ "<NotifyUrl>http://ads.example/notify</NotifyUrl><Subset Type=\"H\" Sz=\"800\">http://ads.example/wide.png</Subset>"
				+ "<WEB Url=\"http://ads.example/land\" Popup=\"T\" ColSpan=\"300\"/></Banner>"
				+ "</InappResponse></IFC_INAPP_RESPONSE>", group);

		ImageAd banner = (ImageAd) group.getBanner(0);
		assertEquals(7, banner.getExposureSeconds());
		assertEquals("http://ads.example/b.png", banner.getImageUrl2());
		assertEquals("http://ads.example/wide.png", banner.getClickUrl());
		assertEquals("http://ads.example/notify", banner.getImageUrl());
		RequestParams web = (RequestParams) banner.getItem(0);
		assertEquals("http://ads.example/land", web.getUrl());
		assertTrue(web.isPopup());
		assertEquals(300, web.getColSpan());
	}
}
