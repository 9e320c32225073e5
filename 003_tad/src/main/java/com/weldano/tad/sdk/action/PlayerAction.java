/*
 * Hands an ad to the VOD player: the constructor keeps channel, content and title, and refresh
 * passes them to adStart with the UUID from AdManager, logging any exception.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.vodplayer.VODPlayerMain;

@SuppressWarnings("unused")
class PlayerAction extends UrlAction { 
	private String channelId = null;
	private String contentId = null;
	private String contentTitle = null;
	private Context appContext = null;
	
	public PlayerAction(Context context, String channelId, String contentId, String contentTitle, String idurl){
		// idurl fills both URL arguments, so getUrl() returns it and an empty idurl makes
		// isNetworkAvailable return false, skipping playback.
		super(context, ActionType.Player, idurl, idurl);
		this.appContext = context;
		this.channelId = channelId;
		this.contentId = contentId;
		this.contentTitle = contentTitle;
	}
	
	@Override
	public void refresh() {
		if (!isNetworkAvailable()) return;
		
		try { 
			String model = null;
			String type = null;
			String uuid = null;
			String adCode = null;
			
			uuid = AdManager.getInstance().getUuid();
			 
			// The player reports what is viewed to the banner's event URL (getUrl(); getAdUrl() is the
			// cookie); any exception is only logged.
			new VODPlayerMain().adStart(getContext(), getUrl(), contentTitle, uuid, channelId, contentId);
			 
		} catch (Exception ex) {
			TadLog.logError("!E00XX", ex);
		}
	}
}
