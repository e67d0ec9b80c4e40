/*
 * The startup extensions run first, so the plug-in can activate and register its server before the
 * server is looked up by id. Each command then works either on that server or on the SQL
 * explorer's Derby profile and driver. The loop ends, and the application returns EXIT_OK, when
 * standard input closes. The only state carried between commands is the server reference.
 */
package com.privavik.eclipse.derby.example;

import com.privavik.eclipse.derby.DerbyConstants;
import com.privavik.eclipse.derby.DerbyServer;
import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

/**
 * Does the host IDE's part and no more: activates the plug-in as the IDE does at start-up, then
 * runs the commands read from standard input, one a line.
 */
public class Application implements IApplication {
	/**
	 * Printed at start and again for any line that is not a command.
	 */
	private static final String COMMANDS = "Commands: prefs, start, stop, connect"; //$NON-NLS-1$

	public Object start( IApplicationContext context ) throws Exception {
		// Tells the launcher that the application is up, for example so that a splash screen can
		// be taken down.
		context.applicationRunning();
		// Each startup extension is created and run on this thread, in registry order.
		for( IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor( "org.eclipse.ui.startup" ) ) //$NON-NLS-1$
			((IStartup)e.createExecutableExtension( "class" )).earlyStartup(); //$NON-NLS-1$
		IAppServer server = EASIECore.getDefault().getServerRegistry().getServer( DerbyServer.DEFAULT_INST_ID );
		System.out.println( COMMANDS );
		BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
		// readLine returns null at end of input, which ends the loop; lines are trimmed, so padded
		// commands still match.
		for( String line; (line = in.readLine()) != null; ) {
			switch( line.trim() ) {
			case "prefs": //$NON-NLS-1$
				prefs( server.getPreferenceRoot() );
				break;
			case "start": //$NON-NLS-1$
				server.start();
				break;
			case "stop": //$NON-NLS-1$
				server.shutdown();
				break;
			case "connect": //$NON-NLS-1$
				connect();
				break;
			default:
				System.out.println( COMMANDS );
			}
		}
		return EXIT_OK;
	}

	/**
	 * Nothing to release: start returns by itself when input ends.
	 */
	public void stop() {
	}

	/**
	 * Opens the page registered under the id in a preferences dialog, until it is closed.
	 */
	private static void prefs( String id ) throws Exception {
		// Creates the display on this thread if none exists yet, before any shell is made.
		Display.getDefault();
		PreferenceManager manager = new PreferenceManager();
		for( IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor( "org.eclipse.ui.preferencePages" ) ) { //$NON-NLS-1$
			// Each matching extension adds a node, and its name attribute becomes the page title.
			if( id.equals( e.getAttribute( "id" ) ) ) { //$NON-NLS-1$
				IPreferencePage page = (IPreferencePage)e.createExecutableExtension( "class" ); //$NON-NLS-1$
				page.setTitle( e.getAttribute( "name" ) ); //$NON-NLS-1$
				manager.addToRoot( new PreferenceNode( id, page ) );
			}
		}
		// Blocks until the dialog is closed, since JFace windows block on open by default, so no
		// further commands are read meanwhile.
		new PreferenceDialog( null, manager ).open();
	}

	/**
	 * The SQL explorer's part: starts Derby if needed, connects with the profile and prints the
	 * tables of its user's schema.
	 */
	private static void connect() throws Exception {
		// With null to exclude, this returns the first profile that carries the Derby driver name.
		IConnectionProfile profile = SQLExplorerPlugin.getDefault().getProfileModel().getDuplicateProfile( DerbyConstants.DRIVER_NAME, null );
		// The result is ignored: the connection is tried whether or not Derby was started here.
		DerbyServer.startDerbyIfNecessary( profile, new NullProgressMonitor() );
		ISQLDriver driver = SQLExplorerPlugin.getDefault().getDriverModel().getDriver( profile.getDriverIdentifier() );
		// The driver class is loaded from the profile's jar in a new class loader and instantiated
		// directly, not looked up through DriverManager.
		URL jar = new File( driver.getJarFileNames()[ 0 ] ).toURI().toURL();
		Driver jdbc = (Driver)new URLClassLoader( new URL[] { jar } ).loadClass( driver.getDriverClassName() )
				.getDeclaredConstructor().newInstance();
		Properties props = new Properties();
		props.put( "user", profile.getUserName() ); //$NON-NLS-1$
		props.put( "password", profile.getPassword() ); //$NON-NLS-1$
		try( Connection c = jdbc.connect( profile.getUrl(), props );
				ResultSet rs = c.getMetaData().getTables( null, profile.getUserName().toUpperCase(), "%", null ) ) { //$NON-NLS-1$
			while( rs.next() )
				System.out.println( rs.getString( "TABLE_NAME" ) ); //$NON-NLS-1$
		}
		catch( SQLException e ) {
			// SQL errors are printed so that the command loop keeps going; any other exception
			// still propagates out of start.
			System.out.println( "Connection failed: " + e.getMessage() ); //$NON-NLS-1$
		}
	}
}
