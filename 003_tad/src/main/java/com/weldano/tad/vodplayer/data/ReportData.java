package com.weldano.tad.vodplayer.data;

/**
 * One view event of the VOD player: V view started (with the ad's length in seconds), C closed,
 * P seeked, R replayed, F finished. time is the play position in seconds. DataReporter fills
 * requestId; the player fills adId.
 */
public class ReportData {

	public String type;

	public String time;

	public String extra;

	public String adId;

	public String requestId;

	public int totalTime;

	public ReportData(String type, String time, String extra) {
		this.type = type;
		this.time = time;
		this.extra = extra;
	}

	private String toData(String last) {
		return type + "," + requestId + "," + adId + "," + time + "," + last;
	}

	public String toVData() {
		return toData(String.valueOf(totalTime));
	}

	public String toCData() {
		return toData(extra);
	}

	public String toPData() {
		return toData(extra);
	}

	public String toRData() {
		return toData(extra);
	}

	public String toFData() {
		return toData(extra);
	}
}
