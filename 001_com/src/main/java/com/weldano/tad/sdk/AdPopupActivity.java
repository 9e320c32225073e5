/*
 * Hosts a popup screen, handling only the privacy-policy dialog type, by forwarding every
 * lifecycle and input callback to one delegate that is chosen in onCreate. When stored SDK info
 * exists and its version needs no update, the delegate class is loaded from the stored APK with
 * DexClassLoader and called by reflection. Otherwise a local PrivacyDialogActivity is built. The
 * apkUsed flag decides which path every later callback takes. A static TicketCounter shared by all
 * instances of this class allows only one open popup per type, and finish() hands the ticket back.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.ActivityDelegate;
import com.weldano.tad.sdk.activity.PopupType;
import com.weldano.tad.sdk.activity.PrivacyDialogActivity;
import com.weldano.tad.sdk.storage.SdkKey;
import com.weldano.tad.sdk.storage.SdkStorage;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class AdPopupActivity extends Activity
{

    /**
     * Local delegate; it stays null when the APK path is taken, which is why callbacks test
     * apkUsed before touching it.
     */
    private ActivityDelegate activity = null;
    /**
     * Set only by initApkReference; invokeMethod looks methods up on this class and calls them on
     * apkInstance.
     */
    Class apkClass;
    Object apkInstance;
    private boolean apkUsed;
    /**
     * Static, so every AdPopupActivity instance in the process shares it, while AdPopupView keeps
     * a separate counter of its own.
     */
    private static final TicketCounter ticketCounter = new TicketCounter();
    private PopupType popupType;
    private boolean ticketTaken;

    public AdPopupActivity()
    {
    }

    private ActivityDelegate createActivity(PopupType popType)
    {
        // Falls back to the local delegate when no SDK info is stored or SdkStorage reports that
        // the stored version needs an update, so only a stored, current version leads to APK
        // loading.
        Hashtable sdkDescription = SdkStorage.getInstance().getSdkInfo(this);
        boolean useLocal = sdkDescription == null;
        if (!useLocal)
            useLocal = SdkStorage.getInstance().needsUpdate(this, (String)sdkDescription.get(SdkKey.SdkVersion.toString()));
        if (useLocal)
            return createLocalActivity(popType);
        else
            return createActivityFromApk(popType, sdkDescription);
    }

    private ActivityDelegate createActivityFromApk(PopupType popupType1, Hashtable sdkDescription)
    {
        String apkPath = (String)sdkDescription.get(SdkKey.SdkApkPath.toString());
        // The optimized-code directory is keyed by version, so version "2.1" gives
        // "<cacheDir>/2.1" and output from different versions stays apart.
        String tmpApkPathNew = (new StringBuilder(String.valueOf(getCacheDir().getAbsolutePath()))).append("/").append((String)sdkDescription.get(SdkKey.SdkVersion.toString())).toString();
        File tmpDir = new File(tmpApkPathNew);
        if (!tmpDir.exists())
        {
            tmpDir.mkdirs();
            Logger.debug((new StringBuilder("tmpApkPathNew:")).append(tmpApkPathNew).toString());
        }
        File file = new File(apkPath);
        // If the APK file is missing, apkUsed stays false and the method falls through to the
        // local delegate.
        if (file.exists())
        {
            // The loaded class must have a constructor taking a single Activity, and this activity
            // is passed to it.
            Class xClass[] = {
                Activity.class
            };
            Object xObject[] = {
                this
            };
            if (initApkReference(popupType1, apkPath, tmpApkPathNew, xClass, xObject))
                apkUsed = true;
        }
        // Returns null on the APK path, which onCreate accepts because apkUsed is then true.
        return !apkUsed ? createLocalActivity(popupType1) : null;
    }

    private Object invokeMethod(String methodName, Class parameterTypes[], Object args[])
    {
        Object result = null;
        try
        {
            Logger.debug((new StringBuilder("*invoke the method:")).append(methodName).toString());
            // getDeclaredMethod finds only methods declared directly on apkClass, not inherited
            // ones, so a missing method throws, is logged, and yields null.
            Method method = apkClass.getDeclaredMethod(methodName, parameterTypes);
            if(method != null)
                result = method.invoke(apkInstance, args);
            return result;
        }
        catch(Throwable e)
        {
            Logger.error("!E0187: failed to invoke methods in AdPopupActivity", e);
        }
        // Any failure gives null, which the boolean callbacks turn into false.
        return null;
    }

    private boolean initApkReference(PopupType popupType1, String apkPath, String tmpApkPathNew, Class xClass[], Object xObject[])
    {
        String sLoadClass;
        DexClassLoader dexClassLoader;
        // The parent is the system class loader, so the named class is resolved from the APK
        // rather than from this app's own classes.
        dexClassLoader = new DexClassLoader(apkPath, tmpApkPathNew, null, ClassLoader.getSystemClassLoader());
        // Only PrivacyPolicyDialog maps to a class. Any other type logs and returns false, which
        // sends createActivityFromApk to createLocalActivity, and that throws for such types too.
        switch(popupType1) {
            case PrivacyPolicyDialog:
                sLoadClass = com.weldano.tad.sdk.activity.PrivacyDialogActivity.class.getName();
                break;
            default:
                Logger.error("!E0183: not supported", new IllegalStateException("initApkReference"));
                return false;
        }
        try{
            Logger.debug((new StringBuilder("*new type=\"AdPopupActivity\" sLoadClass=\"")).append(sLoadClass).append("\"-->").toString());
            Logger.debug("*load classes type=AdPopupActivity");
            apkClass = dexClassLoader.loadClass(sLoadClass);
            apkInstance = apkClass.getConstructor(xClass).newInstance(xObject);
            return true;
        } catch (Throwable throwable) {
            Logger.error("!E0184: failed to load apk with AdPopupActivity", throwable);
            return false;
        }
    }

    private ActivityDelegate createLocalActivity(PopupType popupType1)
    {
        // Unlike AdPopupView, an unsupported type here throws instead of returning null.
        switch(popupType1) {
            case PrivacyPolicyDialog:
                return new PrivacyDialogActivity(this);
            default:
                throw new RuntimeException("!E0181:call activity not supported");
        }
    }

    @Override
    public void finish()
    {
        // Only an instance that actually took a ticket releases it, so an instance turned away in
        // onCreate cannot free the ticket held by the popup already showing.
        if (ticketTaken)
            ticketCounter.releaseTicket(popupType);
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (apkUsed)
            invokeMethod("onConfigurationChanged", new Class[] {
                android.content.res.Configuration.class
            }, new Object[] {
                newConfig
            });
        else
        if (activity != null)
            activity.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The launching intent must carry an int extra "PopupType"; with no extras at all,
        // getExtras() returns null and this line throws.
        popupType = PopupType.fromIndex(getIntent().getExtras().getInt("PopupType"));
        Logger.debug((new StringBuilder("$Popup Type.Activity:")).append(popupType).toString());
        // A false result means another instance of this class already shows a popup of this type.
        boolean ticket = ticketCounter.takeTicket(popupType);
        Logger.debug((new StringBuilder("*TicketCounter:")).append(ticket).toString());
        if (!ticket)
        {
            finish();
            return;
        }
        // Set only after a ticket is granted, so the finish() in the rejected branch above
        // releases nothing.
        ticketTaken = ticket;
        activity = createActivity(popupType);
        // Proceeds when either delegate exists; on the APK path activity is null by design.
        if (activity != null || apkUsed)
        {
            if (apkUsed)
                invokeMethod("onCreate", new Class[] {
                    android.os.Bundle.class
                }, new Object[] {
                    savedInstanceState
                });
            else
                activity.onCreate(savedInstanceState);
        } else
        {
            Logger.debug("!E0185: mActivity == null && mIsApkUsed == false");
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        if (apkUsed)
            invokeMethod("onDestroy", new Class[0], new Object[0]);
        else
        if (activity != null)
            activity.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        // The reflected result is turned into text and then parsed: Boolean.TRUE becomes "true"
        // and gives true, while a null from a failed call becomes "null" and gives false.
        if (apkUsed)
            return Boolean.valueOf(String.valueOf(invokeMethod("onKeyDown", new Class[] {
                Integer.TYPE, android.view.KeyEvent.class
            }, new Object[] {
                Integer.valueOf(keyCode), event
            }))).booleanValue();
        if (activity != null)
            return activity.onKeyDown(keyCode, event);
        else
            return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (apkUsed)
            return Boolean.valueOf(String.valueOf(invokeMethod("onKeyUp", new Class[] {
                Integer.TYPE, android.view.KeyEvent.class
            }, new Object[] {
                Integer.valueOf(keyCode), event
            }))).booleanValue();
        if (activity != null)
            return activity.onKeyUp(keyCode, event);
        else
            return false;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Only calls super; new intents reach neither delegate.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
        if (apkUsed)
            invokeMethod("onPause", new Class[0], new Object[0]);
        else
        if (activity != null)
            activity.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // super.onResume runs before the delegate here, whereas pause, stop, destroy and
        // configuration changes reach the delegate before super is called.
        super.onResume();
        if (apkUsed)
            invokeMethod("onResume", new Class[0], new Object[0]);
        else if(activity != null)
            activity.onResume();
    }

    @Override
    public void onStop()
    {
        if (apkUsed)
            invokeMethod("onStop", new Class[0], new Object[0]);
        else
        if (activity != null)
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
        if (activity != null)
            return activity.onTouchEvent(event);
        else
            return false;
    }
}
