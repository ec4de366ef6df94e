package com.weldano.tad.sdk.landing;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.RequestException;
import com.weldano.tad.sdk.request.EventQueueRequest;
import com.weldano.tad.sdk.request.Request;
import com.weldano.tad.sdk.request2.AdRequestInfo;
import com.weldano.tad.sdk.request2.EventRequest;

import java.io.IOException;

/**
 * Base for all landing actions. It is also the AdRequestInfo sent with impression and click
 * events, so its getters must answer from the fields below.
 */
public abstract class ActionHandler implements AdRequestInfo {
	private String userId;
	private String adId;
	private EventType eventType;
	private LandingInfo landingInfo;
	private LandType landingType;
	private Context context;
	/** 클릭했을 때의 화면 방향 또는 펼침 여부 (1 또는 0), handleClick이 handleEvent에 넘긴다 */
	private int actionType;

	/**
	 * 생성자
	 */
	public ActionHandler(Context context, LandType type, String adId) {
		this.context = context;
		this.adId = adId;
		this.landingType = type;
	}

	/**
	 * 이벤트 종류 설정 (Impression, click)
	 */
	private void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * TAD 서버에 이벤트 전송
	 */
	private final void notifyEvent(String trackingId) {
		// Sends only when landing info is set, the connection is CONNECTED or UNKNOWN, tracker and
		// connection exist and adId is non-empty. Otherwise nothing is sent. IO and request
		// failures are logged and not rethrown.
		if (landingInfo != null) {
			NetworkInfo.State state = Request.getConnectionState(getContext());
			EventQueueRequest eventQueue = landingInfo.getTracker();
			EventRequest eventRequest = landingInfo.newEventRequest(context);
			switch (state) {
			case CONNECTED:
			case UNKNOWN:
				if (eventQueue != null && !TextUtils.isEmpty(adId) && eventRequest != null) {
					try {
						// setEventData reads this handler's getters, so the event type must
						// already be set.
						eventRequest.setEventData(getContext(), this);
						eventQueue.configure(getContext(), trackingId, eventRequest).sendRequest(false).execute();
					} catch (IOException e) {
						TadLog.error("!E0107 notifyEvent:" + e.getMessage(), e);
					} catch (RequestException e) {
						TadLog.error("!E0107 notifyEvent:" + e.getMessage(), e);
					}
				}
				break;
			default:
				TadLog.info("!E0195: Intent not connected " );
			}
		}
	}

	/**
	 * @return the context
	 */
	public final Context getContext() {
		return context;
	}

	public abstract void execute();
	
	/**
	 * The actionType argument is ignored here; PopupLanding overrides this method.
	 */
	public void handleEvent(int actionType){
		execute();
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/** 클릭했을 때의 화면 방향 (1 세로, 0 가로) */
	public void setOrientation(int orientation) {
		setActionType(orientation);
	}

	/** landing을 실행하고 click event를 보낸다. */
	public void handleClick() {
		handleEvent(actionType);
		reportClick();
	}

	/** 롤링 배너에서 이 광고가 보이게 되면 impression event를 보낸다. */
	public void notifyRolling() {
		reportImpression();
	}

	/**
	 * Landing info 설정
	 */
	public void setLandingInfo(LandingInfo landingInfo) {
		this.landingInfo = landingInfo;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** Impression event 수신 */
	public final void reportImpression() {
		// The type is set before notifyEvent because the send reads it back through
		// getEventType.
		setEventType(EventType.IMPRESSION);
		notifyEvent(adId);
	}

	/** click event 수신 */
	public final void reportClick() {
		setEventType(EventType.CLICK);
		notifyEvent(adId);
	}

	@Override
	public String getCookie() {
		// These landing-info getters return null until setLandingInfo is called.
		return landingInfo == null ? null : landingInfo.getCookie(getContext());
	}

	@Override
	public String getResourceId() {
		return landingInfo == null ? null : landingInfo.getMarker();
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public LandType getLandType() {
		return landingType;
	}

	@Override
	public EventType getEventType() {
		return eventType;
	}

	@Override
	public String getCarrier() {
		return landingInfo == null ? null : landingInfo.getCarrier();
	}

}
