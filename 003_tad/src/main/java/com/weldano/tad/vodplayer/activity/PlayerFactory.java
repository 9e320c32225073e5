/*
 * Maps a player type string to a new player built around the given activity, so that activity can
 * forward its callbacks through the Player interface.
 */
package com.weldano.tad.vodplayer.activity;

import android.app.Activity;

import com.weldano.tad.vodplayer.activity.vod_3d.Vod3DPlayer;
import com.weldano.tad.vodplayer.activity.vod_html5.VodHTML5Player;
import com.weldano.tad.vodplayer.activity.vod_video.VodVideoPlayer;

public class PlayerFactory {

    /**
     * Matching is exact and case-sensitive. A null or unlisted type returns null, so callers must
     * check the result before using it.
     */
    public static Player getPlayer(String type, Activity activity){
        Player player = null;

        if("Video".equals(type)) {
            player = new VodVideoPlayer(activity);
        } else if("HTML5".equals(type)){
            player = new VodHTML5Player(activity);
        } else if("3D".equals(type)) {
            player = new Vod3DPlayer(activity);
        }

       return player;
    }
}
