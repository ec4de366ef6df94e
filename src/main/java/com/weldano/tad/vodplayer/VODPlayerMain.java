package com.weldano.tad.vodplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldano.tad.vodplayer.activity.PlayerActivity;
import com.weldano.tad.vodplayer.data.RequestData;

import java.util.List;
import java.util.UUID;

/**
 * VOD 플레이어 실행기. PlayerActivity를 다음 extra와 함께 시작한다:
 * "multimedia" (Video | HTML5 | 3D, PlayerFactory가 플레이어를 고른다), "url" (재생할 콘텐츠),
 * "title", "tagUrl" (재생 리포트 주소, 없으면 리포트를 보내지 않는다), "requestData" (RequestData).
 */
public class VODPlayerMain {

	/**
	 * 전면 팝업 광고의 Player 콘텐츠 재생. contents is the popup's content list; its first entry's url
	 * and param arrive as adUrl and adParam, and the param is the player's report address.
	 */
	public void adStart(Activity host, String requestInfo, List contents, String appId, String adUrl,
			String adParam) {
		// A null category leaves the type to the address; adParam becomes tagUrl, and there is no
		// title.
		start(host, mediaType(null, adUrl), adUrl, null, adParam,
				new RequestData(UUID.randomUUID().toString(), appId, requestInfo));
	}

	/**
	 * 배너 랜딩의 VOD 재생. The vodId is the content's address; a category that names a player type
	 * picks that player.
	 */
	public void adStart(Context context, String landingAppId, String category, String appKey,
			String vodId, String vodTitle) {
		// No tagUrl is passed, so banner landings send no play report.
		start(context, mediaType(category, vodId), vodId, vodTitle, null,
				new RequestData(UUID.randomUUID().toString(), appKey, landingAppId));
	}

	/**
	 * A category equal to a player type wins; otherwise an .htm/.html address is HTML5 and
	 * anything else is Video.
	 */
	static String mediaType(String category, String url) {
		// equalsIgnoreCase returns false for a null category, so null falls through to the address
		// check.
		if ("Video".equalsIgnoreCase(category)) {
			return "Video";
		} else if ("HTML5".equalsIgnoreCase(category)) {
			return "HTML5";
		} else if ("3D".equalsIgnoreCase(category)) {
			return "3D";
		}
		// Lowercased with the query cut off: "page.HTML?v=2" gives HTML5, but a fragment stays, so
		// "page.html#top" gives Video. A null address gives Video.
		String path = url == null ? "" : url.toLowerCase();
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return (path.endsWith(".html") || path.endsWith(".htm")) ? "HTML5" : "Video";
	}

	private void start(Context context, String multimedia, String url, String title, String tagUrl,
			RequestData requestData) {
		Intent intent = new Intent(context, PlayerActivity.class);
		intent.putExtra("multimedia", multimedia);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("tagUrl", tagUrl);
		intent.putExtra("requestData", requestData);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
