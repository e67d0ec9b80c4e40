package com.privavik.eclipse.sqlexplorer.utils;

import net.sourceforge.squirrel_sql.fw.id.UidIdentifierFactory;

/**
 * Stand-in for the host's identifier factory: unique identifiers from SQuirreL's factory.
 */
public class IdentifierFactory extends UidIdentifierFactory {
	private static final IdentifierFactory instance = new IdentifierFactory();

	public static IdentifierFactory getInstance() {
		return instance;
	}
}
