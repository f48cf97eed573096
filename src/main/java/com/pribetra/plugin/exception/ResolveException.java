package com.pribetra.plugin.exception;

/** No source could give an identifier. */
public class ResolveException extends Exception {
	public ResolveException() {
	}

	public ResolveException(Throwable cause) {
		super(cause);
	}
}
