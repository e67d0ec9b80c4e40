/*
 * Exercises the Derby utilities and server against real files and a real server process. Before
 * each test the port preference is set to a free port and DerbyUtil.updateDriver rewrites the
 * driver and profile, so the profile URL points at that port. After each test, any live launch of
 * the server is shut down and waited for, the port, home dir and autostart settings go back to
 * their defaults, and the driver is rewritten again. A running server is detected through
 * JavaVMUtility.getLaunchByServerId, and queries go through TestSupport.customers with the
 * profile's own jar, URL and credentials.
 */
package com.privavik.eclipse.derby;

import static com.privavik.eclipse.derby.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.io.File;
import java.sql.SQLException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The driver and sample database behind the licence check, and the server as the framework runs
 * it, each on a free port.
 */
class DerbyServerTest {
	private final IPreferenceStore store = DerbyCore.getDefault().getPreferenceStore();
	private final IPreferenceStore sqlStore = SQLExplorerPlugin.getDefault().getPreferenceStore();
	/**
	 * The server that the plug-in registered at activation, looked up once per test instance.
	 */
	private final IAppServer server = EASIECore.getDefault().getServerRegistry().getServer( DerbyServer.DEFAULT_INST_ID );

	@BeforeEach
	void freePortForTheProfile() throws Exception {
		// freePort closes its socket before returning, so the port is only known to have been free
		// at that moment.
		store.setValue( DerbyConstants.PORT, freePort() );
		DerbyUtil.updateDriver();
	}

	@AfterEach
	void reset() throws Exception {
		// Shuts down only when a launch is still live, then polls stopped() until the process has
		// ended, so the next test starts with the port released.
		if( JavaVMUtility.getLaunchByServerId( server.getId() ) != null ) {
			server.shutdown();
			retry( this::stopped );
		}
		store.setToDefault( DerbyConstants.PORT );
		store.setToDefault( DerbyConstants.HOME_DIR );
		sqlStore.setToDefault( "derby_enable_autostart" );
		// Rewrites the profile for the default port now that the preferences have been reset.
		DerbyUtil.updateDriver();
	}

	@Test
	void updateDriverRewritesTheSameProfileAndDriver() throws Exception {
		IConnectionProfile profile = profile();
		// updateDriver must edit in place: the same profile object and driver id, a new URL, and
		// no second profile.
		Object driverId = profile.getDriverIdentifier();
		store.setValue( DerbyConstants.PORT, 1603 );
		DerbyUtil.updateDriver();
		assertSame( profile, profile() );
		assertEquals( "jdbc:derby://localhost:1603/myeclipse", profile.getUrl() );
		assertEquals( driverId, profile.getDriverIdentifier() );
		assertNull( SQLExplorerPlugin.getDefault().getProfileModel().getDuplicateProfile( DerbyConstants.DRIVER_NAME, profile ) );
	}

	@Test
	void driverJarIsTheBundlesWhenTheCopyFails( @TempDir File home ) throws Exception {
		String userHome = System.getProperty( "user.home" );
		// libs is created as a plain file, so no directory can be made at that path and copying
		// the jar there fails; the driver must then name a jar that still exists.
		assertTrue( new File( home, ".myeclipse" ).mkdir() && new File( home, ".myeclipse/libs" ).createNewFile() );
		System.setProperty( "user.home", home.getPath() );
		try {
			DerbyUtil.updateDriver();
		}
		finally {
			System.setProperty( "user.home", userHome );
		}
		// The jar path is the failure message, so a failed run shows which file was missing.
		assertTrue( new File( driver().getJarFileNames()[ 0 ] ).isFile(), driver().getJarFileNames()[ 0 ] );
	}

	@Test
	void sampleDatabaseIsInstalledOnlyWhenAbsent( @TempDir File home ) throws Exception {
		store.setValue( DerbyConstants.HOME_DIR, home.getPath() );
		// Returns true when it installs the sample; the second call returns false, and the marker
		// file surviving shows that the existing files were left untouched.
		assertTrue( DerbyUtil.createSampleDB( false ) );
		File db = new File( home, "myeclipse" );
		assertTrue( new File( db, "seg0" ).isDirectory() );
		File marker = new File( db, "seg0/marker" );
		assertTrue( marker.createNewFile() );
		assertFalse( DerbyUtil.createSampleDB( false ) );
		assertTrue( marker.exists() );
		// deleteDir must remove the folder with all its contents, including the marker inside
		// seg0.
		assertTrue( DerbyUtil.deleteDir( db ) );
		assertFalse( db.exists() );
	}

	@Test
	void startServesTheSampleDatabaseUntilShutdown() throws Exception {
		// The server runs as a separate JVM tracked as a launch; the query is retried because the
		// network server takes a while to accept connections, and the sample's CUSTOMER table is
		// expected to hold three rows.
		server.start();
		assertNotNull( JavaVMUtility.getLaunchByServerId( server.getId() ) );
		assertEquals( 3, retry( TestSupport::customers ) );
		server.shutdown();
		retry( this::stopped );
		SQLException e = assertThrows( SQLException.class, TestSupport::customers );
		// After shutdown, the client driver's connection attempt fails with a message saying the
		// connection was refused.
		assertTrue( e.getMessage().contains( "refused" ), e.getMessage() );
	}

	@Test
	void connectStartsTheServerOnlyWithAutoStart() throws Exception {
		// With autostart off, it returns false and launches nothing; once the flag is set in the
		// explorer's store, it returns true and the server answers queries.
		assertFalse( DerbyServer.startDerbyIfNecessary( profile(), new NullProgressMonitor() ) );
		assertNull( JavaVMUtility.getLaunchByServerId( server.getId() ) );
		sqlStore.setValue( "derby_enable_autostart", true );
		assertTrue( DerbyServer.startDerbyIfNecessary( profile(), new NullProgressMonitor() ) );
		assertEquals( 3, retry( TestSupport::customers ) );
	}

	/**
	 * Throws while the launch is live so that retry keeps polling, and returns true once the
	 * launch has terminated.
	 */
	private boolean stopped() {
		if( JavaVMUtility.getLaunchByServerId( server.getId() ) != null )
			throw new IllegalStateException( "Derby still running" );
		return true;
	}
}
