package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.ActivityLifecycle;
import com.weldano.tad.sdk.activity.AdVideoPlayerActivity;
import com.weldano.tad.sdk.config.AdConfigKey;
import com.weldano.tad.sdk.config.AdConfigManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class IntroVideoActivity extends Activity {

	private ActivityLifecycle activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.activity = resolveActivity();

		if (this.mIsApkUsed) {
			invokeApkMethod("onCreate", new Class[] { Bundle.class },
					new Object[] { savedInstanceState });
		} else {
			this.activity.onCreate(savedInstanceState);
		}

	}

	private Object invokeApkMethod(String methodName, Class[] argTypes,
			Object[] argValues) {

		Object res = null;

		try {

			Method method = this.mClass.getDeclaredMethod(methodName, argTypes);
			if (method != null) {
				res = method.invoke(this.mObject, argValues);
			}

		} catch (SecurityException e) {
			TadLog.logError(e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			TadLog.logError(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			TadLog.logError(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			TadLog.logError(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			TadLog.logError(e.getMessage(), e);
		}

		return res;
	}

	private ActivityLifecycle resolveActivity() {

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
			activity = createBuiltinActivity();
		} else {
			activity = resolveApkActivity(configTable);
		}

		return activity;

	}

	private ActivityLifecycle resolveApkActivity(
			Hashtable<String, String> configTable) {

		ActivityLifecycle activity = null;

		String tmpApkName = (String) configTable.get(AdConfigKey.SdkApkPath
				.toString());

		String tmpApkPathNew = this.getCacheDir().getAbsolutePath() + "/"
				+ (String) configTable.get(AdConfigKey.SdkVersion.toString());

		File fileTmpApkPathNew = new File(tmpApkPathNew);

		if (fileTmpApkPathNew.exists() == false) {
			fileTmpApkPathNew.mkdirs();
			TadLog.logInfo("tmpApkPathNew:" + tmpApkPathNew);
		}

		if (new File(tmpApkName).exists() == true) {

			if (initApkReference(tmpApkName, tmpApkPathNew, new Class[] { Activity.class }, new Object[] { this }) == true) {
				this.mIsApkUsed = true;
			}
		}

		if (this.mIsApkUsed == false) {
			activity = createBuiltinActivity();
		}

		return activity;
	}

	private boolean initApkReference(String apkName, String apkPath,
			Class[] ctorArgTypes, Object[] ctorArgs) {

		boolean isOK = false;
		Class clazz = AdVideoPlayerActivity.class;
		String sLoadClass = clazz.getName();
		DexClassLoader loader = new DexClassLoader(apkName, apkPath, null,
				ClassLoader.getSystemClassLoader());

		try {

			TadLog.logInfo("*load set of classes");
			mClass = loader.loadClass(sLoadClass);
			Constructor ctor = mClass.getConstructor(ctorArgTypes);
			mObject = ctor.newInstance(ctorArgs);
			isOK = true;

		} catch (Throwable t) {

			TadLog.logError(
					"!E0121: failed to load classes: " + t.getMessage(), t);
		}

		return isOK;

	}

	private ActivityLifecycle createBuiltinActivity() {
		return new AdVideoPlayerActivity(this);
	}

	private boolean mIsApkUsed;

	Class mClass;
	Object mObject;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res = false;

		if (this.mIsApkUsed) {

			res = Boolean.valueOf(String.valueOf(invokeApkMethod("onKeyDown", new Class[] {
					int.class, KeyEvent.class }, new Object[] { keyCode, event })));

		} else {
			res = this.activity.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean res = false;

		if (this.mIsApkUsed) {

			res = Boolean.valueOf(String.valueOf(invokeApkMethod("onKeyUp", new Class[] {
					int.class, KeyEvent.class }, new Object[] { keyCode, event })));

		} else {

			res = this.activity.onKeyUp(keyCode, event);
		}

		return res;
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (this.mIsApkUsed) {
			invokeApkMethod("onResume", new Class[] {}, new Object[] {});
		} else {
			this.activity.onResume();
		}
	}

	@Override
	protected void onDestroy() {

		if (this.mIsApkUsed) {
			invokeApkMethod("onDestroy", new Class[] {}, new Object[] {});
		} else {
			this.activity.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		if (this.mIsApkUsed) {
			invokeApkMethod("onPause", new Class[] {}, new Object[] {});
		} else {
			this.activity.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onStop() {

		if (this.mIsApkUsed) {
			invokeApkMethod("onStop", new Class[] {}, new Object[] {});
		} else {
			this.activity.onStop();
		}

		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean res = false;

		if (this.mIsApkUsed) {

			res = Boolean
					.valueOf(String.valueOf(invokeApkMethod("onTouchEvent",
							new Class[] { MotionEvent.class },
							new Object[] { event })));

		} else {
			res = this.activity.onTouchEvent(event);
		}

		return res;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (this.mIsApkUsed) {

			invokeApkMethod("onConfigurationChanged",
					new Class[] { Configuration.class },
					new Object[] { newConfig });
		} else {
			this.activity.onConfigurationChanged(newConfig);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onUserInteraction() {

		if (this.mIsApkUsed) {
			invokeApkMethod("onUserInteraction", new Class[] {}, new Object[] {});
		} else {
			this.activity.onUserInteraction();
		}

		super.onUserInteraction();
	}

}
