package com.privavik.eclipse.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;

/**
 * Stand-in for the host's JVM launcher: runs a main class in a separate JVM as a launch of the
 * debug launch manager.
 */
public class JavaVMUtility {
	/** The launch attribute that tags a launch with the id of the server it runs. */
	public static final String SERVER_ID = "com.privavik.eclipse.core.serverId"; //$NON-NLS-1$

	/**
	 * Start a main class in a separate JVM, this machine's java.
	 * @param bootClasspath Not used by this stand-in
	 * @param debug Not used by this stand-in
	 * @param monitor Not used by this stand-in
	 * @param wait Not used by this stand-in
	 * @return The launch holding the process, tagged with the server id
	 */
	public static Launch execute( String mainClass, String[] classpath, String[] vmArgs, String[] programArgs,
			String workingDir, String[] bootClasspath, boolean debug, String serverId, String serverName,
			IProgressMonitor monitor, boolean wait ) throws CoreException {
		List<String> cmd = new ArrayList<String>();
		cmd.add( new File( System.getProperty( "java.home" ), "bin/java" ).getPath() ); //$NON-NLS-1$ //$NON-NLS-2$
		if( vmArgs != null )
			cmd.addAll( Arrays.asList( vmArgs ) );
		cmd.add( "-cp" ); //$NON-NLS-1$
		cmd.add( String.join( File.pathSeparator, classpath ) );
		cmd.add( mainClass );
		if( programArgs != null )
			cmd.addAll( Arrays.asList( programArgs ) );
		Launch launch = new Launch( null, ILaunchManager.RUN_MODE, null );
		launch.setAttribute( SERVER_ID, serverId );
		Process process = DebugPlugin.exec( cmd.toArray( new String[ 0 ] ), new File( workingDir ) );
		DebugPlugin.newProcess( launch, process, serverName );
		return launch;
	}

	/**
	 * Add a launch to the debug launch manager
	 */
	public static void showInDebugger( ILaunch launch ) {
		DebugPlugin.getDefault().getLaunchManager().addLaunch( launch );
	}

	/**
	 * @return The launch tagged with the server id that has not terminated, or null
	 */
	public static ILaunch getLaunchByServerId( String serverId ) {
		for( ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches() ) {
			if( serverId.equals( launch.getAttribute( SERVER_ID ) ) && !launch.isTerminated() )
				return launch;
		}
		return null;
	}
}
