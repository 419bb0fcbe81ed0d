package com.melvetor.ren.bs.share;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.versioning.ComponentVersion;
import com.melvetor.common.util.versioning.VersioningFilter;
import com.melvetor.common.util.versioning.VersioningFilterException;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.domain.version.KnowledgeComponent;
import com.melvetor.ren.domain.version.ProductComponent;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.List;
import java.util.logging.Level;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * This class contains utility methods for getting version information
 */
public class VersionUtilities
{
    private static final CommonLogger logger = new CommonLogger(VersionUtilities.class.getName());

    public static final String PROP_PREFIX = "REN.VersionVerification.";
    public static final String VERSION_CHECKSUM_FILE_PATH = PROP_PREFIX + "versionFile";
    public static final String COPYRIGHT_DATE = "REN.Config.Copyright.date";

    /**
     * Compares two sets of VersionInfo objects for equality.
     *
     * @param lhs left hand argument of type <code>VersionInfo[].</code>
     * @param rhs right hand argument of type <code>VersionInfo[].</code>
     *
     * @return true if the VersionInfo arrays hold the same data, false otherwise
     */
    public static boolean equals(VersionInfo[] lhs, VersionInfo[] rhs )
    {
        // check for component length
        boolean retval = lhs.length == rhs.length;
        if( retval )
        {
            for( int i = 0; i < lhs.length; i++ )
            {
                // if any component lhs[i] or rhs[i] are not equal
                // then break and return false.
                if( !lhs[i].equals( rhs[i] ) )
                {
                    retval = false;
                    break;
                }
            } // for
        } // if

        return retval;
    }

    /**
     * Gets the version data for all the components.
     * 
     * @return an array holding the product version data together with the name, version, date and build
     *         number of each component
     * 
     * @throws ReadBSException business service exception
     */
    public VersionInfo[] getVersionData() throws ReadBSException
    {
        return getVersionData( false );
    }

    /**
     * Gets the version data for all the components. The flag in parameter can be used to indicate that the product version returned
     * in the data is a full product version (i.e. 7.0.0) or just the major version for display purpose (i.e. 7).
     * 
     * @return an array holding the product version data together with the name, version, date and build number of each component
     * 
     * @throws ReadBSException business service exception
     */
    public VersionInfo[] getVersionData( boolean majorReleaseOnlyOnProductVersion ) throws ReadBSException
    {
        ComponentInfo[] compInfoList = getAllVersionData();

        ComponentInfo productInfo = getProductVersionData( majorReleaseOnlyOnProductVersion );

        // Always a single entry that pairs the product data with every component's data.
        return new VersionInfo[] {new VersionInfo( productInfo, compInfoList )};
    }

    public ComponentInfo[] getAllVersionData( )
    {
        ComponentInfo[] compInfoList = getLogicalComponentVersionData();
        ComponentInfo[] knowledgeInfoList = getKnowledgeComponentVersionData();

        // Logical components come first, then knowledge components. For example, 3 logical and 2
        // knowledge give indices 0 to 2 and then 3 to 4.
        ComponentInfo[] components = new ComponentInfo[compInfoList.length + knowledgeInfoList.length];
        for( int i = 0; i < compInfoList.length; i++ )
        {
            components[i] = compInfoList[i];
        }
        for( int i = 0; i < knowledgeInfoList.length; i++ )
        {
            components[i + compInfoList.length] = knowledgeInfoList[i];
        }
        return components;
    }

    private ComponentInfo[] getKnowledgeComponentVersionData( )
    {

        String copyright = System.getProperty( COPYRIGHT_DATE );

        Session session = getCurrentHibernateSession();
        Criteria criteria = session.createCriteria( KnowledgeComponent.class );
        List<KnowledgeComponent> componentList = criteria.list();

        ComponentInfo[] components = new ComponentInfo[componentList.size()];
        for( int i = 0; i < componentList.size(); i++ )
        {
            KnowledgeComponent knowledgeComponent = componentList.get( i );
            ComponentInfo info =
                new ComponentInfo( knowledgeComponent.getName(),
                    knowledgeComponent.getComponentVersion(),
                    knowledgeComponent.getDate(),
                    copyright, null );
            components[i] = info;
        }
        return components;
    }

    private ComponentInfo[] getLogicalComponentVersionData( )
    {
        // read in the system properties for the checksum.
        String copyright = System.getProperty( COPYRIGHT_DATE );
        // Never assigned, so logical components always carry a null build number.
        String buildNumber = null;

        try
        {

            // The file path comes from a system property and is handed to VersioningFilter
            // unchecked.
            String versionChecksumFile = System.getProperty( VERSION_CHECKSUM_FILE_PATH );

            logger.fine( "versionChechsumFile is: " + versionChecksumFile );

            // get the checksum(s)
            VersioningFilter vf = new VersioningFilter( versionChecksumFile );
            ComponentVersion[] cv = null;
            cv = vf.getAll();

            // go through the list of components and build their info.
            ComponentInfo[] compInfoList = new ComponentInfo[cv.length];
            for( int i = 0; i < cv.length; i++ )
            {
                ComponentInfo compInfo = new ComponentInfo( cv[i].getName(), cv[i].getVersion(),
                    cv[i].getDate(),
                    copyright, buildNumber );
                compInfoList[i] = compInfo;
            }

            return compInfoList;
        }
        catch( VersioningFilterException e )
        {
            // The checked exception is only logged at FINE and then rethrown unchecked, so callers
            // get a RuntimeException rather than ReadBSException.
            logger.log( Level.FINE, "VersioningFilter threw VersioningFilterException", e );
            // Shouldn't fail, if it does we can't continue
            throw new RuntimeException( e );
        }
    }

    /**
     * Retrieves the unique device identifier for the current device
     * @return Returns the unique device identifier for the current device
     */
    public String getUniqueDeviceIdentifier( )
    {
        // Hibernate's uniqueResult returns null when no row matches, making the next line throw
        // NullPointerException. It throws when more than one row matches.
        Criteria criteria = getCurrentHibernateSession().createCriteria( ProductComponent.class );
        ProductComponent productComponent =
            (ProductComponent) criteria.add( Restrictions.eq( "name", "uniqueDeviceIdentifier" ) ).uniqueResult();

        return productComponent.getComponentVersion();
    }

    /**
     * Retrieve the Hibernate Session.
     * Extracted as a separate method to better enable unit testing
     * @return the current hibernate Session
     */
    protected Session getCurrentHibernateSession( )
    {
        return HibernateUtil.getCurrentSession();
    }

    public ComponentInfo getProductVersionData( ) throws ReadBSException
    {
        return getProductVersionData( false );
    }

    /**
     * Gets the product version data from the Product Version component table.
     * 
     * @return a component info object which holds the product version information
     * 
     * @throws ReadBSException business service exception
     */
    public synchronized ComponentInfo getProductVersionData( boolean majorOnly ) throws ReadBSException
    {
        String copyright = System.getProperty( COPYRIGHT_DATE );

        Criteria criteria = getCurrentHibernateSession().createCriteria( ProductComponent.class );

        try
        {
            ProductComponent productComponent =
                (ProductComponent) criteria.add( Restrictions.eq( "name", "VITEK 2 Systems" ) ).uniqueResult();
            // A missing product row becomes a ReadBSException instead of a NullPointerException
            // further down.
            if( productComponent == null )
            {
                throw new ReadBSException( new SystemMessage( "No product data version found", RenSystemMessageCode.INTERNAL_ERROR ) );
            }
            // The row as stored now: SQL of this transaction (the data-only update's version step) may have changed it
            getCurrentHibernateSession().refresh( productComponent );
            String componentVersion = productComponent.getComponentVersion();
            if( majorOnly )
            {
                componentVersion = stripDownToMajorOnly( componentVersion );
            }
            // The product entry carries no date or build number.
            return new ComponentInfo( productComponent.getName(), componentVersion, null, copyright, null );
        }
        catch( HibernateException e )
        {
            // Hibernate failures are rethrown as ReadBSException, and the cause is kept.
            throw new ReadBSException( new SystemMessage( "Error retrieving product version data", RenSystemMessageCode.INTERNAL_ERROR ), e );
        }
    }

    /**
     * Keeps the text before the first dot and then drops one leading zero, for example "07.1.2"
     * gives "7" and "7.0.0" gives "7". Only one zero is removed, so "007" gives "07".
     */
    public String stripDownToMajorOnly( String version )
    {
        int index = version.indexOf( '.' );
        // A dot at index 0 or no dot at all keeps the whole string.
        version = index > 0 ? version.substring( 0, index ) : version;
        // If the version string starts with a zero, then strip off the zero.
        if( '0' == version.charAt( 0 ) )
        {
            version = version.substring( 1 );
        }
        return version;
    }
}
