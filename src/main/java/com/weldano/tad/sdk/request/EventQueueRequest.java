package com.weldano.tad.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.landing.EventType;
import com.weldano.tad.sdk.request2.EventParamProvider;
import com.weldano.tad.sdk.request2.ParamProvider;

import java.util.ArrayList;

/**
 * 광고 이벤트를 수신하여 서버로 전달하기 위해 이벤트를 전달하는 클래스.
 */
@SuppressWarnings({"unused", "JavadocReference","serial"})
public class EventQueueRequest extends Request {
	private final boolean enabled = true;
	// Access is synchronized in flush but not in configure, so adding an event while a flush is
	// running is not guarded.
	private ArrayList<EventSender> events = new ArrayList<EventSender>();
	private RequestListener listener;

	public EventQueueRequest() {

	}

	public EventQueueRequest(RequestListener listener) {
		this.listener = listener;
	}

	// Returns whatever follows '?' plus a trailing '&', so the event parameters append to any
	// query already in the base URL; a URL with no query gives an empty buffer.
	private StringBuffer queryPart(final String queryUrl) {
		final StringBuffer sb = new StringBuffer();
		final int idx = queryUrl.indexOf('?');
		if (idx > 0) {
			sb.append(queryUrl.substring(idx + 1)).append('&');
		}

		return sb;
	}

	@Override
	public Request execute() {
		// not executable
		return this;
	}

	@Override
	public Request flush(Context context) {
		String aeCookie = null; 

		synchronized (events) {
			// Events are sent one after another on the calling thread, and only the last sender's
			// cookie is kept, even when that value is null.
			for (EventSender sender : events) {
				sender.run();
				aeCookie = sender.getCookie(); 
			}
			events.removeAll(events);
		}
		
		// This runs for every flush, so an empty queue or a final event without a cookie still
		// passes null to saveCookie.
		AdInfo.saveCookie(context, aeCookie); 

		return this;
	}

	@Override
	public Request configure(Context context, String baseUrl, final ParamProvider params) {
		// An empty base URL drops the event without telling the listener.
		if (TextUtils.isEmpty(baseUrl))
			return this;

		// The cast comes before the null check, so any provider that is not an EventParamProvider
		// throws ClassCastException.
		EventParamProvider ieParamProvider = (EventParamProvider) params;
		if (params == null)
			return this;
		
		final StringBuffer sb = queryPart(baseUrl).append(ieParamProvider.build(context).getQuery());
		final EventType ci = ieParamProvider.getType();

		events.add(new EventSender(this, baseUrl, sb.toString(), ci));

		if (listener != null)
			listener.onChanged();

		return this;
	}

	@Override
	public Request sendRequest(boolean longConnection) {
		// do nothing
		return this;
	}
}
