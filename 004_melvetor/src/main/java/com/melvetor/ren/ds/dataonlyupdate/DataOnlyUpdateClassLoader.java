/*
 * Class loader for an update package that looks in its own URLs first and only then in its parent.
 * loadClass and getResource try the package's jar and extracted lib jars before delegating upward.
 * Classes found locally are cached in a map under a per-name loading lock. createClassLoader
 * builds the URL list from the update file and the jars under its lib folder.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.util.file.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class DataOnlyUpdateClassLoader extends URLClassLoader{

	private final static Logger logger = Logger.getLogger(DataOnlyUpdateClassLoader.class.getName());

	/**
	 * Map class loaded from URL.
	 */
	private Map<String, Class<?>> loadedClassesMap = new HashMap<>(); 

	/* BASIC KBU CLASS */
	/**
	 * Java top Object class.
	 */
	protected static final String BASIC_CLASS = "java.lang.Object";

	/**
	 * Initialise the loaded class Map with a basic Object. <br>
	 * In this way, always one Object is load from the loaded file.
	 */
	private void initLoadedClassesMap(ClassLoader parent){
		try {
			// Seeding the cache with the parent's Object means loadClass always returns the
			// parent's java.lang.Object and never searches the package URLs for it.
			this.loadedClassesMap.put(BASIC_CLASS, parent.loadClass(BASIC_CLASS));
		} catch (ClassNotFoundException cnfe) {
			logger.warning("The basic class " + BASIC_CLASS + " should always be found");
		}
	}

	public DataOnlyUpdateClassLoader(URL[] urls) {
		super(urls);
		initLoadedClassesMap(getSystemClassLoader());
	}

	public DataOnlyUpdateClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
		initLoadedClassesMap(parent);
	}

	public DataOnlyUpdateClassLoader(URL[] urls, ClassLoader parent,
			URLStreamHandlerFactory factory) {
		super(urls, parent, factory);
		initLoadedClassesMap(parent);
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		//check local resources
		Class<?> c = findClassInKbuLib(name);
		// Child-first order: a class present in both the package and the parent resolves to the
		// package copy.
		if (c == null) {
			//if not found, search on ancestor (inc. system class loader)
			c = superLoadClass(name);
		}
		return c;
	}

	@Override
	public URL getResource(String name) {
		//check local resources
		URL u = findResource(name);
		// Same child-first order for resources: findResource searches only this loader's URLs.
		if (u == null) {
			//if not found, search on ancestor (inc. system class loader)
			u = superGetResource(name);
		}
		return u;
	}

	public Class<?> superLoadClass(String name) throws ClassNotFoundException {
		return super.loadClass(name);
	}

	public URL superGetResource(String name) {
		return super.getResource(name);
	}


	/**
	 * Find a class in the loaded jar file <br>
	 * The KBU class loader searches only the KBU file (and its lib) here. <br>
	 * If the class isn't present in either, null is returned so the caller can search its ancestor. <br>
	 * @param name
	 * @return the loaded class or null if the class is not found.
	 * 
	 */
	public Class<?> findClassInKbuLib(String name){
		Class<?> c = null;
		//do it synchronized (required for multi-thread)
		synchronized (getClassLoadingLock(name)) {
			//first check on the class already loaded
			c = loadedClassesMap.get(name);

			if (c == null) {
				//if not, search for class in KBU
				try {
					c = findClass(name);
					// Reached only when findClass succeeds, because a ClassNotFoundException skips
					// the put. Later lookups of the same name return the cached class without
					// searching again.
					loadedClassesMap.put(name, c);
				} catch (ClassNotFoundException cnfe) {
					//per contract, return null if class is not found
					c = null;
				}
			}
		}
		return c;
	}

	/**
	 * Create a classloader that loads classes from the kbu file and from the jars of its lib directory <br>
	 * @param updateFile the kbu file
	 * @return the created classloader.
	 * @throws IOException
	 */
	public static DataOnlyUpdateClassLoader createClassLoader(File updateFile)
			throws IOException {
		//urls, the classes can be in the kbu jar file or in jars in the lib directory
		List<URL> zipurls = new ArrayList<>();

		//search in zip
		zipurls.add(updateFile.toURI().toURL());

		//search in lib dir
		String regex = "lib\\/[0-9a-zA-Z\\-\\.]+\\.jar";
		// Adds jars matching the regex, such as lib/abc-1.0.jar, as returned by
		// ZipUtil.extractFolder. Names with underscores or subfolders under lib do not match.
		zipurls.addAll(ZipUtil.extractFolder(logger, updateFile, regex));

		logger.fine("kbu url("+zipurls.size()+"):" + zipurls);

		URL[] urlcp = zipurls.toArray(new URL[0]);

		// The parent is the system class loader, not the loader of this class.
		return new DataOnlyUpdateClassLoader(urlcp, ClassLoader.getSystemClassLoader());
	}

	/**
	 * Get the set of classes loaded from the URL seting used by this classloader
	 * @return classes
	 */
	protected Set<String> getClassesFromKBU() {
		// The returned key view is live and always includes the seeded java.lang.Object entry.
		return this.loadedClassesMap.keySet();
	}
}
