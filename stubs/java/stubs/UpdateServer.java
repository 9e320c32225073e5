package stubs;

import java.io.ByteArrayOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Stand-in for the tad SDK's update server (com.weldano.tad.sdk.SdkUpdater): while a version is
 * set, the tad ad answers (.../InappRequest, built by the ad route it wraps) name that SDK version
 * and where to get it (NewSDKVer, NewSDKUrl); the SDK file (/tad/sdk/T_AD_version.jar) is a small
 * jar whose manifest names the version asked for.
 */
public class UpdateServer implements StandInServer.Route {

	/** The SDK version the ad answers offer, or null for none. */
	public volatile String version = null;
	private final StandInServer.Route ads;

	UpdateServer(StandInServer.Route ads) {
		this.ads = ads;
	}

	@Override
	public StandInServer.Answer answer(StandInServer.Request r) throws Exception {
		if (r.path.startsWith("/tad/sdk/T_AD_") && r.path.endsWith(".jar")) {
			return sdkFile(r.path.substring("/tad/sdk/T_AD_".length(), r.path.length() - ".jar".length()));
		}
		String offered = version;
		if (offered == null || !r.path.contains("/InappRequest")) {
			return null;
		}
		StandInServer.Answer ad = ads.answer(r);
		if (ad == null || ad.body.length == 0) {
			return ad;
		}
		String xml = new String(ad.body, "UTF-8").replaceFirst("<InappResponse>", "<InappResponse><NewSDKVer>" + offered
				+ "</NewSDKVer><NewSDKUrl>http://sdk.store.example/tad/sdk/T_AD_" + offered + ".jar</NewSDKUrl>");
		return new StandInServer.Answer(ad.status, ad.type, StandInServer.utf8(xml));
	}

	/** A jar holding only a manifest that names the SDK version. */
	private static StandInServer.Answer sdkFile(String version) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JarOutputStream(out, manifest).close();
		return new StandInServer.Answer(200, "application/java-archive", out.toByteArray());
	}
}
