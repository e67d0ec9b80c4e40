/*
 * Drives the Derby preference page as a user would: it finds the page class declared for the
 * server's preference root among the preferencePages extensions, opens it in a non-blocking
 * dialog, edits its Text fields and fires SWT events at its buttons. Text fields are taken by
 * position from a depth-first walk of the page's controls, so the tests depend on the order home
 * dir, port, timeout. After each test the dialog is closed and the port and the autostart flag are
 * reset; the flag lives in the SQL explorer's store, not Derby's.
 */
package com.privavik.eclipse.derby;

import static com.privavik.eclipse.derby.TestSupport.profile;
import static org.junit.jupiter.api.Assertions.*;

import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The page registered under the server's preference root, opened in a preferences dialog.
 */
class DerbyPreferencePageTest {
	/**
	 * Derby's own store, holding the port and home dir.
	 */
	private final IPreferenceStore store = DerbyCore.getDefault().getPreferenceStore();
	/**
	 * The SQL explorer's store, where the page keeps the autostart flag.
	 */
	private final IPreferenceStore sqlStore = SQLExplorerPlugin.getDefault().getPreferenceStore();
	private PreferenceDialog dialog;
	/**
	 * Set by open() from the matching extension; it stays null if no extension has the server's
	 * id.
	 */
	private FieldEditorPreferencePage page;
	/**
	 * Filled only after the dialog opens, because the page's controls exist only once the page has
	 * been created.
	 */
	private List<Text> texts;

	@BeforeEach
	void open() throws Exception {
		String id = EASIECore.getDefault().getServerRegistry().getServer( DerbyServer.DEFAULT_INST_ID ).getPreferenceRoot();
		for( IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor( "org.eclipse.ui.preferencePages" ) ) {
			// Extensions are matched by their id attribute; if several share the id, the last one
			// wins.
			if( id.equals( e.getAttribute( "id" ) ) )
				page = (FieldEditorPreferencePage)e.createExecutableExtension( "class" );
		}
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot( new PreferenceNode( id, page ) );
		dialog = new PreferenceDialog( null, manager );
		// Without this, open() would run the event loop until the dialog closed and the test would
		// never go on.
		dialog.setBlockOnOpen( false );
		dialog.open();
		// Only the page's control is searched, so text fields of the dialog itself are left out;
		// buttons are searched across the whole shell.
		texts = find( (Composite)page.getControl(), Text.class );
	}

	@AfterEach
	void close() {
		dialog.close();
		store.setToDefault( DerbyConstants.PORT );
		sqlStore.setToDefault( "derby_enable_autostart" );
	}

	@Test
	void emptyHomeDirDisablesTheDriverButtonOnly() {
		assertTrue( button( Messages.DerbyPreferencePage_button_create_derby_driver ).isEnabled() );
		texts.get( 0 ).setText( "" );
		// setText alone does not bring the page to react; the FocusOut event plays the user
		// leaving the field, after which the error and button states are checked.
		texts.get( 0 ).notifyListeners( SWT.FocusOut, new Event() );
		assertFalse( button( Messages.DerbyPreferencePage_button_create_derby_driver ).isEnabled() );
		assertTrue( button( Messages.DerbyPreferencePage_button_install_sample_db ).isEnabled() );
		assertNotNull( page.getErrorMessage() );
	}

	@Test
	void timeoutFollowsTheAutoStartCheckboxAndOkStoresBothStores() {
		Button autoStart = button( Messages.DerbyPreferencePage_checkbox_enable_auto_start );
		assertFalse( texts.get( 2 ).isEnabled() );
		autoStart.setSelection( true );
		// In SWT, setSelection does not send a Selection event, so the listener that enables the
		// timeout field is called by hand here.
		autoStart.notifyListeners( SWT.Selection, null );
		assertTrue( texts.get( 2 ).isEnabled() );
		texts.get( 1 ).setText( "1601" );
		// performOk stores the editors' values; the port goes to Derby's store, and the autostart
		// flag goes only to the explorer's store, as the last assertion checks.
		assertTrue( page.performOk() );
		assertEquals( 1601, store.getInt( DerbyConstants.PORT ) );
		assertTrue( sqlStore.getBoolean( "derby_enable_autostart" ) );
		assertFalse( store.contains( "derby_enable_autostart" ) );
	}

	@Test
	void licenceCheckStopsBothButtons() {
		List<IStatus> logged = new ArrayList<IStatus>();
		ILogListener listener = ( status, plugin ) -> logged.add( status );
		Platform.addLogListener( listener );
		String url = profile().getUrl();
		// A port that differs from the profile's URL, so an unchanged URL afterwards shows that
		// neither button rewrote the profile.
		texts.get( 1 ).setText( "1602" );
		button( Messages.DerbyPreferencePage_button_create_derby_driver ).notifyListeners( SWT.Selection, null );
		button( Messages.DerbyPreferencePage_button_install_sample_db ).notifyListeners( SWT.Selection, null );
		Platform.removeLogListener( listener );
		assertEquals( url, profile().getUrl() );
		// One status is expected per button; the second carries the SecurityException from the
		// licence check.
		assertEquals( 2, logged.size() );
		assertTrue( logged.get( 1 ).getException() instanceof SecurityException );
	}

	/**
	 * Returns the first button in the shell whose label equals text, or null, so a changed message
	 * text makes the calling test fail on a null button.
	 */
	private Button button( String text ) {
		for( Button b : find( dialog.getShell(), Button.class ) ) {
			if( text.equals( b.getText() ) )
				return b;
		}
		return null;
	}

	/**
	 * Depth-first with the parent first: each matching control is added before the controls inside
	 * it, so the list follows the widget tree's order.
	 */
	private static <T extends Control> List<T> find( Composite parent, Class<T> type ) {
		List<T> found = new ArrayList<T>();
		for( Control c : parent.getChildren() ) {
			if( type.isInstance( c ) )
				found.add( type.cast( c ) );
			if( c instanceof Composite )
				found.addAll( find( (Composite)c, type ) );
		}
		return found;
	}
}
