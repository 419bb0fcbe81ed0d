/*
 * Records the names that describe an archive or export: the session archive file, the index file,
 * the config files, the formatter class and the data subdirectory, plus the media id. The
 * File-based constructor reduces each path to its last component, and the name-based constructor
 * is what fromXML uses to rebuild an instance. toXML and fromXML delegate to the nested
 * XMLConverter, which writes the single values as attributes of one root element and each config
 * name as a child element. equals and hashCode cover all six fields, so a table written with toXML
 * and read back with fromXML compares equal to the original when every value is non-null.
 */
package com.melvetor.ren.bs.externalization.sessionarchive.impl;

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
 * Logical representation of the table of contents of an archive or export file
 * 
 */
public class SessionArchiveTableOfContents
{

    public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.sessionarchive.impl.SessionArchiveTableOfContents $Revision: $";

    /**
     * Class name
     */
    public static final String CLASS_NAME = SessionArchiveTableOfContents.class.getName();

    /**
     * Logger
     */
    private static final CommonLogger logger = new CommonLogger( SessionArchiveTableOfContents.class );

    private String sessionArchiveFileName;

    private String indexFileName;

    private String[] archiveConfigFileNames;

    private String archiveFormatterClassName;

    private String dataSubDir;

    private String mediaId;

    /**
     * Takes the names exactly as given with no checks; callers must pass non-null values because
     * equals, hashCode and toXML use every field.
     */
    public SessionArchiveTableOfContents( final String sessionArchiveFileName,
                                          final String indexFileName,
                                          final String[] archiveConfigFileNames,
                                          final String archiveFormatterClassName,
                                          final String dataSubDir,
                                          final String mediaId )
    {
        this.sessionArchiveFileName = sessionArchiveFileName;
        this.indexFileName = indexFileName;
        this.archiveConfigFileNames = archiveConfigFileNames;
        this.archiveFormatterClassName = archiveFormatterClassName;
        this.dataSubDir = dataSubDir;
        this.mediaId = mediaId;
    }

    /**
     * Every argument must be non-null; getName keeps only the last path component, for example a
     * data subdirectory "/mnt/media/data" is stored as "data", and the formatter is recorded by
     * its runtime class name.
     */
    public SessionArchiveTableOfContents( final File sessionArchiveFile,
                                          final File indexFile,
                                          final String[] archiveConfigPaths,
                                          final ArchiveFormatter archiveFormatter,
                                          final File dataSubDir,
                                          final String mediaId )
    {
        this.sessionArchiveFileName = sessionArchiveFile.getName();
        this.indexFileName = indexFile.getName();
        this.archiveFormatterClassName = archiveFormatter.getClass().getName();
        this.dataSubDir = dataSubDir.getName();
        this.mediaId = mediaId;
        // Store only the file names
        this.archiveConfigFileNames = new String[archiveConfigPaths.length];
        for ( int i = 0; i < archiveConfigPaths.length; i++ )
        {
            // For example a config path "conf/archive.xml" becomes "archive.xml"; order of the
            // input array is kept.
            this.archiveConfigFileNames[i] = new File( archiveConfigPaths[i] ).getName();
        }
    }

    public String getSessionArchiveFileName()
    {
        return this.sessionArchiveFileName;
    }

    public String getIndexFileName()
    {
        return this.indexFileName;
    }

    public String getArchiveFormatterClassName()
    {
        return this.archiveFormatterClassName;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object's equality and
     * hash code.
     */
    public String[] getArchiveConfigFilesNames()
    {
        return this.archiveConfigFileNames;
    }

    public String getDataSubDir()
    {
        return this.dataSubDir;
    }

    public String getMediaId()
    {
        return this.mediaId;
    }

    @Override
    public boolean equals( final Object rhs )
    {
        boolean retval = false;

        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to an instance of this class.
        if ( ( rhs != null ) && ( this.getClass() == rhs.getClass() ) )
        {
            final SessionArchiveTableOfContents rhsTOC = (SessionArchiveTableOfContents) rhs;

            // Config names must match element by element in the same order for Arrays.equals to
            // succeed.
            if ( this.archiveFormatterClassName.equals( rhsTOC.archiveFormatterClassName )
                    && this.dataSubDir.equals( rhsTOC.dataSubDir )
                    && this.sessionArchiveFileName.equals( rhsTOC.sessionArchiveFileName )
                    && this.indexFileName.equals( rhsTOC.indexFileName )
                    && this.mediaId.equals( rhsTOC.mediaId )
                    && Arrays.equals( this.archiveConfigFileNames, rhsTOC.archiveConfigFileNames ) )
            {
                retval = true;
            }
        }

        return retval;
    }

    @Override
    public int hashCode()
    {
        // XOR of the same fields that equals compares, so equal tables always get equal hash
        // codes.
        final int retval =
            	this.archiveFormatterClassName.hashCode()
                ^ this.dataSubDir.hashCode()
                ^ this.sessionArchiveFileName.hashCode()
                ^ this.indexFileName.hashCode()
                ^ this.mediaId.hashCode()
                ^ Arrays.hashCode( this.archiveConfigFileNames );

        return retval;
    }

    /**
     * @return an XML representation of the Table of Contents
     * @throws ParserConfigurationException
     */
    public Document toXML() throws ParserConfigurationException
    {
        final Document retval = XMLConverter.toXML( this );
        return retval;
    }

    /**
     * Creates a SessionArchiveTableOfContents object from XML
     * 
     * @param doc the XML Document we wish to convert into a SessionArchiveTableOfContents object
     * @return SessionArchiveTableOfContents built from an XML document
     */
    public static SessionArchiveTableOfContents fromXML( final Document doc )
    {
        final SessionArchiveTableOfContents retval = XMLConverter.fromXML( doc );
        return retval;
    }

    /**
     * Keeps the XML element and attribute names in one place so that writing and reading use the
     * same vocabulary.
     */
    private static class XMLConverter
    {

        private static final String SESSION_ARCHIVE_TABLE_OF_CONTENTS = "SessionArchiveTableOfContents";

        private static final String SESSION_ARCHIVE_FILE_NAME = "sessionArchiveFileName";

        private static final String INDEX_FILE_NAME = "indexFileName";

        private static final String MEDIA_ID = "mediaId";

        private static final String ARCHIVE_CONFIG_FILE_NAME = "archiveConfigFileName";

        private static final String ARCHIVE_FOMATTER_CLASS = "archiveFormatterClass";

        private static final String DATA_SUB_DIR = "dataSubDir";

        /**
         * Produces a document whose root element is named "SessionArchiveTableOfContents" with
         * five attributes and one child per config file.
         */
        public static Document toXML( final SessionArchiveTableOfContents toc ) throws ParserConfigurationException
        {
            final Document retval = XMLUtilities.createDocBuilder().newDocument();
            final Element root = retval.createElement( SessionArchiveTableOfContents.XMLConverter.SESSION_ARCHIVE_TABLE_OF_CONTENTS );
            
            retval.appendChild( root );

            root.setAttribute( SESSION_ARCHIVE_FILE_NAME, toc.getSessionArchiveFileName() );
            root.setAttribute( INDEX_FILE_NAME, toc.getIndexFileName() );
            root.setAttribute( MEDIA_ID, toc.getMediaId() );
            root.setAttribute( ARCHIVE_FOMATTER_CLASS, toc.getArchiveFormatterClassName() );
            root.setAttribute( DATA_SUB_DIR, toc.getDataSubDir() );
            final String[] configs = toc.getArchiveConfigFilesNames();
            // A null or empty config array simply produces a root element with no children.
            if ( ( configs != null ) && ( configs.length > 0 ) )
            {
                for ( int i = 0; i < configs.length; i++ )
                {
                    final String config = configs[i];
                    final Element configElement = retval.createElement( ARCHIVE_CONFIG_FILE_NAME );
                    // The child element and its attribute share one name, giving for example
                    // archiveConfigFileName archiveConfigFileName="a.xml" as an element.
                    configElement.setAttribute( ARCHIVE_CONFIG_FILE_NAME, config );
                    root.appendChild( configElement );
                }
            }

            return retval;
        }

        /**
         * Reads back what toXML wrote; the root element's name is not checked.
         */
        public static SessionArchiveTableOfContents fromXML( final Document doc )
        {
            final Element root = doc.getDocumentElement();

            final String sessionArchiveFileName = getAttribute( root, SESSION_ARCHIVE_FILE_NAME );
            final String indexFileName = getAttribute( root, INDEX_FILE_NAME );
            final String mediaId = getAttribute( root, MEDIA_ID );
            final String archiveFormaterClassName = getAttribute( root, ARCHIVE_FOMATTER_CLASS );
            final String dataSubDir = getAttribute( root, DATA_SUB_DIR );

            // Any one of the five root attributes missing fails the whole read, while an attribute
            // present with an empty value is accepted as the empty string.
            if ( ( sessionArchiveFileName == null ) || ( indexFileName == null )
                    || ( archiveFormaterClassName == null ) || ( dataSubDir == null )
                    || ( mediaId == null ) )
            {
                throw new IllegalStateException( "Could not find all expected attributes for the Table of Contents" );
            }

            final ArrayList configFileNames = new ArrayList();

            // getElementsByTagName searches all descendants in document order, not only direct
            // children, so nested elements with this name are collected too.
            final NodeList configs = root.getElementsByTagName( ARCHIVE_CONFIG_FILE_NAME );
            for ( int i = 0; i < configs.getLength(); i++ )
            {
                final Element config = (Element) configs.item( i );
                final String configName = getAttribute( config, ARCHIVE_CONFIG_FILE_NAME );
                
                // A config element without its attribute is skipped with a debug message instead
                // of failing the read, so the rebuilt array can be shorter than the number of
                // elements.
                if ( configName == null )
                {
                    logger.debug( SessionArchiveTableOfContents.CLASS_NAME, "Cannot find attribute " + ARCHIVE_CONFIG_FILE_NAME
                            + " in Exported Table of Contents file" );
                }
                else
                {
                    configFileNames.add( configName );
                }
            }

            // Config names keep document order, which is what lets equals match the instance that
            // toXML started from.
            final SessionArchiveTableOfContents retval =
                new SessionArchiveTableOfContents( sessionArchiveFileName,
                                                   indexFileName,
                                                   (String[])configFileNames.toArray( new String[0] ),
                                                   archiveFormaterClassName,
                                                   dataSubDir,
                                                   mediaId );
            return retval;
        }

        /**
         * Checks hasAttribute first because DOM getAttribute returns an empty string for an absent
         * attribute; this returns null instead so callers can tell absent from empty.
         */
        private static String getAttribute( final Element element, final String attribute )
        {
            String retval = null;
            
            if ( element.hasAttribute( attribute ) )
            {
                retval = element.getAttribute( attribute );
            }
            return retval;
        }
    }
}
