package com.privavik.eclipse.sqlexplorer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the host's SQL explorer: a list of serializable items saved to a file
 * and read back when the model is made.
 */
abstract class Model<T> {
	private final File file;
	protected List<T> items = new ArrayList<T>();

	Model( File file ) throws IOException, ClassNotFoundException {
		this.file = file;
		if( file.exists() )
			read();
	}

	@SuppressWarnings( "unchecked" )
	private void read() throws IOException, ClassNotFoundException {
		try( ObjectInputStream in = new ObjectInputStream( new FileInputStream( file ) ) ) {
			items = (List<T>)in.readObject();
		}
	}

	protected void write() throws IOException {
		try( ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( file ) ) ) {
			out.writeObject( new ArrayList<T>( items ) );
		}
	}
}
