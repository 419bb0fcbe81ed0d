/*
 * Stores and reads archived isolate index entries through the current Hibernate session obtained
 * from HibernateUtil, using one lazily created shared instance. insertBO saves a single entry,
 * getLastArchiveTimeFromDB asks the database for the latest archive date with native SQL, and
 * getArchivedIsolateIndexEntries loads every mapped entry with HQL. Each method logs a
 * RuntimeException as a warning and rethrows it unchanged, so commit and rollback stay with the
 * caller that owns the session.
 */
package com.melvetor.ren.bs.externalization.sessionarchive.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.offload.dataaccess.databaseconverter.VOAccess;
import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;

/**
 * Database access to the Session Archive master index database
 * 
 */
public class SessionArchiveMasterIndexDBAccess extends VOAccess
{
    /**
     * Table name that the native SQL query in getLastArchiveTimeFromDB is built from.
     */
    public static final String ISOLATE_ARCHIVE_ENTRY ="isolate_archive_entry";
    
    public static final String ISOLATE_ARCHIVE_VO ="ArchivedIsolateVO";

    private static final CommonLogger logger = new CommonLogger( SessionArchiveMasterIndexDBAccess.class.getName() );

    /**
     * Reference to the singleton
     */
    private static SessionArchiveMasterIndexDBAccess _instance = null;

    /**
     * default constructor
     */
    protected SessionArchiveMasterIndexDBAccess()
    {
    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot each create
     * their own instance.
     */
    synchronized public static SessionArchiveMasterIndexDBAccess getInstance()
    {
        if ( _instance == null )
        {
            _instance = new SessionArchiveMasterIndexDBAccess();
        }

        return _instance;
    }

    /**
     * creates the isolate archive entry in the DB
     * 
     * @param data The isolate archive entry to insert
     */
    public void insertBO( ArchivedIsolateVO data )
    {
        Session session = HibernateUtil.getCurrentSession();
        try
        {
            session.save( data );
        }
        catch ( RuntimeException e )
        {
            logger.warning( "insertBO", "Caught Exception", e );
            // Rethrown after logging so the caller's transaction still sees the failure.
            throw e;
        }
    }

    public Date getLastArchiveTimeFromDB() throws DataAccessException
    {
        Session session = HibernateUtil.getCurrentSession();
        try
        {
            Date lastArchiveTime = null;
            // max() always yields one row; its value is null when the table has no rows, which the
            // check below turns into a null result.
            List<Date> result = session.createSQLQuery( "select max(archivedate) from " +ISOLATE_ARCHIVE_ENTRY).list();
            if ( ( result.size() > 0 ) && ( result.get( 0 ) != null ) )
            {
                lastArchiveTime = result.get( 0 );
            }
            return lastArchiveTime;
        }
        catch ( RuntimeException e )
        {
            logger.warning( "getLastArchiveTimeFromDB", "Caught Exception", e );
            throw e;
        }
    }

    /**
     * @return a list of all isolate archive entry as known from the index file
     */
    public ArchivedIsolateVO[] getArchivedIsolateIndexEntries()
    {
        try
        {
            // HQL names the entity by the VO's simple class name, so the Hibernate mapping must
            // use "ArchivedIsolateVO" as the entity name; an empty table gives an empty array.
            List<ArchivedIsolateVO> result = HibernateUtil.getCurrentSession().createQuery( "from "+ArchivedIsolateVO.class.getSimpleName() ).list();
            return result.toArray( new ArchivedIsolateVO[ result.size() ] );
        }
        catch ( RuntimeException e )
        {
            logger.warning( "getArchivedIsolateIndexEntries", "Caught Exception", e );
            throw e;
        }
    }
}
