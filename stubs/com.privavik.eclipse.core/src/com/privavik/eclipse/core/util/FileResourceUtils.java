package com.privavik.eclipse.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the host's file helpers.
 */
public class FileResourceUtils {
	/**
	 * Unzip an archive into a folder
	 * @return False if the archive could not be read or a file not written
	 */
	public static boolean unZip( File zip, File destDir ) {
		try( ZipFile zipFile = new ZipFile( zip ) ) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while( entries.hasMoreElements() ) {
				ZipEntry entry = entries.nextElement();
				File target = new File( destDir, entry.getName() );
				if( entry.isDirectory() ) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try( InputStream in = zipFile.getInputStream( entry ) ) {
					Files.copy( in, target.toPath(), StandardCopyOption.REPLACE_EXISTING );
				}
			}
			return true;
		}
		catch( IOException e ) {
			return false;
		}
	}
}
