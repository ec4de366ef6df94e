package com.weldano.tad;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.TadLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveAdListener implements AdListener {

	final AdRenderManager manager;
	private final Class hostClass;
	private final Object hostObject;
	private final Class enumClass;

	ReflectiveAdListener(AdRenderManager adRenderManager, Class setAdListener,
			Object interstitialObject, Class callbackProxy) {
		manager = adRenderManager;
		hostClass = setAdListener;
		hostObject = interstitialObject;
		enumClass = callbackProxy;
	}

	/**
	 * Tad Callback Override
	 */
	@Override
	public void onFailedToReceiveAd(AdListenerResponse errorType) {
		try {
			Method localMethod = enumClass.getDeclaredMethod("valueOf",
					new Class[] { String.class });
			localMethod.setAccessible(true);
			Object localObject = localMethod.invoke(null,
					new Object[] { errorType.name() });
			Method localMethod1 = hostClass
					.getDeclaredMethod("onFailedToReceiveAd",
							new Class[] { enumClass });
			localMethod1.setAccessible(true);
			Object[] arrayOfObject = new Object[1];
			arrayOfObject[0] = localObject;
			localMethod1.invoke(hostObject, arrayOfObject);
		} catch (SecurityException e1) {
			TadLog.error("onFailedToReceiveAd", e1);
		} catch (NoSuchMethodException e1) {
			TadLog.error("onFailedToReceiveAd", e1);
		} catch (IllegalArgumentException e1) {
			TadLog.error("onFailedToReceiveAd", e1);
		} catch (IllegalAccessException e1) {
			TadLog.error("onFailedToReceiveAd", e1);
		} catch (InvocationTargetException e1) {
			TadLog.error("onFailedToReceiveAd", e1);
		}
	}

	@Override
	public void onReceiveAd() {
		try {
			Method localMethod = hostClass.getDeclaredMethod("onReceiveAd",
					new Class[0]);
			localMethod.setAccessible(true);
			localMethod.invoke(hostObject, new Object[0]);
		} catch (SecurityException e1) {
			TadLog.error("setAdListener", e1);
		} catch (NoSuchMethodException e1) {
			TadLog.error("setAdListener", e1);
		} catch (IllegalArgumentException e1) {
			TadLog.error("setAdListener", e1);
		} catch (IllegalAccessException e1) {
			TadLog.error("setAdListener", e1);
		} catch (InvocationTargetException e1) {
			TadLog.error("setAdListener", e1);
		}
	}

}
