/*
 * Holds the file name lists collected from the mappers document. FileRule adds to mapperFiles
 * through the getter, which returns the live list, and the setters replace a list reference rather
 * than copying it.
 */
package fr.melvetor.beanmapper.config;

import java.util.ArrayList;
import java.util.List;

public class XMLConfigContent {

	private List<String> mapperFiles = new ArrayList<String>() ;

	private List<String> implFiles = new ArrayList<String>() ;

	public List<String> getImplFiles() {
		return implFiles;
	}

	public void setImplFiles(List<String> implFiles) {
		this.implFiles = implFiles;
	}

	public List<String> getMapperFiles() {
		return mapperFiles;
	}

	public void setMapperFiles(List<String> mapperFiles) {
		this.mapperFiles = mapperFiles;
	}

} // XMLConfigContent
