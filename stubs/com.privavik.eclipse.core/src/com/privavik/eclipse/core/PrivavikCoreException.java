package com.privavik.eclipse.core;

/**
 * Stand-in for the host's core exception: a checked exception that wraps another.
 */
public class PrivavikCoreException extends Exception {
	private static final long serialVersionUID = 1L;

	public PrivavikCoreException( Throwable cause ) {
		super( cause );
	}
}
