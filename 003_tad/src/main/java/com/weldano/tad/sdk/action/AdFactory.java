/*
 * Turns a banner, or a single content item, into the ad handler that carries out its click action,
 * choosing the handler type from the first item's action type. createAdWithSpec builds the handler
 * through createAdFromItem, then attaches the spec and sets the tag from the current terms state
 * held by AdManager. Each per-type builder casts the first item to its content class and pulls the
 * target URL, phone number or ids from it. It takes the click and link URLs from the banner and
 * returns null when the required value is empty. One shared instance is exposed through
 * getInstance.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdContent;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AppDownloadBanner;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.CallBanner;
import com.weldano.tad.sdk.MediaBanner;
import com.weldano.tad.sdk.PlayerAd;
import com.weldano.tad.sdk.TermsState;
import com.weldano.tad.sdk.WebBanner;

/**
 * Creates ad handlers for banners and their content items.
 */
public final class AdFactory {
    /**
     * The factory holds no fields, so this single eagerly created instance serves every caller.
     */
    private static final AdFactory instance = new AdFactory();

    public static final AdFactory getInstance() {
        return instance;
    }

    /**
     * Returns null when no handler fits the banner; a null spec yields the bare handler with
     * neither spec nor tag set.
     */
    public BaseAdHandler createAdWithSpec(Context context, AdSpec spec, Banner banner) {
        final BaseAdHandler handler = createAdFromItem(context, banner);
        if (handler == null) {
            return null;
        }else if(spec == null){
            return handler;
        }

        handler.setSpec(spec);

        // Set tag
        final TermsState state = AdManager.getInstance().getTermsState();
        // Tag rule: with terms state AgreeingOnTerms or InquryToWitdrawTerms the spec's tag is
        // copied, any other state clears it to null, and a null state leaves the handler's tag
        // untouched.
        if (state != null) {
            switch(state){
            case AgreeingOnTerms:
            case InquryToWitdrawTerms:
                handler.setTag(spec.getTag());
                break;
            default:
                handler.setTag((String) null);
                break;
            }
        }
        return handler;
    }

    /**
     * Only item 0 decides the handler: a banner whose first item is Media yields a MediaAction
     * even if later items are of other kinds. An empty banner, a null first item, or an action
     * type not covered by the switch gives null.
     */
    public BaseAdHandler createAdFromItem(Context context, Banner banner){

        if(banner.getItemCount() < 1){
            return null;
        }

        // Get items
        AdContent item = banner.getItem(0);
        if(item == null){
            return null;
        }

        BaseAdHandler handler = null;
        switch(item.getActionType()){
        case Call:
            handler = createCallAd(context, banner);
            break;
        case Media:
            handler = createMediaAd(context, banner);
            break;
        case AppDl:
            handler = createAppDlAd(context, banner);
            break;
        case Player:
            handler = createPlayerAd(context, banner);
            break;
        case Web:
            handler = createBannerAd(context, banner);
            break;
        }

        return handler;
    }

    /**
     * Creates a handler from a single content item; only web content is handled.
     */
    public BaseAdHandler createAdFromContent(Context context, AdContent content){
        if(content == null){
            return null;
        }
        final ActionType action = content.getActionType();

        BaseAdHandler handler = null;
        // Only Web content is turned into a handler here; every other action type leaves the
        // handler null.
        switch(action){
        case Web:
            handler = createBannerFromContent(context, content);
            break;
        }

        return handler;
    }

    /**
     * CallAction 생성..
     */
    protected BaseAdHandler createCallAd(Context context, Banner banner){
        // Casts item 0 to CallBanner; an empty phone number means no handler, otherwise the
        // banner's click URL is handed to CallAction along with the number.
        final AdContent content = banner.getItem(0);
        final String event = banner.getClickUrl();

        final String number = ((CallBanner)content).getPhoneNumber();
        if (TextUtils.isEmpty(number)){
            return null;
        }
        return new CallAction(context, number, event);
    }

    /**
     * WebAction 또는 PopupAction 생성..
     */
    protected BaseAdHandler createBannerFromContent(Context context, AdContent content){

        final WebBanner bannerItem = (WebBanner)content;
        final String url = bannerItem.getUrl();
        if (TextUtils.isEmpty(url)){
            return null;
        }

        if (bannerItem.isPopup()) {
            // With no owning banner, the link and click-event URLs are passed as null, whereas
            // createBannerAd passes the banner's own.
            return new PopupAction(context, null, url, null, bannerItem.getLandscapeHeight(), bannerItem.getPortraitHeight());
        }else{
            return new WebAction(context, null, url, null);
        }
    }

    protected BaseAdHandler createBannerAd(Context context, Banner banner){
        final AdContent content = banner.getItem(0);
        final String link = banner.getLinkUrl();
        final String event = banner.getClickUrl();

        WebBanner bannerItem = (WebBanner)content;
        final String url = bannerItem.getUrl();
        if (TextUtils.isEmpty(url)){
            return null;
        }

        // isPopup picks PopupAction, which also receives the item's landscape and portrait
        // heights, over a plain WebAction; both get the banner's link URL and click URL.
        if (bannerItem.isPopup()) {
            return new PopupAction(context, link, url, event, bannerItem.getLandscapeHeight(), bannerItem.getPortraitHeight());
        }else{
            return new WebAction(context, link, url, event);
        }
    }

    protected BaseAdHandler createMediaAd(Context context, Banner banner){
        final AdContent content = banner.getItem(0);
        final String event = banner.getClickUrl();

        // Casts item 0 to MediaBanner; an empty media URL yields no handler, otherwise the media
        // URL and click URL go to MediaAction.
        MediaBanner bannerItem = (MediaBanner)content;
        final String url = bannerItem.getMediaUrl();
        if (TextUtils.isEmpty(url)){
            return null;
        }

        return new MediaAction(context, url, event);
    }

    protected BaseAdHandler createAppDlAd(Context context, Banner banner){
        final AdContent content = banner.getItem(0);
        final String event = banner.getClickUrl();

        // An empty download URL yields null; otherwise the download URL and the banner's click URL
        // go to TStoreAction.
        final AppDownloadBanner bannerItem = (AppDownloadBanner)content;
        final String url = bannerItem.getDownloadUrl();
        if (TextUtils.isEmpty(url)){
            return null;
        }
        return new TStoreAction(context, url, event);
    }

    protected BaseAdHandler createPlayerAd(Context context, Banner banner){
        final AdContent content = banner.getItem(0);
        final String linkUrl = banner.getLinkUrl();
        final String eventUrl = banner.getClickUrl();

        // Unlike the other builders, the channel and content ids are passed on without an
        // emptiness check, so a Player item gets a PlayerAction together with the banner's link
        // and click URLs.
        final PlayerAd bannerItem = (PlayerAd)content;
        final String channelId = bannerItem.getChannelId();
        final String contentId = bannerItem.getContentId();

        return new PlayerAction(context, channelId, contentId, linkUrl, eventUrl);
    }
}
