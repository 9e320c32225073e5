/*
 * Checked exception that wraps another exception or carries only a text; the third constructor
 * takes an InvalidMessageException first but stores the text as message and it as cause.
 */
package com.weldano.tad.sdk.exception;

public class ProcedureIOException extends Exception {
	private static final long serialVersionUID = -3923268688568596085L;
	
	public ProcedureIOException(Exception e) {
		super(e);
	}
	
	public ProcedureIOException(String string) {
		super(string);
	}
	
	public ProcedureIOException(InvalidMessageException e, String string) {
		super(string, e);
	}
}
