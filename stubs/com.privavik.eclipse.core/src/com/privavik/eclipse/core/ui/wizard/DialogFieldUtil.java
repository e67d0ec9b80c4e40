package com.privavik.eclipse.core.ui.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Stand-in for the host's dialog layout helpers.
 */
public class DialogFieldUtil {
	/**
	 * Create a horizontal separator in a grid layout
	 * @param nColumns The columns it spans
	 * @param nRows The rows it spans
	 */
	public static Label createSeparator( Composite parent, int nColumns, int nRows ) {
		Label separator = new Label( parent, SWT.SEPARATOR | SWT.HORIZONTAL );
		GridData gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = nColumns;
		gd.verticalSpan = nRows;
		separator.setLayoutData( gd );
		return separator;
	}
}
