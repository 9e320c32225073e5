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

	private StandInServer.Request last(String path) {
		java.util.List<StandInServer.Request> found = server.requests(path);
		return found.get(found.size() - 1);
	}
}
