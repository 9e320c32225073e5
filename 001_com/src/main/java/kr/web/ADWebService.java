package kr.web;

/** Asks the app's server which ad layout to use (ChoiceWorldCupIntro.getAD). */
public class ADWebService {

	public boolean login() {
		return ServerConnection.ok("/ad/login");
	}

	public String getMode() {
		String mode = ServerConnection.get("/ad/mode");
		return mode == null ? null : mode.trim();
	}
}
