package com.privavik.eclipse.easie.core.preference;

/**
 * Stand-in for the host's server preferences.
 */
public interface IServerPreferences {
	String getServerInstallationDirectory();
}
