/*
 * Connects the bundled Derby jars to SQL Explorer and to launched Derby processes. On plugin
 * start, createDriverIfNeeded either creates the driver template, connection profile and sample
 * database once, or repoints an existing driver jar path. getDerbyLaunch builds the network-server
 * command from the port and home-directory preferences and runs it with the classpath resolved in
 * the static initializer. Driver jar lookup prefers a copy under the user's home and falls back to
 * the jar inside the bundle.
 */
package com.privavik.eclipse.derby;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.util.FileResourceUtils;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;
import com.privavik.eclipse.sqlexplorer.utils.IdentifierFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;

public class DerbyUtil {
	/**
	 * Absolute paths of the four Derby jars in the bundle's lib folder, used as the classpath of
	 * every Derby launch; filled once when the class is first used, which requires DerbyCore's
	 * shared instance to already exist.
	 */
	private static String[] derbyCP = new String[ 4 ];
	static {
		Bundle bundle = DerbyCore.getDefault().getBundle();
		URL location = bundle.getEntry("lib"); //$NON-NLS-1$
		try {
			URL url = FileLocator.toFileURL(location);
			String path = new File(url.getPath()).getAbsolutePath();
			derbyCP[0] = path + "/derby.jar"; //$NON-NLS-1$
			derbyCP[1] = path + "/derbyrun.jar"; //$NON-NLS-1$
			derbyCP[2] = path + "/derbynet.jar"; //$NON-NLS-1$
			derbyCP[3] = path + "/derbytools.jar"; //$NON-NLS-1$
		} catch (IOException e) {
			DerbyCore.getDefault().log("Could not initialize Derby classpath", e, IStatus.ERROR ); //$NON-NLS-1$
		}
	}
		
	/**
	 * Create the driver template and connection profile if not already created
	 * @throws Exception
	 */
	public static void createDriverIfNeeded() throws Exception {
		IPreferenceStore store = DerbyCore.getDefault().getPreferenceStore();
		boolean created = store.getBoolean( DerbyConstants.DRIVER_CREATED );
		// On later starts only the existing driver is checked; nothing is recreated if the profile
		// or driver has been removed.
		if( created ) {
			ConnectionProfileModel profileModel = SQLExplorerPlugin.getDefault().getProfileModel();
			IConnectionProfile profile = profileModel.getDuplicateProfile( DerbyConstants.DRIVER_NAME, null );
			if( profile != null ) {
				// Make sure the driver jar is correct
				DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
				ISQLDriver driver = driverModel.getDriver( profile.getDriverIdentifier() );
				if( driver != null ) {
					// Only the first jar of the driver is examined, so the driver must list at
					// least one.
					String driverLoc = driver.getJarFileNames()[0];
					// A first jar path matching this pattern is replaced with the location from
					// getDriverJar and the drivers are saved; other paths are left as they are.
					if( driverLoc.matches( ".*com\\.privavik\\.eclipse\\.derby.*zmyeclipse.*" ) ) { //$NON-NLS-1$
						URL jarLoc = DerbyUtil.getDriverJar();
						String driverPath = new File( jarLoc.getPath() ).getAbsolutePath();
						driver.setJarFileNames( new String[ ] { driverPath } );
						driverModel.saveDrivers();						
					}
				}
			}
		}
		else {
			// The created flag is stored before the driver and sample database are built, so if
			// either step fails here, the exception reaches DerbyCore.start and the creation
			// branch is not taken on later starts.
			store.setValue( DerbyConstants.DRIVER_CREATED, true );
			DerbyUtil.updateDriver();
			DerbyUtil.createSampleDB( false );
		}
	}
	
	/**
	 * Create driver tempate and connection profile
	 * @param driver
	 * @param profile
	 * @throws Exception
	 */
	public static void createDriver( ISQLDriver driver, IConnectionProfile profile ) throws Exception {
		DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
		ConnectionProfileModel profileModel = SQLExplorerPlugin.getDefault().getProfileModel();
		
		URL driverURL = DerbyUtil.getDriverJar();
		if( driverURL == null )
			return;
		
		String driverPath = new File( driverURL.getPath() ).getAbsolutePath();
		
		IdentifierFactory factory = IdentifierFactory.getInstance();
		boolean newDriver = false;
		// A null driver means none exists yet: a new identifier is created, and the driver is
		// added and committed to the cache only after its fields are set.
		if( driver == null ) {
			newDriver = true;
			driver = driverModel.createDriver( factory.createIdentifier() );
		}
		driver.setName( DerbyConstants.DRIVER_NAME );
		driver.setJarFileNames( new String[] { driverPath } );		
		driver.setDriverClassName( "org.apache.derby.jdbc.ClientDriver" ); //$NON-NLS-1$
		driver.setUrl( "jdbc:derby://<host>:<port>/<db>" ); //$NON-NLS-1$
		if( newDriver ) {
			driverModel.addDriver( driver );
			driverModel.commitChangesToCache();
		}
		driverModel.saveDrivers();
		driverModel.update();
				
		boolean newProfile = false;
		// Likewise, a null profile gets a fresh identifier and is added; an existing one is
		// overwritten with the fixed name, driver, credentials and a URL for the current port.
		if( profile == null ) {
			newProfile = true;
			profile = profileModel.createProfile( factory.createIdentifier() );
		}		
		profile.setName( DerbyConstants.DRIVER_NAME );
		profile.setDriverIdentifier( driver.getIdentifier() );
		profile.setUserName( "classiccars" ); //$NON-NLS-1$
		profile.setPassword( "myeclipse" ); //$NON-NLS-1$
		profile.setUrl( DerbyUtil.getJDBCURL() );
		profile.setPromptForPassword( false );
		if( newProfile ) {
			profileModel.addProfile( profile );
		}
		profileModel.saveProfiles();		
	}
	
	/**
	 * Update driver template and connection profile
	 * @throws Exception
	 */
	public static void updateDriver() throws Exception {
		ConnectionProfileModel profileModel = SQLExplorerPlugin.getDefault().getProfileModel();
		// Finds the existing profile by DRIVER_NAME and its driver, if any; createDriver then
		// updates those in place, or creates new ones where null is passed.
		IConnectionProfile profile = profileModel.getDuplicateProfile( DerbyConstants.DRIVER_NAME, null );
		ISQLDriver driver = null;
		if( profile != null ) { 
			DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
			driver = driverModel.getDriver( profile.getDriverIdentifier() );
		}
		createDriver( driver, profile );
	}
	
	/**
	 * Create or recreate sample MyEclipse Sample database
	 * @param prompt
	 * @return
	 */
	public static boolean createSampleDB( boolean prompt ) {
		// Clean up old one
		boolean status;		
		String homeLoc = DerbyUtil.getHomeDir();
		File homeFolder = new File( homeLoc );		
		File dbFolder = new File( homeLoc + "/myeclipse" ); //$NON-NLS-1$
		// With prompt true, an existing database folder is deleted only after the user confirms;
		// without prompt, an existing folder makes the method return false, so it never
		// overwrites.
		if( prompt ) {
			if( dbFolder.exists() ) {
				if( !MessageDialog.openConfirm( null, Messages.DerbyUtil_title_create_sample_db, 
						MessageFormat.format( Messages.DerbyUtil_message_create_sample_db, 
								new Object[] { homeLoc + "/myeclipse"}) ) ) { //$NON-NLS-1$
					return false;
				}
				// deleteDir stops at its first failure, so part of the old database may already be
				// gone when this returns false.
				if( !DerbyUtil.deleteDir( dbFolder ) ) {
					
					MessageDialog.openError( null, 
							Messages.DerbyUtil_title_error_deleting_database,
							Messages.DerbyUtil_message_error_deleting_database);
					return false;
				}
			}
		}
		else {
			if( dbFolder.exists() )
				return false;
		}

		// Locate the sample archive in the plugin
		Bundle bundle = DerbyCore.getDefault().getBundle();
		URL location = bundle.getEntry( "data/MESample.zip" ); //$NON-NLS-1$
		URL url = null;		
		try {
			url = FileLocator.toFileURL(location);
		}
		catch( IOException e ) {
			if( prompt )
				MessageDialog.openError( null, 
						Messages.DerbyUtil_title_error_creating_database,
						Messages.DerbyUtil_message_error_creating_databse );
			DerbyCore.getDefault().log( "Could not create sample database", e, IStatus.ERROR); //$NON-NLS-1$
			return false;
		}
		// Drops the five-character scheme prefix of the file URL; for example
		// file:/home/u/MESample.zip becomes /home/u/MESample.zip.
		String realLoc = url.toString().substring( 5 );
		File dbFile = new File( realLoc );	

		// Unzip it into home folder
		status = FileResourceUtils.unZip( dbFile, homeFolder );		
		if( !status && prompt ) {
			MessageDialog.openError( null, 
					Messages.DerbyUtil_title_error_creating_database,
					Messages.DerbyUtil_message_error_creating_databse );
		}
		return status;
	}
	
	/**
	 * Delete a folder
	 * @param dir
	 * @return True on success
	 */
	public static boolean deleteDir(File dir) {
		// Deletes depth-first so each directory is empty before its own delete; a plain file skips
		// the loop and is deleted directly.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}
	
	/**
	 * Get server port
	 * @return Port number
	 */
	public static int getPort() {
		// Reads the PORT preference, whose default of 1527 is set by DerbyPreferenceInitializer.
		return DerbyCore.getDefault().getPreferenceStore().getInt( DerbyConstants.PORT );
	}
	
	/**
	 * Get derby home dir
	 * @return The home dir
	 */
	public static String getHomeDir() {
		return DerbyCore.getDefault().getPreferenceStore().getString( DerbyConstants.HOME_DIR );
	}
	
	/**
	 * Get Derby JDBC URL
	 * @param port The server port
	 * @return The url string
	 */
	public static String getJDBCURL( int port ) {
		return "jdbc:derby://localhost:" + //$NON-NLS-1$
				port + "/myeclipse"; //$NON-NLS-1$
	}
	
	/**
	 * Get Derby JDBC URL
	 * @return The url string
	 */
	public static String getJDBCURL() {
		return getJDBCURL( DerbyUtil.getPort() );
	}
		
	/**
	 * Get the location of the jar to be used as driver
	 * @return
	 */
	public static URL getDriverJar() {
		URL driverURL = null;
		String home = System.getProperty( "user.home" ); //$NON-NLS-1$
		if( !Util.isNullOrEmpty( home ) ) {
			String jarLoc = new StringBuilder( home.replace( '\\', '/' ) ).append( "/.myeclipse/libs/derby_10.2.2.0/derbyclient.jar" ).toString(); //$NON-NLS-1$
			File clientFile = new File( jarLoc );
			File srcFile;
			// The bundled client jar is copied to the home location once; later calls reuse the
			// copy without comparing it to the bundle.
			if( !clientFile.exists() ) {
				try {
					srcFile = new File( DerbyUtil.getDerbyClientURL().getPath() );
					FileUtils.copyFile( srcFile, clientFile );
				}
				catch( IOException e ) {
					DerbyCore.getDefault().log("Error copying driver to home folder", e, IStatus.ERROR ); //$NON-NLS-1$
					// Without the copy, the jar inside the bundle is used.
					return DerbyUtil.getDerbyClientURL();
				}
			}
			try {
				driverURL = clientFile.toURL();
			} catch (MalformedURLException e) {
				DerbyCore.getDefault().log( "Error converting driver URL", e, IStatus.ERROR ); //$NON-NLS-1$
			}			
		}
		// Also covers a missing user.home and a failed URL conversion; the result is null only
		// when the bundle jar cannot be located either.
		if( driverURL == null ) {
			driverURL = DerbyUtil.getDerbyClientURL();
		}
		return driverURL;
	}
	
	/**
	 * Get the bundle driver location
	 * @return
	 */
	private static URL getDerbyClientURL() {
		Bundle bundle = DerbyCore.getDefault().getBundle();
		URL srcLoc = bundle.getEntry( "lib/derbyclient.jar" ); //$NON-NLS-1$
		try {
			return FileLocator.toFileURL( srcLoc );
		}
		catch( IOException e ) {
			DerbyCore.getDefault().log( "Error converting driver bundle URL", e, IStatus.ERROR ); //$NON-NLS-1$
		}
		return null;
	}
	
	/**
	 * Create lauch structure of Derby
	 * @param start True if to launch Derby, false if to shutdown Derby
	 * @return
	 * @throws IllegalStateException
	 * @throws CoreException
	 */
	public static Launch getDerbyLaunch( boolean start ) throws IllegalStateException, CoreException {
		String homeDir = DerbyUtil.getHomeDir();		
		int port = DerbyUtil.getPort();
		String[] nArgs = new String[ 5 ];
		// For start with port 1527 the arguments are start -h localhost -p 1527, so the server is
		// always addressed on localhost.
		nArgs[ 0 ] = start ? DerbyConstants.START_DERBY_SERVER : DerbyConstants.SHUTDOWN_DERBY_SERVER;
		nArgs[ 1 ] = "-h"; //$NON-NLS-1$
		nArgs[ 2 ] = "localhost"; //$NON-NLS-1$
		nArgs[ 3 ] = "-p"; //$NON-NLS-1$
		nArgs[ 4 ] = Integer.toString( port );			
		String[] vmArgs = null;
		// derby.system.home is passed only when a home directory preference is set; otherwise no
		// VM arguments are given.
		if( !Util.isNullOrEmpty( homeDir ) ) {
			vmArgs = new String[ 1 ];
			vmArgs[ 0 ] = "-Dderby.system.home=" + homeDir; //$NON-NLS-1$
		}
		// The launch runs in DerbyCore's state location and is tagged with DerbyServer's id and
		// name, which serverStarted relies on to detect a running server.
		return JavaVMUtility.execute( DerbyConstants.DERBY_SERVER_CLASS, derbyCP, vmArgs, 
				nArgs, DerbyCore.getDefault().getStateLocation().toString(), null, false,
				DerbyServer.DEFAULT_INST_ID, DerbyServer.DEFAULT_INST_NAME,
				null, false ); 
	}
}
