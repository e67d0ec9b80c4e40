package com.privavik.eclipse.sqlexplorer.utils;

import java.io.File;
import java.io.IOException;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;

/**
 * Stand-in for the host's connection profiles.
 */
public class ConnectionProfileModel extends Model<IConnectionProfile> {
	public ConnectionProfileModel( File file ) throws IOException, ClassNotFoundException {
		super( file );
	}

	public IConnectionProfile createProfile( IIdentifier id ) {
		return new ConnectionProfile( id );
	}

	public void addProfile( IConnectionProfile profile ) {
		items.add( profile );
	}

	/**
	 * @return A profile of that name other than exclude, or null
	 */
	public IConnectionProfile getDuplicateProfile( String name, IConnectionProfile exclude ) {
		for( IConnectionProfile profile : items ) {
			if( profile != exclude && profile.getName().equals( name ) )
				return profile;
		}
		return null;
	}

	public void saveProfiles() throws IOException {
		write();
	}
}
