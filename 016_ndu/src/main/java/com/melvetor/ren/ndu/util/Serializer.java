package com.melvetor.ren.ndu.util;

import com.melvetor.common.share.logging.CommonLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Serializer {

    static final private CommonLogger		LOGGER		= new CommonLogger(Serializer.class);
    public static final String				SUFFIX		= ".serialize";

    /** buffer size of the file streams */
    private static final int				BUFSIZE		= 16;

    /**
     * Total objects written across all partitions; only this total goes into the .len file, and
     * zero marks the first write.
     */
    private int								objectsOutput	= 0;
    /**
     * Count read from the .len file; -1 means not yet read or no .len file, in which case reading
     * never stops on a count.
     */
    private int								expectedObjects	= -1;

    private String							dirName;
    protected String						fileName;
    private File[]							files;
    /**
     * Index into files of the partition being read; -1 until initFiles opens the first one.
     */
    private int								currentFile	= -1;
    /**
     * Null until the first flushNew, so flushNew must be called before writeObject.
     */
    private ToOutputStream					oos			= null;
    private ObjectInputStream				ois			= null;
    private int								partitionNumber	= 0;
    /**
     * Never set to true, so each partition file is truncated when opened.
     */
    private boolean							append		= false;

    /**
     * Number of nextObject calls so far, compared with expectedObjects to close the reader after
     * the last counted object.
     */
    private int								currentPos	= 0;

    @Override
    public String toString() {
	return "[dir=" + dirName + ",file=" + fileName + "]";
    }

    /**
     * Lists existing partitions at once; with deleteOldFiles they are deleted and no reader is
     * opened, otherwise the first one is opened for reading.
     */
    public Serializer(String directoryName, String outFile, boolean deleteOldFiles) {
	if (directoryName == null) {
	    throw new IllegalArgumentException("directory name must not be null");
	}
	dirName = directoryName;
	fileName = outFile;
	initFiles(deleteOldFiles);
    }

    public Serializer() {
    }

    /**
     * Reads from one given stream only: no directory, file list or count is known.
     */
    public Serializer(InputStream is) {
	try {
	    ois = new ObjectInputStream(is);
	} catch (IOException e) {
	    throw new RuntimeException("can't deserialize from input stream", e);
	}
    }

    public Serializer(String temp, String sequenceNumberFile) {
	this(temp, sequenceNumberFile, false);
    }

    /**
     * Closes the current partition, if any, then opens the next one; for directory "tmp", file
     * "seq" and partition 0 it creates "tmp/seq.0.serialize" and moves the number to 1. I/O
     * failures are rethrown as RuntimeException.
     */
    public void flushNew() {
	try {
	    if (null != oos) {
		oos.flush();
		oos.close();
	    }
	    String newFileName = dirName + '/' + fileName + "." + partitionNumber + SUFFIX;
	    FileOutputStream fos = new FileOutputStream(newFileName, append);
	    BufferedOutputStream bos = new BufferedOutputStream(fos, BUFSIZE);
	    oos = new ToOutputStream(bos);
	    partitionNumber++;
	} catch (FileNotFoundException e) {
	    throw new RuntimeException(e);
	} catch (IOException e) {
	    throw new RuntimeException(e);
	}

    }

    protected String getLenFileName() {
	String lenFileName = dirName + '/' + fileName + ".len";
	return lenFileName;
    }

    /**
     * An open reader is closed and nothing else happens; otherwise an open writer is flushed and
     * closed and the total count is written as a four-byte int into the .len file that getLen
     * reads back.
     */
    public void close() {
	if (null != ois) {
	    try {
		ois.close();
	    } catch (IOException e) {
		throw new RuntimeException("can't close input stream", e);
	    }
	} else if (null != oos) {
	    try {
		oos.flush();
		oos.close();
		String lenFileName = getLenFileName();
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(lenFileName));
		dos.writeInt(objectsOutput);
		dos.flush();
		dos.close();
	    } catch (IOException e) {
		throw new RuntimeException(e);
	    }
	}
    }

    /**
     * Before the first object, any old .len file is deleted, so a stale count is never left beside
     * partitions being rewritten; it is recreated only by close.
     */
    public void writeObject(Object to) {
	if (objectsOutput == 0) {
	    String lenFileName = getLenFileName();
	    File lenFile = new File(lenFileName);
	    boolean deleted = lenFile.delete();
	    if (deleted) {
		LOGGER.info("deleted length file " + lenFileName);
	    }
	}
	try {
	    oos.writeObject(to);
	    objectsOutput++;
	} catch (IOException e) {
	    throw new RuntimeException(e);
	}
    }

    /**
     * Lists and opens the partitions lazily if that has not happened yet; true means a reader is
     * still open, which ends once the counted objects are read or the file list is exhausted.
     */
    public boolean hasObjects() throws IOException {
	if (null == files && null != dirName) {
	    initFiles(false);
	}
	// should use available()
	return ois != null;
    }

    /**
     * fileName is used as a regular expression, so "seq" gives the pattern "seq.*..serialize",
     * where each dot matches any character; names such as "seq.0.serialize" match.
     */
    private void initFiles(boolean deleteOldFiles) {
	File dir = new File(dirName);
	FilenameFilter filter = new FilenameFilter() {
	    @Override
	    public boolean accept(File dir, String fname) {
		String regex = fileName + ".*." + SUFFIX;
		Pattern compiled = Pattern.compile(regex);
		Matcher matcher = compiled.matcher(fname);
		return matcher.matches();
	    }

	};
	boolean exists = true;

	files = dir.listFiles(filter);
	// listFiles gives null for a path that is not a directory, reported here as an unknown
	// directory.
	if (null == files) {
	    throw new IllegalArgumentException("unknown directory: " + new File(dirName).getAbsolutePath());
	}
	if (files.length == 0) {
	    exists = false;
	}

	if (exists) {
	    if (deleteOldFiles) {
		deleteExisting();
		return;
	    }
	    // Reading starts at the first listed entry, which is opened unbuffered, unlike later
	    // partitions.
	    currentFile = 0;
	    File file = files[currentFile];
	    try {
		FileInputStream fis = new FileInputStream(file);

		ois = new ObjectInputStream(fis);
		expectedObjects = getLen();
		// A recorded count of zero closes the reader at once, so hasObjects reports false.
		if (expectedObjects == 0) {
		    ois.close();
		    ois = null;
		}
	    } catch (FileNotFoundException e) {
		throw new RuntimeException("file=" + file, e);
	    } catch (IOException e) {
		throw new RuntimeException("file=" + file + ", absolute:" + file.getAbsolutePath(), e);
	    }

	    LOGGER.info("expecting to read " + expectedObjects);
	}
    }

    // supprime tous les fichiers existants ( files != null )
    private void deleteExisting() {
	// A file that cannot be deleted aborts with RuntimeException, leaving the remaining files in
	// place.
	for (File file : files) {
	    if (!file.delete()) {
		throw new RuntimeException("unable to delete " + file.getName());
	    }
	}
    }

    /**
     * Each call returns one object. The call whose position equals the recorded count closes the
     * reader: with a count of 3, the third call does, and hasObjects then gives false, so calls
     * must be guarded by hasObjects. A null read from the stream ends the current file; the next
     * listed partition is opened and its first object returned, or null when none is left. Reading
     * past the end, or an incompatible class, is rethrown as RuntimeException.
     */
    public Object nextObject() throws IOException, ClassNotFoundException {
	currentPos++;
	Object o = null;
	try {
	    o = ois.readObject();
	    if (o != null) {
		if (currentPos == expectedObjects) {
		    ois.close();
		    ois = null;
		}
		return o;
	    }
	} catch (EOFException e) {
	    // oops !! - this is a problem
	    throw new RuntimeException("attempted to read past last object in " + dirName + "/" + fileName, e);
	} catch (InvalidClassException e) {
	    throw new RuntimeException("attempted to read old object in " + dirName + "/" + fileName, e);
	}
	ois.close();
	ois = null;
	if (currentFile < files.length) {
	    currentFile++;
	    if (currentFile == files.length) {
		return null;
	    }
	    FileInputStream fileInputStream = new FileInputStream(files[currentFile]);
	    BufferedInputStream bis = new BufferedInputStream(fileInputStream, BUFSIZE);
	    ois = new ObjectInputStream(bis);
	    o = ois.readObject();
	    return o;
	}
	return null; // null means - finished
    }

    /**
     * Reads the .len count once and caches it; a missing .len file leaves -1, so later calls try
     * again.
     */
    public int getLen() {
	if (-1 == expectedObjects) {
	    try {
		FileInputStream fis = new FileInputStream(getLenFileName());
		DataInputStream dis = new DataInputStream(fis);
		expectedObjects = dis.readInt();
		dis.close();
		return expectedObjects;
	    } catch (FileNotFoundException e) {
		// no length file: the length stays unknown (-1)
	    } catch (IOException e) {
		throw new RuntimeException("err", e);
	    }
	}
	return expectedObjects;
    }

    /**
     * Serializes one object into a standalone byte array, independent of the partition files and
     * counts.
     */
    public byte[] getAsBytes(Object o) {
	try {

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    ObjectOutputStream ooos = new ObjectOutputStream(baos);
	    ooos.writeObject(o);
	    ooos.flush();
	    return baos.toByteArray();
	} catch (IOException e) {
	    throw new RuntimeException(e);
	}
    }

}
