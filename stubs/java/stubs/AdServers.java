package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad servers of net.daum.mobilead (host ads.example: the ad request
 * /mobilead?...&output=xml, its images and click trace) and of com.garridor (host
 * ad.adnetwork.example: /notify@ ad list, /adicon@, /adClick@, /count@, /adPage@; host
 * www.adserver.example: the share pages /scrap/<name>@ and the sms share text as JSON).
 * Each answer is built from the request; clicks and counts are recorded with every request.
 */
public class AdServers implements StandInServer.Route {

	/** net.daum.mobilead: type of the ad answered, "B" banner, "T" text or "H" html. */
	public volatile String adamType = "B";
	/** net.daum.mobilead: answer with no ad (an empty MOBILEAD collection). */
	public volatile boolean adamNoAd = false;
	/** net.daum.mobilead: the text of a text ad; null gives "광고 <client> 입니다". */
	public volatile String adamText = null;
	/** garridor: answer with the no-ad id 1000000001. */
	public volatile boolean swaNoAd = false;

	@Override
	public StandInServer.Answer answer(StandInServer.Request r) throws Exception {
		String host = r.host == null ? "" : r.host.replaceFirst(":\\d+$", "");
		if (host.equals("ads.example")) {
			return adam(r);
		}
		if (host.equals("ad.adnetwork.example")) {
			return garridor(r);
		}
		if (host.equals("www.adserver.example") && r.path.startsWith("/scrap/")) {
			return share(r);
		}
		return null;
	}

	private StandInServer.Answer adam(StandInServer.Request r) throws Exception {
		String base = "http://ads.example/mobilead";
		if (r.path.equals("/mobilead") && "xml".equals(r.param("output"))) {
			String client = r.param("client");
			String ad = "";
			if (!adamNoAd) {
				// &amp; in the URLs: SAX hands such text over in several pieces
				String q = "?client=" + client + "&amp;type=" + adamType;
				ad = "<AD><type>" + adamType + "</type>"
						+ "<curl>" + base + "/landing" + q + "</curl>"
						+ "<turl>" + base + "/trace" + q + "</turl>";
				if (adamType.equals("H")) {
					ad += "<html><![CDATA[<html><body><a href=\"" + base + "/landing\">광고 " + client
							+ "</a></body></html>]]></html>";
				} else if (adamType.equals("T")) {
					ad += "<image>" + base + "/img/icon.png?w=38&amp;h=38</image>"
							+ "<ctypeimg>" + base + "/img/type.png?w=24&amp;h=24</ctypeimg>"
							+ "<text>" + (adamText != null ? adamText : "광고 " + client + " 입니다") + "</text>"
							+ "<bgcolor>#202040</bgcolor><txcolor>#FFFFFF</txcolor>";
				} else {
					ad += "<image>" + base + "/img/banner.png?w=320&amp;h=48</image>";
				}
				ad += "</AD>";
			}
			return xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DAP version=\"1.0\"><COLL name=\"MOBILEAD\">"
					+ ad + "</COLL></DAP>");
		}
		if (r.path.startsWith("/mobilead/img/")) {
			return png(Integer.parseInt(r.param("w")), Integer.parseInt(r.param("h")), 0x3060C0);
		}
		if (r.path.equals("/mobilead/trace")) {
			return StandInServer.Answer.text("OK");
		}
		if (r.path.equals("/mobilead/landing")) {
			return html("<html><body>Adam ad " + r.param("client") + "</body></html>");
		}
		return null;
	}

	private StandInServer.Answer garridor(StandInServer.Request r) throws Exception {
		Map<String, String> p = atParams(r.path);
		if (r.path.startsWith("/notify@")) {
			if (swaNoAd) {
				return json("{\"adDataList\":[" + swaAd(1000000001, 0, 1, "없음", "0", "") + "]}");
			}
			String key = p.get("appKey");
			return json("{\"adDataList\":["
					+ swaAd(101, 0, 21, "광고 페이지 " + key, "0", "")
					+ "," + swaAd(102, 1, 42, "웹 링크 " + key, "2", "http://ad.adnetwork.example/landing@102")
					+ "," + swaAd(103, 0, 7, "전화 " + key, "1", "0212345678")
					+ "]}");
		}
		if (r.path.startsWith("/adicon@")) {
			return png(70, 70, 0xC04020);
		}
		if (r.path.startsWith("/adClick@") || r.path.startsWith("/count@")) {
			return StandInServer.Answer.text("OK");
		}
		if (r.path.startsWith("/adPage@")) {
			return html("<html><body><h1>광고 " + p.get("") + "</h1><p>" + p.get("appKey") + "</p></body></html>");
		}
		return null;
	}

	private static String swaAd(int id, int iconVer, int category, String title, String type, String value) {
		return "{\"adId\":" + id + ",\"iconVer\":" + iconVer + ",\"category\":" + category
				+ ",\"title\":\"" + title + "\",\"adText1\":\"" + title + " 짧은 문구\",\"adText2\":\"" + title
				+ " 긴 문구입니다\",\"adtype\":\"" + type + "\",\"value\":\"" + value + "\"}";
	}

	private StandInServer.Answer share(StandInServer.Request r) throws Exception {
		Map<String, String> p = atParams(r.path);
		if (r.path.startsWith("/scrap/sms@")) {
			return json("{\"textList\":[{\"text\":\"광고 " + p.get("") + " 보러 가기\"}]}");
		}
		String name = r.path.substring("/scrap/".length(), r.path.indexOf('@'));
		return html("<html><body>" + name + " share of ad " + p.get("") + "</body></html>");
	}

	/** The parameters after '@' in a path: the first under "", then name=value pairs split at '&'. */
	private static Map<String, String> atParams(String path) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		int at = path.indexOf('@');
		if (at < 0) {
			return p;
		}
		String[] parts = path.substring(at + 1).split("&");
		p.put("", parts[0]);
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			p.put(eq < 0 ? parts[i] : parts[i].substring(0, eq), eq < 0 ? "" : parts[i].substring(eq + 1));
		}
		return p;
	}

	private static StandInServer.Answer png(int w, int h, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StandInServer.Answer(200, "image/png", out.toByteArray());
	}

	private static StandInServer.Answer xml(String text) {
		return new StandInServer.Answer(200, "text/xml; charset=UTF-8", StandInServer.utf8(text));
	}

	private static StandInServer.Answer json(String text) {
		return new StandInServer.Answer(200, "application/json; charset=UTF-8", StandInServer.utf8(text));
	}

	private static StandInServer.Answer html(String text) {
		return new StandInServer.Answer(200, "text/html; charset=UTF-8", StandInServer.utf8(text));
	}
}
