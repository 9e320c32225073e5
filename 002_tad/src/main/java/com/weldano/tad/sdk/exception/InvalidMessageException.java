/*
 * Checked exception whose constructors pass an optional message and cause unchanged to Exception;
 * the two cause overloads accept either an Exception or any Throwable.
 */
package com.weldano.tad.sdk.exception;

public class InvalidMessageException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidMessageException() {
		super();
	}

	public InvalidMessageException(String message) {
		super(message);
	}

	public InvalidMessageException(String message, Exception cause) {
		super(message, cause);
	}
	
	public InvalidMessageException(String message, Throwable cause) {
		super(message, cause);
	}
}
