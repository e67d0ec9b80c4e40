package com.privavik.eclipse.derby;

import com.privavik.eclipse.easie.core.EASIECore;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class DerbyCore extends AbstractUIPlugin implements IStartup {
	public static final String PLUGIN_ID = "com.privavik.eclipse.derby";

	//The shared instance.
	private static DerbyCore plugin;
	private DerbyServer derbyServer;	
	
	/**
	 * The constructor.
	 */
	public DerbyCore() {
		// Set in the constructor rather than in start, because DerbyUtil's static block needs
		// getDefault to be non-null as soon as it is first used.
		plugin = this;
	}
	
	/**
	 * This method is called upon plug-in activation
	 * 
	 * @param context
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);	
		// A failure here is only logged, so the server below is still registered.
		try			
		{
			DerbyUtil.createDriverIfNeeded();
		}
		catch(Exception e)
		{
			log("Error creating " + DerbyConstants.DRIVER_NAME + " template", e, IStatus.ERROR);
		}
		derbyServer = new DerbyServer();
		EASIECore.getDefault().registerServer( derbyServer );
	}

	/**
	 * This method is called when the plug-in is stopped
	 * 
	 * @param context
	 */
	public void stop(BundleContext context) throws Exception {	
		// From here on getDefault returns null, and any call into DerbyUtil or the logging helpers
		// will fail.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Get the plugin instance
	 * 
	 * @return
	 */
	public static DerbyCore getDefault() {
		return plugin;
	}

	/**
	 * Log a <code>java.lang.Exeception</code> as an Eclipse message.
	 * 
	 * @param msg
	 *            A String message to log with the Exception.
	 * 
	 * @param ex
	 *            A java.lang.Exception to be logged.
	 * 
	 * @param theIStatusSeverity
	 *            An integer from one of the
	 *            <code>org.eclipse.core.runtime.IStatus</code> statics referencing severity.
	 * 
	 * @see org.eclipse.core.runtime.IStatus
	 */
	public void log( String msg, Exception ex, int theIStatusSeverity ) {
		final int pluginStatus = IStatus.OK;
		int severity = theIStatusSeverity;
		// Severities outside OK..CANCEL are logged as INFO, so a value of -1 is logged as INFO.
		if(severity<IStatus.OK || severity>IStatus.CANCEL)
			severity= IStatus.INFO;
		getLog().log( new Status( severity, getBundle().getSymbolicName(),
				pluginStatus, msg != null ? msg : "<null>", ex ) );
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {

	}
}
