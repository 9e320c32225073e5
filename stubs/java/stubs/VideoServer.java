package stubs;

/**
 * Stand-in for the servers the tad video players talk to: the video site's playlist feed (host
 * gdata.youtube.com, /feeds/api/playlists/<id>, read with Apache DefaultHttpClient: its entries'
 * "alternate" links name videos <id>-1 .. <id>-3), the transcoder vd.php (fixed test-net address;
 * only a VideoView would open it: redirects to /video/<video_id>.mp4). The VOD player's reports go to
 * the banner's event URL (TadServer).
 */
public class VideoServer implements StandInServer.Route {

	@Override
	public StandInServer.Answer answer(StandInServer.Request r) throws Exception {
		String host = r.host == null ? "" : r.host.replaceFirst(":\\d+$", "");
		if (host.equals("gdata.youtube.com") && r.path.startsWith("/feeds/api/playlists/")) {
			String id = r.path.substring("/feeds/api/playlists/".length());
			StringBuilder entries = new StringBuilder();
			for (int i = 1; i <= 3; i++) {
				entries.append(i > 1 ? "," : "").append("{\"title\":{\"$t\":\"").append(id).append(' ').append(i)
						.append("\"},\"link\":[{\"rel\":\"related\",\"href\":\"http://gdata.youtube.com/x\"},")
						.append("{\"rel\":\"alternate\",\"href\":\"http://www.youtube.com/watch?v=").append(id)
						.append('-').append(i).append("&feature=youtube_gdata\"}]}");
			}
			return new StandInServer.Answer(200, "application/json; charset=UTF-8",
					StandInServer.utf8("{\"feed\":{\"entry\":[" + entries + "]}}"));
		}
		if (r.path.endsWith("/vd.php")) {
			return new StandInServer.Answer(302, "text/plain", new byte[0])
					.header("Location", "http://" + r.host + "/video/" + r.param("video_id") + ".mp4");
		}
		return null;
	}
}
