package com.weldano.tad.sdk.exception;

/** A server answer that cannot be parsed. */
public class ResponseException extends RuntimeException {

	public ResponseException(String message) {
		super(message);
	}

	public ResponseException(String message, Throwable cause) {
		super(message, cause);
	}
}
