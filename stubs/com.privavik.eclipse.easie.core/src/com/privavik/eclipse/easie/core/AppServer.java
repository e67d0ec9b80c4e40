package com.privavik.eclipse.easie.core;

import com.privavik.eclipse.core.PrivavikCoreException;
import com.privavik.eclipse.easie.core.preference.IServerPreferences;

/**
 * Stand-in for the host's base class of app servers. Subclasses launch and stop the server
 * process and then call these; the host's servers view they would update has no stand-in.
 */
public abstract class AppServer implements IAppServer {
	private IServerPreferences preferences;

	public void start() throws PrivavikCoreException {
	}

	/**
	 * Only takes the debug flag: the subclass has already started the server.
	 */
	public void start( boolean isDebug ) throws PrivavikCoreException {
	}

	public void shutdown() {
	}

	public IServerPreferences getServerPreferences() {
		if( preferences == null )
			preferences = createServerPreferences();
		return preferences;
	}

	protected abstract IServerPreferences createServerPreferences();
}
