package com.privavik.eclipse.easie.core;

/**
 * Stand-in for the host's marker of servers that are databases.
 */
public interface IDatabaseServer extends IAppServer {
}
