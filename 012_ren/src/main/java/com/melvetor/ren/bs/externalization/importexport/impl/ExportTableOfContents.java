package com.melvetor.ren.bs.externalization.importexport.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.snapshot.formatters.ArchiveFormatter;
import com.melvetor.common.snapshot.util.impl.XMLUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A simple class that stores the name of, and specifies the properties of, a ExportTableOfContents file for
 * a single export/import operation
 */
public class ExportTableOfContents {
    public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.importexport.impl.ExportTableOfContents $Revision: $";
	/**
	 * Used as the logging source name by the nested converter.
	 */
	public static final String CLASS_NAME = ExportTableOfContents.class.getName();
    private static final CommonLogger logger = new CommonLogger(ExportTableOfContents.class);

    /**
     * Every string field must be non-null, because equals and hashCode dereference each one; only
     * archiveConfigFileNames may be null. The File constructor keeps bare names, while the String
     * constructor stores values as given.
     */
    private String exportFileName;
	private String exportIndexFileName;
	private String configBOIndexFileName;
	private String versionInfoFileName;
	private String[] archiveConfigFileNames;
	private String archiveFormatterClassName;
	private String dataSubDir;
	
	/**
	 * Creates a new ExportTableOfContents from the given file names
	 * 
	 * @param exportFileName File containing the index of the export itself.
	 * @param exportIndexFileName File name in the archive that contains the archive index.
	 * @param configBOIndexFileName The file in the archive that contains a cross reference to the ArchiveInfo transaction IDs and the BO IDs.
	 * @param versionInfoFileName File name in the archive that contains the archive version info.
	 * @param archiveConfigFileNames The names of the files having configuration properties.
	 * @param archiveFormatterClassName The class name of the formatter used to archive the client side archive data.
	 * @param dataSubDir Directory where all the files related to the client side archive data are stored.
	 */
	public ExportTableOfContents(String exportFileName, String exportIndexFileName, String configBOIndexFileName, String versionInfoFileName,
									String[] archiveConfigFileNames, String archiveFormatterClassName, String dataSubDir) {
		this.exportFileName = exportFileName;
		this.exportIndexFileName = exportIndexFileName;
		this.configBOIndexFileName = configBOIndexFileName; 
		this.versionInfoFileName = versionInfoFileName;
		// The caller's array is stored without a copy, so later changes to it show through equals
		// and hashCode.
		this.archiveConfigFileNames = archiveConfigFileNames;
		this.archiveFormatterClassName = archiveFormatterClassName;
		this.dataSubDir = dataSubDir;
	}
	
	/**
	 * Creates a new ExportTableOfContents from the names of the given files
	 * 
	 * @param exportFile File containing the index of the export itself.
	 * @param transactionFile File in the archive that contains the archive index.
	 * @param configBOIndexFile The file in the archive that contains a cross reference to the ArchiveInfo transaction IDs and the BO IDs.
	 * @param versionInfoFile File in the archive that contains the archive version info.
	 * @param archiveConfigFilePaths The paths to the files having configuration properties.
	 * @param archiveFormatter The formatter used to archive the client side archive data.
	 * @param dataSubDir Directory where all the files related to the client side archive data are stored.
	 */
	public ExportTableOfContents(File exportFile, File transactionFile, File configBOIndexFile, File versionInfoFile,
									String[] archiveConfigFilePaths, ArchiveFormatter archiveFormatter, File dataSubDir) {
		// Only the last name element is kept, e.g. /tmp/exp/index.xml becomes index.xml. A null
		// argument throws NullPointerException.
		this.exportFileName = exportFile.getName();
		this.exportIndexFileName  = transactionFile.getName();
		this.configBOIndexFileName = configBOIndexFile.getName(); 
		this.versionInfoFileName = versionInfoFile.getName();
		// Records the runtime class of the formatter, so a subclass instance stores the subclass
		// name.
		this.archiveFormatterClassName = archiveFormatter.getClass().getName();
		this.dataSubDir = dataSubDir.getName();
		// archiveConfigFilePaths must be non-null. An empty array yields an empty name array,
		// which equals does not treat as equal to null.
		archiveConfigFileNames = new String[archiveConfigFilePaths.length];
		for (int i = 0; i < archiveConfigFilePaths.length; i++)
		{
			archiveConfigFileNames[i] = (new File(archiveConfigFilePaths[i])).getName();
		}
	}
	
	/**
	 * @return Returns the name of the export file
	 */
	public String getExportFileName()
	{
		return exportFileName;
	}
	
	/**
	 * @return Returns the name of the export index file
	 */
	public String getExportIndexFileName()
	{
		return exportIndexFileName;
	}
	
	/**
	 * @return Returns the name of the config business object index file.
	 */
	public String getConfigBOIndexFileName()
	{
		return configBOIndexFileName;
	}
	
	/**
	 * @return Returns version info file name.
	 */
	public String getVersionInfoFileName()
	{
		return versionInfoFileName;
	}
	
	/**
	 * @return Returns the archive formatter class name.
	 */
	public String getArchiveFormatterClassName()
	{
		return archiveFormatterClassName;
	}
	
	
	/**
	 * @return Returns all files names used to store configuration for the archive	 
	 */
	public String[] getArchiveConfigFilesNames()
	{
		// The internal array itself is returned, so changing its elements changes this object's
		// equality and hash.
		return archiveConfigFileNames;
	}
	
	/**
	 * @return Returns the name of directory where all data is stored in the archive.
	 */
	public String getDataSubDir()
	{
		return dataSubDir;
	}
	
	/**
	 * Checks if the parameter object equals this object.
	 * 
	 * @param rhs - Object to check.
	 * @return Returns true if the object equals this object.
	 */
	public boolean equals(Object rhs)
	{
		boolean retval = false;
		// The exact class match, rather than instanceof, keeps equals symmetric if the class is
		// ever subclassed.
		if ((rhs != null) && (getClass() == rhs.getClass()))
		{
			ExportTableOfContents rhsTOC = (ExportTableOfContents)rhs;
			// A null string field throws NullPointerException here. Arrays.equals treats two null
			// arrays as equal and compares elements in order.
			if ((archiveFormatterClassName.equals(rhsTOC.archiveFormatterClassName))
					&& (dataSubDir.equals(rhsTOC.dataSubDir))
					&& (exportFileName.equals(rhsTOC.exportFileName))
					&& (versionInfoFileName.equals(rhsTOC.versionInfoFileName))
					&& (exportIndexFileName.equals(rhsTOC.exportIndexFileName ))
					&& (configBOIndexFileName.equals(rhsTOC.configBOIndexFileName)) 
					&& (Arrays.equals(archiveConfigFileNames, rhsTOC.archiveConfigFileNames)))
					{
				retval = true;
			}
		}
		return retval;
	}
	
	/**
	 * Returns the XOR of hashcodes of all member fields.
	 * 
	 * @return Returns the hashcode for this object.
	 */
	public int hashCode()
	{
		// Combines exactly the fields equals compares, so equal objects always hash equally.
		int retval = archiveFormatterClassName.hashCode()
						^ dataSubDir.hashCode()
						^ exportFileName.hashCode()
						^ versionInfoFileName.hashCode()
						^ exportIndexFileName.hashCode()
						^ configBOIndexFileName.hashCode()
						^ Arrays.hashCode(archiveConfigFileNames);
		return retval;
	}
	
	/**
	 * Returns a converted XML document from the ExportTableOfContents.
	 * 
	 * @return Returns a XML converted document containing this table of contents.
	 * @exception ParserConfigurationException - Thrown if we could not create the document builder.
	 */
	public Document toXML()
		throws ParserConfigurationException
	{
		Document retval = XMLConverter.toXML(this);
		return retval;
	}
	
	/**
	 * Converts a XML document into an ExportTableOfContents.
	 * 
	 * @param doc - XML containing an ExportTableOfContents.
	 * @return Returns an ExportTableOfContents.
	 * @exception IllegalStateException - Thrown if an expected attribute is missing.
	 */
	public static ExportTableOfContents fromXML(Document doc)
	{
		ExportTableOfContents retval = XMLConverter.fromXML(doc);
		return retval;
	}
	
	/**
	 * Serialises the table of contents as one root element with six attributes, plus one child
	 * element per config file name. Renaming a constant changes the format, and files written with
	 * the old name then fail to parse.
	 */
	private static class XMLConverter
	{
        // static Documentation not implemented for private members
        @SuppressWarnings("JavadocVariable")
        private static final String EXPORT_TABLE_OF_CONTENTS = "ExportTableOfContents";
        // static Documentation not implemented for private members
        @SuppressWarnings("JavadocVariable")
        private static final String EXPORT_FILE_NAME = "exportFileName";
        // static Documentation not implemented for private members
        @SuppressWarnings("JavadocVariable")
        private static final String EXPORT_INDEX_FILE_NAME = "exportIndexFileName";
        // static Documentation not implemented for private members
        @SuppressWarnings("JavadocVariable")
        private static final String CONFIG_BO_INDEX_FILE_NAME = "configBOIndexFileName";
        // static Documentation not implemented for private members
        @SuppressWarnings("JavadocVariable")
        private static final String VERSION_INFO_FILE_NAME = "versionInfoFileName";
        // static Documentation not implemented for private members
        @SuppressWarnings("JavadocVariable")
        private static final String ARCHIVE_CONFIG_FILE_NAME = "archiveConfigFileName";
        // static Documentation not implemented for private members
        @SuppressWarnings("JavadocVariable")
        private static final String ARCHIVE_FOMATTER_CLASS = "archiveFormatterClass";
        // static Documentation not implemented for private members
        @SuppressWarnings("JavadocVariable")
        private static final String DATA_SUB_DIR = "dataSubDir";

        public static Document toXML(ExportTableOfContents toc)
			throws ParserConfigurationException
		{
			Document retval = XMLUtilities.createDocBuilder().newDocument();
			Element root = retval.createElement(EXPORT_TABLE_OF_CONTENTS);
			
			retval.appendChild(root);
			
			root.setAttribute(EXPORT_FILE_NAME, toc.getExportFileName());
			root.setAttribute(EXPORT_INDEX_FILE_NAME, toc.getExportIndexFileName());
			root.setAttribute(CONFIG_BO_INDEX_FILE_NAME, toc.getConfigBOIndexFileName());
			root.setAttribute(VERSION_INFO_FILE_NAME, toc.getVersionInfoFileName());
			// Written under archiveFormatterClass, not under the field's own name.
			root.setAttribute(ARCHIVE_FOMATTER_CLASS, toc.getArchiveFormatterClassName());
			root.setAttribute(DATA_SUB_DIR, toc.getDataSubDir());
			
			String[] configs = toc.getArchiveConfigFilesNames();
			
			// A null or empty config list writes no child elements. Reading back then yields an
			// empty array, never null.
			if ((configs != null) && (configs.length > 0))
			{
				for (int i = 0; i < configs.length; i++)
				{
					String config = configs[i];
					// Each child element reuses the same string as both its tag and its single
					// attribute name.
					Element configElement = retval.createElement(ARCHIVE_CONFIG_FILE_NAME);
					configElement.setAttribute(ARCHIVE_CONFIG_FILE_NAME, config);
					root.appendChild(configElement);
				}
			}
			
			return retval;
		}
		
		public static ExportTableOfContents fromXML(Document doc)
		{
			Element root = doc.getDocumentElement();
			String exportFileName = getAttribute(root, EXPORT_FILE_NAME);
			String exportIndexFileName = getAttribute(root, EXPORT_INDEX_FILE_NAME);
			String configBOIndexFileName = getAttribute(root, CONFIG_BO_INDEX_FILE_NAME);
            String versionInfoFileName = getAttribute(root, VERSION_INFO_FILE_NAME);
			String archiveFormaterClassName = getAttribute(root, ARCHIVE_FOMATTER_CLASS);
			String dataSubDir = getAttribute(root, DATA_SUB_DIR);
			ArrayList configFileNames = new ArrayList();
			
			// All six names are mandatory, and one missing attribute fails the whole parse. An
			// attribute that is present but empty passes.
			if ((exportFileName == null) || (exportIndexFileName == null) || (configBOIndexFileName == null)
                    || versionInfoFileName == null || archiveFormaterClassName == null || dataSubDir == null)
			{
				throw new IllegalStateException("Could not find all expected attributes for the Table of Contents");
			}
			
			// getElementsByTagName matches descendants at any depth, in document order, so the
			// order of config names is kept.
			NodeList configs = root.getElementsByTagName(ARCHIVE_CONFIG_FILE_NAME);
			for (int i = 0; i < configs.getLength(); i++)
			{
				Element config = (Element)configs.item(i);
				String configName = getAttribute(config, ARCHIVE_CONFIG_FILE_NAME);
				
				// A config element lacking the attribute is skipped and only logged at debug
				// level. The resulting array can therefore be shorter than the element count.
				if (configName == null)
				{
					ExportTableOfContents.logger.debug(ExportTableOfContents.CLASS_NAME, "Cannot find attribute " + ARCHIVE_CONFIG_FILE_NAME + " in Exported Table of Contents file"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else
				{
					configFileNames.add(configName);
				}
			}
			
			ExportTableOfContents retval = new ExportTableOfContents(exportFileName, exportIndexFileName, configBOIndexFileName, 
					versionInfoFileName, (String[])configFileNames.toArray(new String[0]), archiveFormaterClassName, dataSubDir);
			return retval;
		}
		
		private static String getAttribute(Element element, String attribute)
		{
			String retval = null;
			// DOM getAttribute returns an empty string for a missing attribute. Checking
			// hasAttribute first maps absence to null, which fromXML rejects.
			if (element.hasAttribute(attribute))
			{
				retval = element.getAttribute(attribute);
			}
			
			return retval;
		}
	}

}
