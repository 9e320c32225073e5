package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.ActivityLifecycle;
import com.weldano.tad.sdk.activity.FullPageActivity;
import com.weldano.tad.sdk.activity.PopupType;
import com.weldano.tad.sdk.activity.PopupWebviewActivity;
import com.weldano.tad.sdk.config.AdConfigKey;
import com.weldano.tad.sdk.config.AdConfigManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class AdPopupView extends Activity {

	private ActivityLifecycle activity = null;

	private static final TicketPool ticketCounter = new TicketPool();

	private boolean ticketAcquired;

	private PopupType popupType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get Intent
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		int type = bundle.getInt("PopupType");
		popupType = PopupType.fromInt(type);

		TadLog.logInfo("$Popup Type.View:" + popupType);

		boolean isAvailable = ticketCounter.takeTicket(popupType);

		TadLog.logInfo("*TicketCounter:" + isAvailable);

		if (!isAvailable) {
			finish();
			return;
		}

		this.ticketAcquired = isAvailable;
		this.activity = resolveActivity(popupType);

		if (this.activity == null && !this.mIsApkUsed) {
			TadLog.logInfo("!E0186: mActivity == null && mIsApkUsed == false");
			finish();
			return;
		}

		if (this.mIsApkUsed) {
			invokeApkMethod("onCreate", new Class[] { Bundle.class },
					new Object[] { savedInstanceState });

		} else {

			activity.onCreate(savedInstanceState);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private ActivityLifecycle resolveActivity(PopupType type) {

		ActivityLifecycle activity = null;
		boolean isBuiltinPopUp = false;
		Hashtable<String, String> configTable = AdConfigManager.getInstance().findConfigInfos(this);

		if (configTable == null) {
			isBuiltinPopUp = true;
		} else {
			isBuiltinPopUp = AdConfigManager.getInstance().isBuiltinVersion(this,
					(String) configTable.get(AdConfigKey.SdkVersion.toString()));
		}

		if (isBuiltinPopUp == true) {
			activity = createBuiltinActivity(type);
		} else {
			activity = resolveApkActivity(type, configTable);
		}

		return activity;

	}

	private ActivityLifecycle createBuiltinActivity(PopupType popupType) {

		ActivityLifecycle activity = null;

		switch (popupType) {
		case WebPopup:
			activity = new PopupWebviewActivity(this);
			break;
		case FullPageBanner:
			activity = new FullPageActivity(this);
			break;
		default:
			TadLog.logError("!E0179: call activity not supported ",
					new IllegalStateException("AdPopupView"));
			break;
		}

		return activity;

	}

	private ActivityLifecycle resolveApkActivity(PopupType popupType,
			Hashtable<String, String> configTable) {

		ActivityLifecycle activity = null;

		String tmpApkName = (String) configTable.get(AdConfigKey.SdkApkPath
				.toString());

		String tmpApkPathNew = getCacheDir().getAbsolutePath() + "/"
				+ (String) configTable.get(AdConfigKey.SdkVersion.toString());

		File fileTmpApkPathNew = new File(tmpApkPathNew);

		if (!(fileTmpApkPathNew.exists())) {

			fileTmpApkPathNew.mkdirs();
			TadLog.logInfo("tmpApkPathNew:" + tmpApkPathNew);
		}

		if (new File(tmpApkName).exists() == true) {

			if (initApkReference(popupType, tmpApkName, tmpApkPathNew,
					new Class[] { Activity.class }, new Object[] { this }) == true) {
				this.mIsApkUsed = true;
			}
		}

		if (this.mIsApkUsed == false) {
			activity = createBuiltinActivity(popupType);
		}

		return activity;
	}

	private boolean initApkReference(PopupType type, String apkName,
			String apkPath, Class[] ctorArgTypes, Object[] ctorArgs) {

		boolean isOK = false;
		Class clazz = null;

		DexClassLoader loader = new DexClassLoader(apkName, apkPath, null,
				ClassLoader.getSystemClassLoader());

		switch (type) {
		case WebPopup:
			clazz = PopupWebviewActivity.class;
			break;
		case FullPageBanner:
			clazz = FullPageActivity.class;
			break;
		default:
			TadLog.logError("!E0182: not supported", new IllegalStateException(
					"initApkReference"));
			return isOK;
		}

		try {

			String sLoadClass = clazz.getName();
			TadLog.logInfo("*new type=\"AdPopupView\" sLoadClass=\""
					+ sLoadClass + "\"-->");
			TadLog.logInfo("*load classes type=AdPopupView");
			this.mClass = loader.loadClass(sLoadClass);
			Constructor ctor = this.mClass.getConstructor(ctorArgTypes);
			this.mObject = ctor.newInstance(ctorArgs);
			isOK = true;

		} catch (Throwable t) {
			TadLog.logError("!E0021: failed to load apk with AdPopupView", t);
		}

		return isOK;

	}

	Class mClass;
	Object mObject;
	private boolean mIsApkUsed;

	private Object invokeApkMethod(String methodName, Class[] argTypes,
			Object[] argValues) {

		Object res = null;

		try {
			TadLog.logInfo("*invoke the method:" + methodName);
			Method method = this.mClass.getDeclaredMethod(methodName, argTypes);

			if (method != null) {
				res = method.invoke(this.mObject, argValues);
			}

		} catch (Throwable t) {
			TadLog.logError("!E0022: failed to invoke methods in AdPopupView",
					t);
		}

		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res = false;

		if (mIsApkUsed) {

			res = Boolean.valueOf(String.valueOf(invokeApkMethod("onKeyDown", new Class[] {
					int.class, KeyEvent.class }, new Object[] { keyCode, event })));

		} else if (this.activity != null) {
			res = this.activity.onKeyDown(keyCode, event);
		}

		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean res = false;

		if (mIsApkUsed) {

			res = Boolean.valueOf(String.valueOf(invokeApkMethod("onKeyUp", new Class[] {
					int.class, KeyEvent.class }, new Object[] { keyCode, event })));

		} else if (this.activity != null) {
			res = this.activity.onKeyUp(keyCode, event);
		}

		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mIsApkUsed) {
			invokeApkMethod("onResume", new Class[] {}, new Object[] {});
		} else if (this.activity != null) {
			activity.onResume();
		}
	}

	@Override
	protected void onPause() {

		if (mIsApkUsed) {
			invokeApkMethod("onPause", new Class[] {}, new Object[] {});
		} else if (activity != null) {
			activity.onPause();
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {

		if (mIsApkUsed) {
			invokeApkMethod("onDestroy", new Class[] {}, new Object[] {});
		} else if (activity != null) {
			activity.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onStop() {

		if (mIsApkUsed) {
			invokeApkMethod("onStop", new Class[] {}, new Object[] {});
		} else if (this.activity != null) {
			activity.onStop();
		}

		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean res = false;

		if (mIsApkUsed) {

			res = Boolean
					.valueOf(String.valueOf(invokeApkMethod("onTouchEvent",
							new Class[] { MotionEvent.class },
							new Object[] { event })));

		} else if (activity != null) {
			res = activity.onTouchEvent(event);
		}

		return res;
	}

	@Override
	public void finish() {

		if (this.ticketAcquired) {
			ticketCounter.releaseTicket(this.popupType);
		}

		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (mIsApkUsed) {

			invokeApkMethod("onConfigurationChanged",
					new Class[] { Configuration.class },
					new Object[] { newConfig });
		} else if (activity != null) {
			activity.onConfigurationChanged(newConfig);
		}

		super.onConfigurationChanged(newConfig);
	}

}
