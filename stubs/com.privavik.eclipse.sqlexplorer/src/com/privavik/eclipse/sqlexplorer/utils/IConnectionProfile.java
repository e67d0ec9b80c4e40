package com.privavik.eclipse.sqlexplorer.utils;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;

/**
 * Stand-in for the host's connection profile: what a connection to a database needs.
 */
public interface IConnectionProfile {
	String getName();

	void setName( String name );

	IIdentifier getDriverIdentifier();

	void setDriverIdentifier( IIdentifier id );

	String getUrl();

	void setUrl( String url );

	String getUserName();

	void setUserName( String userName );

	String getPassword();

	void setPassword( String password );

	void setPromptForPassword( boolean prompt );
}
