package com.weldano.tad.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.AdActivity;
import com.weldano.tad.sdk.activity.AdVideoPlayerActivity;
import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IntroVideoActivity extends Activity {
	private AdActivity mActivity = null;
	private boolean mIsApkUsed;
	Class mClassRenderManager;
	Object mObjRenderManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = createNewAdActivity();
		if(mIsApkUsed) {
			invoke("onCreate", 
					new Class[]{Bundle.class}, 
					new Object[]{savedInstanceState});
		}
		else {
			mActivity.onCreate(savedInstanceState);
		}
	}
	
	private Object invoke(String methodName, 
			Class[] classParameters, 
			Object[] parameters)
	{
		Object result = null;
		try{
			Method theMethod = mClassRenderManager.getDeclaredMethod(methodName, 
											classParameters);
			if(theMethod != null) {
				result = theMethod.invoke(mObjRenderManager, parameters);
			}
		}catch(SecurityException e){
			AdLog.println(e.getMessage(), e);
		}catch(NoSuchMethodException e){
			AdLog.println(e.getMessage(), e);
		}catch(IllegalArgumentException e){
			AdLog.println(e.getMessage(), e);
		}catch(IllegalAccessException e){
			AdLog.println(e.getMessage(), e);
		}catch(InvocationTargetException e) {
			AdLog.println(e.getMessage(), e);
		}
		
		return result;
	}
	
	private com.weldano.tad.sdk.activity.AdActivity createNewAdActivity() {
		com.weldano.tad.sdk.activity.AdActivity adC = null;
		
		if(AdStorageSystemManager.isBuiltIn(this)) {
			adC = defaultVersionCreateNewaAdActivity();
		}
		else {
			adC = updateVersionCreateNewaAdActivity();
		}
		
		
		return adC;
	}
	
	private com.weldano.tad.sdk.activity.AdActivity updateVersionCreateNewaAdActivity() {
		String localApk = AdStorageSystemManager.getSdkApkPath(this);
		String tmpApkPath = getCacheDir().getAbsolutePath();
		String tmpApkPathNew = new StringBuilder(tmpApkPath).append("/")
									.append(AdStorageSystemManager.getSdkVersion(this))
									.toString();
		File tmpDir = new File(tmpApkPathNew);
		com.weldano.tad.sdk.activity.AdActivity adc = null;
		if(tmpDir.mkdirs()) {
			AdLog.println(new StringBuilder("tmpApkPathNew:")
					.append(tmpApkPathNew)
					.toString());
		}
		
		File apk = new File(localApk);
		if(apk.exists()) {
			if(initApkReference(localApk,
					tmpApkPathNew, 
					new Class[]{Activity.class},
					new Object[]{this}))
			{
				mIsApkUsed = true;
			}
		}
		
		if(mIsApkUsed == false){
			adc = defaultVersionCreateNewaAdActivity();
		}
		
		return adc;
	}
	
	private boolean initApkReference(String localApk,
			String tmpApkPath,
			Class[] clss,
			Object[] objs)
	{
		boolean isSuccess = false;
		String sLoadClass = AdVideoPlayerActivity.class.getName();
		ClassLoader cl = new DexClassLoader(localApk,
												tmpApkPath,
												null,
												ClassLoader.getSystemClassLoader());
		try {
			AdLog.println("*load set of classes");
			mClassRenderManager = cl.loadClass(sLoadClass);
			Constructor con = mClassRenderManager.getConstructor(clss);
			mObjRenderManager = con.newInstance(objs);
			
			isSuccess = true;
		} catch (Throwable e) {
			AdLog.println(new StringBuilder("!E0121: failed to load classes: ")
							.append(e.getMessage())
							.toString(), e);	
		}
		
		return isSuccess;
	}
	
	private com.weldano.tad.sdk.activity.AdActivity defaultVersionCreateNewaAdActivity() {
		return new AdVideoPlayerActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isResult = false;
		if(mIsApkUsed) {
			Object obj = invoke("onKeyDown", 
					new Class[]{int.class, KeyEvent.class}, 
					new Object[]{keyCode, event});
			isResult = Boolean.valueOf(String.valueOf(obj));
		}
		else {
			isResult = mActivity.onKeyDown(keyCode, event);
		}
		return isResult;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isResult = false;
		if(mIsApkUsed) {
			Object obj = invoke("onKeyUp", 
					new Class[]{int.class, KeyEvent.class}, 
					new Object[]{keyCode, event});
			isResult = Boolean.valueOf(String.valueOf(obj));
		}
		else {
			isResult = mActivity.onKeyUp(keyCode, event);
		}
		return isResult;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mIsApkUsed) {
			invoke("onResume", 
					new Class[]{}, 
					new Object[]{});
		}
		else {
			mActivity.onResume();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mIsApkUsed) {
			invoke("onDestroy", 
					new Class[]{}, 
					new Object[]{});
		}
		else {
			mActivity.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if(mIsApkUsed) {
			invoke("onPause", 
					new Class[]{}, 
					new Object[]{});
		}
		else {
			mActivity.onPause();
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		if(mIsApkUsed) {
			invoke("onStop", 
					new Class[]{}, 
					new Object[]{});
		}
		else {
			mActivity.onStop();
		}
		super.onStop();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isResult = false;
		if(mIsApkUsed) {
			Object obj = invoke("onTouchEvent", 
					new Class[]{MotionEvent.class}, 
					new Object[]{event});
			isResult = Boolean.valueOf(String.valueOf(obj));
		}
		else {
			isResult = mActivity.onTouchEvent(event);
		}
		return isResult;
	}
}
