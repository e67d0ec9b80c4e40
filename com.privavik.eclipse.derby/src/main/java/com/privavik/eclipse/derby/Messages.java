/*
 * Holds the plugin's localized UI strings as public static fields, filled by Eclipse's NLS
 * mechanism from the messages properties bundle in this package; each field is looked up by a key
 * equal to its own name.
 */
package com.privavik.eclipse.derby;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.privavik.eclipse.derby.messages"; //$NON-NLS-1$
	
	public static String DerbyPreferencePage_button_create_derby_driver;
	public static String DerbyPreferencePage_button_install_sample_db;
	public static String DerbyPreferencePage_checkbox_enable_auto_start;
	public static String DerbyPreferencePage_label_auto_launch_timeout;
	public static String DerbyPreferencePage_link_text_Integrated_Sandbox_page;
	public static String DerbyPreferencePage_message_driver_updated;
	public static String DerbyPreferencePage_message_sample_database_created;
	public static String DerbyPreferencePage_string_home_directory;
	public static String DerbyPreferencePage_string_port;
	public static String DerbyPreferencePage_title_driver_updated;
	public static String DerbyPreferencePage_title_sample_database_created;
	
	public static String DerbyServer_task_starting_derby;
	public static String DerbyServer_text_myeclipse_derby;
	
	public static String DerbyUtil_message_create_sample_db;
	public static String DerbyUtil_message_error_creating_databse;
	public static String DerbyUtil_message_error_deleting_database;
	public static String DerbyUtil_title_create_sample_db;
	public static String DerbyUtil_title_error_creating_database;
	public static String DerbyUtil_title_error_deleting_database;
	
	static {
		// Runs once on class load, so the strings are available as soon as any code first touches
		// Messages, for example DerbyServer's DEFAULT_INST_NAME.
		NLS.initializeMessages( BUNDLE_NAME, Messages.class );
	}
	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
