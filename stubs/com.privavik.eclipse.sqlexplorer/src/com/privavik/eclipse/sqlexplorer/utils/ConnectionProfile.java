package com.privavik.eclipse.sqlexplorer.utils;

import java.io.Serializable;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;

/**
 * Stand-in for the host's connection profile.
 */
public class ConnectionProfile implements IConnectionProfile, Serializable {
	private static final long serialVersionUID = 1L;
	private final IIdentifier id;
	private String name;
	private IIdentifier driverId;
	private String url;
	private String userName;
	private String password;
	private boolean promptForPassword;

	public ConnectionProfile( IIdentifier id ) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public IIdentifier getDriverIdentifier() {
		return driverId;
	}

	public void setDriverIdentifier( IIdentifier id ) {
		driverId = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl( String url ) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName( String userName ) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword( String password ) {
		this.password = password;
	}

	public void setPromptForPassword( boolean prompt ) {
		promptForPassword = prompt;
	}
}
