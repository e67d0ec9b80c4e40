package com.privavik.eclipse.easie.core;

/**
 * Stand-in for the host's app-server framework: it holds the registry of servers.
 */
public class EASIECore {
	private static final EASIECore instance = new EASIECore();
	private final AppServerRegistry registry = new AppServerRegistry();

	public static EASIECore getDefault() {
		return instance;
	}

	public void registerServer( IAppServer server ) {
		registry.add( server );
	}

	public AppServerRegistry getServerRegistry() {
		return registry;
	}
}
