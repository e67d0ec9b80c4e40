/*
 * Represents the integrated Derby database as an application server in the EASIE server registry.
 * Start and shutdown build a Derby network-server launch through DerbyUtil and then defer to the
 * AppServer superclass, while most deployment and JSP-mapping hooks return null, false or empty
 * values. The static startDerbyIfNecessary lets SQL Explorer code start the registered Derby
 * server on demand. It polls for a launch whose server id matches getId and then waits a
 * configured extra delay.
 */
package com.privavik.eclipse.derby;

import com.privavik.eclipse.core.PrivavikCoreException;
import com.privavik.eclipse.core.PrivavikPlugin;
import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.easie.core.AppServer;
import com.privavik.eclipse.easie.core.AppServerRegistry;
import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.easie.core.IDatabaseServer;
import com.privavik.eclipse.easie.core.preference.IServerPreferences;
import com.privavik.eclipse.easie.core.preference.ServerPreferences;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;
import com.privavik.eclipse.sqlexplorer.utils.IConnectionProfile;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.IPreferenceStore;

public class DerbyServer extends AppServer implements IDatabaseServer {

	/**
	 * This id is also the launch id that serverStarted looks for.
	 */
	public static String DEFAULT_INST_ID = "myEclipseDerby"; //$NON-NLS-1$
	public static final String DEFAULT_INST_NAME = Messages.DerbyServer_text_myeclipse_derby; 
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AppServer#getExplodedDeploymentLocation(int)
	 */
	public String getExplodedDeploymentLocation( int theServerProjectTypeFlag ) {		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AppServer#getExplodedRootContextDirName()
	 */
	public String getExplodedRootContextDirName() {		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#getId()
	 */
	public String getId() {
		// The same id is passed to JavaVMUtility.execute in DerbyUtil.getDerbyLaunch, which is how
		// serverStarted finds the running launch by server id.
		return DEFAULT_INST_ID;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#getName()
	 */
	public String getName() {
		return DEFAULT_INST_NAME;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AppServer#getLauncherPlugin()
	 */
	public PrivavikPlugin getLauncherPlugin() {			
		return null;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AppServer#getPackagedDeploymentLocation(int)
	 */
	public String getPackagedDeploymentLocation( int theServerProjectTypeFlag ) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#getPreferenceRoot()
	 */
	public String getPreferenceRoot() {		
		return "com.privavik.eclipse.derby.integratedsandbox.prefpage"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#getValidationMessage()
	 */
	public String getValidationMessage() {		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#isEnabled()
	 */
	public boolean isEnabled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#isSupportedModel(int)
	 */
	public boolean isSupportedModel( int theModel ) {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AbstractAppServer#shutdown()
	 */
	public void shutdown() {
		try {
			// A shutdown launch (start=false) runs the Derby shutdown command against the
			// configured host and port; any failure, including one from the superclass, is only
			// logged as a warning and not rethrown.
			JavaVMUtility.showInDebugger( DerbyUtil.getDerbyLaunch( false ) );
			super.shutdown();
		}
		catch( Exception e ) {
			DerbyCore.getDefault().log( "Error stopping Derby", e, IStatus.WARNING );
		}
	}
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AbstractAppServer#start()
	 */
	public void start() throws PrivavikCoreException {
		try {
			// The start launch is built and handed to JavaVMUtility before the superclass start
			// runs; any exception is wrapped in PrivavikCoreException, so callers see a single
			// checked type.
			JavaVMUtility.showInDebugger( DerbyUtil.getDerbyLaunch( true ) );

			super.start();
		}
		catch( Exception e ) {
			throw new PrivavikCoreException( e );
		}
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AbstractAppServer#start(boolean)
	 */
	public void start( boolean isDebug) throws PrivavikCoreException {
		// The Derby launch runs through start() first, and only then does the superclass receive
		// the debug flag.
		start();
		super.start(isDebug);
	}
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AppServer#useSuffixOnExplodedDirs()
	 */
	public boolean useSuffixOnExplodedDirs() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#isProducedBy(java.lang.String)
	 */
	public boolean isProducedBy( String theJavaFilename ) {		
		return false;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#javaClassnameNameForJspPath(java.lang.String)
	 */
	public String javaClassnameNameForJspPath( String theJspPath ) {		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.IAppServer#jspPathForJavaClassname(java.lang.String)
	 */
	public String jspPathForJavaClassname( String theJavaClassName ) {		
		return null;
	}
	
	/**
	 * Check if derby needs to be started. If so start it if auto start flag is set. 
	 * @param profile The derby profile
	 * @param monitor The progress monitor
	 * @return False if auto start is disabled or starting failed
	 */
	public static boolean startDerbyIfNecessary( IConnectionProfile profile, IProgressMonitor monitor ) {
		
		// Auto-start settings are read from SQL Explorer's preference store, not from DerbyCore's.
		IPreferenceStore store = SQLExplorerPlugin.getDefault().getPreferenceStore();
		boolean autoStart = store.getBoolean( "derby_enable_autostart" ); //$NON-NLS-1$
		if( !autoStart )
			return false;
		
		AppServerRegistry reg = EASIECore.getDefault().getServerRegistry();
		IAppServer server = reg.getServer( DEFAULT_INST_ID );
		// Nothing is started when no server is registered under DEFAULT_INST_ID or a matching
		// launch already exists; both cases still return true.
		if( server != null && !serverStarted( server ) ) {
			monitor.subTask( Messages.DerbyServer_task_starting_derby ); 
			try {
				server.start();
				int count = 0;
				// Polls at most 12 times, 250 ms apart, so the wait for a launch is capped near
				// 3000 ms; the loop ends early once serverStarted sees the launch.
				while( !serverStarted( server ) && count++ < 12 ) {
					Thread.sleep( 250 );
				}
				
				// This extra delay in milliseconds is applied even when the polling loop gave up
				// without seeing a launch.
				int sleep = store.getInt( "derby_autostart_timeout" ); //$NON-NLS-1$
				Thread.sleep( sleep );
			}
			catch( PrivavikCoreException e ) {
				SQLExplorerPlugin.error( "Unable to start MyEclipse Derby", e );
				return false;
			}	
			catch( InterruptedException e ) {
				SQLExplorerPlugin.error( "Unable to start MyEclipse Derby", e );
				return false;
			}	
		}
		
		return true;		
	}	
	
	private static boolean serverStarted( IAppServer server ) {
		// A server counts as started when JavaVMUtility returns a launch registered under its id.
		if( JavaVMUtility.getLaunchByServerId( server.getId() ) != null ){
			return true;
		} else {
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.privavik.eclipse.easie.core.AbstractAppServer#createLaunchConfiguration()
	 */
	public ILaunchConfigurationWorkingCopy createLaunchConfiguration() throws PrivavikCoreException {
		return null;
	}
	
	/**
	 * Returns null when the bundle has no such entry, as Bundle.getEntry does.
	 */
	public URL getImageURL() throws MalformedURLException {		
		return DerbyCore.getDefault().getBundle().getEntry( "icons/derby_small.gif" ); //$NON-NLS-1$
	}
	
	protected IServerPreferences createServerPreferences() {
		// Preferences are kept in DerbyCore's store, and this anonymous subclass reports an empty
		// installation directory; the Derby jars come from the bundle's lib folder via DerbyUtil.
		return new ServerPreferences( this, DerbyCore.getDefault().getPreferenceStore(), false ) {
			public String getServerInstallationDirectory() {
				return ""; //$NON-NLS-1$
			}
		};
	}

	public String getRelativePackagedDeploymentLocation() {
		return ""; //$NON-NLS-1$
	}

}
