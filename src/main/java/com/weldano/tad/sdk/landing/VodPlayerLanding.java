package com.weldano.tad.sdk.landing;

import android.content.Context;

import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.vodplayer.VODPlayerMain;

class VodPlayerLanding extends UrlLanding {
	private String vodId = null;
	private String vodTitle = null;
	private String vodCategory = null;

	public VodPlayerLanding(Context context, String vodId, String vodTitle, String category, String adId) {
		// adId doubles as the landing URL, so isLaunchable passes only with a non-empty adId and a
		// network.
		super(context, LandType.Player, adId, adId);
		this.vodId = vodId;
		this.vodTitle = vodTitle;
		this.vodCategory = category;
	}

	@Override
	public void execute() {
		if (isLaunchable()) {
			try {
				// The player gets two ids: the SDK's app id from SdkContext, and getCookie from the
				// landing info, which is null if none is set.
				String appkey = SdkContext.getInstance().getAppId();

				VODPlayerMain player = new VODPlayerMain();
				player.adStart(getContext(), getCookie(), vodCategory, appkey, vodId, vodTitle);

			} catch (Exception e) {

				TadLog.error("!E00XX", e);
			}
		}

	}

}
