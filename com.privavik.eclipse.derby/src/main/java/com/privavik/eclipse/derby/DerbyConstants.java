/*
 * Shared string constants for the Derby plugin: the network server class with its start and
 * shutdown commands, the driver name, and preference keys.
 */
package com.privavik.eclipse.derby;

public class DerbyConstants {
	public static String DERBY_SERVER_CLASS = "org.apache.derby.drda.NetworkServerControl";
	public static String START_DERBY_SERVER="start";
	public static String SHUTDOWN_DERBY_SERVER ="shutdown";

	public final static String DRIVER_NAME = "MyEclipse Derby";
	public final static String HOME_DIR = "HOME_DIR";
	public final static String PORT = "PORT";
	public final static String DRIVER_CREATED = "DRIVER_CREATED";
}
