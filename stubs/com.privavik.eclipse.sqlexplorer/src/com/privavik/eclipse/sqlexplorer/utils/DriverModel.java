package com.privavik.eclipse.sqlexplorer.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

/**
 * Stand-in for the host's driver templates. Added drivers join the cache when committed; the
 * cache is what is found and saved.
 */
public class DriverModel extends Model<ISQLDriver> {
	private final List<ISQLDriver> added = new ArrayList<ISQLDriver>();

	public DriverModel( File file ) throws IOException, ClassNotFoundException {
		super( file );
	}

	public ISQLDriver createDriver( IIdentifier id ) {
		return new SQLDriver( id );
	}

	public void addDriver( ISQLDriver driver ) {
		added.add( driver );
	}

	public void commitChangesToCache() {
		items.addAll( added );
		added.clear();
	}

	public ISQLDriver getDriver( IIdentifier id ) {
		for( ISQLDriver driver : items ) {
			if( driver.getIdentifier().equals( id ) )
				return driver;
		}
		return null;
	}

	public void saveDrivers() throws IOException {
		write();
	}

	/**
	 * Tells the host's driver views of the changes; the stand-in has none.
	 */
	public void update() {
	}
}
