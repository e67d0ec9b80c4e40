package com.privavik.eclipse.easie.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's registry of app servers, keyed by server id.
 */
public class AppServerRegistry {
	private final Map<String, IAppServer> servers = new ConcurrentHashMap<String, IAppServer>();

	void add( IAppServer server ) {
		servers.put( server.getId(), server );
	}

	public IAppServer getServer( String id ) {
		return servers.get( id );
	}
}
