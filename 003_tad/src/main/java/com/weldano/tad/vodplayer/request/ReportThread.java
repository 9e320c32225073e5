package com.weldano.tad.vodplayer.request;

import com.weldano.tad.vodplayer.data.ReportData;

/**
 * Sends one report off the UI thread (DataReporter.report may wait between retries).
 */
class ReportThread extends Thread {

	private final DataReporter reporter;

	private final ReportData data;

	ReportThread(DataReporter reporter, ReportData data) {
		this.reporter = reporter;
		this.data = data;
	}

	@Override
	public void run() {
		reporter.report(data);
	}
}
