package com.weldano.tad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Color;

import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.message.ServerDataParser;
import com.weldano.tad.sdk.view.AnimationType;

import stubs.StandInServer;

/** The ad request and its answers as ServerDataParser reads them: image, text, rolling, no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdAnswerTest {

	StandInServer server;
	Context context;
	AdBannerManager manager;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		context = RuntimeEnvironment.getApplication();
		manager = new AdBannerManager(new ArrayBlockingQueue<AdAction>(1), AdPosition.UP);
	}

	@After
	public void tearDown() {
		server.tad.next = null;
	}

	private BannerSet ask(String kind) throws Exception {
		server.tad.next = kind;
		assertTrue(manager.requestBanner(context, true));
		return manager.getBannerSet();
	}

	@Test
	public void imageAnswer() throws Exception {
		BannerSet set = ask("image");
		assertEquals("UP", last("/InappRequest").param("AdPos"));
		assertNull("no resource id, none sent", last("/InappRequest").param("ResourceId"));
		assertEquals(1, set.getBannerCount());
		ImageBanner banner = (ImageBanner) set.getBanner(0);
		assertTrue(banner.getImageUrl().contains("/tad/img/bar_"));
		assertTrue(banner.getFullImageUrl().contains("/tad/img/full_"));
		assertTrue(banner.getClickUrl().contains("/tad/event/AD"));
		assertEquals(server.tad.durTime, banner.getDuration());
		assertEquals(ActionType.Web, banner.getItem(0).getActionType());
		assertEquals(AdPosition.UP, banner.getPosition());
	}

	@Test
	public void textAnswer() throws Exception {
		TextBanner banner = (TextBanner) ask("text").getBanner(0);
		assertTrue(banner.getTitle().startsWith("Ad "));
		assertTrue(banner.getDescription().startsWith("Text banner "));
		assertEquals(Color.WHITE, banner.getTitleColor());
		assertEquals(3, banner.getMaxLines());
		assertTrue(banner.getThumbnailUrl().contains("/tad/img/thumb_"));
		assertEquals(ActionType.Call, banner.getItem(0).getActionType());
	}

	@Test
	public void rollingAnswer() throws Exception {
		BannerSet set = ask("rolling");
		assertEquals(2, set.getBannerCount());
		assertTrue(set.getBanner(0) instanceof ImageBanner);
		assertTrue(set.getBanner(1) instanceof TextBanner);
		assertEquals(AnimationType.fromIndex(0), set.getBanner(1).getAnimationType());
	}

	@Test
	public void noAdAnswer() throws Exception {
		server.tad.next = "none";
		assertFalse(manager.requestBanner(context, true));
		assertNull(manager.getBannerSet());
	}

	@Test
	public void textWithEntitiesAfterAbortedParse() throws Exception {
		try {
			ServerDataParser.getInstance().parse("<R><Period>x</Period></R>", new BannerSet());
		} catch (AdException expected) {
		}
		BannerSet set = new BannerSet();
		ServerDataParser.getInstance().parse("<R>\n<Cookie>C1&amp;k=2</Cookie><Banner BannerType=\"Image\" AdType=\"WEB\""
				+ " idx=\"1\" AdsID=\"AD1_1\"><NotifyUrl>http://ad.store.example/tad/event/AD1_1?a=1&amp;b=2</NotifyUrl>"
				+ "<WEB Url=\"http://www.store.example/landing/AD1\" Popup=\"F\"/></Banner></R>", set);
		assertEquals("C1&k=2", set.getCookie());
		assertEquals("http://ad.store.example/tad/event/AD1_1?a=1&b=2", set.getBanner(0).getClickUrl());
	}

	private StandInServer.Request last(String path) {
		java.util.List<StandInServer.Request> found = server.requests(path);
		return found.get(found.size() - 1);
	}
}
