package com.weldano.tad.sdk.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.ParseException;
import com.weldano.tad.sdk.request2.ParamProvider;

import java.io.IOException;

/**
 * 서버로 전달할 각종 요청에 대한 기반이 되는 클래스. 요청의 처리, 전달, 그리고 응답 데이터 처리에 대한 흐름을 정의한다.
 */
@SuppressWarnings("serial")
public abstract class Request {

	/**
	 * 데이터의 통신 상태 중 현재 작동되고 있는 것이 있는지를 확인.
	 * 
	 * @param networkType 현재 사용되지 않음
	 */
	public static final boolean isConnected(final Context context, final int networkType) {
		// Stays false unless some network reports CONNECTED, so an empty or null network list also
		// gives false.
		boolean isConnected = false;

		// The application context is used so that any Context passed in works the same way; a null
		// ConnectivityManager leaves the result false.
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null) {
			try {
				final NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();

				if (allNetworkInfo != null) {
					for (final NetworkInfo networkInfo : allNetworkInfo) {
						if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {

							// connected to the internet
							isConnected = true;
							// One connected network of any type is enough; networkType is not
							// consulted.
							break;
						}
					} // for
				} // if networkinfo
			} // try
			catch (Throwable tr) {
				// Any Throwable, including a missing permission, is logged and treated as not
				// connected instead of reaching the caller.
				TadLog.verbose("!E0045: Missing Permission : " + tr.getLocalizedMessage());
				TadLog.error("!E0045: ", tr);
			}
		} // if connectivitymanager

		return isConnected;
	}

	/**
	 * 데이터의 통신 상태를 확인.
	 */
	public static final State getConnectionState(final Context context) {
		// DISCONNECTED is the default for a null manager or an empty list; UNKNOWN is returned
		// only when the lookup throws.
		State state = State.DISCONNECTED;

		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null) {
			try {
				NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();

				if (allNetworkInfo != null) {
					for (NetworkInfo networkInfo : allNetworkInfo) {
						if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
							// connected to the internet
							state = State.CONNECTED;
							break;
						}
					} // for
				} // if networkinfo
			} // try
			catch (Throwable tr) {
				TadLog.verbose("!E0045: Missing Permission : " + tr.getLocalizedMessage());
				TadLog.error("!E0045: ", tr);
				// UNKNOWN lets callers tell a failed lookup apart from a real disconnected state.
				state = State.UNKNOWN;
			}
		} // if connectivitymanager

		return state;
	}

	/**
	 * 받아진 데이터를 실제 처리하는 메서드.
	 */
	public abstract Request execute() throws ParseException;

	/**
	 * 만약 캐쉬된 값이 존재한다면, 이를 플러쉬하도록 한다.
	 */
	public Request flush(Context context) {
		// The base flush holds nothing to flush and returns this so calls can be chained.
		return this;
	}

	/**
	 * 파라미터로부터 수신된 데이터를 적용하는 메서드.
	 */
	public abstract Request configure(Context context, String baseUrl, ParamProvider params);

	/**
	 * 실제 서버로부터 데이터를 받기 위해 내부의 세팅 값을 기반으로 처리하는 메서드.
	 */
	public abstract Request sendRequest(boolean longConnection) throws IOException;

}
