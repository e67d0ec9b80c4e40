package com.privavik.eclipse.sqlexplorer.core;

import com.privavik.eclipse.core.PrivavikPlugin;
import com.privavik.eclipse.sqlexplorer.utils.ConnectionProfileModel;
import com.privavik.eclipse.sqlexplorer.utils.DriverModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for the host's SQL explorer plug-in: its own preference store, and the driver and
 * profile models kept in its state location.
 */
public class SQLExplorerPlugin extends PrivavikPlugin {
	private static SQLExplorerPlugin plugin;
	private DriverModel driverModel;
	private ConnectionProfileModel profileModel;

	public void start( BundleContext context ) throws Exception {
		super.start( context );
		driverModel = new DriverModel( getStateLocation().append( "drivers.ser" ).toFile() ); //$NON-NLS-1$
		profileModel = new ConnectionProfileModel( getStateLocation().append( "profiles.ser" ).toFile() ); //$NON-NLS-1$
		plugin = this;
	}

	public void stop( BundleContext context ) throws Exception {
		plugin = null;
		super.stop( context );
	}

	public static SQLExplorerPlugin getDefault() {
		return plugin;
	}

	public DriverModel getDriverModel() {
		return driverModel;
	}

	public ConnectionProfileModel getProfileModel() {
		return profileModel;
	}

	public static void error( String message, Throwable t ) {
		getDefault().getLog().log( new Status( IStatus.ERROR, getDefault().getBundle().getSymbolicName(), message, t ) );
	}
}
