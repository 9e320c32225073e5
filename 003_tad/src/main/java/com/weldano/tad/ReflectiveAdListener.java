/*
 * Adapts the AdListener interface to a listener object whose classes may come from another class
 * loader. Each callback is looked up by name on listenerClass and invoked on listenerTarget.
 * Reflection failures are logged and never thrown back to the SDK.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.TadLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveAdListener implements AdListener {
	private final Class listenerClass;
	final AdRenderManager renderManager;
	private final Class responseEnumClass;
	private final Object listenerTarget;

	ReflectiveAdListener(AdRenderManager renderManager, Class listenerClass, Object listenerTarget, Class responseEnumClass) {
		this.renderManager = renderManager;
		this.listenerClass = listenerClass;
		this.listenerTarget = listenerTarget;
		this.responseEnumClass = responseEnumClass;
	}

	@Override
	public void onReceiveAd() {
		try {
			// getDeclaredMethod searches only listenerClass itself, which AdController passes as
			// AdListener.class, where the callbacks are declared.
			Method onReceiveAdm = this.listenerClass.getDeclaredMethod("onReceiveAd");
			onReceiveAdm.setAccessible(true);
			onReceiveAdm.invoke(this.listenerTarget);
		} catch (SecurityException e) {
			TadLog.logError("setAdListener", e);
		} catch (NoSuchMethodException e) {
			TadLog.logError("setAdListener", e);
		} catch (IllegalArgumentException e) {
			TadLog.logError("setAdListener", e);
		} catch (IllegalAccessException e) {
			TadLog.logError("setAdListener", e);
		} catch (InvocationTargetException e) {
			TadLog.logError("setAdListener", e);
		}
	}

	@Override
	public void onFailedToReceiveAd(AdListenerResponse error) {
		try {
			// The error crosses class loaders by name: error.name() is passed to
			// responseEnumClass.valueOf, which yields the constant with the same name. If no such
			// constant exists, valueOf's IllegalArgumentException arrives wrapped in
			// InvocationTargetException and is logged.
			Method enumValue = this.responseEnumClass.getDeclaredMethod("valueOf", String.class);
			enumValue.setAccessible(true);
			Object actionDe = enumValue.invoke(null, error.name());
			Method failedEvent = this.listenerClass.getDeclaredMethod("onFailedToReceiveAd", this.responseEnumClass);
			failedEvent.setAccessible(true);
			failedEvent.invoke(this.listenerTarget, actionDe);
		} catch (SecurityException e) {
			TadLog.logError("onFailedToReceiveAd", e);
		} catch (NoSuchMethodException e) {
			TadLog.logError("onFailedToReceiveAd", e);
		} catch (IllegalArgumentException e) {
			TadLog.logError("onFailedToReceiveAd", e);
		} catch (IllegalAccessException e) {
			TadLog.logError("onFailedToReceiveAd", e);
		} catch (InvocationTargetException e) {
			TadLog.logError("onFailedToReceiveAd", e);
		}
	}
}
