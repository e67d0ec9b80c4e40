package com.privavik.eclipse.derby;

import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.Callable;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

/**
 * What the tests share: the Derby profile and driver, a connection through them, a free port.
 */
class TestSupport {
	static IConnectionProfile profile() {
		return SQLExplorerPlugin.getDefault().getProfileModel().getDuplicateProfile( DerbyConstants.DRIVER_NAME, null );
	}

	static ISQLDriver driver() {
		return SQLExplorerPlugin.getDefault().getDriverModel().getDriver( profile().getDriverIdentifier() );
	}

	/** Counts the sample customers through the profile's driver jar, URL, user and password. */
	static int customers() throws Exception {
		URL jar = new File( driver().getJarFileNames()[ 0 ] ).toURI().toURL();
		Driver driver = (Driver)new URLClassLoader( new URL[] { jar } ).loadClass( driver().getDriverClassName() )
				.getDeclaredConstructor().newInstance();
		Properties props = new Properties();
		props.put( "user", profile().getUserName() );
		props.put( "password", profile().getPassword() );
		try( Connection c = driver.connect( profile().getUrl(), props );
				ResultSet rs = c.createStatement().executeQuery( "SELECT COUNT(*) FROM CUSTOMER" ) ) {
			rs.next();
			return rs.getInt( 1 );
		}
	}

	static int freePort() throws Exception {
		try( ServerSocket socket = new ServerSocket( 0 ) ) {
			return socket.getLocalPort();
		}
	}

	/** Calls until the call returns, for at most 20 s. */
	static <T> T retry( Callable<T> call ) throws Exception {
		for( int i = 0;; i++ ) {
			try {
				return call.call();
			}
			catch( Exception e ) {
				if( i == 80 )
					throw e;
				Thread.sleep( 250 );
			}
		}
	}
}
