package com.weldano.tad.sdk.landing;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdItem;
import com.weldano.tad.sdk.AdSession;
import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.MediaAdItem;
import com.weldano.tad.sdk.PlayerAdItem;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsDialogHost;
import com.weldano.tad.sdk.TstoreAdItem;
import com.weldano.tad.sdk.WebAdItem;

/**
 * Stateless singleton. Every create method may return null when the ad has nothing to launch.
 */
public final class BannerFactory {
	private static final BannerFactory instance = new BannerFactory();

	public static final BannerFactory getInstance() {
		return instance;
	}

	/**
	 * Impression, click을 tad transaction sever에 전송하기 위한 정보 설정
	 */
	public ActionHandler createWithInfo(Context context, LandingInfo info, AdSession response) {
		ActionHandler handler = createFromResponse(context, response);
		if (handler != null) {
			// A null info still returns the handler, but then no events are sent and the info
			// getters return null.
			if(info == null) return handler;
			handler.setLandingInfo(info);
			// A null mode leaves the handler's url at its initial null.
			AgreementMode mode = SdkContext.getInstance().getEndMode();
			if (mode != null) {
				switch (mode) {
				case AgreeingOnTerms: // 검사 필요
				case InquryToWitdrawTerms: // 검사 필요
				case AgreeingOnlyTad: // 검사 필요
				case InquryToWitdrawTermsTad: // 검사 필요
					// Only these four agreement modes pass the session id on; any other mode
					// clears it.
					String v = info.getSessionId();
					handler.setUrl(v);
					break;
				default:
					handler.setUrl((String) null);
					break;
				}
			}
		}
		return handler;
	}

	/**
	 * 응답의 첫 번째 ad item 종류에 맞는 handler 생성
	 */
	public ActionHandler createFromResponse(Context context, AdSession adSession) {
		ActionHandler handler = null;
		// Only the first item picks the handler, and adSession must not be null. An empty session,
		// Map or Image gives null.
		if (adSession.getItemCount() >= 1) {
			AdItem adItem = adSession.getItem(0);
			if (adItem != null) {
				switch (adItem.getAdType()) {
				case AppDl:
					handler = createTstoreAction(context, adSession);
					break;
				case Call:
					handler = createCallAction(context, adSession);
					break;
				case Media:
					handler = createMediaAction(context, adSession);
					break;
				case Web:
					handler = createWebAction(context, adSession);
					break;
				case Player:
					handler = createPlayerAction(context, adSession);
					break;
				default:
					break;
				}
			}
		}
		return handler;
	}

	/**
	 * Web 종류의 ad item 에 대한 handler 생성
	 */
	public ActionHandler createFromItem(Context context, AdItem adItem) {
		// Only Web items get a handler here. It has no tracking id or adId, so no tracking params
		// are added and notifyEvent sends nothing for it.
		ActionHandler handler = null;
		if (adItem != null) {
			switch (adItem.getAdType()) {
			case Web:
				handler = createAdItemAction(context, adItem);
				break;
			default:
				break;
			}
		}
		return handler;
	}

	protected ActionHandler createCallAction(Context context, AdSession response) {
		AdItem item = response.getItem(0);
		String adId = response.getAdId();
		// Assumes Call items implement TermsDialogHost; any other item type throws
		// ClassCastException. An empty number gives no handler.
		String number = ((TermsDialogHost) item).getPhoneNumber();
		ActionHandler handler = TextUtils.isEmpty(number) ? null : new TelLanding(
				context, number, adId);
		return handler;
	}

	protected ActionHandler createAdItemAction(Context context, AdItem item) {
		WebAdItem webItem = (WebAdItem) item;
		String url = webItem.getUrl();
		ActionHandler handler = null;
		if(!TextUtils.isEmpty(url)){
			handler = webItem.isPopup() ? new PopupLanding(context, null, url, null, webItem.getRowSpan(), webItem.getColSpan())
			: new WebLanding(context, null, url, null);
		}
		return handler;
	}

	protected ActionHandler createWebAction(Context context, AdSession response) {
		AdItem adItem = response.getItem(0);
		String trackingId = response.getTrackingId();
		String adId = response.getAdId();
		WebAdItem webItem = (WebAdItem) adItem;
		String url = webItem.getUrl();
		// Popup items carry their row and column span into PopupLanding. An empty URL gives no
		// handler.
		ActionHandler handler = TextUtils.isEmpty(url) ? null : (webItem.isPopup() ? new PopupLanding(context,
				trackingId, url, adId, webItem.getRowSpan(), webItem.getColSpan()) : new WebLanding(context,
				trackingId, url, adId));
		return handler;
	}

	protected ActionHandler createMediaAction(Context context, AdSession response) {
		AdItem adItem = response.getItem(0);
		String adId = response.getAdId();
		MediaAdItem mediaItem = (MediaAdItem) adItem;
		String videoUrl = mediaItem.getUrl();
		ActionHandler handler = TextUtils.isEmpty(videoUrl) ? null
				: new VideoLanding(context, videoUrl, adId);
		return handler;
	}

	protected ActionHandler createTstoreAction(Context context, AdSession response) {
		AdItem tstoreItem = response.getItem(0);
		String adId = response.getAdId();
		TstoreAdItem ti = (TstoreAdItem) tstoreItem;
		String uri = ti.getUrl();
		ActionHandler handler = TextUtils.isEmpty(uri) ? null
				: new TstoreLanding(context, uri, adId);
		return handler;
	}

	protected ActionHandler createPlayerAction(Context context, AdSession response) {
		AdItem vodItem = response.getItem(0);
		String adId = response.getAdId();
		PlayerAdItem item = (PlayerAdItem) vodItem;
		String vodId = item.getVodId();
		String vodTitle = item.getVodTitle();
		// The tracking id is passed on as the player category. No field is checked, so this always
		// returns a handler.
		String category = response.getTrackingId();
		ActionHandler handler = new VodPlayerLanding(context, vodId, vodTitle, category, adId);
		return handler;
	}

}
