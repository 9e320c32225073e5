/*
 * An AsyncTask that resolves a video id from a direct request or a playlist feed, builds a
 * streaming URL with a format code, and plays it in the owning activity's VideoView.
 * doInBackground publishes a series of status messages, which onProgressUpdate forwards to the
 * activity's updateProgress, then returns a URI that onPostExecute passes to playVideo. Playlist
 * ids come from an HTTP request for the playlist's JSON feed, taking the v parameter of the last
 * entry's alternate link. Cancellation is checked between steps, and any playback failure shows a
 * non-cancelable error dialog whose button finishes the activity.
 */
package com.weldano.tad.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.MediaController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldano.tad.sdk.TadLog;

class YoutubeVideoTask extends AsyncTask {

  final AdVideoPlayerActivity activity;
  private boolean errorShown = false;
  
  YoutubeVideoTask(AdVideoPlayerActivity activity) {
    this.activity = activity;
  }

  protected Uri fetchVideoUri(VideoRequest... videoSources) {

    if (this.isCancelled()) {
      return null;
    }

    String streamingUrl = null;
    try {
      publishProgress(new PendingUrlHolder[]{new PendingUrlHolder(activity, activity.bandwidthMessage)});
      // The format code starts at 18 and is replaced only by a non-null fallback URL from the
      // request.
      String youTubeFormat = "18";
      WifiManager wifiManager = (WifiManager)
          activity.activity.getSystemService(Context.WIFI_SERVICE);
      TelephonyManager telephonyManager = (TelephonyManager)
          activity.activity.getSystemService(Context.TELEPHONY_SERVICE);
      if ((wifiManager.isWifiEnabled() &&
          wifiManager.getConnectionInfo() != null &&
          wifiManager.getConnectionInfo().getIpAddress() != 0) ||
           (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS &&
           telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED)) {
         youTubeFormat = "18";
      }

      // video id
      String videoId;
      // Playlist sources need a network request to resolve an id. Any source type other than
      // PlaylistRequest or DirectUrlRequest leaves the id null.
      if (videoSources[0] instanceof PlaylistRequest) {
        publishProgress(new PendingUrlHolder[]{new PendingUrlHolder(activity, activity.playlistMessage)});
        // The playlist lookup runs on this background thread; an IOException from its request
        // reaches the catch below and leaves the URL null.
        videoId = fetchPlaylistVideoId((PlaylistRequest)videoSources[0]);
      } else if (videoSources[0] instanceof DirectUrlRequest) {
        videoId = videoSources[0].getUrl();
      } else {
        videoId = null;
      }

      // youTubeFormat
      if (videoSources[0].getFallbackUrl() != null) {
        youTubeFormat = videoSources[0].getFallbackUrl();
      }
      
      publishProgress(new PendingUrlHolder[]{new PendingUrlHolder(activity, activity.tokenMessage)});

      if (this.isCancelled()) {
        return null;
      }

      // With a direct id abc and no fallback, the URL ends in
      // site_id=youtube&video_id=abc&yt_fmt=18; a null id appends the text null.
      streamingUrl = "http://203.0.113.91/test/youtube/vd.php?site_id=youtube";
      
      streamingUrl += "&video_id=" + videoId;
      streamingUrl += "&yt_fmt=" + youTubeFormat;
      if (this.isCancelled()) {
        return null;
      }
      
      // For example, a fallback of 5 gives yt_fmt=5 and the low-bandwidth message, while no
      // fallback keeps 18 and the high-bandwidth one.
      if (youTubeFormat.equals("18")) {
        publishProgress(new PendingUrlHolder[]{new PendingUrlHolder(activity, activity.highBandwidthMessage)});
      } else {
        publishProgress(new PendingUrlHolder[]{new PendingUrlHolder(activity, activity.lowBandwidthMessage)});
      }
    } catch (Exception e) {
      TadLog.logError("!E0111:Error occurred while retrieving information from YouTube.", e);
    }

    // Returns null when cancelled, or when any step before the URL assignment threw.
    if (streamingUrl != null) {
      return Uri.parse(streamingUrl);
    } else {
      return null;
    }
  }

  /**
   * Requests up to 50 playlist entries as JSON and takes the v query parameter from the last
   * entry's first link whose rel is alternate.
   */
  private String fetchPlaylistVideoId(PlaylistRequest playlistSource) throws IOException {
    String playlistVideoId = null;
    String playlistUrl = "http://gdata.youtube.com/feeds/api/playlists/" +
        playlistSource.getUrl() + "?v=2&max-results=50&alt=json";
    HttpClient httpClient = new DefaultHttpClient();
    HttpGet httpGet = new HttpGet(playlistUrl);
    String playlistData = null;

    // Cancellation is checked only before the request; once sent, the request runs to completion.
    if (this.isCancelled()) {
      return null;
    }

    // request failures propagate to the caller
    HttpResponse response = httpClient.execute(httpGet);
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    try {
      // Read and parse errors are logged and yield null, unlike the request failure above.
      response.getEntity().writeTo(output);
      playlistData = output.toString("UTF-8");

      JSONObject feed = new JSONObject(playlistData).getJSONObject("feed");
      JSONArray entries = feed.getJSONArray("entry");
      // An empty entry array gives index -1, so getJSONObject throws JSONException and the method
      // returns null.
      int lastIdx = entries.length() - 1;
      JSONObject lastEntry = entries.getJSONObject(lastIdx);
      JSONArray links = lastEntry.getJSONArray("link");
      for (int i = 0 ; i <links.length(); i++) {
        JSONObject link = links.getJSONObject(i);
        // rel and href are read with optString, so a missing key gives null, and a link without
        // rel is skipped.
        String rel = link.optString("rel", null);
        if (rel != null && rel.equals("alternate")) {
          Uri linkUri = Uri.parse(link.optString("href", null));
          playlistVideoId = linkUri.getQueryParameter("v");
          break;
        }
      }
    } catch (IllegalStateException e) {
      TadLog.logError("!E0112:Error retrieving content from YouTube", e);
    } catch (IOException e) {
      TadLog.logError("!E0113:Error retrieving content from YouTube", e);
    } catch (JSONException e) {
      TadLog.logError("!E0114:Error retrieving content from YouTube", e);
    }
    // If no link has rel alternate, the id stays null.
    return playlistVideoId;
  }

  protected void playVideo(Uri uri) {
    super.onPostExecute(uri);

    try {
      if (this.isCancelled()) {
        return;
      }

      // A null URI, such as one from a failed playlist lookup, is raised as an exception so it
      // reaches the error dialog.
      if (uri == null) {
        throw new RuntimeException("Invalid NULL Url.");
      }

      activity.videoView.setVideoURI(uri);
      
      if (this.isCancelled()) {
        return;
      }

      activity.videoView.setOnCompletionListener(new YoutubeCompletionListener(this));
      
      if (this.isCancelled()) {
        return;
      }

      activity.mediaController = new MediaController(activity.activity);
      activity.videoView.setMediaController(activity.mediaController);
      // show(0) keeps the controller on screen until it is hidden.
      activity.mediaController.show(0);
      activity.videoView.setKeepScreenOn(true);
      activity.videoView.setOnPreparedListener(new YoutubePreparedListener(this));

      if (this.isCancelled()) {
        return;
      }

      activity.videoView.requestFocus();
      activity.videoView.start();
    } catch (Exception e) {
      TadLog.logError("!E0116:Error playing video!", e);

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
    dialog.setPositiveButton(activity.activity.getResources().getString(android.R.string.ok), new YoutubeDialogClickListener(this));
    dialog.create().show();
  }
  
  protected void reportProgress(PendingUrlHolder... holder) {
      super.onProgressUpdate(holder);
      // Each publish carries one holder, and only the first is read.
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
