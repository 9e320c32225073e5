/*
 * Sends one queued ad event as an HTTP POST and, for events of type C, reads a value from the
 * reply. AdTracker creates each task with the target URL, the body text and the event type, calls
 * run directly during flush, then reads getResult. run makes one attempt with 10000 ms timeouts
 * and no retry. Failures are logged and not thrown, which leaves result null.
 */
package com.weldano.tad.sdk.requests;

import com.weldano.tad.sdk.message.CookieXmlHandler;
import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.action.AdEventType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

class EventSendTask implements Runnable {
   private String body;
   private String result;
   
   private String url;
   private AdEventType eventType;
   
   final AdTracker tracker;
   
   public EventSendTask(final AdTracker o, final String url, final String msg, final AdEventType eventType) {
      this.tracker = o;
      
      this.url = url;
      this.body = msg;
      this.eventType = eventType;
   }
   
   public void run() {
      HttpURLConnection conn = null;
      
      try {
         // Posts to the full URL, including any query part, while the body repeats that query
         // followed by the event's own parameters.
         conn = openConnection(new URL(url), 10000);

         writeBody(conn.getOutputStream(), body);
   
         
         final int status = conn.getResponseCode();
   
         if(status == HttpURLConnection.HTTP_OK) {
            // Only C events read the reply body; for other types the exchange ends after the
            // status check and result stays null.
            if(AdEventType.C.equals(eventType)) {
               parseResult(readBody(conn.getInputStream()));
            }
         } else {
            // A non-200 status becomes an IOException so that the same catch logs it.
            throw new IOException( "<response code=" + status + ",response msg=" + conn.getResponseMessage() );
         }
      } catch(IOException e) {
         TadLog.logError( "!E0086: connection(event): failed to connect to the server", e );
      } finally {
         if(conn != null) {
            conn.disconnect();
         }
      }
   }
   
   /**
    * CookieXmlHandler fills an AdInfo from the reply, and its value becomes the result that
    * AdTracker hands to setCookie.
    */
   private void parseResult(final String strResult) {
      AdInfo adInfo = new AdInfo();
      CookieXmlHandler.getInstance().parse(strResult, adInfo);
      
      result = adInfo.getValue();
   }
   
   private HttpURLConnection openConnection(URL url, int timeoutMillis) throws IOException {
           final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
           conn.setConnectTimeout(timeoutMillis);
           conn.setReadTimeout(timeoutMillis);
           
           conn.setDoOutput(true);
           conn.setDoInput(true);
           conn.setUseCaches(false);
           
           conn.setRequestMethod("POST");
           conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
           conn.setRequestProperty("Accept-Charset", "UTF-8");
           
           return conn;
       }

   private void writeBody(final OutputStream os, final String str) throws IOException {
      OutputStreamWriter outs = null;
      
      try {
         outs = new OutputStreamWriter(os);
         outs.write(str);
         outs.flush();
      } finally {
         // Closing the writer also closes the connection's output stream.
         if(outs!=null) outs.close();  
      }
   }   
   
   private String readBody(final InputStream is) throws IOException {
      BufferedReader reader = null;
      StringBuilder builder = new StringBuilder();
      String line = null;
      
      try {
         reader = new BufferedReader(new InputStreamReader(is), 512);
         while((line = reader.readLine()) != null) {
            builder.append(line);
         }
         
      } finally {
         reader.close();
      }
      
      return builder.toString();
   }
   
   /**
    * Read after run returns; it can be non-null only when a C event got HTTP 200 and parseResult
    * completed.
    */
   String getResult() { return result; }
}
