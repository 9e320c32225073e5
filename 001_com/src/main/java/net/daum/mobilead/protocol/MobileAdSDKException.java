/*
 * Carries a MobileAdSDKError code together with an optional message. Callers read the code through
 * getSdkError and get both parts from toString.
 */
package net.daum.mobilead.protocol;

/**
 * SDK의 오류 상황을 전달할 때 사용할 익셉션객체.({@link MobileAdSDKError} 사용).
 *
 */
public class MobileAdSDKException extends Exception {

	private static final long serialVersionUID = 8643116348930268889L;
	private MobileAdSDKError sdkError;

	public MobileAdSDKException(MobileAdSDKError sdkError) {
		super();
		this.sdkError = sdkError;
	}

	public MobileAdSDKException(MobileAdSDKError sdkError, String description) {
		super(description);
		this.sdkError = sdkError;
	}

	/**
	 * With only a message, the code defaults to AD_DOWNLOAD_ERROR_SDKEXCEPTION, so this
	 * constructor never leaves sdkError null.
	 */
	public MobileAdSDKException(String description)
	{
		super(description);
		this.sdkError = MobileAdSDKError.AD_DOWNLOAD_ERROR_SDKEXCEPTION;
	}

	public MobileAdSDKError getSdkError() {
		return sdkError;
	}

	@Override
	public String toString() {
		// Builds "CODE:message" and drops either part that is null; for example, a code with no
		// message prints as "CODE:".
		StringBuilder sb = new StringBuilder();
		if (sdkError != null)
		{
			sb.append(sdkError.toString());
			sb.append(":");
		}
		if (getMessage() != null)
		{
			sb.append(getMessage());
		}
		return sb.toString();
	}
}
