/*
 * Builds a GET URL from a base URL and parameters, runs AdHttpContext.requestAds, and turns the
 * outcome into the first parsed ad or a MobileAdSDKException. The exception covers HTTP failure,
 * no ad, or an ad whose downloads never reached FINISH.
 */
package net.daum.mobilead.protocol;

import java.util.ArrayList;
import java.util.Map;

public class AdProtocolHandler {
  /**
   * Joins the non-null entries as key=value with '&', in the map's iteration order and without
   * URL-encoding. For example, a=1, b=null, c=x gives "a=1&c=x". An empty map gives "", so the URL
   * ends in "?".
   */
  private StringBuilder makeAdsParams(Map<String, Object> params) {
		StringBuilder query = new StringBuilder();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value != null) {
				if (query.length() > 0)
					query.append('&');
				query.append(key);
				query.append('=');
				
				query.append(value.toString());
			}
		}
		return query;
	}
	
	public MobileAd requestAd(String baseUrl, Map<String, Object> params, String userAgent) throws MobileAdSDKException {
		StringBuilder queryKeyword = makeAdsParams(params);
		String url = baseUrl + "?" + queryKeyword.toString();
		
		ArrayList<MobileAd> ads = new ArrayList<MobileAd>();
		AdHttpContext httpContext = new AdHttpContext(ads, userAgent);
		
		// request ad.
		AdCommon.debug("AdProtocolHandler", url);
		httpContext.requestAds(url);
		
		// check and set ad.
		if (httpContext.httpResponseResult() != 200) {
			MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_HTTPFAILED);
			throw e;
		}
		
		if (ads.size() <= 0) {
			MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD);
			throw e;
		}
		
		MobileAd mobileAd = ads.get(0);
		if (mobileAd == null) {
			MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD);
			throw e;
		}
		
		// An incomplete ad is rejected, and its curl is carried in the exception.
		if (httpContext.currentProcess() != AdHttpContext.PROCESS_DOWNLOAD_AD.PROCESS_DOWNLOAD_AD_FINISH) {
			MobileAdSDKException e = new MobileAdSDKException(MobileAdSDKError.AD_DOWNLOAD_ERROR_INVALIDAD, mobileAd.curl);
			throw e;
		}
		
		return mobileAd;
	}
}
