/*
 * An AsyncTask that builds a streaming URL from a video id in the background and then plays it in
 * the owning activity's VideoView. doInBackground publishes token and buffering messages, which
 * onProgressUpdate hands to the activity's updateProgress, and returns the URI that onPostExecute
 * passes to playVideo. Cancellation checks sit between the playback setup steps so a cancelled
 * task stops before starting the video. Any failure shows a non-cancelable error dialog whose
 * button finishes the activity.
 */
package com.weldano.tad.sdk.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.MediaController;

import com.weldano.tad.sdk.TadLog;

class GoogleVideoTask extends AsyncTask {

  final AdVideoPlayerActivity activity;
  private boolean errorShown = false;
  
  GoogleVideoTask(AdVideoPlayerActivity activity) {
    this.activity = activity;
  }
  
  protected Uri fetchVideoUri(VideoRequest... videoSources) {

      if (this.isCancelled()) {
        return null;
      }

      String streamingUrl = null;
      try {
        // Progress is published from the background thread and delivered on the UI thread through
        // onProgressUpdate.
        publishProgress(new PendingUrlHolder[]{new PendingUrlHolder(activity, activity.googleTokenMessage)});

        if (this.isCancelled()) {
          return null;
        }

        // video id
        String videoId = videoSources[0].getUrl();
        
        // Only the first request is used; for a request whose URL is abc, the result ends in
        // site_id=google&video_id=abc.
        streamingUrl = "http://203.0.113.91/test/youtube/vd.php?site_id=google";
        
        streamingUrl += "&video_id=" + videoId;

        if (this.isCancelled()) {
          return null;
        }
        
        publishProgress(new PendingUrlHolder[]{new PendingUrlHolder(activity, activity.bufferingMessage)});
        
      } catch (Exception e) {
        TadLog.logError("!E0109:Error occurred while retrieving information from YouTube.", e);
      }

      // Null comes back if the task was cancelled, or if an exception hit before the URL was
      // built, for example an empty request array.
      if (!TextUtils.isEmpty(streamingUrl)) {
        return Uri.parse(streamingUrl);
      } else {
        return null;
      }
  }

  protected void playVideo(Uri uri) {
    // playVideo runs on the UI thread, called from onPostExecute.
    super.onPostExecute(uri);

    try {
      if (this.isCancelled()) {
        return;
      }

      // A null URI is turned into an exception so it reaches the same error dialog as playback
      // failures.
      if (uri == null) {
        throw new RuntimeException("Invalid NULL Url.");
      }

      activity.videoView.setVideoURI(uri);
      
      if (this.isCancelled()) {
        return;
      }

      activity.videoView.setOnCompletionListener(new GoogleCompletionListener(this));
      
      if (this.isCancelled()) {
        return;
      }

      activity.mediaController = new MediaController(activity.activity);
      activity.videoView.setMediaController(activity.mediaController);
      // show(0) keeps the controller visible until it is hidden.
      activity.mediaController.show(0);
            activity.videoView.setKeepScreenOn(true);
      activity.videoView.setOnPreparedListener(new GooglePreparedListener(this));

      if (this.isCancelled()) {
        return;
      }

      activity.videoView.requestFocus();
      activity.videoView.start();
    } catch (Exception e) {
      TadLog.logError("!E0110:Error playing video!", e);

      if (!errorShown) {
        showErrorDialog();
      }
    }
  }

  private void showErrorDialog() {
    AlertDialog.Builder dialog = new AlertDialog.Builder(activity.activity);
    dialog.setTitle(activity.errorTitle);
    dialog.setCancelable(false);
    dialog.setMessage(activity.errorMessage);
    dialog.setPositiveButton(activity.activity.getResources().getString(android.R.string.ok), new GoogleDialogClickListener(this));
    dialog.create().show();
  }
  
  protected void reportProgress(PendingUrlHolder... holder) {
      super.onProgressUpdate(holder);
      // Only the first holder's url is shown.
      activity.updateProgress(holder[0].url);
  }
  
  @Override
  protected void onPostExecute(Object uri) {
    playVideo((Uri)uri);
  }

  @Override
  protected Object doInBackground(Object... params) {
    return fetchVideoUri((VideoRequest[]) params);
  }

  @Override
  protected void onProgressUpdate(Object... updates) {
    reportProgress((PendingUrlHolder[]) updates);
  }
}
