/*
 * Registers bean mappings from every file under a directory with the BeanMapper on top of the
 * digester stack. The name attribute is a file system path and filter is a regular expression.
 * getFileList walks the tree, and begin feeds each collected file to registerBeanMappings with its
 * canonical path as description. A missing directory goes to throwsException.
 */
package fr.melvetor.beanmapper.config.rules.mappers;

import fr.melvetor.beanmapper.config.rules.mappings.CommonRule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

public class MappingsDirRule extends CommonRule {

	private static final String ERROR_MESSAGE = "Invalid file {0} !\nInvalid defintion in <bean-mapper name={1}>.";

	public void begin(String namespace, String name, Attributes attributes)	throws Exception {
		String dirName = attributes.getValue("name");
		String filter = attributes.getValue("filter");
		
		String currentFile = null;
		try {
			BeanMapper mapper = (BeanMapper) getDigester().peek();
			File file = new File(dirName);
			
			if (!file.exists()) {
				FileNotFoundException excep = new FileNotFoundException("Directory " + dirName + " defines in BeanMapper " + mapper.getName() + " does not exists !");
				this.throwsException(ERROR_MESSAGE, excep, getFileName(), mapper.getName());		
			} else {				
				List<File> files = new ArrayList<File>();
				files.add(file);
				List<File> allFiles = getFileList(files, filter);
				
				// currentFile is set just before registration, so a BeanMappingException from it
				// is rewrapped naming the file and the directory.
				for (File aFile: allFiles)	{
					InputSource source = new InputSource(new FileInputStream(aFile));
					currentFile = aFile.getCanonicalPath();
					mapper.registerBeanMappings(source, currentFile);
				}
			}
		} catch (BeanMappingException e) {
			throw new BeanMappingException("Unable to extract BeanMappings from file " + currentFile + " in directory " + dirName, e);
		}
	}

	/**
	 * For each directory, collects its files whose whole name matches filter, then recurses once
	 * into the list of all its subdirectories, which are kept whatever their names.
	 */
	private List<File> getFileList(List<File> dirs, String filter) {
		List<File> fileList = new ArrayList<File>();
		final String iFilter = filter;
		
	    Iterator<File> iter = dirs.iterator();
	    while (iter.hasNext()) {
	      File mainDir = iter.next();
	      File [] files = mainDir.listFiles(new FilenameFilter() {
	        public boolean accept(File dir,String name) {
	        	// String.matches needs the entire name to match: with filter .*\.xml, a.xml is
	        	// taken and a.xml.bak is not.
	        	boolean accept = name.matches(iFilter) || (new File(dir.getAbsolutePath() + "/" + name).isDirectory());
				return accept;
	        }
	      });
	    
	      List<File> dirList = new ArrayList<File>();
	      for (int i = 0; i < files.length; i++) {
	        if (files[i].isFile()) {
	          fileList.add(files[i]);
	        }
	        if (files[i].isDirectory()) {
	          dirList.add(files[i]);
	        }
	      }
	      fileList.addAll(getFileList(dirList, iFilter));
	    }
	    return fileList;
	}

}
