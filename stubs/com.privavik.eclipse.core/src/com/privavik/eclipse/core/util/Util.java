package com.privavik.eclipse.core.util;

/**
 * Stand-in for the host's string helpers.
 */
public class Util {
	public static boolean isNullOrEmpty( String s ) {
		return s == null || s.length() == 0;
	}
}
