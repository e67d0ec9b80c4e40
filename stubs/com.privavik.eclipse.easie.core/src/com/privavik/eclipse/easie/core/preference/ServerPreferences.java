package com.privavik.eclipse.easie.core.preference;

import com.privavik.eclipse.easie.core.IAppServer;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Stand-in for the host's server preferences kept in a preference store. Each server says where
 * it is installed.
 */
public abstract class ServerPreferences implements IServerPreferences {
	protected final IAppServer server;
	protected final IPreferenceStore store;
	protected final boolean installationRequired;

	public ServerPreferences( IAppServer server, IPreferenceStore store, boolean installationRequired ) {
		this.server = server;
		this.store = store;
		this.installationRequired = installationRequired;
	}
}
