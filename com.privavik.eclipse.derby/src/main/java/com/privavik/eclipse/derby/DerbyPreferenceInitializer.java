/*
 * Sets default preferences for the Derby plugin in DerbyCore's store: the server port and, when
 * the user's home directory is known, a Derby home folder beneath it.
 */
package com.privavik.eclipse.derby;

import com.privavik.eclipse.core.util.Util;

import java.io.File;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initialize preferences for derby plugin
 */
public class DerbyPreferenceInitializer extends AbstractPreferenceInitializer {
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = DerbyCore.getDefault().getPreferenceStore();

		store.setDefault( DerbyConstants.PORT, 1527 );
		
		String home = System.getProperty( "user.home" );
		if( !Util.isNullOrEmpty( home ) ) {
			String homeLoc = new StringBuilder( home.replace( '\\', '/' ) ).append( "/.myeclipse/derby" ).toString();
			File homeFile = new File( homeLoc );
			// The home default is registered only when the folder already exists or can be
			// created; otherwise HOME_DIR gets no default.
			if( homeFile.exists() || homeFile.mkdirs() ) {
				store.setDefault( DerbyConstants.HOME_DIR, homeLoc );
			}
		}	
	}
}
