/*
 * Resolves a video request to a conversion-server URI in the background, then plays it in the
 * activity's video view. The background step picks a format string and takes the clip id either
 * from a playlist feed (PlaylistRequest) or straight from the request URL (DirectUrlRequest). A
 * non-null fallback URL replaces the format, and the id and format are appended to the server URL
 * while status messages are published. onPostExecute then attaches completion, prepared and
 * media-controller handling and starts playback; a failure in that setup is logged and shown in an
 * error dialog.
 */
package com.weldano.tad.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.MediaController;

import com.weldano.tad.sdk.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VideoUrlTask extends AsyncTask<VideoRequest, VideoSource, Uri> {
    final AdVideoPlayerActivity activity;
    /**
     * Never assigned true in this class, so every playback failure shows the error dialog.
     */
    private boolean retryAllowed = false;

    VideoUrlTask(AdVideoPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests up to 50 playlist entries as JSON, takes the last entry, and returns the v query
     * parameter of that entry's first link whose rel is alternate. It returns null if cancelled
     * before the request, if no such link exists, or if reading or parsing fails. An IOException
     * from execute itself propagates to the caller.
     */
    private String fetchVideoId(PlaylistRequest source) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet("http://gdata.youtube.com/feeds/api/playlists/" + source.getUrl() +
                "?v=2&max-results=50&alt=json");

        if (isCancelled()) {
            return null;
        }

        HttpResponse response = httpClient.execute(httpGet);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String result = null;

        try {
            response.getEntity().writeTo(stream);
            JSONObject responseJson = new JSONObject(stream.toString("UTF-8"));
            JSONArray jsonArray = responseJson.getJSONObject("feed").getJSONArray("entry");
            // length() - 1 picks the last entry; an empty entry array gives index -1, which throws
            // JSONException, so the method returns null.
            JSONObject video = jsonArray.getJSONObject(jsonArray.length() - 1);
            JSONArray videoLinks = video.getJSONArray("link");

            for (int i = 0; i < videoLinks.length(); i++) {
                JSONObject link = videoLinks.getJSONObject(i);
                String linkType = link.optString("rel", null);

                if (linkType != null && linkType.equals("alternate")) {
                    return Uri.parse(link.optString("href", null)).getQueryParameter("v");
                }
            }
        } catch (IllegalStateException e) {
            Logger.error("!E0112:Error retrieving content from YouTube", e);

        } catch (IOException e) {
            Logger.error("!E0113:Error retrieving content from YouTube", e);
        } catch (JSONException e) {
            Logger.error("!E0114:Error retrieving content from YouTube", e);
        }
        return result;
    }

    private void showErrorDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity.activity);
        alertBuilder.setTitle(activity.errorTitle);
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(activity.errorMessage);
        alertBuilder.setPositiveButton(activity.activity.getResources().getString(android.R.string.ok), new FinishOnClickListener(this));
        alertBuilder.create().show();
    }

    // 재생할 비디오의 변환 서버 URL 을 만든다.
    protected Uri resolveVideoUri(VideoRequest... videos) {
        // Only videos[0] is read. Any exception in the try block, including an IOException from
        // the playlist fetch, is logged and ends the method, and the URI stays null unless the URL
        // was already built.
        if (isCancelled()) {
            return null;
        }

        String videoUrl = null;
        try {
            publishProgress(new VideoSource(activity, activity.bandwidthMessage));
            WifiManager wifiManager = (WifiManager) activity.activity.getSystemService(Context.WIFI_SERVICE);
            TelephonyManager telephonyManager = (TelephonyManager) activity.activity.getSystemService(Context.TELEPHONY_SERVICE);

            // Starts as 18, and both the Wi-Fi branch and the UMTS branch assign that same value,
            // so only a fallback URL changes it.
            String youtubeFormat = "18";

            if (wifiManager.isWifiEnabled() && (wifiManager.getConnectionInfo())!= null && (wifiManager.getConnectionInfo().getIpAddress()) != 0) {
                youtubeFormat = "18";
            } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS &&
                    telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
                youtubeFormat = "18";
            }

            String clipId = null;

            // A request that is neither a PlaylistRequest nor a DirectUrlRequest leaves clipId
            // null, and string concatenation later writes it as the text null.
            if (videos[0] instanceof PlaylistRequest) {
                publishProgress(new VideoSource(activity, activity.playlistMessage));
                clipId = fetchVideoId((PlaylistRequest) videos[0]);
            } else if (videos[0] instanceof DirectUrlRequest) {
                clipId = videos[0].getUrl();
            }

            // fallbackURL 이 NULL 이 아니면 fallbackURL 을 사용한다.
            String fallbackURL = videos[0].getFallbackUrl();
            if (fallbackURL != null) {
                // The fallback text itself becomes the yt_fmt value, which also decides below
                // which bandwidth message is shown.
                youtubeFormat = videos[0].getFallbackUrl();
            }

            publishProgress(new VideoSource(activity, activity.tokenMessage));

            if (isCancelled()) {
                return null;
            }


            // With clip id abc and no fallback, the two appends add video_id=abc and yt_fmt=18 to
            // the base query.
            videoUrl = "http://203.0.113.10/test/youtube/vd.php?site_id=youtube";
            videoUrl += "&video_id=" + clipId;
            videoUrl += "&yt_fmt=" + youtubeFormat;

            if (isCancelled()) {
                return null;
            }

            // Only a format of exactly 18 counts as high bandwidth; any other value, such as a
            // fallback URL, shows the low-bandwidth message.
            if (youtubeFormat.equals("18")) {
                publishProgress(new VideoSource(activity, activity.highBandwidthMessage));
            } else {
                publishProgress(new VideoSource(activity, activity.lowBandwidthMessage));
            }

        } catch (Exception e) {
            Logger.error("!E0111:Error occurred while retrieving information from YouTube.", e);
        }
        return videoUrl != null ? Uri.parse(videoUrl) : null;
    }

    /**
     * Runs on the UI thread. A null URI is thrown as an exception so it lands in the catch block
     * that logs the failure and shows the error dialog.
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

            activity.videoView.setOnCompletionListener(new VideoCompletionListener(this));

            if (isCancelled()) {
                return;
            }

            activity.mediaController = new MediaController(activity.activity);
            activity.videoView.setMediaController(activity.mediaController);
            activity.mediaController.show(0);
            activity.videoView.setKeepScreenOn(true);

            activity.videoView.setOnPreparedListener(new VideoUrlPreparedListener(this));

            if (isCancelled()) {
                return;
            }

            activity.videoView.requestFocus();
            activity.videoView.start();

        } catch (Exception e) {
            Logger.error("!E0116:Error playing video!", e);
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
