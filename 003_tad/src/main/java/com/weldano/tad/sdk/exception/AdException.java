package com.weldano.tad.sdk.exception;

/** An ad answer or state the SDK cannot use. */
public class AdException extends RuntimeException {

	public AdException(String message) {
		super(message);
	}

	public AdException(Throwable cause) {
		super(cause);
	}

	public AdException(String message, Throwable cause) {
		super(message, cause);
	}
}
