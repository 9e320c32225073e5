/*
 * Builds report bodies for an ad request and posts them to one tag URL through HttpSender.
 * sendAsync hands each report to its own ReportThread. report works synchronously, stamping the
 * request id and picking a serializer by report type.
 */
package com.weldano.tad.vodplayer.request;

import com.weldano.tad.vodplayer.util.Logger;
import com.weldano.tad.vodplayer.data.ReportData;
import com.weldano.tad.vodplayer.data.RequestData;

import java.util.ArrayList;

public class DataReporter {

	RequestData requestData = null;

	ArrayList pending = new ArrayList<>();

	String tagUrl = "";

	public DataReporter(RequestData requestData, String tagUrl) {
		this.requestData = requestData;
		this.tagUrl = tagUrl;
	}

	/**
	 * Each call starts a new thread, so several reports can be in flight at once.
	 */
	public void sendAsync(ReportData reportData) {
		ReportThread reportThread = new ReportThread(this, reportData);
		reportThread.start();

	}

	public boolean report(ReportData reportData) {
		reportData.requestId = requestData.id;
		boolean result = true;
		String resultData = "";
		String type = reportData.type;
		String dataurl = "";
		if ("V".equals(type)) {
			String addid = reportData.adId;

			// A V report whose totalTime is over 3600, or that has no ad id, is never sent but
			// still counts as a success.
			if (reportData.totalTime > 3600) {
				return true;
			}

			if (addid == null || addid.isEmpty()) {
				return true;
			}

			resultData = reportData.toVData();
		}
		else if ("C".equals(type)) {
			resultData = reportData.toCData();
		}
		else if ("P".equals(type)) {
			resultData = reportData.toPData();
		}
		else if ("R".equals(type)) {
			resultData = reportData.toRData();
		}
		else if ("F".equals(type)) {
			resultData = reportData.toFData();
		}

		// The body is the request header, then a pipe, then the typed data. An unknown type sends
		// the header followed by an empty section after the pipe.
		dataurl = requestData.toHeader() + "|" + resultData;

		Logger.log("tagUrl:" + tagUrl);
		Logger.log("resultData:" + dataurl);

		try {
			String resultMsg = HttpSender.send(tagUrl, "POST", dataurl);

			// A response counts as accepted when its text contains "200" or "000". An F report is
			// accepted after one attempt whatever the reply.
			if ("F".equals(type) || resultMsg.contains("200") || resultMsg.contains("000")) {
				return true;
			} else {

				// retry up to three times, 20 seconds apart
				for (int i = 0; i < 3; i++) {
					Logger.log(i + ":retry HttpRequest!!");
					// Retries run on the calling thread, so report can block for about a minute.
					try {
						Thread.sleep(20 * 1000L);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					resultMsg = HttpSender.send(tagUrl, "POST", dataurl);
					if (resultMsg.contains("200") || resultMsg.contains("000")) {
						return true;
					}
				}

				// After three failed retries the method still returns true. Only an exception
				// makes it return false.
				result = true;
			}

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}
}
