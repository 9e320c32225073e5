package com.weldano.tad.sdk.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.weldano.tad.sdk.BannerGroup;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.RequestParams;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.InappAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/**
 * 001's (2.31) parser: a banner's AdType picks its landing item; group values reach each banner at its end.
 * An answer it refuses is dropped, so the next full page's request (InappAdRequest) asks the server again.
 */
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

	@Test
	public void urlsAndCookieWithAnEscapedAmpersandAreKeptWhole() {
		BannerGroup group = new BannerGroup();
		AdXmlParser.getInstance().parse("<IFC_INAPP_RESPONSE><InappResponse><Cookie>c=1&amp;d=2</Cookie>"
				+ "<Banner AdType=\"WEB\" idx=\"1\" AdsID=\"0000000001\"><BnrUrl>http://ads.example/b.png?w=1&amp;h=2</BnrUrl>"
				+ "<NotifyUrl>http://ads.example/notify?a=1&amp;b=2</NotifyUrl><WEB Url=\"http://ads.example/land\"/></Banner>"
				+ "</InappResponse></IFC_INAPP_RESPONSE>", group);

		ImageAd banner = (ImageAd) group.getBanner(0);
		assertEquals("http://ads.example/b.png?w=1&h=2", banner.getImageUrl2());
		assertEquals("http://ads.example/notify?a=1&b=2", banner.getImageUrl());
		assertEquals("c=1&d=2", group.getCookie());
	}

	@Test
	public void refusedAnswerIsNotKeptForTheNextRequest() throws Exception {
		StandInServer server = StandInServer.start();
		Context context = RuntimeEnvironment.getApplication();
		InappAdRequest request = new InappAdRequest(context);
		BannerParams params = new BannerParams(context, "TEST_APP_ID", AdCheck.C, "0", "2.31");
		server.tad.next = "unknown";
		try {
			request.prepare(context, null, params).execute(false).parse();
			fail("a banner of an unknown type is refused");
		} catch (AdException expected) {
		} finally {
			server.tad.next = "image";
		}
		int requests = server.requests("/InappRequest").size();
		request.prepare(context, null, params).execute(false).parse();
		assertEquals(requests + 1, server.requests("/InappRequest").size());
		assertEquals(1, request.getResponse().getBannerCount());
		server.tad.next = null;
	}
}
