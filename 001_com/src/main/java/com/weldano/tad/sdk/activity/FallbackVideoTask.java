/*
 * Resolves a playable URI for a video request off the UI thread, then plays it in the activity's
 * video view. doInBackground builds a conversion-server URL using the first request's URL as the
 * video id, and publishes status messages that onProgressUpdate forwards to the activity.
 * onPostExecute attaches completion, prepared and media-controller handling to the video view and
 * starts playback. isCancelled is checked between steps, so a cancelled task stops before touching
 * the view any further. A failure during playback setup is logged and shown in an error dialog
 * that finishes the activity.
 */
package com.weldano.tad.sdk.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.MediaController;

import com.weldano.tad.sdk.Logger;

class FallbackVideoTask extends AsyncTask<VideoRequest, VideoSource, Uri> {
    final AdVideoPlayerActivity activity;
    /**
     * Never assigned true in this class, so every playback failure here shows the error dialog.
     */
    private boolean retryAllowed = false;

    FallbackVideoTask(AdVideoPlayerActivity activity) {
        this.activity = activity;
    }

    private void showErrorDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity.activity);
        alertBuilder.setTitle(activity.errorTitle);
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(activity.errorMessage);
        alertBuilder.setPositiveButton(activity.activity.getResources().getString(android.R.string.ok), new FallbackErrorClickListener(this));
        alertBuilder.create().show();
    }

    /**
     * Runs on the background thread and reads only videos[0]. An exception thrown before the URL
     * is built is logged and leaves videoUrl null, which produces a null URI; playVideo then turns
     * that null into the error dialog.
     */
    protected Uri resolveVideoUri(VideoRequest... videos) {

        if (isCancelled()) {
            return null;
        }

        String videoUrl = null;
        try {
            publishProgress(new VideoSource(activity, activity.googleTokenMessage));

            if (isCancelled()) {
                return null;
            }

            String video_id = videos[0].getUrl();
            videoUrl = "http://203.0.113.10/test/youtube/vd.php?site_id=google";
            videoUrl += "&video_id=" + video_id;

            if (isCancelled()) {
                return null;
            }

            publishProgress(new VideoSource(activity, activity.bufferingMessage));

        } catch (Exception e) {
            Logger.error("!E0109:Error occurred while retrieving information from YouTube.", e);
        }
        return !TextUtils.isEmpty(videoUrl) ? Uri.parse(videoUrl) : null;
    }

    /**
     * Runs on the UI thread with the background result. A null URI is thrown as an exception so
     * that it reaches the same catch block that logs the failure and shows the error dialog.
     */
    protected void playVideo(Uri uri) {
        super.onPostExecute(uri);
        try {
            if (isCancelled()) {
                return;
            }

            if (uri != null) {
                activity.videoView.setVideoURI(uri);
            } else {
                throw new RuntimeException("Invalid NULL Url.");
            }

            if (isCancelled()) {
                return;
            }

            activity.videoView.setOnCompletionListener(new FallbackCompletionListener(this));

            if (isCancelled()) {
                return;
            }

            activity.mediaController = new MediaController(activity.activity);
            activity.videoView.setMediaController(activity.mediaController);
            activity.mediaController.show(0);
            activity.videoView.setKeepScreenOn(true);

            activity.videoView.setOnPreparedListener(new VideoPreparedListener(this));

            if (isCancelled()) {
                return;
            }

            activity.videoView.requestFocus();
            activity.videoView.start();

        } catch (Exception e) {
            Logger.error("!E0110:Error playing video!", e);
            if (!retryAllowed) {
                showErrorDialog();
            }

        }

    }

    /**
     * Shows only the first progress item, and every publishProgress call in this class passes
     * exactly one.
     */
    protected void showProgress(VideoSource... progress) {
        super.onProgressUpdate(progress);
        activity.updateProgress(progress[0].view);
    }

    @Override
    protected Uri doInBackground(VideoRequest... videos) {
        return resolveVideoUri(videos);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        playVideo(uri);
    }

    @Override
    protected void onProgressUpdate(VideoSource... progress) {
        showProgress(progress);
    }


}
