/*
 * Serves session audit data to callers: isolate and application audit entries read either from the
 * database or from archive media, report export, and renderer parameters for three audit reports.
 * Each public method hands the work to the injected retrieval service, the isolate service, a
 * reporting session looked up through BSLookupUtil, or an archive format strategy picked for the
 * media at a location. Business-layer exceptions are translated into data-service exceptions, and
 * unchecked failures are mostly wrapped as RenDSInternalException. Archive paths are turned into
 * files through the base class's getResolvedFile, with FileDSException rewrapped as
 * ArchiveException or ReadDSException depending on the caller. The retrieval service must be set
 * through its setter before any call; the isolate service is looked up on first use if none was
 * set.
 */
package com.melvetor.ren.ds.externalization.sessionaudit.impl;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.MediaBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.ExtendedExtractionResults;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.MediaDSException;
import com.melvetor.ren.ds.externalization.ProcessDSException;
import com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl;
import com.melvetor.ren.ds.externalization.sessionarchive.impl.SessionArchiveFormatStrategy;
import com.melvetor.ren.ds.externalization.sessionarchive.impl.SessionArchiveStrategyFactory;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditDSException;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;
import com.melvetor.ren.ds.externalization.sessionaudit.util.SessionAuditVOUtilities;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.reporting.extractor.query.AuditReportQuery;
import com.melvetor.ren.reporting.extractor.query.SingleIsolateAuditReportQuery;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RenSessionAuditRetrievalDSImpl extends AbstractExternalizationDSImpl implements
RenSessionAuditRetrievalDS {

    /**
     * Only the three report-building methods write to this logger, each at fatal level before
     * rethrowing.
     */
    private static final CommonLogger logger = new CommonLogger( RenSessionAuditRetrievalDSImpl.class );

    /**
     * Used without any null check by every retrieval, export and media-id method, so it must be
     * injected before they are called.
     */
    private RenSessionAuditRetrievalBS  sessionAuditRetrievalBS;

    /**
     * Stays null until either setIsolateBS or the first getIsolateBS call fills it.
     */
    private IsolateBS                   isolateBS;

    /**
     * Injection point for the retrieval service; the same instance is also what
     * getExternalizationBS hands to the base class.
     */
    public void setSessionAuditRetrievalBS( RenSessionAuditRetrievalBS sessionAuditRetrievalBS ) {
        this.sessionAuditRetrievalBS = sessionAuditRetrievalBS;
    }

    /**
     * Turns a text filter into a Wildcard, or into null when the text is null or only whitespace,
     * so blank filters reach the business service as "no filter"; for example "  " gives null
     * while " AB" gives a Wildcard built from the untrimmed " AB".
     */
    private static Wildcard createWildcard( String source ) {
        Wildcard retval = null;
        if ( source != null && source.trim().length() > 0 ) {
            retval = new Wildcard( source );
        }
        return retval;
    }

    /**
     * @see AbstractExternalizationDSImpl#getExternalizationBS() AbstractExternalizationDSImpl#getExternalizationBS()
     */
    @Override
    protected ExternalizationBS getExternalizationBS() {
        // Returns the retrieval service itself, so the base class and this class work through the
        // same service instance.
        ExternalizationBS retval = sessionAuditRetrievalBS;
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED )
    public IsolateEventTypeEnum[] getIsolateEventTypes() throws RenDSInternalException {
        IsolateEventTypeEnum[] retval = null;
        // Error is caught alongside RuntimeException so that every unchecked failure from the
        // service reaches the caller as the checked RenDSInternalException.
        try {
            retval = sessionAuditRetrievalBS.getIsolateEventTypes();
        } catch ( RuntimeException e ) {
            throw new RenDSInternalException( e );
        } catch ( Error e ) {
            throw new RenDSInternalException( e );
        }
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED )
    public ApplicationEventTypeEnum[] getApplicationEventTypes() throws RenDSInternalException {
        ApplicationEventTypeEnum[] retval = null;
        // Same wrapping as getIsolateEventTypes, applied to the application event types.
        try {
            retval = sessionAuditRetrievalBS.getApplicationEventTypes();
        } catch ( RuntimeException e ) {
            throw new RenDSInternalException( e );
        } catch ( Error e ) {
            throw new RenDSInternalException( e );
        }
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED )
    public IsolateSessionAuditEntryVO[] getSingleIsolateEntries( BOHandle isolateHandle ) throws RenSessionAuditDSException,
    RenDSInternalException {
        // The helper declares only RenDSInternalException, so the RenSessionAuditDSException in
        // this signature is never raised on this path.
        return getSingleActiveIsolateEntries( isolateHandle );
    }

    private IsolateSessionAuditEntryVO[] getSingleActiveIsolateEntries( BOHandle isolateHandle ) throws RenDSInternalException {
        try {
            // The check sits inside the try, so this IllegalArgumentException is caught by the
            // RuntimeException clause below and reaches the caller as RenDSInternalException.
            if ( isolateHandle == null ) {
                throw new IllegalArgumentException( "isolateHandle parameter cannot be null" );
            }

            // The handle is reduced to its id to load the isolate, whose database audit trail is
            // then fetched and tagged with DATABASE as its source.
            Isolate isolate = getIsolateBS().getIsolate( IDHandle.getId( isolateHandle ) );
            List<SessionAuditEntry> auditTrail = sessionAuditRetrievalBS.getSingleIsolateEntries( isolate );
            return SessionAuditVOUtilities.convertToIsolateVOs( auditTrail, AuditTrailSource.DATABASE );
        } catch ( RuntimeException e ) {
            throw new RenDSInternalException( e );
        } catch ( Error e ) {
            throw new RenDSInternalException( e );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED )
    public IsolateSessionAuditEntryVO[] getIsolateEntries( String archiveDir, String labId, String isolateNumber, String qcRefId, Date from, Date to,
            String username, IsolateEventTypeEnum eventType, AuditTrailSource source )
    throws RenSessionAuditDSException, RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
        IsolateSessionAuditEntryVO[] retval = null;

        // Only ARCHIVE_CD reads from media; a null source or any other value goes to the database
        // branch, because equals on the constant returns false for null.
        if ( AuditTrailSource.ARCHIVE_CD.equals( source ) ) {
            // The directory string is resolved here, turning a FileDSException into
            // ArchiveException, and the helper resolves it once more before reading.
            retval = getArchivedIsolateEntriesFromMedia( getResolvedForForArchive( archiveDir ), labId, isolateNumber, qcRefId, from, to, username, eventType );
            // Media results are ordered by the value objects' natural ordering; database results
            // keep whatever order the service and converter produce.
            Arrays.sort( retval );

        } else {
            retval = getIsolateEntriesFromDB( labId, isolateNumber, qcRefId, from, to, username, eventType, source );
        }

        return retval;
    }

    protected IsolateSessionAuditEntryVO[] getIsolateEntriesFromDB( String labId, String isolateNumber, String qcRefId, Date from,
            Date to, String username, IsolateEventTypeEnum eventType, AuditTrailSource source )
    throws RenSessionAuditDSException, RenDSInternalException, InvalidImportExportLocationException {
        try {
            // The leading null argument is passed as is, and each text filter goes through
            // createWildcard so empty ones become null; the source is both sent to the service and
            // used to tag the converted value objects.
            List<SessionAuditEntry> entries = sessionAuditRetrievalBS.getIsolateEntriesV101( null, createWildcard( labId ), createWildcard( isolateNumber ),
                    createWildcard( qcRefId ), from, to, createWildcard( username ), eventType, source );

            return SessionAuditVOUtilities.convertToIsolateVOs( entries, source );
        } catch ( RenSessionAuditBSException e ) {
            // Service-level audit failures keep their meaning as RenSessionAuditDSException, while
            // unchecked failures become internal errors.
            throw new RenSessionAuditDSException( e );
        } catch ( RuntimeException e ) {
            throw new RenDSInternalException( e );
        } catch ( Error e ) {
            throw new RenDSInternalException( e );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = true, propagation = Propagation.REQUIRED )
    public ApplicationSessionAuditEntryVO[] getApplicationEntries( String archiveDir, Date from, Date to, String username, ApplicationEventTypeEnum eventType,
            AuditTrailSource source ) throws RenSessionAuditDSException, RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
        ApplicationSessionAuditEntryVO[] retval = null;

        // Unlike getIsolateEntries, here null or DATABASE reads the database and every other
        // source value, not just ARCHIVE_CD, reads from media.
        if ( source == null || AuditTrailSource.DATABASE.equals( source ) ) {
            retval = getApplicationEntriesFromDatabase( from, to, username, eventType, source );
        } else {
            retval = getApplicationEntriesFromMedia( getResolvedForForArchive( archiveDir ), from, to, username, eventType, source );
        }

        // Both branches are sorted the same way, oldest timestamp first, so database and media
        // results come back in one consistent order.
        Arrays.sort( retval, new ApplicationAuditEntryFromMediaDateComparator() );

        return retval;
    }

    /**
     * Orders by timestamp ascending and breaks ties by secondary sort order ascending; for two
     * entries with equal timestamps and secondary values 5 and 2, the one with 2 comes first.
     */
    private static class ApplicationAuditEntryFromMediaDateComparator implements Comparator<ApplicationSessionAuditEntryVO> {
        @Override
        public int compare( final ApplicationSessionAuditEntryVO o1, final ApplicationSessionAuditEntryVO o2 ) {

            // Both timestamps must be non-null, since compareTo is called on the first and given
            // the second.
            int compareValue = o1.getTimestamp().compareTo( o2.getTimestamp() );
            if ( compareValue == 0 ) {
                return new Long( o1.getSecondarySortOrder() ).compareTo( new Long( o2.getSecondarySortOrder() ) );
            }
            return compareValue;
        }
    }

    private ApplicationSessionAuditEntryVO[] getApplicationEntriesFromDatabase( Date from, Date to, String username,
            ApplicationEventTypeEnum eventType, AuditTrailSource source )
    throws RenSessionAuditDSException, RenDSInternalException {
        try {
            // Mirrors the isolate database query: null first argument, username blank-to-null
            // through createWildcard, and the source used again to tag the value objects.
            List<ApplicationSessionAuditEntry> entries = sessionAuditRetrievalBS.getApplicationEntriesV101( null, from, to, createWildcard( username ),
                    eventType, source );

            return SessionAuditVOUtilities.convertToApplicationVOs( entries, source );
        } catch ( RenSessionAuditBSException e ) {
            throw new RenSessionAuditDSException( e );
        } catch ( RuntimeException e ) {
            throw new RenDSInternalException( e );
        } catch ( Error e ) {
            throw new RenDSInternalException( e );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class } )
    public File exportReport( byte[] reportHtmlBytes, String suffix, String location ) throws FileDSException, ProcessDSException, MediaDSException,
    RenDSInternalException, InvalidImportExportLocationException {
        File retval = null;
        try {
            // Runs in a writable transaction that rolls back on any Exception; each business
            // exception type below maps to the data-service exception of the same kind.
            retval = sessionAuditRetrievalBS.exportReport( reportHtmlBytes, suffix, location );
        } catch ( FileBSException e ) {
            throw new FileDSException( e );
        } catch ( ProcessBSException e ) {
            throw new ProcessDSException( e );
        } catch ( MediaBSException e ) {
            throw new MediaDSException( e );
        } catch ( RuntimeException e ) {
            throw new RenDSInternalException( e );
        } catch ( Error e ) {
            throw new RenDSInternalException( e );
        }
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMediaId( File archiveDir ) throws FileDSException, RenDSInternalException {
        String retval = null;
        try {
            // A FileDSException from resolving the path passes straight out, since this method
            // declares it and the try does not catch it.
            retval = sessionAuditRetrievalBS.getMediaId( getResolvedFile( archiveDir ) );
        } catch ( FileBSException e ) {
            throw new FileDSException( e );
        } catch ( ArchiveException e ) {
            // Archive and location failures are reported as internal errors, while a
            // FileBSException keeps its file-specific type; unchecked exceptions are not caught
            // here and propagate unchanged.
            throw new RenDSInternalException( e );
        } catch ( InvalidImportExportLocationException e ) {
            throw new RenDSInternalException( e );
        }
        return retval;
    }

    /**
     * (non-Javadoc)
     * 
     * @param isolate
     * 
     * @see com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS#createSingleIsolateAuditReport(com.melvetor.common.value.BOHandle)
     */
    @Override
    @Transactional( readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class } )
    public RendererParams createSingleIsolateAuditReport( BOHandle isolate ) throws ReadDSException, RenDSInternalException {
        try {
            // A reporting session named "SingleIsolateAuditReport" runs a query built from the
            // isolate handle, and the raw extraction results are wrapped directly, without the
            // ExtendedExtractionResults layer used by the other two reports.
            final IReporting rptBS = BSLookupUtil.getReportingBS();
            final ReportingSession rptSession = rptBS.getSession( "SingleIsolateAuditReport" );
            final ExtractionResults extractResults = rptSession.getReportData( new SingleIsolateAuditReportQuery( isolate ) );
            return new DefaultRendererParams( extractResults );
        } catch ( RuntimeException ruex ) {
            logger.fatal( "ds createAuditReport", "Error retrieving Audit report data: ", ruex );
            throw new RenDSInternalException( ruex );
        } catch ( Exception ex ) {
            logger.fatal( "createIsolateAuditReport", "Error retrieving Audit report data:  ", ex );
            throw new ReadDSException( "Error retrieving Audit report data:  ", new SystemMessage( CommonSystemMessageCode.INTERNAL_ERROR ), ex );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class } )
    public RendererParams createIsolateAuditReport( String archiveDir, AuditSearchCriteriaVO searchCriteria, AuditTrailSource source )
    throws ReadDSException, RenDSInternalException {
        // A null or empty archiveDir yields a null file in the query; otherwise the path is
        // resolved first and a resolution failure surfaces as ReadDSException.
        return internalCreateIsolateAuditReport( new AuditReportQuery( createFileObject( archiveDir ), searchCriteria, source ) );
    }

    @Transactional( readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class } )
    public RendererParams internalCreateIsolateAuditReport(
            final AuditReportQuery query )
            throws ReadDSException, RenDSInternalException {
        try {
            final IReporting rptBS = BSLookupUtil.getReportingBS();
            // The session name selects which report definition the query runs against; the
            // extracted data is wrapped in ExtendedExtractionResults before being handed to the
            // renderer parameters.
            final ReportingSession rptSession = rptBS.getSession( "IsolateAuditReport" );
            final ExtractionResults extractResults = new ExtendedExtractionResults( rptSession.getReportData( query ) );
            final DefaultRendererParams drp = new DefaultRendererParams( extractResults );

            return drp;
        } catch ( final RuntimeException ruex ) {
            // A ReadDSException that arrives wrapped in an unchecked exception is unwrapped and
            // rethrown as itself, so callers still see a read failure rather than an internal
            // error.
            if ( ruex.getCause() instanceof ReadDSException ) {
                throw (ReadDSException)ruex.getCause();
            }
            logger.fatal( "ds createAuditReport", "Error retrieving Audit report data: ", ruex );
            throw new RenDSInternalException( ruex );
        } catch ( final Exception ex ) {
            logger.fatal( "createIsolateAuditReport", "Error retrieving Audit report data:  ", ex );
            throw new ReadDSException( "Error retrieving Audit report data:  ", new SystemMessage( CommonSystemMessageCode.INTERNAL_ERROR ), ex );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional( readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class } )
    public RendererParams createApplicationAuditReport( String archiveDir, AuditSearchCriteriaVO searchCriteria, AuditTrailSource source )
    throws ReadDSException, RenDSInternalException {
        // Same query construction as createIsolateAuditReport, but routed to the application
        // report session.
        return internalCreateApplicationAuditReport( new AuditReportQuery( createFileObject( archiveDir ), searchCriteria, source ) );
    }

    private File createFileObject( final String archiveDir ) throws ReadDSException {
        File archiveFile = null;
        // StringUtils.isNotEmpty only rejects null and "", so a whitespace-only directory is still
        // resolved, unlike the trimmed check in createWildcard.
        if ( StringUtils.isNotEmpty( archiveDir ) ) {
            try {
                archiveFile = getResolvedFile( archiveDir );
            } catch ( FileDSException e ) {
                // Resolution failures are rewrapped as ReadDSException to fit the report methods'
                // declared exceptions.
                throw new ReadDSException( e );
            }
        }
        return archiveFile;
    }

    private RendererParams internalCreateApplicationAuditReport( final AuditReportQuery query ) throws ReadDSException, RenDSInternalException {
        try {
            final IReporting rptBS = BSLookupUtil.getReportingBS();
            // Identical flow to internalCreateIsolateAuditReport, including the unwrapping of a
            // nested ReadDSException, but against the "ApplicationAuditReport" session.
            final ReportingSession rptSession = rptBS.getSession( "ApplicationAuditReport" );
            final ExtractionResults extractResults = new ExtendedExtractionResults( rptSession.getReportData( query ) );
            final DefaultRendererParams drp = new DefaultRendererParams( extractResults );

            return drp;
        } catch ( final RuntimeException ruex ) {
            if ( ruex.getCause() instanceof ReadDSException ) {
                throw (ReadDSException)ruex.getCause();
            }
            logger.fatal( "ds createAuditReport", "Error retrieving Audit report data: ", ruex );
            throw new RenDSInternalException( ruex );
        } catch ( final Exception ex ) {
            logger.fatal( "createIsolateAuditReport", "Error retrieving Audit report data:  ", ex );
            throw new ReadDSException( "Error retrieving Audit report data:  ", new SystemMessage( CommonSystemMessageCode.INTERNAL_ERROR ), ex );
        }
    }

    /**
     * This method retrieves isolate event audit entries from a media.
     * 
     * @param archiveDir
     * @param labId
     * @param isolateNumber
     * @param qcRefId
     * @param from
     * @param to
     * @param username
     * @param eventType
     * @return
     * @throws RenDSInternalException
     * @throws ArchiveException
     * @throws InvalidImportExportLocationException
     * 
     */
    protected IsolateSessionAuditEntryVO[] getArchivedIsolateEntriesFromMedia( File archiveDir, String labId, String isolateNumber, String qcRefId, Date from,
            Date to, String username, IsolateEventTypeEnum eventType )
    throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
        // The strategy is chosen from the format of the media found at archiveDir, and the
        // strategy then reads the isolate entries, filtering by the given criteria.
        final SessionArchiveFormatStrategy strategy = getStrategyForInsertedMediaForApplication( archiveDir );

        return strategy.getArchivedIsolateEntries( getResolvedForForArchive( archiveDir ), labId, isolateNumber, qcRefId, from, to, username, eventType );
    }

    /**
     * This method retrieves application event audit entries from a media.
     * 
     * @param archiveDir
     * @param from
     * @param to
     * @param username
     * @param eventType
     * @param source
     * @return
     * @throws RenDSInternalException
     * @throws RenSessionAuditDSException
     * @throws ArchiveException
     * @throws InvalidImportExportLocationException
     * 
     */
    private ApplicationSessionAuditEntryVO[] getApplicationEntriesFromMedia( File archiveDir, Date from, Date to, String username,
            ApplicationEventTypeEnum eventType, AuditTrailSource source )
    throws RenDSInternalException, RenSessionAuditDSException, ArchiveException, InvalidImportExportLocationException {
        // Chooses the strategy the same way as the isolate media read, then passes the source
        // through so the strategy receives the caller's value.
        final SessionArchiveFormatStrategy strategy = getStrategyForInsertedMediaForApplication( archiveDir );
        final ApplicationSessionAuditEntryVO[] applicationEntriesFromArchive = strategy.getApplicationEntriesFromArchive( getResolvedForForArchive( archiveDir ),
                from, to, username, eventType, source );

        return applicationEntriesFromArchive;
    }

    /**
     * Returns the archive format strategy matching the media found at the given location.
     * 
     * @param inputLocation
     * 
     * @return a new archive format strategy according to the format of the existing media.
     * @throws RenDSInternalException
     * @throws ArchiveException
     * @throws InvalidImportExportLocationException
     * 
     */
    protected SessionArchiveFormatStrategy getStrategyForInsertedMediaForApplication( File inputLocation ) throws RenDSInternalException, ArchiveException,
    InvalidImportExportLocationException {
        // A new factory is built on every call, so the strategy always reflects the media present
        // at the location at call time.
        final SessionArchiveFormatStrategy strategy = new SessionArchiveStrategyFactory().getStrategyForInsertedMedia( inputLocation );
        return strategy;
    }

    /**
     * Resolves a File location and turns a FileDSException into ArchiveException, so
     * archive-reading callers deal with a single exception type for path problems.
     */
    private File getResolvedForForArchive( File f ) throws ArchiveException {
        File retval = null;
        try {
            retval = getResolvedFile( f );
        } catch ( FileDSException e ) {
            throw new ArchiveException( e );
        }
        return retval;
    }

    /**
     * String overload with the same conversion of FileDSException into ArchiveException.
     */
    private File getResolvedForForArchive( String f ) throws ArchiveException {
        File retval = null;
        try {
            retval = getResolvedFile( f );
        } catch ( FileDSException e ) {
            throw new ArchiveException( e );
        }
        return retval;
    }

    /**
     * @return the isolateBS
     */
    public IsolateBS getIsolateBS() {
        // Looks the service up through BSLookupUtil only while the field is null and keeps the
        // result for later calls.
        if ( isolateBS == null ) {
            isolateBS = BSLookupUtil.<IsolateBS> getIsolateBS();
        }
        return isolateBS;
    }

    /**
     * @param isolateBS the isolateBS to set
     */
    public void setIsolateBS( IsolateBS isolateBS ) {
        // An injected service replaces the lookup; setting null makes the next getIsolateBS call
        // look the service up again.
        this.isolateBS = isolateBS;
    }

}
