package com.melvetor.ren.bs.externalization.util;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.snapshot.util.impl.XMLUtilities;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.osutils.MediaAgent;
import com.melvetor.ren.osutils.MediaAgentException;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ZipUtilities {
	/**
	 * Suffix added to an empty directory's entry name so the directory survives zipping.
	 * extractFromZipHandleEmptyDir treats any entry whose name contains it as a marker and only
	 * creates that entry's parent directories.
	 */
	private static final String REN_DUMMY = "renEmptyFolderMarker";
	private static final CommonLogger logger = new CommonLogger( ZipUtilities.class );

	/**
	 * Copy buffer size in bytes, used both when writing entries and when extracting them.
	 */
	private static final int FILE_COPY_BUFFER_SIZE = 1024;

	/**
	 * Serializes the DOM to target with the shared XML output format, replacing any existing file.
	 * A missing or unwritable path surfaces as FileNotFoundException, and other I/O failures are
	 * wrapped in FileBSException.
	 */
	public static void writeToFile( Document doc, File target ) throws FileNotFoundException, FileBSException,
			PropertyNotFoundException {
		try {
			OutputStream os = new BufferedOutputStream( new FileOutputStream( target ) );
			XMLSerializer serializer = new XMLSerializer( os, XMLUtilities.XML_OUTPUT_FORMAT );
			serializer.serialize( doc );
			os.flush();
			os.close();
		} catch ( FileNotFoundException e ) {
			// Rethrown before the IOException clause because FileNotFoundException is a subclass
			// and would otherwise be wrapped.
			throw e;
		} catch ( IOException e ) {
			throw new FileBSException( makeCouldNotWriteFileMessage( target ), e );
		}
	}

	public static Document readXMLFromFile( File source ) throws ParserConfigurationException, SAXException,
			IOException {
		InputStream stream = null;
		DocumentBuilder builder = XMLUtilities.createDocBuilder();
		Document retval = null;
		// The finally block closes the stream even when parsing throws.
		try {
			stream = new BufferedInputStream( new FileInputStream( source ) );
			retval = builder.parse( stream );
		} finally {
			if ( stream != null ) {
				stream.close();
			}
		}
		return retval;
	}

	/**
	 * Parses an XML document that exists in a zip file
	 *
	 * @param zip
	 * @return the XML document found in the zip entry
	 */
	public static Document readXMLFromZip( ZipFile zip, String zipEntryName ) throws ParserConfigurationException,
			SAXException, IOException {
		// Fails early with the entry and zip names so a null entry never reaches getInputStream.
		ZipEntry entry = zip.getEntry( zipEntryName );
		if ( entry == null ) {
			throw new IllegalStateException( "Zip entry " + zipEntryName + " could not be found in zip file "
					+ zip.getName() );
		}
		InputStream stream = zip.getInputStream( entry );
		DocumentBuilder builder = XMLUtilities.createDocBuilder();
		Document retval = builder.parse( stream );
		stream.close();
		return retval;
	}

	/**
	 * Utility method which adds a file to a zip output stream.
	 *
	 * @param toAdd
	 * @param zipEntryDir
	 *            the directory in the zipEntry, "brCatalogs", "labelTemplates",
	 *            etc
	 * @param target
	 * @throws IOException
	 */
	public static void addToZip( File toAdd, String zipEntryDir, ZipOutputStream target ) throws IOException,
			FileBSException, PropertyNotFoundException {
		// The entry name is the bare file name, optionally prefixed by zipEntryDir. A missing
		// trailing "/" is added, so "labelTemplates" and "labelTemplates/" both give
		// "labelTemplates/a.xml".
		String zipEntryName = toAdd.getName();

		if ( zipEntryDir != null ) {
			if ( !zipEntryDir.endsWith( "/" ) ) {
				zipEntryDir = zipEntryDir + "/";
			}
			zipEntryName = zipEntryDir + zipEntryName;
		}

		internalAddToZip( toAdd, zipEntryName, target );
	}

	public static void addToZip( File toAdd, ZipOutputStream target ) throws IOException, FileBSException,
			PropertyNotFoundException {
		// The cast selects the String overload, since a bare null would match the (File, File,
		// ZipOutputStream) overload too.
		addToZip( toAdd, (String) null, target );
	}

	/**
	 * Recursively adds every file under toAdd, naming each entry by its path relative to basedir.
	 * Directories get no entry of their own, so empty ones are not kept.
	 */
	public static void addToZip( File basedir, File toAdd, ZipOutputStream target ) throws IOException, FileBSException {
		if ( toAdd.isDirectory() ) {
			File[] contents = toAdd.listFiles();
			for ( int i = 0; i < contents.length; i++ ) {
				addToZip( basedir, contents[ i ], target );
			}
		} else {
			// Extract the relative path to the basedir
			String zipEntryName = FileUtility.getRelativePath( basedir, toAdd );

			internalAddToZip( toAdd, zipEntryName, target );
		}
	}

	/**
	 * Like addToZip(File, File, ZipOutputStream), except an empty directory is kept as a marker
	 * entry: its relative path followed by REN_DUMMY.
	 */
	public static void addToZipHandleEmptyDir( File basedir, File toAdd, ZipOutputStream target ) throws IOException,
			FileBSException, PropertyNotFoundException {
		if ( toAdd.isDirectory() ) {
			File[] contents = toAdd.listFiles();
			if ( contents.length == 0 ) {
				// Extract the relative path to the basedir
				String zipEntryName = toAdd.getPath();
				// Example: basedir "/data" and toAdd "/data/a/b" give index 0 and the substring
				// from 6, which is "a/b", before the separator is appended.
				int index = zipEntryName.indexOf( basedir.getPath() );
				zipEntryName = zipEntryName.substring( index + 1 + basedir.getPath().length() ) + "/";
				internalAddToZipHandleEmptyDir( toAdd, zipEntryName, target );
			} else {
				for ( int i = 0; i < contents.length; i++ ) {
					addToZipHandleEmptyDir( basedir, contents[ i ], target );
				}
			}
		} else {
			// Extract the relative path to the basedir
			String zipEntryName = FileUtility.getRelativePath( basedir, toAdd );
			internalAddToZipHandleEmptyDir( toAdd, zipEntryName, target );
		}
	}

	/**
	 * Each entry is written whole between putNextEntry and closeEntry. A failed write is reported
	 * as FileBSException naming the source file, while read failures propagate as IOException.
	 */
	private static void internalAddToZip( File toAdd, String zipEntryName, ZipOutputStream target ) throws IOException,
			FileBSException {
		target.putNextEntry( new ZipEntry( zipEntryName ) );
		byte[] buf = new byte[ FILE_COPY_BUFFER_SIZE ];
		try (InputStream in = new BufferedInputStream( new FileInputStream( toAdd ) )) {

			int len;
			while ( ( len = in.read( buf ) ) > 0 ) {
				try {
					target.write( buf, 0, len );
				} catch ( IOException ioexception ) {
					throw new FileBSException( makeCouldNotWriteFileMessage( toAdd ) );
				}
			}
			target.closeEntry();
		}
	}

	/**
	 * Regular files are copied as usual. Anything else becomes an empty entry named zipEntryName +
	 * REN_DUMMY.
	 */
	private static void internalAddToZipHandleEmptyDir( File toAdd, String zipEntryName, ZipOutputStream target )
			throws IOException, FileBSException, PropertyNotFoundException {

		if ( toAdd.isFile() ) {
			internalAddToZip( toAdd, zipEntryName, target );

		} else {
			System.out.println( "Inserting Dummy" );
			target.putNextEntry( new ZipEntry( zipEntryName + REN_DUMMY ) );
			target.closeEntry();
		}
	}

	/**
	 * Computes the uncompressed size of a zip file. If you are going to extract
	 * the same Zip file it is recommended you pass "false" for
	 * closeZipWhenFinished as you will be reusing the zipfile
	 *
	 * @param zip
	 * @param closeZipWhenFinished
	 * @return
	 * @throws IOException
	 */
	public static long getUncompressedSize( ZipFile zip, boolean closeZipWhenFinished ) throws IOException {
		// Sums the declared uncompressed sizes of all entries; entries of 100 and 250 bytes give
		// 350.
		long retval = 0;
		Enumeration<? extends ZipEntry> entries = zip.entries();
		ZipEntry entry;

		while ( entries.hasMoreElements() ) {
			entry = entries.nextElement();
			retval += entry.getSize();
		}

		// A closed ZipFile cannot be read again, hence the Javadoc advice to pass false before
		// extracting.
		if ( closeZipWhenFinished ) {
			zip.close();
		}

		return retval;
	}

	private static void extractFromZip( ZipFile zip, ZipEntry entry, File target ) throws IOException, FileBSException,
			PropertyNotFoundException, MediaAgentException {
		// check if sufficient space is available in the target drive
		if ( entry.getSize() > MediaAgent.instance().getFreeDiskSpace( target ) ) {
			throw new FileBSException( makeCouldNotWriteFileMessage( target ) );
		}

		InputStream in = zip.getInputStream( entry );
		// Creates missing parent directories so FileOutputStream can open the target.
		target.getParentFile().mkdirs();

		OutputStream out = new BufferedOutputStream( new FileOutputStream( target ) );
		byte[] buf = new byte[ FILE_COPY_BUFFER_SIZE ];
		int len;
		while ( ( len = in.read( buf ) ) > 0 ) {
			out.write( buf, 0, len );
		}

		in.close();

		out.flush();
		out.close();
	}

	/**
	 * Overwrites any pre-existing file.
	 *
	 * @param zip
	 * @param entry
	 * @param target
	 * @throws IllegalArgumentException
	 *             - if the file specified by the
	 *             <code>entry.getName()<code> doesn't exist in the zip or isn't a
	 *             file
	 * @throws IOException
	 * @throws FileBSException
	 * @throws PropertyNotFoundException
	 *
	 */
	public static void extractFileFromZip( ZipFile zip, ZipEntry entry, File target ) throws FileBSException,
			PropertyNotFoundException, IOException, MediaAgentException {
		String entryName = entry.getName();

		// Looked up again by name so the checks reflect what the zip actually holds. The passed
		// entry is still the one extracted.
		ZipEntry zipEntryViaGetEntry = zip.getEntry( entryName );
		if ( zipEntryViaGetEntry == null ) {
			throw new IllegalArgumentException( getExtractFileFromZipErrorMsg( entryName, "does not exist",
					zip.getName() ) );
		}
		if ( zipEntryViaGetEntry.isDirectory() ) {
			throw new IllegalArgumentException( getExtractFileFromZipErrorMsg( entryName,
					"is a directory, not a file", zip.getName() ) );
		}
		extractFromZip( zip, entry, target );
	}

	private static String getExtractFileFromZipErrorMsg( String entryName, String entryErrorMsgDetail, String zipName ) {
		return "Entry \"" + entryName + "\" " + entryErrorMsgDetail + " in \"" + zipName + "\".";
	}

	public static void extractFromZipHandleEmptyDir( ZipFile zip, ZipEntry entry, File target ) throws IOException,
			FileBSException, PropertyNotFoundException, MediaAgentException {
		// A marker entry has no content. Creating the marker's parent directories recreates the
		// empty directory.
		if ( entry.getName().indexOf( REN_DUMMY ) >= 0 ) {
			target.getParentFile().mkdirs();
		} else {
			extractFromZip( zip, entry, target );
		}
	}

	/**
	 * Extracts only the files under the subdirectory specified by
	 * <code>subDirPath</code>. Each extracted file keeps its full path from the
	 * root of the zip below <code>targetDir</code>.
	 * 
	 * @param zip
	 * @param targetDir
	 * @param subDirPath
	 *            starting from the root of the zip
	 * @throws FileBSException
	 * @throws PropertyNotFoundException
	 * @throws IOException
	 */
	public static void extractSubdirFromZip( ZipFile zip, File targetDir, final String subDirPath )
			throws FileBSException, PropertyNotFoundException, IOException, MediaAgentException {
		// Filter so we only accept files from the zip that are in this subdirectory
		Predicate<ZipEntry> acceptOnlySubDir = new Predicate<ZipEntry>() {
			@Override
			public boolean apply( ZipEntry entry ) {
				// Recomputed on every call: backslashes become "/" and a trailing "/" is ensured.
				// So "brCatalogs" matches "brCatalogs/x.xml" but not "brCatalogsOld/x.xml", and
				// directory entries are skipped.
				String subDirMod = subDirPath.replace( '\\', '/' );
				subDirMod = subDirMod + ( subDirMod.endsWith( "/" ) ? "" : "/" );
				return !entry.isDirectory() && entry.getName().startsWith( subDirMod );
			}
		};

		extractFilesFromZip( zip, targetDir, acceptOnlySubDir );
	}

	/**
	 * @param zip
	 * @param targetDir
	 * @throws IOException
	 * @throws FileBSException
	 * @throws PropertyNotFoundException
	 * @throws MediaAgentException
	 */
	public static void extractAllFromZip( ZipFile zip, File targetDir ) throws IOException, FileBSException,
			PropertyNotFoundException, MediaAgentException {
		extractFilesFromZip( zip, targetDir, Predicates.alwaysTrue() );
	}

	/**
	 * Expands out zip file into directory specified by targetDir. Any entry where
	 * <code>filter.apply( ZipEntry )</code> returns true will be extracted in the
	 * zip.
	 * 
	 * @param zip
	 * @param targetDir
	 * @param filter
	 * @throws IOException
	 * @throws FileBSException
	 * @throws PropertyNotFoundException
	 * @throws MediaAgentException
	 */
	private static void extractFilesFromZip( ZipFile zip, File targetDir, Predicate<ZipEntry> filter )
			throws IOException, FileBSException, PropertyNotFoundException, MediaAgentException {
		File targetFile;

		// check if sufficient space is available in the target drive
		if ( getUncompressedSize( zip, false ) > MediaAgent.instance().getFreeDiskSpace( targetDir ) ) {
			throw new FileBSException( makeCouldNotWriteFileMessage( targetDir ) );
		}

		boolean success;
		Enumeration<? extends ZipEntry> entries = zip.entries();
		ZipEntry entry;
		while ( entries.hasMoreElements() ) {
			entry = entries.nextElement();
			if ( !filter.apply( entry ) ) {
				continue;
			}

			targetFile = new File( targetDir, entry.getName() );
			// An entry such as "../x.xml" is refused with IOException before anything is written
			// for it. Entries extracted earlier remain on disk.
			if ( !isInsideDirectory( targetDir, targetFile ) ) {
				throw new IOException( "Zip entry " + entry.getName() + " resolves outside of target directory "
						+ targetDir.getPath() );
			}
			// create the parent directory structure for the file
			if ( targetFile.getParentFile() != null ) {
				// mkdirs also returns false when the directories already exist, so this warning
				// appears for later files in an existing folder. Extraction continues either way.
				success = targetFile.getParentFile().mkdirs();
				if ( !success ) {
					logger.warning( "Could not create dirs for file path: " + targetFile.getParentFile().getPath() );
				}
			}

			if ( entry.isDirectory() ) {
				success = targetFile.mkdirs();
				if ( !success ) {
					logger.warning( "Could not create dirs for file path: " + targetFile.getPath() );
				}
				// there is no content to transfer for a directory entry
				continue;
			}

			extractFromZip( zip, entry, targetFile );
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The appended separator stops "/out"
	 * from accepting "/output/x", and the directory itself counts as inside.
	 */
	private static boolean isInsideDirectory( File dir, File file ) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith( File.separator ) ? dirPath : dirPath + File.separator;
		return filePath.equals( dirPath ) || filePath.startsWith( prefix );
	}

	/**
	 * Builds COULD_NOT_WRITE_FILE with the absolute path and the free space. A failed free-space
	 * lookup is logged and reported as 0, and a null f gives a null path.
	 */
	public static SystemMessage makeCouldNotWriteFileMessage( File f ) {
		String filePath = null;

		if ( f != null ) {
			filePath = f.getAbsolutePath();
		}

		long freeSpace = 0l;
		try {
			freeSpace = MediaAgent.instance().getFreeDiskSpace( f );
		} catch ( Exception e ) {
			logger.fatal( "", "", e );
		}
		SystemMessage retval = new SystemMessage( ExternalizationSystemMessageCode.COULD_NOT_WRITE_FILE_EXCEPTION,
				new Serializable[] { filePath, new Long( freeSpace ) } );
		return retval;
	}
}
