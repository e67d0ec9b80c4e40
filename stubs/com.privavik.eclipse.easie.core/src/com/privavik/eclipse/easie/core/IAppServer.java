package com.privavik.eclipse.easie.core;

import com.privavik.eclipse.core.PrivavikCoreException;

/**
 * Stand-in for the host's app server type.
 */
public interface IAppServer {
	String getId();

	String getPreferenceRoot();

	void start() throws PrivavikCoreException;

	void shutdown();
}
