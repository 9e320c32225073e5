package stubs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the tad privacy-policy server (com.weldano.tad, SdkConfig's fixed hosts, reached
 * through the proxy setting): the policy query privateinfo.do (IFC_PRIVATE_RESPONSE, result 0 = no
 * recent version, 1 = recent version, 2 = withdrawn through the CS center, computed from the
 * policyVer the request carries), the policy page getLatestPolicyInfo.do, and the consent the app
 * status request (appinfo.do) carries as status/mode: recorded per user and answered with the
 * policy code (agree: the policy version agreed; withdraw inquiry: V for a withdrawn user; else S).
 * An appinfo.do without consent is left to the other routes.
 */
public class TermsServer implements StandInServer.Route {

	/** The current policy version. */
	public volatile String version = "1.0";
	/** Users withdrawn through the CS center. */
	public final Map<String, Boolean> withdrawn = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());
	/** user id → the last consent sent: "Y/I" agree, "N/I" disagree, "Y/C" withdraw inquiry. */
	public final Map<String, String> consent = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	@Override
	public StandInServer.Answer answer(StandInServer.Request r) {
		String user = r.param("userId");
		if (r.path.endsWith("/privateinfo.do")) {
			String ver = r.param("policyVer");
			int result = user != null && withdrawn.containsKey(user) ? 2 : version.equals(ver) ? 0 : 1;
			return new StandInServer.Answer(200, "text/xml; charset=UTF-8", StandInServer.utf8(
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<IFC_PRIVATE_RESPONSE><result>" + result
							+ "</result><version>" + version + "</version><policyUrl>" + policyUrl()
							+ "</policyUrl></IFC_PRIVATE_RESPONSE>"));
		}
		if (r.path.endsWith("/getLatestPolicyInfo.do")) {
			return new StandInServer.Answer(200, "text/html; charset=UTF-8", StandInServer.utf8(
					"<html><body><h1>T ad 개인정보 취급방침 " + version + "</h1>"
							+ "<p>개인정보 제공, 수집/이용, 개인위치정보, 정보광고 수신</p></body></html>"));
		}
		if (r.path.endsWith("/appinfo.do") && r.param("status") != null) {
			String given = r.param("status") + "/" + r.param("mode");
			if (user != null) {
				consent.put(user, given);
			}
			String code = given.equals("Y/I") ? version
					: given.equals("Y/C") && user != null && withdrawn.containsKey(user) ? "V" : "S";
			return StandInServer.Answer.text("C,12,BANNER_" + r.param("appid") + ",FULL_" + r.param("appid") + "," + code);
		}
		return null;
	}

	public String policyUrl() {
		return "http://203.0.113.10:80/getLatestPolicyInfo.do?version=" + version;
	}
}
