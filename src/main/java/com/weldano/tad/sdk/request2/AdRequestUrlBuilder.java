package com.weldano.tad.sdk.request2;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.ImageUtils;
import com.weldano.tad.sdk.TadLog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Builds the query string, beginning with '?', that is kept and returned by getQuery.
 */
public class AdRequestUrlBuilder implements ParamProvider {

	String appId2;
	private String sdkVersion;
	private String carrier;
	private String userId;

	private String statusParam;
	private String policyVersion;
	private String procTime;
	String query = null;

	@Override
	public ParamProvider build(Context ctx) {

		StringBuffer qry = new StringBuffer();
		qry.append('?');
		qry.append("appid");
		qry.append('=');
		qry.append(appId2);
		qry.append('&');

		// -- 디스플레이 정보 : 단위는 px
		if (ctx != null) {
			DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			qry.append("h");
			qry.append('=');
			qry.append(width);
			qry.append('&');
			qry.append("v");
			qry.append('=');
			qry.append(height);
			qry.append('&');
			ImageUtils.logDisplaySize(width, height);
		}
		// --

		qry.append("sdk_ver");
		qry.append('=');
		qry.append(sdkVersion);

		// Consent fields are added only after applyInappInfo has set a status, e.g.
		// "?appid=A&h=720&v=1280&sdk_ver=1&carrier=X&userId=u&policyVer=p&procTime=20240101120000&status=Y&mode=I".
		if (!TextUtils.isEmpty(statusParam)) {
			qry.append('&');

			// -- 이동통신사
			if(!ImageUtils.isBlank(carrier)){
				qry.append("carrier");
				qry.append('=');
				qry.append(carrier);
				qry.append('&');
			}
			
			// Without a user ID, neither the consent fields nor the status are sent, and the query
			// ends with a trailing '&'.
			if (!ImageUtils.isBlank(userId)) {
				qry.append("userId");
				qry.append('=');
				String encode = "";
				try {
					// If encoding fails, an empty userId is sent.
					encode = URLEncoder.encode(userId, "utf-8");
				} catch (Throwable e) {
				}
				qry.append(encode);
				qry.append('&');

				qry.append("policyVer");
				qry.append('=');
				qry.append(policyVersion);
				qry.append('&');

				qry.append("procTime");
				qry.append('=');
				qry.append(procTime);
				qry.append('&');
				qry.append(statusParam);
			}	
		}
		query = qry.toString();
		return this;
	}

	@Override
	public String getQuery() {
		return query;
	}

	/**
	 * A null config leaves the earlier values unchanged.
	 */
	public void applyConfig(AdRequestConfig requestConfig) {
		if (requestConfig != null) {
			appId2 = requestConfig.getAppId();
			sdkVersion = requestConfig.getSdkVersion();
			carrier = requestConfig.getCarrier();
			userId = requestConfig.getUserId();
		}

	}

	/**
	 * With None or NoneNoWriting, nothing is updated, so any earlier status is kept.
	 */
	public void applyInappInfo(InappInfo inappInfoStmt) {
		if (inappInfoStmt != null && inappInfoStmt.getEndMode() != null) {

			Calendar now = Calendar.getInstance();
			AgreementMode mode = inappInfoStmt.getEndMode();
			TadLog.info("[pa-25]" + "SdkContext.InappInfoStmt.mode:" + mode);
			switch (mode) {
			case AgreeingOnTerms:
			case InquryToWitdrawTerms:
			case TheOpening:
			case AgreeingOnlyTad:
			case InquryToWitdrawTermsTad:
				// Consent modes stamp the stored consent time; other modes use the current time.
				now.setTimeInMillis(inappInfoStmt.getTimeMillis());
				break;
			case None:
			case NoneNoWriting:
				TadLog.info("[pa-24]" + "SdkContext.InappInfoStmt.mode:" + mode);
				return;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			procTime = sdf.format(now.getTime());
			policyVersion = inappInfoStmt.getInappId();
			// DisagreeTerms has no case in the first switch, so it is stamped with the current time.
			// TheOpening sets no status.
			switch (mode) {
			case AgreeingOnTerms:
				statusParam = "status=Y&mode=I";
				break;
			case DisagreeTerms:
				statusParam = "status=N&mode=I";
				break;
			case InquryToWitdrawTerms:
				statusParam = "status=Y&mode=C";
				break;
			case AgreeingOnlyTad:
				statusParam = "status=T&mode=I";
				break;
			case InquryToWitdrawTermsTad:
				statusParam = "status=T&mode=C";
				break;
			}
		}

	}

}
