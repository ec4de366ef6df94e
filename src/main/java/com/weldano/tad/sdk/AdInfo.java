package com.weldano.tad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.weldano.tad.sdk.exception.RequestException;
import com.weldano.tad.sdk.landing.LandingInfo;
import com.weldano.tad.sdk.request.EventQueueRequest;
import com.weldano.tad.sdk.request.InappAdRequest;
import com.weldano.tad.sdk.request.RequestListener;
import com.weldano.tad.sdk.request2.AdRequestOptions;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.request2.EventRequest;
import com.weldano.tad.sdk.request2.TstoreAdRequest;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * 광고 연결자. 광고를 요청해 응답을 보관하고, 노출, 클릭 이벤트를 모아 보내며, live update를 확인하고,
 * 배너 영역의 현재 뷰와 바로 전 뷰, 그리고 로고(overlay) 뷰를 기억한다.
 * 광고 요청의 옵션(AdRequestOptions)과 이벤트 전송 정보(LandingInfo)도 스스로 제공한다.
 */
public class AdInfo implements LandingInfo, AdRequestOptions, RequestListener {
	/** 이벤트 응답으로 받은 마지막 쿠키. 광고, 이벤트 요청의 Cookie 값으로 돌려 보낸다. */
	private static String cookie;

	/** 배너 또는 전면 광고 작업 스레드의 큐. 이벤트가 쌓이면 EventNotice를 넣는다. */
	private final BlockingQueue workerQueue;
	/**
	 * Its name() goes out as the AdPos value of the ad request.
	 */
	private final AdPosition position;
	private final EventQueueRequest tracker = new EventQueueRequest(this);
	/**
	 * Sent both as the marker and as the resource id; null until setResourceId.
	 */
	private String resourceId;
	private ResponseData response;
	private View overlayView;
	private View currentView;
	private View previousView;

	public AdInfo() {
		// With no worker queue, onChanged queues nothing and events wait for noticeEvent.
		this(null, AdPosition.DOWN);
	}

	public AdInfo(BlockingQueue workerQueue, AdPosition position) {
		this.workerQueue = workerQueue;
		this.position = position;
	}

	/**
	 * 이벤트 응답의 쿠키를 기억한다. 쿠키가 없는 응답은 기억한 쿠키를 지우지 않는다.
	 */
	public static void saveCookie(Context context, String value) {
		if (!TextUtils.isEmpty(value)) {
			cookie = value;
		}
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	private TstoreAdRequest newRequest(Context context) {
		SdkContext sdk = SdkContext.getInstance();
		TstoreAdRequest request = new TstoreAdRequest(context);
		request.applyOptions(context, this);
		// cookie is static, so every AdInfo sends the same last cookie; it stays null until an
		// event response brings one.
		request.setCookie(cookie);
		request.setUserId(sdk.getUserId());
		request.setCarrier(sdk.getCarrier());
		return request;
	}

	/**
	 * SdkConfig.inappRequestUrl로 광고를 요청한다. 응답이 있으면 보관하고 true, 광고가 없으면 false.
	 * 앱 상태 응답(SdkContext.getCachedResponse)을 먼저 받아 두어야 한다.
	 */
	public boolean requestAd(Context context, boolean longConnection) throws IOException, RequestException {
		// Cleared first, so a failed or throwing request leaves no old response behind.
		response = null;
		InappAdRequest request = new InappAdRequest();
		request.configure(context, SdkConfig.inappRequestUrl, newRequest(context)).sendRequest(longConnection).execute();
		response = request.getResult();
		return response != null;
	}

	/** 광고 요청에 쓰는 파라미터 (VOD 재생 보고에 함께 보낸다) */
	public String getRequestInfo(Context context) {
		// A new request is built on each call, so it carries the cookie of that moment.
		return newRequest(context).build(context).getQuery();
	}

	public ResponseData getResponseData() {
		return response;
	}

	public void clearResponse() {
		response = null;
	}

	/** 모아 둔 이벤트를 서버로 보낸다 (네트워크를 쓰므로 작업 스레드에서 부른다). */
	public void noticeEvent(Context context) {
		tracker.flush(context);
	}

	@Override
	public void onChanged() {
		// 큐가 차 있으면 넣지 않는다: 이벤트는 tracker에 남아 작업 스레드가 지금 일을 마친 뒤 보내진다.
		if (workerQueue != null) {
			workerQueue.offer(AsyncEvent.EventNotice);
		}
	}

	/**
	 * 응답에 지금보다 새 SDK 버전과 주소가 있으면 SdkUpdater로 내려받는다.
	 */
	public void checkLiveUpdate(Context context) {
		if (response != null && !TextUtils.isEmpty(response.getSdkUrl())) {
			SdkUpdater.getInstance().checkAndDownload(context, response.getSdkUrl(), response.getSdkVersion(), null);
		}
	}

	/** 응답과 뷰들을 놓는다. */
	public void release() {
		// The views are only dropped here, not taken from their parents.
		response = null;
		overlayView = null;
		currentView = null;
		previousView = null;
	}

	public void setLogoView(View logoView) {
		this.overlayView = logoView;
	}

	/** 배너 위에 놓이는 로고 뷰 */
	public View getOverlayView() {
		return overlayView;
	}

	/** 새로 표시한 뷰를 현재 뷰로 하고, 그때까지의 현재 뷰는 바로 전 뷰로 남긴다. */
	public void setCurrentView(View view) {
		// Passing the same view twice leaves it as both the current and the previous view.
		previousView = currentView;
		currentView = view;
	}

	public boolean hasCurrentView() {
		return currentView != null;
	}

	public View getCurrentView() {
		return currentView;
	}

	/** 새 뷰에 자리를 내주고 치워질 뷰 */
	public View getPreviousView() {
		return previousView;
	}

	@Override
	public EventQueueRequest getTracker() {
		return tracker;
	}

	/** 앱 상태 응답이 아직 없으면 이벤트를 보낼 수 없어 null. */
	@Override
	public EventRequest newEventRequest(Context context) {
		return SdkContext.getInstance().getCachedResponse() == null ? null : new EventRequest(context);
	}

	// 아래 값들은 EventRequest.setEventData가 정한 대로 ResourceId, Carrier, Cookie, UserId로 보내진다.

	@Override
	public String getMarker() {
		return resourceId;
	}

	@Override
	public String getCarrier() {
		return SdkContext.getInstance().getCarrier();
	}

	@Override
	public String getCookie(Context context) {
		return cookie;
	}

	@Override
	public String getUserId() {
		return SdkContext.getInstance().getUserId();
	}

	@Override
	public String getAdParams(Context ctx) {
		return ctx.getPackageName();
	}

	/** 앱 상태 응답의 앱 카테고리 */
	@Override
	public String getCategory() {
		AppStatusResponse status = SdkContext.getInstance().getCachedResponse();
		// Null until the app status response is cached.
		return status == null ? null : status.getCategoryId();
	}

	/** 사용자가 동의한 약관 (M 전체, T T ad만) */
	@Override
	public String getPrivacyFlag() {
		return SdkContext.getInstance().getPolicyFlag();
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public AdPosition getAdPosition() {
		return position;
	}
}
