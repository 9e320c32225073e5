package com.weldano.tad.vodplayer.data;

/**
 * What one ad play is reported under: the request id (the device's uuid) and the channel and
 * content ids handed to VODPlayerMain.adStart. toHeader() leads every report line.
 */
public class RequestData {

	public String id;

	public String channelId;

	public String contentId;

	public RequestData(String id, String channelId, String contentId) {
		this.id = id;
		this.channelId = channelId;
		this.contentId = contentId;
	}

	public String toHeader() {
		return id + "," + channelId + "," + contentId;
	}
}
