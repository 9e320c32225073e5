/*
 * Holds process-wide static ad settings and turns them into the parameter map for one ad request.
 * makeAdParams first loads the client id from the app manifest's MOBILEAD_CLIENT_ID meta-data if
 * none is set, and throws if it is still missing. It then adds a test flag, the device model, OS
 * release, output format and SDK version (URL-encoded as UTF-8), and the view's size once it has
 * one. The setters change static state shared by every ad view, so they should run before ads are
 * requested.
 */
package net.daum.mobilead;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import net.daum.mobilead.protocol.AdCommon;
import net.daum.mobilead.protocol.MobileAdSDKError;
import net.daum.mobilead.protocol.MobileAdSDKException;

public class AdConfig {
	private static final String SDK_VERSION = "1.3.2";
	private static String mClientId = null;
	private static String OUTPUT_TYPE = "xml";
	public static final String TEST_EMULATOR = "Unknown DeviceID";
	/**
	 * Defaults to the emulator marker, so a device whose Android ID is null counts as a test
	 * device, because getDeviceUID maps null to that same marker.
	 */
	private static String[] mTestDeviceList = {TEST_EMULATOR};
	public static final String ACTION_MARKET = "_a";
	public static final String ACTION_BANNER = "_b";
	public static final String ACTION_CALL = "_c";
	public static final String ACTION_HTML = "_l";
	public static final String ACTION_URL = "_w";
	private static String mTestAction = null;

	/**
	 * Falls back to TEST_EMULATOR when the lookup returns null, so the result is never null and
	 * can be compared against the test list.
	 */
	private static String getDeviceUID(Context context) {
		String androidId = Settings.System.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (null == androidId)
			androidId = TEST_EMULATOR;

		return androidId;
	}

	private static void checkApplicationInfo(Context context) {
		// Reads the manifest only while no id is set, so an id from setClientId or an earlier read
		// wins. An absent or empty meta-data value, or a missing package, leaves the id null, and
		// makeAdParams then throws.
		if (mClientId == null) {
			PackageManager pm = context.getPackageManager();

			try {
				ApplicationInfo ai = pm.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);

				if (ai.metaData != null) {
					String text = ai.metaData.getString("MOBILEAD_CLIENT_ID");

					if (text != null) {
						if (text.length() > 0) {
							mClientId = text;
						}
					}
				}

			} catch (NameNotFoundException e) {
			}
		}
	}

	public static String getClientId() {
		return mClientId;
	}

	public static String getTestAction() {
		return mTestAction;
	}

	public static boolean isTestDevice(Context context) {
		boolean result = false;

		// When AdCommon has an app id, its "test" value alone decides, and the device list is not
		// consulted.
		if (AdCommon.get("appid") != null) {
			if (!AdCommon.get("test").equals("true")) {
				return false;
			} else {
				return true;
			}
		}

		if ((mTestDeviceList != null) && (mTestDeviceList.length > 0)) {
			String deviceId = getDeviceUID(context);

			// Stops at the first entry equal to this device's id; if nothing matches, result stays
			// false.
			for (int i = 0; i < mTestDeviceList.length; i++) {
				result = mTestDeviceList[i].equals(deviceId);

				if (result) {
					break;
				}
			}
		}

		return result;
	}

	public static HashMap<String, Object> makeAdParams(MobileAdView adview)
			throws UnsupportedEncodingException, MobileAdSDKException {
		HashMap<String, Object> adParams = new HashMap<String, Object>();

		// Must run before getClientId so that a manifest-supplied id is picked up on the very
		// first request.
		checkApplicationInfo(adview.getContext());

		if (getClientId() != null) {
			adParams.put("client", getClientId());
		} else {
			throw new MobileAdSDKException(
					MobileAdSDKError.AD_DOWNLOAD_ERROR_UNKNOWN_CLIENTID);
		}

		adParams.put("ct", "AA");

		if (isTestDevice(adview.getContext())) {
			adParams.put("test", "y");
		} else {
			adParams.put("test", "n");
		}

		adParams.put("dev", URLEncoder.encode(Build.MODEL, "UTF8"));
		adParams.put("osver", URLEncoder.encode(Build.VERSION.RELEASE, "UTF8"));
		adParams.put("output", URLEncoder.encode(OUTPUT_TYPE, "UTF8"));

		if (isTestDevice(adview.getContext())) {
			// The test action is added only for test devices, and it is null unless setTestAction
			// was called.
			adParams.put("q", mTestAction);
		}

		adParams.put("oe", "utf8");
		adParams.put("ie", "utf8");
		adParams.put("sdkver", URLEncoder.encode(SDK_VERSION, "UTF8"));

		// send the size only once the view has one
		if (adview.getWidth() != 0 || adview.getHeight() != 0) {
			// Either dimension being non-zero is enough, so a view 320 wide and 0 high still sends
			// w=320 and h=0.
			adParams.put("w", adview.getWidth());
			adParams.put("h", adview.getHeight());
		}

		return adParams;
	}

	public static void setClientId(String clientId) {
		// Empty strings are stored as null, so the next makeAdParams falls back to the manifest
		// value instead.
		if (clientId != null) {
			if (clientId.length() > 0)
				mClientId = clientId;
			else
				mClientId = null;
		} else {
			mClientId = clientId;
		}
	}

	public static void setTestAction(String testAction) {
		mTestAction = testAction;
	}

	public static void setTestDevice(String[] testDevice) {
		// Replaces the whole list, including the default emulator entry; null or an empty array
		// makes the device-list check return false.
		mTestDeviceList = testDevice;
	}
}
