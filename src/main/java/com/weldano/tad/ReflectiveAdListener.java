/*
 * Bridges this SDK's AdListener callbacks to a listener object whose class is known only at
 * runtime, calling its same-named methods by reflection. The failure callback converts the SDK's
 * AdListenerResponse into the host's own enum by constant name, so both enums must share names.
 * The listed reflection exceptions, including ones thrown inside the host's method, are logged and
 * not rethrown.
 */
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

	ReflectiveAdListener(AdRenderManager adRenderManager, Class listenerClass,
			Object listenerInstance, Class responseClass) {
		manager = adRenderManager;
		hostClass = listenerClass;
		hostObject = listenerInstance;
		enumClass = responseClass;
	}

	/**
	 * Tad Callback Override
	 */
	@Override
	public void onFailedToReceiveAd(AdListenerResponse errorType) {
		try {
			// The host enum's static valueOf turns the name back into a constant, e.g.
			// NETWORK_ERROR into the host's NETWORK_ERROR; a name the host enum lacks fails as an
			// InvocationTargetException.
			Method valueOf = enumClass.getDeclaredMethod("valueOf",
					new Class[] { String.class });
			valueOf.setAccessible(true);
			Object response = valueOf.invoke(null,
					new Object[] { errorType.name() });
			// getDeclaredMethod finds only methods declared on hostClass itself, not inherited
			// ones, and the parameter type must be exactly enumClass.
			Method callback = hostClass
					.getDeclaredMethod("onFailedToReceiveAd",
							new Class[] { enumClass });
			callback.setAccessible(true);
			callback.invoke(hostObject, new Object[] { response });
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
			Method callback = hostClass.getDeclaredMethod("onReceiveAd",
					new Class[0]);
			callback.setAccessible(true);
			callback.invoke(hostObject, new Object[0]);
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
