package com.privavik.eclipse.core;

/**
 * Stand-in for the host's licence check. It always refuses: no key, setting or date passes it.
 */
public class vU {
	public static void A__111164asdfae2342fa( boolean showDialog ) {
		throw new SecurityException( "No valid licence" ); //$NON-NLS-1$
	}
}
