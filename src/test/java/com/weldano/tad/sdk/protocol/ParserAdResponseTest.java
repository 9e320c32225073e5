package com.weldano.tad.sdk.protocol;

import static org.junit.Assert.assertEquals;

import com.weldano.tad.sdk.bean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 002's (2.2) parser of an ad answer: the group values its live update and reports read. */
@RunWith(RobolectricTestRunner.class)
public class ParserAdResponseTest {

	@Test
	public void answerGivesCookieExposureAndNewSdk() throws Exception {
		AdBean.AdBannerSet set = new AdBean.AdBannerSet();
		ParserAdResponse.getInstance().parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<IFC_INAPP_RESPONSE><InappResponse><CooKie>c-22</CooKie><DurTime>60</DurTime>"
				+ "<NewSDKVer>2.3.0.0</NewSDKVer><NewSDKUrl>http://ads.example/sdk.apk</NewSDKUrl>"
				+ "</InappResponse></IFC_INAPP_RESPONSE>", set);

		assertEquals("c-22", set.getCookie());
		assertEquals(60, set.getExposureTime());
		assertEquals("2.3.0.0", set.getSdkVersion());
		assertEquals("http://ads.example/sdk.apk", set.getSdkUrl());
	}
}
