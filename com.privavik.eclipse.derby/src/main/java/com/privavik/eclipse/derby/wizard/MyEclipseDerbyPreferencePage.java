/*
 * Builds a workbench preference page whose field editors save the Derby home directory and port
 * through the page's own store, while the auto-start checkbox and timeout override
 * getPreferenceStore to use the SQL Explorer store instead. The timeout editor's enabled state
 * follows the checkbox: doLoad sets it from the stored flag, and propertyChange updates it each
 * time the user toggles the box. The two action buttons first apply pending edits, then call into
 * DerbyUtil, logging any exception rather than showing it. setErrorMessage ties the driver button
 * to the page's validation state.
 */
package com.privavik.eclipse.derby.wizard;

import com.privavik.eclipse.core.ui.wizard.DialogFieldUtil;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.derby.DerbyConstants;
import com.privavik.eclipse.derby.DerbyCore;
import com.privavik.eclipse.derby.DerbyUtil;
import com.privavik.eclipse.derby.Messages;
import com.privavik.eclipse.sqlexplorer.core.SQLExplorerPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that
 * is contributed to the Preferences dialog. By 
 * subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows
 * us to create a page that is small and knows how to 
 * save, restore and apply itself.
 * <p>
 * The Derby home directory and port are stored in the
 * Derby plug-in's preference store; the auto-start
 * settings are stored in the SQL Explorer preference store.
 */

public class MyEclipseDerbyPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
		
	/**
	 * Enabled only while the page shows no error message; see setErrorMessage.
	 */
	private Button createButton;
	private Button createSampleDBButton;
	private NarrowIntegerFieldEditor timeoutField;
	private BooleanFieldEditor autoStart;
	private Composite composite;
	/**
	 * Held apart from the page store so the auto-start editors can return it from their
	 * getPreferenceStore overrides.
	 */
	private IPreferenceStore sqlExPrefStore;
	/**
	 * Wraps the timeout label and text so both can be enabled or greyed together through
	 * setEnabled.
	 */
	private Composite timeoutComposite;

	public MyEclipseDerbyPreferencePage() {
		// GRID lays every field editor out in one shared grid of columns.
		super(GRID);
		sqlExPrefStore = SQLExplorerPlugin.getDefault().getPreferenceStore();
		IPreferenceStore store = DerbyCore.getDefault().getPreferenceStore();
		setPreferenceStore(store);		
	}
	/**
	 * Creates the field editors. Field editors are abstractions of
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */

	protected void createFieldEditors() {
		composite = getFieldEditorParent();
		// The directory editor fills three columns (label, text, browse button), which is why the
		// separators and sub-composites below span 3.
		DirectoryFieldEditor field = new DirectoryFieldEditor(DerbyConstants.HOME_DIR, Messages.DerbyPreferencePage_string_home_directory, composite);
		// An empty path makes the page invalid, and the resulting error message disables
		// createButton.
		field.setEmptyStringAllowed(false);
		addField( field);
		// A text limit of 5 characters fits any port up to 65535.
		IntegerFieldEditor iField = new NarrowIntegerFieldEditor(DerbyConstants.PORT, Messages.DerbyPreferencePage_string_port, composite,5);
		addField( iField);
		DialogFieldUtil.createSeparator( composite, 3, 1);
		autoStart = new BooleanFieldEditor("derby_enable_autostart", Messages.DerbyPreferencePage_checkbox_enable_auto_start, composite){ //$NON-NLS-1$
			public IPreferenceStore getPreferenceStore() {
				return sqlExPrefStore;
			}
		}; 
		addField( autoStart);
		// The timeout editor gets its own composite, so its layout columns do not disturb the page
		// grid.
		timeoutComposite = new Composite( composite, SWT.NONE);
		GridData gd = new GridData( GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		timeoutComposite.setLayoutData( gd);
		timeoutField = new NarrowIntegerFieldEditor("derby_autostart_timeout", Messages.DerbyPreferencePage_label_auto_launch_timeout, timeoutComposite,4) { //$NON-NLS-1$
			protected void doLoad() {
				super.doLoad();
				// Initial enablement must come from the stored flag, because propertyChange only
				// reacts to later toggles; this read goes to sqlExPrefStore through the override.
				setEnabled( getPreferenceStore().getBoolean("derby_enable_autostart"), timeoutComposite); //$NON-NLS-1$
			}
			
			// Keeps the text in one column and indents the label 10 pixels, so the timeout reads
			// as subordinate to the checkbox above.
			protected void adjustForNumColumns(int numColumns) {
				super.adjustForNumColumns(numColumns);
				GridData gd = (GridData)getTextControl().getLayoutData(); 
				gd.horizontalSpan = 1;
				gd = new GridData();
				gd.horizontalIndent = 10;
				getLabelControl().setLayoutData( gd);
			}
			
			public IPreferenceStore getPreferenceStore() {
				return sqlExPrefStore;
			}
		};
		addField( timeoutField);
		
		DialogFieldUtil.createSeparator( composite, 3, 1);
		// A single-column composite with zero margins stacks the two buttons; spanning 3 gives it
		// a full row of the page grid.
		Composite buttonComposite = new Composite( composite, SWT.NONE);
		GridLayout gl = new GridLayout( 1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		buttonComposite.setLayout( gl);
		gd = new GridData();
		gd.horizontalSpan = 3;
		buttonComposite.setLayoutData( gd);
		createButton = new Button(buttonComposite, SWT.NONE);
		createButton.setText(Messages.DerbyPreferencePage_button_create_derby_driver);
		createButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
				    // Applying first stores the edited home directory and port before the driver
				    // update runs.
				    performApply();
					vU.A__111164asdfae2342fa(true);
					DerbyUtil.updateDriver();
					MessageDialog.openInformation(null, Messages.DerbyPreferencePage_title_driver_updated, Messages.DerbyPreferencePage_message_driver_updated);
				} catch( Exception ex) {
					// Any failure is only logged; the user sees no dialog.
					DerbyCore.getDefault().log("Error updating Derby driver", ex, IStatus.ERROR); //$NON-NLS-1$
				}
			}
		});
		gd = new GridData( GridData.FILL_HORIZONTAL);
		createButton.setLayoutData( gd);

		createSampleDBButton = new Button(buttonComposite, SWT.NONE);
		createSampleDBButton.setText(Messages.DerbyPreferencePage_button_install_sample_db);
		createSampleDBButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
				    performApply();
					vU.A__111164asdfae2342fa(true);
					// The success dialog appears only when createSampleDB returns true.
					if( DerbyUtil.createSampleDB( true)) {
						MessageDialog.openInformation(null, Messages.DerbyPreferencePage_title_sample_database_created, Messages.DerbyPreferencePage_message_sample_database_created);
					}
				} catch( Exception ex) {
					DerbyCore.getDefault().log("Error updating Derby driver", ex, IStatus.ERROR); //$NON-NLS-1$
				}
			}
		}); 
		
		gd = new GridData( GridData.FILL_HORIZONTAL);
		createSampleDBButton.setLayoutData( gd);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * createButton must already exist here, since every message change toggles it; a non-null
	 * message disables it.
	 */
	public void setErrorMessage(String newMessage) {
		super.setErrorMessage(newMessage);
		createButton.setEnabled(newMessage == null);
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// A BooleanFieldEditor reports its new value as a Boolean, e.g. unchecking auto-start
		// gives false and greys the timeout row.
		if( event.getSource() == autoStart) {
			timeoutField.setEnabled( ((Boolean)event.getNewValue()).booleanValue(), timeoutComposite);
		}
	}
	
	/**
	 * Fixes the text width at about nine characters and aligns it left instead of letting it
	 * stretch across the row.
	 */
	class NarrowIntegerFieldEditor extends IntegerFieldEditor {
		
	    public NarrowIntegerFieldEditor(String name, String labelText, Composite composite, int textLimit) {
			super(name, labelText, composite, textLimit);
		}

	    protected void adjustForNumColumns(int numColumns) {
			super.adjustForNumColumns(numColumns);
			GridData gd = (GridData) getTextControl().getLayoutData();
			gd.widthHint = convertWidthInCharsToPixels(9);
			gd.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		}
	    
	}
	
}
