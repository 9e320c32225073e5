/*
 * Shows the intro video screen by handing every lifecycle, key and touch callback to one delegate.
 * That delegate is either an AdVideoPlayerActivity loaded by reflection from the stored SDK APK,
 * when stored info exists and its version is current, or a local AdVideoPlayerActivity. onCreate
 * makes the choice, and apkUsed then routes each later callback. Unlike the popup hosts, there is
 * no ticket counting and no early finish.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.ActivityDelegate;
import com.weldano.tad.sdk.activity.AdVideoPlayerActivity;
import com.weldano.tad.sdk.storage.SdkKey;
import com.weldano.tad.sdk.storage.SdkStorage;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class IntroVideoActivity extends Activity
{
    /**
     * Non-null whenever apkUsed is false, because the APK path falls back to createLocalActivity
     * on any failure; that is why the callbacks below call it without null checks.
     */
    private ActivityDelegate activity;
    Class apkClass;
    Object apkInstance;
    private boolean apkUsed;

    public IntroVideoActivity()
    {
        activity = null;
    }

    private ActivityDelegate createActivity()
    {
        // Missing SDK info, or a stored version that SdkStorage says needs an update, leads
        // straight to the local player.
        Hashtable sdkDescription = SdkStorage.getInstance().getSdkInfo(this);
        boolean useLocal = sdkDescription == null;
        if (!useLocal)
            useLocal = SdkStorage.getInstance().needsUpdate(this, (String)sdkDescription.get(SdkKey.SdkVersion.toString()));
        if (useLocal)
            return createLocalActivity();
        else
            return createActivityFromApk(sdkDescription);
    }

    private ActivityDelegate createActivityFromApk(Hashtable sdkDescription)
    {
        String apkPath = (String)sdkDescription.get(SdkKey.SdkApkPath.toString());
        // The loader's optimized output goes to "<cacheDir>/<version>", created here if absent.
        String tmpApkPathNew = (new StringBuilder(String.valueOf(getCacheDir().getAbsolutePath()))).append("/").append((String)sdkDescription.get(SdkKey.SdkVersion.toString())).toString();
        File tmpDir = new File(tmpApkPathNew);
        if (!tmpDir.exists())
        {
            tmpDir.mkdirs();
            Logger.debug((new StringBuilder("tmpApkPathNew:")).append(tmpApkPathNew).toString());
        }
        File file = new File(apkPath);
        // No APK file on disk means no loading attempt, and the local player is used.
        if (file.exists())
        {
            // The APK's AdVideoPlayerActivity is built through its constructor taking one
            // Activity, with this activity as the argument.
            Class xClass[] = {
                Activity.class
            };
            Object xObject[] = {
                this
            };
            if (initApkReference(apkPath, tmpApkPathNew, xClass, xObject))
                apkUsed = true;
        }
        return !apkUsed ? createLocalActivity() : null;
    }

    /**
     * Only the five listed reflection exceptions are caught and turned into null; anything else,
     * such as a runtime exception from a null apkClass, propagates to the calling callback.
     */
    private Object invokeMethod(String methodName, Class parameterTypes[], Object args[])
    {
        Object result = null;
        try{
            Method method = apkClass.getDeclaredMethod(methodName, parameterTypes);
            if(method != null){
                result = method.invoke(apkInstance, args);
            }
            return result;
        } catch (SecurityException securityException){
            Logger.error(securityException.getMessage(), securityException);
            return null;
        } catch (NoSuchMethodException noSuchMethodException) {
            Logger.error(noSuchMethodException.getMessage(), noSuchMethodException);
            return null;
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.error(illegalArgumentException.getMessage(), illegalArgumentException);
            return null;
        } catch (IllegalAccessException illegalAccessException) {
            Logger.error(illegalAccessException.getMessage(), illegalAccessException);
            return null;
        } catch (InvocationTargetException invocationTargetException) {
            // Wraps an exception thrown inside the delegate method itself.
            Logger.error(invocationTargetException.getMessage(), invocationTargetException);
            return null;
        }
    }

    private boolean initApkReference(String apkPath, String tmpApkPathNew, Class xClass[], Object xObject[])
    {
        // Always loads AdVideoPlayerActivity, whatever the intent carries.
        String sLoadClass = com.weldano.tad.sdk.activity.AdVideoPlayerActivity.class.getName();
        // With the system class loader as parent, the class is taken from the APK rather than from
        // this app.
        DexClassLoader classLoader = new DexClassLoader(apkPath, tmpApkPathNew, null, ClassLoader.getSystemClassLoader());
        try{
            Logger.debug("*load set of classes");
            apkClass = classLoader.loadClass(sLoadClass);
            apkInstance = apkClass.getConstructor(xClass).newInstance(xObject);
            return true;
        } catch (Throwable throwable) {
            // Any failure, including a missing constructor, is logged, and the false result makes
            // the caller use the local player.
            Logger.error((new StringBuilder("!E0121: failed to load classes: ")).append(throwable.getMessage()).toString(), throwable);
            return false;
        }
    }

    private ActivityDelegate createLocalActivity()
    {
        return new AdVideoPlayerActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any other callback, since it sets both apkUsed and activity, which every
        // handler below relies on.
        activity = createActivity();
        if (apkUsed)
            invokeMethod("onCreate", new Class[] {
                android.os.Bundle.class
            }, new Object[] {
                savedInstanceState
            });
        else
            activity.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        if (apkUsed)
            invokeMethod("onDestroy", new Class[0], new Object[0]);
        else
            activity.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The reflected result is converted through its string form, so Boolean.TRUE gives true
        // and a null from a failed call gives false.
        if (apkUsed)
            return Boolean.valueOf(String.valueOf(invokeMethod("onKeyDown", new Class[] {
                Integer.TYPE, android.view.KeyEvent.class
            }, new Object[] {
                Integer.valueOf(keyCode), event
            }))).booleanValue();
        else
            return activity.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (apkUsed)
            return Boolean.valueOf(String.valueOf(invokeMethod("onKeyUp", new Class[] {
                Integer.TYPE, android.view.KeyEvent.class
            }, new Object[] {
                Integer.valueOf(keyCode), event
            }))).booleanValue();
        else
            return activity.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        if (apkUsed)
            invokeMethod("onPause", new Class[0], new Object[0]);
        else
            activity.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // The delegate resumes after super.onResume; the other lifecycle calls reach the delegate
        // before super.
        super.onResume();
        if (apkUsed)
            invokeMethod("onResume", new Class[0], new Object[0]);
        else
            activity.onResume();
    }

    @Override
    protected void onStop()
    {
        if (apkUsed)
            invokeMethod("onStop", new Class[0], new Object[0]);
        else
            activity.onStop();
        super.onStop();
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        if (apkUsed)
            return Boolean.valueOf(String.valueOf(invokeMethod("onTouchEvent", new Class[] {
                android.view.MotionEvent.class
            }, new Object[] {
                event
            }))).booleanValue();
        else
            return activity.onTouchEvent(event);
    }
}
