package kr.web;

import java.net.URLEncoder;
import java.util.ArrayList;

import kr.dalbemex.CService;

/** The world ranking server: login, one win for a picture, and the top scores. */
public class WebService {

	public boolean login() {
		try {
			return ServerConnection.ok("/rank/login?id=" + URLEncoder.encode(CService.ID, "UTF-8")
					+ "&pw=" + URLEncoder.encode(CService.PS, "UTF-8"));
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setInsetScore(int picIndex) {
		return ServerConnection.ok("/rank/score?pic=" + picIndex);
	}

	/** Rows {picture index, wins}, most wins first; null when the server can't be reached. */
	public ArrayList<String[]> getTopScore(int size) {
		String answer = ServerConnection.get("/rank/top?size=" + size);
		if (answer == null) {
			return null;
		}
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (String line : answer.split("\n")) {
			if (line.trim().length() > 0) {
				rows.add(line.trim().split(","));
			}
		}
		return rows;
	}
}
