package com.weldano.tad.sdk.request2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.AdPosition;
import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;

import java.util.List;

public class TstoreAdRequest extends BaseAdRequest {

	Context context;
	AdPosition adPosition;

	public TstoreAdRequest(Context context) {
		super(context);
		
	}

	public void applyOptions(Context ctx, AdRequestOptions options) {
		setPrivacyFlag(options.getPrivacyFlag());
		String adParams = options.getAdParams(ctx);
		setAdParams(adParams);
		String category = options.getCategory();
		setCategory(category);
		// Resource ID is sent only while the user is agreeing to or withdrawing from terms; any
		// other mode clears it. A null mode leaves whatever was set before.
		AgreementMode mode  = SdkContext.getInstance().getEndMode();
		TadLog.info("$Querying mode:"+ mode);
		if(mode != null){
			switch(mode){
			case AgreeingOnTerms:
			case InquryToWitdrawTerms:
			case AgreeingOnlyTad:
			case InquryToWitdrawTermsTad:
				String resourceId = options.getResourceId();
				setResourceId(resourceId);
				break;
			default:
				setResourceId(null);
				
			}
		}
		// Stored for appendAdPosition, which throws if this is still null when it runs.
		adPosition = options.getAdPosition();

	}

	@Override
	protected void appendTstoreStatus(Context ctx, StringBuffer qry) {
		// -- 티스토어 여부
		PackageManager packageManager = ctx.getPackageManager();
		// T store counts as installed when any activity resolves the tstore scheme; the query gets
		// Tstore=Y, otherwise Tstore=N.
		final Intent browserIntent = new Intent(
				"android.intent.action.VIEW",
				Uri.parse("tstore://"));
		final List<ResolveInfo> list = packageManager
				.queryIntentActivities(browserIntent, 0);
		if (list != null && list.size() > 0) {
			qry.append("Tstore").append('=').append("Y");
			qry.append('&');
		} else {
			qry.append("Tstore").append('=').append("N");
			qry.append('&');
		}
		// appendAdPosition reads this context, so this method must run first.
		this.context = ctx;
	}

	@Override
	protected void appendAdPosition(StringBuffer qry) {

		qry.append("AdPos").append('=').append(adPosition.name());
		qry.append('&');
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	
		// Display width goes under "h" and height under "v", the same keys the URL builder uses.
		// No '&' follows, so this must stay the last field.
		qry.append("h").append('=')
				.append(metrics.widthPixels);
		qry.append('&');
		qry.append("v").append('=')
				.append(metrics.heightPixels);
	}

}
