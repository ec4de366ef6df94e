package com.weldano.tad.vodplayer.activity;

import android.app.Activity;

import com.weldano.tad.vodplayer.activity.vod_3d.Vod3DPlayer;
import com.weldano.tad.vodplayer.activity.vod_html5.VodHTML5Player;
import com.weldano.tad.vodplayer.activity.vod_video.VodVideoPlayer;

/**
 * Factory Class
 *
 * 다운로드된 media의 종류에 따른 플레이어를 반환한다
 *
 */
public class PlayerFactory {

	/**
	 * 플레이어 생성 기능 수행
	 */
	public static Player getPlayer(String multimedia, Activity act) {
		// Types match exactly and case-sensitively. Null or any other value returns null. loadApk
		// loads this same class name from the APK.
		Player player = null;

		// 컨텐츠 종류에 따른 플레이어 창출
		if( "Video".equals(multimedia) ) {    // 일반 Video
			player = new VodVideoPlayer(act);
		} else if( "HTML5".equals(multimedia) ) {     // html 컨텐츠
			player = new VodHTML5Player(act);
		} else if( "3D".equals(multimedia) ) {     // 3D 컨텐츠
			player = new Vod3DPlayer(act);
		}

		return player;
	}

}
