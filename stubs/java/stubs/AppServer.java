package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server (kr.web.ADWebService, kr.web.WebService, ChoiceWorldCupWeb):
 * the ad mode ("stub.mode", or set by a test), the world ranking computed from the scores it was
 * sent, and the opinion page.
 */
public class AppServer implements StandInServer.Route {

	public volatile String mode = System.getProperty("stub.mode", "0");
	public volatile boolean rankingOpen = true;
	/** picture index → wins sent with /rank/score */
	public final Map<Integer, Integer> wins = Collections.synchronizedMap(new LinkedHashMap<Integer, Integer>());

	@Override
	public StandInServer.Answer answer(StandInServer.Request r) {
		if (r.path.equals("/ad/login")) {
			return StandInServer.Answer.text("OK");
		}
		if (r.path.equals("/ad/mode")) {
			return StandInServer.Answer.text(mode + "\n");
		}
		if (r.path.equals("/rank/login")) {
			return StandInServer.Answer.text(rankingOpen && r.param("id") != null ? "OK" : "LOCKED");
		}
		if (r.path.equals("/rank/score")) {
			int pic = Integer.parseInt(r.param("pic"));
			synchronized (wins) {
				Integer n = wins.get(pic);
				wins.put(pic, n == null ? 1 : n + 1);
			}
			return StandInServer.Answer.text("OK");
		}
		if (r.path.equals("/rank/top")) {
			int size = Integer.parseInt(r.param("size"));
			List<Map.Entry<Integer, Integer>> rows;
			synchronized (wins) {
				rows = new ArrayList<Map.Entry<Integer, Integer>>(wins.entrySet());
			}
			Collections.sort(rows, (a, b) -> b.getValue() - a.getValue());
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < rows.size() && i < size; i++) {
				out.append(rows.get(i).getKey()).append(',').append(rows.get(i).getValue()).append('\n');
			}
			return StandInServer.Answer.text(out.toString());
		}
		if (r.path.equals("/opinion")) {
			return new StandInServer.Answer(200, "text/html; charset=UTF-8", StandInServer.utf8(
					"<html><body><h1>의견쓰기</h1><form method=\"post\" action=\"/opinion\">"
					+ "<textarea name=\"text\"></textarea><input type=\"submit\" value=\"보내기\"/></form>"
					+ (r.param("text") != null ? "<p>" + r.param("text").replace("<", "&lt;") + "</p>" : "")
					+ "</body></html>"));
		}
		return null;
	}
}
