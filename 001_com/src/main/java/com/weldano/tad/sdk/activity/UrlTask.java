package com.weldano.tad.sdk.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.MediaController;

import com.weldano.tad.sdk.Logger;

/** Plays an http, rtsp or file URL as it is given, with the buffering message shown until it is ready. */
class UrlTask extends AsyncTask<String, VideoSource, Uri> {
	final AdVideoPlayerActivity activity;

	UrlTask(AdVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Uri doInBackground(String... urls) {
		if (isCancelled() || urls.length == 0 || urls[0] == null) {
			return null;
		}
		publishProgress(new VideoSource(activity, activity.bufferingMessage));
		return Uri.parse(urls[0]);
	}

	@Override
	protected void onProgressUpdate(VideoSource... progress) {
		activity.updateProgress(progress[0].view);
	}

	@Override
	protected void onPostExecute(Uri uri) {
		if (isCancelled()) {
			return;
		}
		try {
			if (uri == null) {
				throw new RuntimeException("Invalid NULL Url.");
			}
			activity.videoView.setVideoURI(uri);
			activity.videoView.setOnCompletionListener(new UrlCompletionListener(this));
			activity.mediaController = new MediaController(activity.activity);
			activity.videoView.setMediaController(activity.mediaController);
			activity.videoView.setKeepScreenOn(true);
			activity.videoView.setOnPreparedListener(new UrlPreparedListener(this));
			activity.videoView.requestFocus();
			activity.videoView.start();
		} catch (Exception e) {
			Logger.error("!E0110:Error playing video!", e);
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity.activity);
			alertBuilder.setTitle(activity.errorTitle);
			alertBuilder.setCancelable(false);
			alertBuilder.setMessage(activity.errorMessage);
			alertBuilder.setPositiveButton(activity.activity.getResources().getString(android.R.string.ok),
					new VideoErrorClickListener(this));
			alertBuilder.create().show();
		}
	}
}
