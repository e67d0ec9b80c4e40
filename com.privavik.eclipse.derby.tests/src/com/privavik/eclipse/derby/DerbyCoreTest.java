/*
 * Checks what the Derby plug-in leaves behind in a running OSGi framework: the activation results,
 * a bundle restart, the preference defaults and the severity handling of its log method. The tests
 * share state through Derby's preference store and through the SQL explorer plug-in's driver and
 * profile models, which TestSupport reads. The restart test stops and starts real bundles, so any
 * later reads go to models the SQL explorer plug-in read back from its saved files.
 */
package com.privavik.eclipse.derby;

import static com.privavik.eclipse.derby.TestSupport.driver;
import static com.privavik.eclipse.derby.TestSupport.profile;
import static org.junit.jupiter.api.Assertions.*;

import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

class DerbyCoreTest {
	@Test
	void activationCreatesDriverProfileAndSampleAndRegistersServer() throws Exception {
		IPreferenceStore store = DerbyCore.getDefault().getPreferenceStore();
		// A true DRIVER_CREATED flag shows that activation ran the driver creation step, not only
		// that some driver exists.
		assertTrue( store.getBoolean( DerbyConstants.DRIVER_CREATED ) );
		assertEquals( "classiccars", profile().getUserName() );
		assertEquals( DerbyUtil.getJDBCURL( DerbyUtil.getPort() ), profile().getUrl() );
		assertEquals( "org.apache.derby.jdbc.ClientDriver", driver().getDriverClassName() );
		// The driver jar is expected to be copied into a libs folder under user.home, and the copy
		// must exist as a file.
		File jar = new File( System.getProperty( "user.home" ), ".myeclipse/libs/derby_10.2.2.0/derbyclient.jar" );
		assertEquals( jar.getAbsolutePath(), driver().getJarFileNames()[ 0 ] );
		assertTrue( jar.isFile() );
		// Derby creates seg0 inside every database directory, so its presence means the sample
		// database was unpacked under the home dir.
		assertTrue( new File( DerbyUtil.getHomeDir(), "myeclipse/seg0" ).isDirectory() );
		assertTrue( EASIECore.getDefault().getServerRegistry().getServer( "myEclipseDerby" ) instanceof DerbyServer );
	}

	@Test
	void restartFindsTheSavedProfileAndRepointsAnOldDriverJar() throws Exception {
		String jar = driver().getJarFileNames()[ 0 ];
		// A jar path inside an old plug-in install folder; saving it makes the restarted plug-in
		// load a driver that points there.
		driver().setJarFileNames( new String[] { "/eclipse/plugins/com.privavik.eclipse.derby_5.1/zmyeclipse/derbyclient.jar" } );
		SQLExplorerPlugin.getDefault().getDriverModel().saveDrivers();
		Bundle derby = FrameworkUtil.getBundle( DerbyCore.class );
		Bundle sqlExplorer = FrameworkUtil.getBundle( SQLExplorerPlugin.class );
		// Derby stops before the SQL explorer and starts after it, so on restart it finds the
		// explorer's models already read back from drivers.ser and profiles.ser.
		derby.stop();
		sqlExplorer.stop();
		sqlExplorer.start();
		derby.start();
		assertEquals( jar, driver().getJarFileNames()[ 0 ] );
		// A null result means no second profile carries the Derby driver name, so the restart
		// reused the saved profile instead of adding one.
		assertNull( SQLExplorerPlugin.getDefault().getProfileModel().getDuplicateProfile( DerbyConstants.DRIVER_NAME, profile() ) );
	}

	@Test
	void defaultsArePortAndAHomeDirCreatedUnderUserHome( @TempDir File userHome ) {
		String home = System.getProperty( "user.home" );
		// The JVM-wide user.home is swapped only around the initializer call, so its directory
		// lands in the temporary folder and other tests still see the real home.
		System.setProperty( "user.home", userHome.getPath() );
		try {
			new DerbyPreferenceInitializer().initializeDefaultPreferences();
		}
		finally {
			System.setProperty( "user.home", home );
		}
		IPreferenceStore store = DerbyCore.getDefault().getPreferenceStore();
		assertEquals( 1527, store.getDefaultInt( DerbyConstants.PORT ) );
		File homeDir = new File( userHome, ".myeclipse/derby" );
		assertEquals( homeDir.getPath(), store.getDefaultString( DerbyConstants.HOME_DIR ) );
		assertTrue( homeDir.isDirectory() );
		// Running the initializer again with the real user.home resets the defaults that the first
		// run pointed at the temporary folder.
		new DerbyPreferenceInitializer().initializeDefaultPreferences();
	}

	@Test
	void logTurnsASeverityOutsideOkToCancelIntoInfo() {
		List<IStatus> logged = new ArrayList<IStatus>();
		ILogListener listener = ( status, plugin ) -> logged.add( status );
		Platform.addLogListener( listener );
		// -1 is below IStatus.OK, which is 0; the test expects it to be logged as INFO, while
		// WARNING passes through unchanged.
		DerbyCore.getDefault().log( "odd", null, -1 );
		DerbyCore.getDefault().log( "warn", null, IStatus.WARNING );
		Platform.removeLogListener( listener );
		assertEquals( IStatus.INFO, logged.get( 0 ).getSeverity() );
		assertEquals( IStatus.WARNING, logged.get( 1 ).getSeverity() );
	}
}
