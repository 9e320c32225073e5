/*
 * Downloads one ad. requestAds fetches an XML body, lets XMLContentHandler fill the shared ad
 * list, then fetches the images the first ad's type needs, recording each step in mCurrentProcess.
 * Every HTTP step goes through requestHttpContext and stores its status code in result. A null
 * response, a non-200 status or a parse error throws MobileAdSDKException and resets the step to
 * NONE. An ad is complete only when the step reaches FINISH: type H at once, type B after its
 * banner, type T after both its type image and icon. Callers read currentProcess and
 * httpResponseResult after requestAds returns.
 */
package net.daum.mobilead.protocol;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class AdHttpContext {
	/**
	 * Download steps. NONE also marks failure, and FINISH is the value the caller accepts as a
	 * complete ad.
	 */
	public static enum PROCESS_DOWNLOAD_AD {
    	PROCESS_DOWNLOAD_AD_NONE,
    	PROCESS_DOWNLOAD_AD_BODY,
    	PROCESS_DOWNLOAD_AD_BG,
    	PROCESS_DOWNLOAD_AD_ICON,
    	PROCESS_DOWNLOAD_AD_BANNER,
    	PROCESS_DOWNLOAD_AD_TYPEIMG,
    	PROCESS_DOWNLOAD_AD_FINISH,
    }
	
    /**
     * Written by every request method. A failure in any step resets it to NONE, and requestAds
     * uses that to empty the list.
     */
    private PROCESS_DOWNLOAD_AD mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;

	/**
	 * Shared with the caller, who reads the parsed ads from it. The no-argument constructor leaves
	 * it null, so requestAds needs a list from another constructor.
	 */
	private ArrayList<MobileAd> arrAds = null;
    /**
     * Status code of the most recent HTTP response. It stays 0 if no response has arrived.
     */
    private int result = 0;
	/**
	 * Sent as the User-Agent header only when non-empty.
	 */
	private String userAgent = null;
    
    public PROCESS_DOWNLOAD_AD currentProcess() {
    	return mCurrentProcess;
    }
	
	public int httpResponseResult() {
		return result;
	}
    
	public AdHttpContext() {
	}
	
	public AdHttpContext(ArrayList<MobileAd> mobileAds) {
		arrAds = mobileAds;
	}
	
	public AdHttpContext(ArrayList<MobileAd> mobileAds, String userAgent) {
		arrAds = mobileAds;
		this.userAgent = userAgent;
	}

    public void requestAds(String url) throws MobileAdSDKException {
    	
    	try {
    		mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BODY;
    		requestBody(url);
    		// The list is emptied whenever the step says the body failed, so callers see no ad.
    		if (mCurrentProcess == PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE) {
    			arrAds.clear();
    			return;
    		}
    		// Only the first parsed ad gets images. If the parser added nothing, the method
    		// returns with the step still at BODY.
    		if (arrAds.size() > 0) {
    			final MobileAd ad = arrAds.get(0);
    			if (ad == null) {
    				return;
    			}
    			// Type T with no images yet and a bgimgUrl: the step goes BG, then TYPEIMG (no
    			// FINISH, the icon is still missing), then ICON, then FINISH once the icon
    			// arrives. If both images were already set, nothing is downloaded and the step
    			// stays short of FINISH.
    			if (ad.type().equalsIgnoreCase("T")) {
    				if (ad.bgimgUrl() != null && ad.bgimg() == null) {
    					requestAdImage(ad,"bg");
    				}
    				if (ad.ctypeimg() == null) {
    					requestAdImage(ad,"typeimg");
    				}
    				if (ad.img() == null) {
    					requestAdImage(ad,"icon");
    				}
    			} else if(ad.type().equalsIgnoreCase("B")) {
					// Type B fetches the background whenever a URL is given, even if bgimg is
					// already set. The banner download alone decides FINISH.
					if (ad.bgimgUrl() != null) {
						requestAdImage(ad,"bg");
					}
					if (ad.img() == null) {
						requestAdImage(ad,"banner");
					}
    			} else if (ad.type().equalsIgnoreCase("H")) {
    				// Type H needs no images, so it is complete as soon as the body is parsed. Any
    				// other type leaves the step at BODY, which the caller reports as an invalid
    				// ad.
    				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
    			}
    		}
    	} catch (MobileAdSDKException e) {
    		// Every failure path in this class sets NONE before throwing, so a failed download
    		// leaves the list empty before the exception goes on.
    		if (mCurrentProcess == PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE) {
    			arrAds.clear();
    		}
    		e.printStackTrace();
    		throw e;
    	}
    }
	
	/**
	 * Sets the step for the requested image kind and downloads it into the ad. An unrecognised
	 * kind does nothing and leaves the step unchanged.
	 */
	public void requestAdImage(MobileAd mobileAd, String type) throws MobileAdSDKException {
		if (type.equals("typeimg")) {
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_TYPEIMG;
			requestTypeImage(mobileAd,mobileAd.ctypeimgUrl);
		} else if (type.equals("bg")) {
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BG;
			requestBgImage(mobileAd,mobileAd.bgimgUrl);
		} else if (type.equals("icon")) {
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_ICON;
				
			// Icon and banner share one download into img. The step set here tells
			// requestIconBannerImage which completion rule to apply.
			requestIconBannerImage(mobileAd,mobileAd.imgUrl);
		} else if (type.equals("banner")) {
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BANNER;
			requestIconBannerImage(mobileAd,mobileAd.imgUrl);
		} 
	}
	
	private void requestTypeImage(MobileAd ad, String url) throws MobileAdSDKException {
		try {
			// Exceptions thrown inside this try are caught by the catch below and rethrown as a
			// new exception whose message is the original's toString().
			HttpResponse response = requestHttpContext(url);
			if (response == null) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(
						MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"server doesn't response");
				e.printStackTrace();
				throw e;
			}
			result = response.getStatusLine().getStatusCode();
			if (result != 200) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(
						MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"server doesn't response : " + result);
				e.printStackTrace();
				throw e;
			}
			ImageData trackingImg = setDownloadMediaInfo(response);
			// If Content-Length is missing or the image type is unsupported, this returns without
			// storing anything and without changing the step.
			if (trackingImg == null || trackingImg.getData() == null)
				return;
			ad.ctypeimg = trackingImg.getData();
			// FINISH needs both images. If the icon is still missing, its later download sets
			// FINISH instead.
			if (ad.img == null) {
				return;
			}
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
		} catch (Exception e) {
			e.printStackTrace();
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
			throw new MobileAdSDKException(
					MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e
							.toString());
		}
	}
	
	private void requestBgImage(MobileAd ad, String url) throws MobileAdSDKException {
		try {
			HttpResponse response = requestHttpContext(url);
			if (response == null) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(
						MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"server doesn't response");
				e.printStackTrace();
				throw e;
			}
			result = response.getStatusLine().getStatusCode();
			if (result != 200) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(
						MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"server doesn't response : " + result);
				e.printStackTrace();
				throw e;
			}
			ImageData trackingImg = setDownloadMediaInfo(response);
			if (trackingImg == null || trackingImg.getData() == null)
				return;
			// A background image only fills bgimg and never sets FINISH.
			ad.bgimg = trackingImg.getData();

		} catch (Exception e) {
			e.printStackTrace();
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
			throw new MobileAdSDKException(
					MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e
							.toString());
		}
	
	}
	
	private void requestIconBannerImage(MobileAd ad, String url) throws MobileAdSDKException {
		try {
			HttpResponse response = requestHttpContext(url);
			if (response == null) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(
						MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"server doesn't response");
				e.printStackTrace();
				throw e;
			}
			result = response.getStatusLine().getStatusCode();
			if (result != 200) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
				MobileAdSDKException e = new MobileAdSDKException(
						MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"server doesn't response : " + result);
				e.printStackTrace();
				throw e;
			}
			ImageData trackingImg = setDownloadMediaInfo(response);
			if (trackingImg == null || trackingImg.getData() == null)
				return;
			ad.img = trackingImg.getData();
			// A banner completes the ad by itself. An icon completes it only if the type image is
			// already present.
			if (mCurrentProcess == PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_BANNER) {
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
			} else {
				if (ad.ctypeimg == null) {
					return;
				}
				mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH;
			}

		} catch (Exception e) {
			e.printStackTrace();
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
			throw new MobileAdSDKException(
					MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED, e
							.toString());
		}
	}
	
    /**
     * Parses the response body as XML into arrAds. On success the step stays BODY so requestAds
     * can go on.
     */
    void requestBody(String url) throws MobileAdSDKException {
    	try {
    		HttpResponse response = requestHttpContext(url);
    		if (response == null) {
    			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
    			MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,"server doesn't response");
    			e.printStackTrace();
    			throw e;
    		}
        	result = response.getStatusLine().getStatusCode();
            if (result != 200) {
    			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
            	MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,"server doesn't response : " + result);
            	e.printStackTrace();
            	throw e;
            }
            
            // A null content stream is reported as "no advertisement", but under the HTTP-failure
            // error code.
            InputStream getInputStream = response.getEntity().getContent();
           	if (getInputStream == null) {
    			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
	    		MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,"There is no advertisement");
            	e.printStackTrace();
            	throw e;
            }
            
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // the ad XML comes from the network, so external entities are not resolved
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            // The handler receives the shared list, so parsed ads land where requestAds and its
            // caller read them.
            XMLContentHandler handler = new XMLContentHandler(arrAds);
            xr.setContentHandler(handler);
 
            InputSource is = new InputSource(getInputStream);
            xr.parse(is);
            getInputStream.close();
    	} catch(Exception e) {
			mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
    		e.printStackTrace();
    		throw new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED,e.toString());
    	}
    }
	
    /**
     * Builds a fresh DefaultHttpClient for each call and leaves the response entity unread for the
     * caller. Any failure sets NONE and is rethrown unchanged, for the caller's catch to wrap.
     */
    HttpResponse requestHttpContext(String url) throws Exception {
    	try {
            HttpGet httpGet = new HttpGet(url);
    		BasicHttpParams httpParams = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParams, AdCommon.CLICK_REQUEST_TIMEOUT);
    		HttpConnectionParams.setSoTimeout(httpParams, AdCommon.CLICK_REQUEST_TIMEOUT);
    		HttpClient client = new DefaultHttpClient(httpParams);
    		if (userAgent != null && userAgent.length() > 0) {
    			httpGet.setHeader("User-Agent", userAgent);
    		}
            return client.execute(httpGet);
    	} catch (Exception e) {
    		mCurrentProcess = PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_NONE;
    		throw e;
    	}
		
    }
    
    /**
     * Reads the body into an ImageData sized by Content-Length and picks the MIME type by
     * substring match on Content-Type. It returns null when Content-Length or the stream is
     * missing. For example, "image/jpeg; charset=x" matches JPEG, and "image/png" is tested first.
     */
    ImageData setDownloadMediaInfo(HttpResponse response) throws Exception {
		// Mime Setting
        ImageData imageData = new ImageData();
		
		String type = null;
		Header header = response.getLastHeader("Content-Length");
		if (header == null) {
			return null;
		}
		try {
			InputStream getInputStream = response.getEntity().getContent();
			if (getInputStream == null) {
				return null;
			}
			// A non-numeric Content-Length makes parseInt throw NumberFormatException. That is
			// rethrown here and becomes an HTTP-failure error in the calling image method.
			imageData.setData(getInputStream, Integer.parseInt(header
					.getValue()));
			header = response.getLastHeader("Content-Type");
			if (header != null) {
				if (header.getValue().contains("image/png")) {
					type = "image/png";
					imageData.setMime(type);
				} else if (header.getValue().contains("image/gif")) {
					type = "image/gif";
					imageData.setMime(type);
				} else if (header.getValue().contains("image/jpeg")) {
					type = "image/jpeg";
					imageData.setMime(type);
				}
			}
			getInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// only png, gif and jpeg images are accepted
		return type == null ? null : imageData;
	}

}
