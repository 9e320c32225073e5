package kr.dalbemex;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garridor.app.AdPageActivity;
import com.garridor.sdk.SWA_AdView;
import com.weldano.tad.AdController;
import com.weldano.tad.AdDialogManager;
import com.weldano.tad.DialogType;
import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.activity.PopupType;
import com.weldano.tad.sdk.config.AdConfigKey;
import com.weldano.tad.sdk.dialog.TermsDialog;
import com.weldano.tad.sdk.storage.AdConfigManager;

import net.daum.mobilead.MobileAdView;

import stubs.StandInServer;

/**
 * The program's start: Robolectric stands in for the phone. Starts the stand-in server, launches
 * the manifest's launcher activity and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false [-Dstub.mode=N]
 * [-Dstart.play=32|64] (a game played by touch to its winner, then back to the intro)
 * [-Dstart.show=web,all,list,world] (the intro's rows opened in turn; world: the ranking's "global")
 * [-Dstart.ads] (the game screen's ad views, and a click on the ad shown)
 * [-Dstart.terms[=agree|disagree|hide]] (the tad terms dialog on the view-all screen, answered)
 * [-Dstart.update[=version]] (the tad SDK's self-update and the calls a caller of the SDK has)
 * [-Dstart.click[=web,popup,call,store,media,player]] (clicks on tad banners of each action, the reports)
 * [-Dstart.full] (the tad full page the game screen asks for with AdController.showFull(), closed)
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		if ((System.getProperty("start.update") != null || System.getProperty("start.click") != null)
				&& System.getProperty("stub.mode") == null) {
			server.app.mode = "6"; // the game screen shows the tad AdView
		}
		Drive drive = new Drive(System.out);
		ChoiceWorldCupIntro intro = drive.intro();
		System.out.println("== " + intro.getClass().getSimpleName());
		System.out.print(Screen.text(intro));
		System.out.println("== ad mode from the server: " + ChoiceWorldCupIntro.AD_MODE
				+ " (" + server.requests("/ad/").size() + " requests)");

		if (System.getProperty("start.terms") != null) terms(drive, server, System.getProperty("start.terms"));

		if (System.getProperty("start.play") != null) {
			drive.start(Integer.parseInt(System.getProperty("start.play")));
			drive.menu(1); // 모드변경: a touch picks
			Activity end = drive.play();
			String turned = drive.rotate() == end ? "kept" : "rebuilt";
			Screen.waitFor(() -> server.app.wins.containsKey(CService.choice));
			System.out.println("== winner " + CService.imgs[CService.choice][1] + " (picture " + CService.choice + ") after "
					+ drive.picks + " picks; the phone turned, the screen " + turned + "; stored Rank=" + end.getSharedPreferences("RANK", 0).getString("Rank", "")
					+ "; wins the stand-in was sent: " + server.app.wins);
			end.findViewById(R.id.end).performClick();
			drive.dialog(AlertDialog.BUTTON_POSITIVE); // INTRO
			drive.next();
		}
		List<String> rows = Arrays.asList("web", "all", "list", "world");
		for (String show : System.getProperty("start.show", "").split(",")) {
			if (show.isEmpty()) {
				continue;
			}
			drive.row(Math.min(rows.indexOf(show) + 1, 3));
			Activity screen = drive.next();
			if (screen instanceof ChoiceWorldCupWeb) {
				String url = shadowOf(((ChoiceWorldCupWeb) screen).web).getLastLoadedUrl();
				System.out.println("== ChoiceWorldCupWeb loads " + url + ", where the stand-in serves:\n"
						+ new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
			} else if (screen instanceof ChoiceWorldCupAll) {
				RelativeLayout all = (RelativeLayout) screen.findViewById(R.id.all);
				Screen.waitFor(() -> all.getChildCount() > 0);
			} else if (show.equals("world")) {
				screen = drive.worldRanking();
			}
			if (!(screen instanceof ChoiceWorldCupWeb)) {
				drive.print(screen);
			}
			drive.back();
		}
		if (System.getProperty("start.ads") != null) ads(intro, server);
		if ("6".equals(ChoiceWorldCupIntro.AD_MODE)) {
			showTadBanners(server);
		}
		if (System.getProperty("start.update") != null) update(drive, server);
		if (System.getProperty("start.click") != null) click(server, System.getProperty("start.click"));
		if (System.getProperty("start.full") != null) full(drive, server);
	}

	/**
	 * -Dstart.click[=web,popup,call,store,media,player] (ad mode 6 unless -Dstub.mode is given): for
	 * each kind, the game screen's tad banner with that click action, clicked: prints what the click
	 * started (for the popup, what AdPopupView loads) and what the banner's NotifyUrl was sent. Then a
	 * rolling banner's impression, all the reports the stand-in has, and the cookie of the click's
	 * answer in the next ad request.
	 */
	private static void click(StandInServer server, String kinds) throws Exception {
		CService.gang = CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		ChoiceWorldCup game = null;
		for (String kind : (kinds.isEmpty() || kinds.equals("true") ? "web,popup,call,store" : kinds).split(",")) {
			server.tad.next = kind;
			game = Robolectric.buildActivity(ChoiceWorldCup.class).setup().get();
			ViewGroup tad = (ViewGroup) game.findViewById(R.id.adtad);
			Screen.waitFor(() -> tadBanner(tad) != null);
			View banner = tadBanner(tad);
			int events = server.tad.events.size();
			banner.performClick();
			Intent started = shadowOf(game).getNextStartedActivity();
			StringBuilder what = new StringBuilder(started == null ? "nothing" : "");
			if (started != null) {
				what.append(started.getAction() == null ? "" : started.getAction() + " ")
						.append(started.getComponent() == null ? "" : started.getComponent().getClassName() + " ")
						.append(started.getData() == null ? "" : started.getData() + " ");
				for (String key : started.getExtras() == null ? new java.util.TreeSet<String>() : started.getExtras().keySet()) {
					Object value = started.getExtras().get(key);
					what.append(key).append('=').append(value instanceof byte[] ? new String((byte[]) value) : value).append(' ');
				}
			}
			System.out.println("== click on a " + kind + " banner (" + banner.getClass().getSimpleName() + "): " + what);
			if (started != null && started.getComponent() != null
					&& started.getComponent().getClassName().equals(com.weldano.tad.sdk.AdPopupView.class.getName())) {
				Activity popup = Robolectric.buildActivity(com.weldano.tad.sdk.AdPopupView.class, started).setup().get();
				WebView web = Screen.find(popup.getWindow().getDecorView(), WebView.class);
				System.out.println("   AdPopupView's web view loads " + shadowOf(web).getLastLoadedUrl() + ", its page's bridge AdWebView: "
						+ shadowOf(web).getJavascriptInterface("AdWebView").getClass().getSimpleName());
				popup.finish();
			}
			if (started != null && started.getComponent() != null
					&& started.getComponent().getClassName().equals(com.weldano.tad.sdk.IntroVideoActivity.class.getName())) {
				Activity intro = Robolectric.buildActivity(com.weldano.tad.sdk.IntroVideoActivity.class, started).setup().get();
				android.widget.VideoView video = (android.widget.VideoView) intro.findViewById(3);
				Screen.waitFor(() -> shadowOf(video).getVideoURIString() != null);
				System.out.println("   IntroVideoActivity's player plays " + shadowOf(video).getVideoURIString());
			}
			if (started != null && started.getComponent() != null
					&& started.getComponent().getClassName().equals(com.weldano.tad.vodplayer.VODPlayerMain.class.getName())) {
				Activity vod = Robolectric.buildActivity(com.weldano.tad.vodplayer.VODPlayerMain.class, started).setup().get();
				android.widget.VideoView video = (android.widget.VideoView) ((ViewGroup) ((ViewGroup) vod
						.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
				shadowOf(video).getOnPreparedListener().onPrepared(null);
				Screen.waitFor(() -> server.tad.events.stream().anyMatch(e -> e.startsWith("VOD ")));
				System.out.println("   VODPlayerMain plays " + shadowOf(video).getVideoURIString() + "; its view report: "
						+ server.tad.events.stream().filter(e -> e.startsWith("VOD ")).findFirst().get());
			}
			Screen.waitFor(() -> server.tad.events.size() > events);
			String event = server.tad.events.get(events);
			Screen.waitFor(() -> server.tad.clickCookies.containsKey(event.substring(event.indexOf('/'))));
			System.out.println("   NotifyUrl sent: " + event + ", answered with cookie "
					+ server.tad.clickCookies.get(event.substring(event.indexOf('/'))));
		}
		int requests = server.requests("/InappRequest").size();
		server.tad.next = "rolling";
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.tad.durTime));
		Screen.waitFor(() -> server.requests("/InappRequest").size() > requests);
		System.out.println("== next ad request: Cookie=" + server.requests("/InappRequest").get(requests).param("Cookie"));
		ViewGroup tad = (ViewGroup) game.findViewById(R.id.adtad);
		Screen.waitFor(() -> tadBanner(tad) instanceof com.weldano.tad.sdk.view.RollingView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.tad.durTime));
		Screen.waitFor(() -> server.tad.events.stream().anyMatch(e -> e.startsWith("I ")));
		System.out.println("== a rolling banner rolls to its second; the stand-in's reports:");
		for (String event : server.tad.events) {
			System.out.println("   " + event);
		}
		server.tad.next = null;
	}

	/**
	 * -Dstart.full: the game screen asks for the tad full page with AdController.showFull(); prints
	 * what the popup Android starts shows, closes it with its close button, opens it on an answer the
	 * parser refuses, then again, and lets its exposure time run out.
	 */
	private static void full(Drive drive, StandInServer server) throws Exception {
		Activity game = drive.start(32);
		for (String close : new String[] { "its close button", "a refused answer", "its exposure time" }) {
			server.tad.next = close.equals("a refused answer") ? "unknown" : null;
			shadowOf(game).clearNextStartedActivities();
			int images = server.requests("/tad/img/full_").size();
			new AdController(game).showFull();
			Screen.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
			ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
			System.out.println("== " + game.getClass().getSimpleName() + ": AdController.showFull() starts "
					+ started.intent.getComponent().getClassName() + " (PopupType "
					+ PopupType.values()[started.intent.getIntExtra("PopupType", 0)] + ")");
			int asked = server.requests("/privateinfo.do").size();
			Activity popup = Robolectric.buildActivity(com.weldano.tad.sdk.AdPopupView.class, started.intent).setup().get();
			ViewGroup page = (ViewGroup) popup.findViewById(android.R.id.content);
			Screen.waitFor(() -> Screen.find(page, com.weldano.tad.sdk.view.CloseButton.class) != null || popup.isFinishing()
					|| ShadowDialog.getLatestDialog() instanceof com.weldano.tad.sdk.view.dialog.AlertDialog);
			if (ShadowDialog.getLatestDialog() instanceof com.weldano.tad.sdk.view.dialog.AlertDialog) {
				// the page's own consent step, once a process
				StringBuilder shown = new StringBuilder();
				texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
				System.out.println("policy query: " + (server.requests("/privateinfo.do").size() > asked
						? server.requests("/privateinfo.do").get(asked).query : "none") + "\nconsent dialog:" + shown + "\nanswer: 동의합니다");
				Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "동의합니다").performClick();
				Screen.waitFor(() -> Screen.find(page, com.weldano.tad.sdk.view.CloseButton.class) != null || popup.isFinishing());
			}
			StandInServer.Request ad = server.requests("/InappRequest").get(server.requests("/InappRequest").size() - 1);
			System.out.println("ad request " + server.requests("/InappRequest").size() + ": " + ad.body);
			if (close.equals("a refused answer")) {
				Screen.waitFor(popup::isFinishing);
				System.out.println("the stand-in answers a banner of an unknown type, which the parser refuses: the page "
						+ (popup.isFinishing() ? "closes without an ad" : "stays open"));
				server.tad.next = null;
				continue;
			}
			ViewGroup shown = (ViewGroup) page.getChildAt(0);
			System.out.println("shown in " + shown.getClass().getSimpleName() + " " + shown.getWidth() + "x" + shown.getHeight() + ":");
			for (int i = 0; i < shown.getChildCount(); i++) {
				View v = shown.getChildAt(i);
				android.graphics.drawable.Drawable image = v instanceof android.widget.ImageView
						? ((android.widget.ImageView) v).getDrawable() : null;
				System.out.println("  " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
						+ (image == null ? "" : ", image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight())
						+ (v instanceof ViewGroup ? ", holding " + ((ViewGroup) v).getChildAt(0).getClass().getSimpleName() : ""));
			}
			for (StandInServer.Request r : server.requests("/tad/img/full_").subList(images, server.requests("/tad/img/full_").size())) {
				System.out.println("  image from the stand-in: http://" + r.host + r.path);
			}
			if (close.equals("its close button")) {
				Screen.find(page, com.weldano.tad.sdk.view.CloseButton.class).performClick();
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.tad.durTime + 1));
			}
			Screen.waitFor(popup::isFinishing);
			System.out.println("closed by " + close + ": " + (popup.isFinishing() ? "finished, result "
					+ (shadowOf(popup).getResultCode() == Activity.RESULT_OK ? "RESULT_OK " : shadowOf(popup).getResultCode() + " ")
					+ shadowOf(popup).getResultIntent().getAction() : "still open"));
		}
	}

	/**
	 * -Dstart.ads: from the intro's first row (32) to the game screen; prints which ad views show
	 * and what they show, then clicks the ad shown.
	 */
	private static void ads(ChoiceWorldCupIntro intro, StandInServer server) throws Exception {
		intro.getListView().performItemClick(intro.getListView().getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ChoiceWorldCupView view = Robolectric.buildActivity(ChoiceWorldCupView.class,
				shadowOf(intro).getNextStartedActivity()).setup().get();
		ChoiceWorldCup game = Robolectric.buildActivity(ChoiceWorldCup.class,
				shadowOf(view).getNextStartedActivity()).setup().get();
		// the window manager shows the window (Robolectric leaves it hidden); ads arrive
		ReflectionHelpers.callInstanceMethod(game.getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		System.out.println("== game screen, ad mode " + ChoiceWorldCupIntro.AD_MODE);
		View shown = null;
		for (int id : new int[] { R.id.adam, R.id.adcauly, R.id.adtad, R.id.swa_ad }) {
			View ad = game.findViewById(id);
			if (ad == null) {
				continue;
			}
			StringBuilder what = new StringBuilder();
			if (id == R.id.adam && ((ViewGroup) ad).getChildCount() > 0) {
				MobileAdView adam = (MobileAdView) ((ViewGroup) ad).getChildAt(0);
				for (int i = 0; i < adam.getChildCount(); i++) {
					if (adam.getChildAt(i).getVisibility() == View.VISIBLE) {
						shown = adam.getChildAt(i);
					}
				}
				List<StandInServer.Request> images = server.requests("/mobilead/img/");
				what.append(" MobileAdView hasAd=" + adam.hasAd()
						+ (images.isEmpty() ? "" : ", image " + images.get(images.size() - 1).path));
			}
			if (ad instanceof SWA_AdView) {
				texts(ad, what);
				shown = ad;
			}
			System.out.println(game.getResources().getResourceEntryName(id) + " (" + ad.getClass().getName() + "): "
					+ (ad.isShown() ? "shown" : ad.getVisibility() == View.GONE ? "gone" : "hidden") + what);
		}
		if (shown == null || !shown.isShown()) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (shown instanceof SWA_AdView) {
			shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		} else {
			shown.performClick();
			Screen.waitFor(() -> !server.requests("/mobilead/trace").isEmpty());
		}
		Intent click = shadowOf(game).getNextStartedActivity();
		System.out.println("== click on the ad: " + (click == null ? "nothing" : click.getComponent() != null
				? click.getComponent().getClassName() + " " + click.getExtras() : click.getAction() + " " + click.getData())
				+ "; reported: " + server.requests("/mobilead/trace").size() + " trace, "
				+ server.requests("/adClick@").size() + " adClick");
		if (click != null && click.getComponent() != null) {
			View page = Robolectric.buildActivity(AdPageActivity.class, click).setup().get().getWindow().getDecorView();
			System.out.println("== landing page loads " + shadowOf(Screen.find(page, WebView.class)).getLastLoadedUrl());
		}
	}

	/** Mode 6: the 32 game screen with the tad banner; prints it and the one after its exposure. */
	private static void showTadBanners(StandInServer server) throws Exception {
		CService.gang = CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		ChoiceWorldCup game = Robolectric.buildActivity(ChoiceWorldCup.class).setup().get();
		android.view.ViewGroup tad = (android.view.ViewGroup) game.findViewById(R.id.adtad);
		android.view.View last = null;
		for (int i = 1; i <= 2; i++) {
			final android.view.View previous = last;
			Screen.waitFor(() -> tadBanner(tad) != null && tadBanner(tad) != previous);
			last = tadBanner(tad);
			StringBuilder text = new StringBuilder(last.getClass().getSimpleName());
			texts(last, text);
			System.out.println("== tad banner " + i + ": " + text + " (ad request "
					+ server.requests("/InappRequest").size() + ")");
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
					.idleFor(java.time.Duration.ofSeconds(server.tad.durTime));
		}
	}

	/** The banner view the tad AdView shows (the last one added), or null. */
	private static android.view.View tadBanner(android.view.ViewGroup tad) {
		android.view.View v = tad.getChildAt(tad.getChildCount() - 1);
		if (!(v instanceof com.weldano.tad.sdk.view.LandingWrapperLayout) && !(v instanceof com.weldano.tad.sdk.view.RollingView)) {
			return null;
		}
		return v instanceof com.weldano.tad.sdk.view.LandingWrapperLayout ? ((android.view.ViewGroup) v).getChildAt(0) : v;
	}

	/**
	 * -Dstart.terms: on the view-all screen (a tad banner) the caller's AdDialogManager.show opens the
	 * terms dialog; prints it and its policy page, answers it (agree, disagree, or disagree and hide
	 * for 15 days) and prints what the consent request and the next screen's ad request send.
	 */
	private static void terms(Drive drive, StandInServer server, String answer) throws Exception {
		// the phone's line number, which the SDK sends (encrypted) as the user id
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		drive.row(2);
		Activity all = drive.next();
		Screen.waitFor(() -> !server.requests("/InappRequest").isEmpty());
		System.out.println("== ad request before: " + server.requests("/InappRequest").get(0).body);
		new AdDialogManager().show(all, DialogType.PrivacyPolicy);
		Screen.waitFor(() -> shadowOf(all).peekNextStartedActivity() != null);
		Activity popup = Robolectric.buildActivity(AdPopupActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
		Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TermsDialog || popup.isFinishing());
		StringBuilder shown = new StringBuilder();
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
		String policy = AdManager.getInstance().getPolicyResponse().getPolicyUrl();
		System.out.println("== " + popup.getClass().getSimpleName() + " shows:" + shown + "\n== its policy (상세) " + policy
				+ ", where the stand-in serves:\n" + new Scanner(new URL(policy).openStream(), "UTF-8").useDelimiter("\\A").next());
		String button = answer.equals("hide") ? "15일동안 이 창 안보이기" : answer.equals("disagree") ? "동의하지 않습니다" : "동의합니다";
		System.out.println("== answer: " + button);
		Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
		Screen.waitFor(popup::isFinishing);
		System.out.println("== result " + shadowOf(popup).getResultIntent().getAction() + "; consent sent: "
				+ server.terms.consent + "; stored: " + AdConfigManager.getInstance().loadPolicyData(popup));
		drive.back();
		int before = server.requests("/InappRequest").size();
		drive.row(2);
		drive.next();
		Screen.waitFor(() -> server.requests("/InappRequest").size() > before);
		System.out.println("== next ad request: " + server.requests("/InappRequest").get(before).body);
		drive.back();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown()) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/**
	 * -Dstart.update[=version]: the tad ad answers offer a newer SDK (2.46.0.0 unless given). From the
	 * intro's first row to the game screen (ad mode 6 unless -Dstub.mode is given): the SDK file its
	 * tad AdView downloads and what is stored. Then two AdViews made by AdView.createAdView, each with
	 * a listener (an ad, then a no-ad answer): what they hear and which SDK their version check takes;
	 * then what AdController.showFull() and AdDialogManager.show() start, and what a controller made
	 * without a context does.
	 */
	private static void update(Drive drive, StandInServer server) throws Exception {
		String version = System.getProperty("start.update").contains(".") ? System.getProperty("start.update") : "2.46.0.0";
		server.update.version = version;
		System.out.println("== tad ad answers offer SDK " + version + " (built in: " + SdkConfig.version + ")");
		Activity game = drive.start(32);
		Screen.waitFor(() -> AdConfigManager.getInstance().findConfigInfos(game) != null);
		System.out.println("game screen, ad mode " + ChoiceWorldCupIntro.AD_MODE + ", its tad AdView "
				+ (game.findViewById(R.id.adtad).isShown() ? "shown" : "hidden"));
		for (StandInServer.Request r : server.requests("/tad/sdk/")) {
			System.out.println("downloaded: " + r.method + " http://" + r.host + r.path);
		}
		Hashtable<String, String> stored = AdConfigManager.getInstance().findConfigInfos(game);
		System.out.println("stored: " + stored + (stored == null ? ""
				: " (" + new File(stored.get(AdConfigKey.SdkApkPath.toString())).length() + " bytes)"));
		server.update.version = null;

		File dexDir = new File(game.getCacheDir(), version);
		for (String answer : new String[] { "an ad", "no ad" }) {
			server.tad.next = answer.equals("no ad") ? "none" : null;
			dexDir.delete(); // made again by the version check that takes the downloaded SDK
			com.weldano.tad.AdView ad = com.weldano.tad.AdView.createAdView(game);
			List<String> heard = listen(ad);
			game.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Screen.waitFor(() -> !heard.isEmpty());
			System.out.println("AdView.createAdView, " + answer + ": its listener heard " + heard + "; its version check "
					+ (dexDir.isDirectory() ? "took the downloaded SDK (dex dir " + dexDir.getName()
							+ "; Robolectric runs no dex loader, so the built-in engine took over)" : "kept the built-in SDK"));
		}
		server.tad.next = null;

		started(game, "AdController.showFull()", () -> new AdController(game).showFull());
		started(game, "AdDialogManager.show(PrivacyPolicy)", () -> new AdDialogManager().show(game, DialogType.PrivacyPolicy));

		// the controller made without a context
		List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		AdController none = new AdController();
		none.showFull();
		none.showDialogAsync(0);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.setDefaultUncaughtExceptionHandler(before);
		System.out.println("new AdController() (no context): showFull() and showDialogAsync(0) start "
				+ (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null ? "nothing" : "an activity")
				+ "; threads that died: " + died);
	}

	/** Sets a listener on a tad AdView; returns what it hears. */
	private static List<String> listen(com.weldano.tad.AdView ad) {
		List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<String>();
		ad.setAdListener(new AdListener() {
			public void onReceiveAd() {
				heard.add("received");
			}

			public void onFailedToReceiveAd(AdListenerResponse response) {
				heard.add("failed " + response);
			}
		});
		return heard;
	}

	/** Makes the call on the screen; prints the activity it starts. */
	private static void started(Activity screen, String call, Runnable making) throws Exception {
		shadowOf(screen).clearNextStartedActivities();
		making.run();
		Screen.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		System.out.println(call + " starts " + (started == null ? "nothing" : started.intent.getComponent().getClassName()
				+ " (PopupType " + PopupType.values()[started.intent.getIntExtra("PopupType", 0)] + ", request " + started.requestCode + ")"));
	}
}
