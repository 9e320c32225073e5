package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the tad ad servers (com.weldano.tad, SdkConfig's fixed hosts, reached through the
 * proxy setting): the app status (appinfo.do), the ad request (POST to .../InappRequest) answered
 * with banners built from the request (position, size, resource id) - image, text and rolling in
 * turn, or the type a test sets, or no ad - the banners' images, and the event URL (NotifyUrl),
 * which records each impression (I) and click (C) it is sent and answers a click with a new cookie.
 * A test can ask for a banner of each click action: web, popup, call, store, media, player.
 * For the full page (AdPos=FULL): one image banner of the screen's size, upright (BnrUrl) and turned (Subset).
 */
public class TadServer implements StandInServer.Route {

	/**
	 * "image", "text", "rolling" or "none" for the next ad answers; null takes them in turn. By click
	 * action: "web" (= image), "popup", "call" (= text), "store", "media", "player". "unknown": a
	 * banner of a type no parser knows.
	 */
	public volatile String next = null;
	/** The app status the server hands out: P, R, C or E. */
	public volatile String status = "C";
	/** How long each banner is shown, in seconds. */
	public volatile int durTime = 10;
	private final AtomicInteger served = new AtomicInteger();
	private final AtomicInteger clicks = new AtomicInteger();
	/** The events the NotifyUrls were sent, in order: "EventType LandType path", e.g. "C Web /tad/event/AD1_1". */
	public final List<String> events = new CopyOnWriteArrayList<String>();
	/** The cookies handed out in the answers to clicks, by the event URL's path. */
	public final Map<String, String> clickCookies = new ConcurrentHashMap<String, String>();

	@Override
	public StandInServer.Answer answer(StandInServer.Request r) throws Exception {
		if (r.path.endsWith("/appinfo.do")) {
			return StandInServer.Answer.text(status + ",12,BANNER_" + r.param("appid") + ",FULL_" + r.param("appid") + ",S");
		}
		if (r.path.contains("/InappRequest")) {
			return adAnswer(r);
		}
		if (r.path.startsWith("/tad/img/")) {
			return image(r.path.substring("/tad/img/".length()));
		}
		if (r.path.startsWith("/tad/event") && r.param("EventType") == null) {
			// the VOD player's report line (header|data), accepted with "000"
			events.add("VOD " + r.body + " " + r.path);
			return StandInServer.Answer.text("000");
		}
		if (r.path.startsWith("/tad/event")) {
			events.add(r.param("EventType") + " " + r.param("LandType") + " " + r.path);
			if (!"C".equals(r.param("EventType"))) {
				return StandInServer.Answer.text("");
			}
			String cookie = "K" + clicks.incrementAndGet() + "0123456789012345678901";
			clickCookies.put(r.path, cookie);
			return new StandInServer.Answer(200, "text/xml; charset=UTF-8",
					StandInServer.utf8("<EventResponse><Cookie>" + cookie + "</Cookie></EventResponse>"));
		}
		return null;
	}

	private StandInServer.Answer adAnswer(StandInServer.Request r) {
		String[] kinds = { "image", "text", "rolling" };
		int n = served.incrementAndGet();
		String kind = next != null ? next : kinds[(n - 1) % kinds.length];
		if ("none".equals(kind)) {
			return new StandInServer.Answer(200, "text/xml; charset=UTF-8", new byte[0]);
		}
		int width = parse(r.param("h"), 480);
		String pos = r.param("AdPos");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<IFC_INAPP_RESPONSE><InappResponse>");
		xml.append("<Cookie>C").append(n).append("0123456789012345678901</Cookie>");
		xml.append("<DurTime>").append(durTime).append("</DurTime><Period>1</Period>");
		xml.append("<Rolling>").append("rolling".equals(kind) ? "T" : "F").append("</Rolling><RollCtrl>0</RollCtrl>");
		if ("unknown".equals(kind)) {
			xml.append(textBanner(n, 1).replace("BannerType=\"Text\"", "BannerType=\"Unknown\""));
		} else if ("FULL".equals(pos)) {
			xml.append(fullBanner(n, width, parse(r.param("v"), 800)));
		} else if ("text".equals(kind) || "call".equals(kind)) {
			xml.append(textBanner(n, 1));
		} else if ("popup".equals(kind)) {
			xml.append(imageBanner(n, 1, width, "WEB", "<WEB Url=\"http://www.store.example/popup/AD" + n
					+ "\" Popup=\"T\" RowSpan=\"300\" ColSpan=\"200\"/>"));
		} else if ("store".equals(kind)) {
			xml.append(imageBanner(n, 1, width, "APPDL", "<APPDL Url=\"tstore://PRODUCT_VIEW/00000" + n + "\"/>"));
		} else if ("media".equals(kind)) {
			xml.append(imageBanner(n, 1, width, "MEDIA", "<MEDIA Url=\"http://video.store.example/tad/video/AD" + n + ".mp4\"/>"));
		} else if ("player".equals(kind)) {
			xml.append(imageBanner(n, 1, width, "PLAYER", "<PLAYER Url=\"http://video.store.example/tad/video/AD" + n
					+ ".mp4\" MediaType=\"Video\"/>"));
		} else {
			xml.append(imageBanner(n, 1, width, "WEB", "<WEB Url=\"http://www.store.example/landing/AD" + n + "?pos=" + pos
					+ "\" Popup=\"F\" RowSpan=\"0\" ColSpan=\"0\"/>"));
			if ("rolling".equals(kind)) {
				xml.append(textBanner(n, 2));
			}
		}
		xml.append("</InappResponse></IFC_INAPP_RESPONSE>");
		return new StandInServer.Answer(200, "text/xml; charset=UTF-8", StandInServer.utf8(xml.toString()));
	}

	private static String imageBanner(int n, int idx, int width, String adType, String landing) {
		return "<Banner BannerType=\"Image\" AdType=\"" + adType + "\" idx=\"" + idx + "\" AdsID=\"AD" + n + "_" + idx + "\">"
				+ "<BnrUrl>http://img.store.example/tad/img/bar_" + n + "_" + width + "x" + (width / 8) + ".png</BnrUrl>"
				+ "<Subset Type=\"H\" Sz=\"800\">http://img.store.example/tad/img/full_" + n + "_800x480.png</Subset>"
				+ "<NotifyUrl>http://ad.store.example/tad/event/AD" + n + "_" + idx + "</NotifyUrl>"
				+ "<LandingIconUrl>http://img.store.example/tad/img/icon_" + n + "_32x32.png</LandingIconUrl>"
				+ landing
				+ "</Banner>";
	}

	/** The full page: the screen's size upright (BnrUrl) and turned (Subset). */
	private static String fullBanner(int n, int width, int height) {
		int shortSide = Math.min(width, height), longSide = Math.max(width, height);
		return "<Banner BannerType=\"Image\" AdType=\"WEB\" idx=\"1\" AdsID=\"FULL" + n + "\">"
				+ "<BnrUrl>http://img.store.example/tad/img/full_" + n + "_" + shortSide + "x" + longSide + ".png</BnrUrl>"
				+ "<Subset Type=\"H\" Sz=\"" + longSide + "\">http://img.store.example/tad/img/full_" + n + "_" + longSide + "x"
				+ shortSide + ".png</Subset>"
				+ "<NotifyUrl>http://ad.store.example/tad/event/FULL" + n + "</NotifyUrl>"
				+ "<LandingIconUrl>http://img.store.example/tad/img/icon_" + n + "_32x32.png</LandingIconUrl>"
				+ "<WEB Url=\"http://www.store.example/landing/FULL" + n + "\" Popup=\"F\" RowSpan=\"0\" ColSpan=\"0\"/>"
				+ "</Banner>";
	}

	private static String textBanner(int n, int idx) {
		return "<Banner BannerType=\"Text\" AdType=\"CALL\" idx=\"" + idx + "\" AdsID=\"AD" + n + "_" + idx + "\">"
				+ "<TextInfo Title=\"Ad " + n + "\" ADText=\"Text banner " + n + "\" BgColor=\"3\" TitleColor=\"FFFFFF\""
				+ " AdTextColor=\"CCCCCC\" ThumbnailImgUrl=\"http://img.store.example/tad/img/thumb_" + n + "_48x48.png\"/>"
				+ "<NotifyUrl>http://ad.store.example/tad/event/AD" + n + "_" + idx + "</NotifyUrl>"
				+ "<CALL CallNum=\"0100000" + n + "\"/>"
				+ "</Banner>";
	}

	/** A plain PNG of the size the name ends with ("..._WxH.png"), coloured by the name. */
	private static StandInServer.Answer image(String name) throws Exception {
		String size = name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.'));
		int w = parse(size.substring(0, size.indexOf('x')), 48);
		int h = parse(size.substring(size.indexOf('x') + 1), 48);
		BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new StandInServer.Answer(200, "image/png", out.toByteArray());
	}

	private static int parse(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return fallback;
		}
	}
}
