/*
 * Data service for session archives: it reads isolates, lab reports and PDF files back from an
 * archive location or the database index, and it runs the archive job. Paths arrive as strings and
 * createFileObject turns them into resolved Files, giving null for an empty path. The media reads
 * ask a SessionArchiveStrategyFactory for the format strategy of the inserted media and pass the
 * call to it. The archive run collects the application audits and isolate ids ready for archive,
 * together with report renderers, into one input. It then calls SessionArchiveBS.archive, raises
 * an alarm per reported exception and adds each archived isolate to the database index. All
 * collaborators are set through the setters before use.
 */
package com.melvetor.ren.ds.externalization.sessionarchive.impl;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.reporting.renderer.Renderer;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.externalization.sessionarchive.SessionArchiveSource;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.archive.ArchiveStats;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchiveResultVO;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.common.value.isolate.AccessionNumber;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.domain.audit.ApplicationSessionAuditDA;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl;
import com.melvetor.ren.ds.externalization.sessionarchive.SessionArchiveDS;
import com.melvetor.ren.ds.externalization.sessionarchive.SessionArchiveDSException;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.vo.ArchiveInputVO;
import com.melvetor.ren.offload.vo.OffloadArchiveResultVO;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;
import com.melvetor.ren.reporting.renderer.LabReportRenderer;
import com.melvetor.ren.reporting.renderer.aes.AESDetailReportRenderer;
import com.melvetor.ren.reporting.renderer.qclabreport.QCASTLabReportRenderer;
import com.melvetor.ren.reporting.renderer.qclabreport.QCIDLabReportRenderer;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.CacheMode;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class SessionArchiveDSImpl extends AbstractExternalizationDSImpl implements SessionArchiveDS {
	
	/**
	 * Report file names start with this prefix and then the accession number, e.g. an isolate with
	 * QC ref id "QC7" gives the prefix "Isolate-QC7".
	 */
	private static final String ARCHIVE_REPORT_PREFIX = "Isolate-";
	
    private static final CommonLogger logger = new CommonLogger(SessionArchiveDSImpl.class);
    
    private SessionArchiveBS sessionArchiveBS;
    
    private AlarmBS alarmBS;

    private RenSessionAuditBS sessionAuditBS;
    
    /**
     * Used to retrieve the isolates that need to be archived.
     */
    private IsolateDA isolateDA;
    
    /**
     * Supplies the application audits that are ready to archive.
     */
    private ApplicationSessionAuditDA appAuditDA;    
    
    /**
     * Injected factory, used by is101Media, isIsolateOnMedia and getLabReportSummaries to pick the
     * format of the inserted media.
     */
    private SessionArchiveStrategyFactory sessionArchiveStrategyFactory;
    
    @Override
   	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ArchiveStats checkArchive(String archiveDir) throws SystemException {
    	// Resolves the path directly, without the empty path check that createFileObject does.
    	return sessionArchiveBS.checkArchive(getResolvedFile(archiveDir));
    }

    @Override
   	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ArchivedIsolateVO[] getArchivedIsolates(String archiveDir, String labId, String isolateNumber,
            String qcRefId, Date from, Date to, SessionArchiveSource source) throws RenDSInternalException, ArchiveException,
            InvalidImportExportLocationException {
        
    	// Each valid source branch replaces this empty array.
    	ArchivedIsolateVO[] retval = new ArchivedIsolateVO[0];
    	
    	try {
            File archiveFile = createFileObject(archiveDir);
		    // Disk reads go through the media's format strategy with raw strings, while database
		    // reads use wildcards, where a blank value becomes null and does not filter; any other
		    // source, null included, throws a RuntimeException.
		    if (SessionArchiveSource.ARCHIVE_DISK.equals(source)) {
		    	retval = getArchivedIsolatesFromMedia(archiveFile, labId, isolateNumber, qcRefId, from, to);
		    } else if (SessionArchiveSource.DATABASE.equals(source)) {
		    	retval = sessionArchiveBS.getArchivedIsolatesV101(
	                    archiveFile,
	                    createWildcard(labId),
	                    createWildcard(isolateNumber),
	                    createWildcard(qcRefId),
	                    from,
	                    to,
	                    SessionArchiveSource.DATABASE);
		    } else {
		    	throw new RuntimeException("Invalid archive source.");
		    }
		} catch (SessionArchiveBSException e) {
			throw new RenDSInternalException(e);
		} catch (FileBSException e) {
			throw new RenDSInternalException(e);
		}
        
    	return retval;
    }

    /**
     * Gives null for a null or empty path, and callers pass that null on; a resolving failure is
     * rethrown as ArchiveException.
     */
    private File createFileObject(String archiveDir) throws ArchiveException {
    	if(StringUtils.isEmpty(archiveDir)) {
    		return null;
    	}
    	File archiveFile;
		try {
			archiveFile = getResolvedFile(archiveDir);
		} catch (FileDSException e) {
			throw new ArchiveException(e);
		}
		return archiveFile;
	}

    /**
     * Builds a new map and new renderer instances on each call, keyed by report type name, so each
     * archive run gets its own renderers.
     */
    protected Map<String, Renderer> createArchiveReportRenderers() {
        Map<String, Renderer> reportsRenderers = new HashMap<String, Renderer>();
        reportsRenderers.put("isolate_lab_report", new LabReportRenderer());
        reportsRenderers.put("qc_ast_lab_report", new QCASTLabReportRenderer());
        reportsRenderers.put("qc_id_lab_report", new QCIDLabReportRenderer());
        reportsRenderers.put("isolate_aes_detail_report", new AESDetailReportRenderer());
        return reportsRenderers;
    }

    private ArchivedIsolateVO[] getArchivedIsolatesFromMedia(File archiveDir, String labId, String isolateNumber,
            String qcRefId, Date from, Date to) throws RenDSInternalException, ArchiveException,
            InvalidImportExportLocationException {
        // Creates its own factory here instead of using the injected one.
        SessionArchiveFormatStrategy strategy = new SessionArchiveStrategyFactory().getStrategyForInsertedMedia(archiveDir);
        return strategy.getArchivedIsolateFromMedia(archiveDir, labId, isolateNumber, qcRefId, from, to);
    }
    
    @Override
    public boolean is101Media(String archiveDir) throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
        SessionArchiveFormatStrategy strategy = sessionArchiveStrategyFactory.getStrategyForInsertedMedia(createFileObject(archiveDir));
        return strategy.is101Media();
    }
    
    @Override
    public String getLatestReportFile(String archiveLocation, ArchivedIsolateVO isolate) throws FileDSException,
            SessionArchiveDSException, ArchiveException, InvalidImportExportLocationException {
        String fileName = null;
        String accessionNumber = null;
        // A QC isolate is named by its QC ref id; the others use the lab id and isolate number as
        // an AccessionNumber string.
        if (!StringUtil.isEmpty(isolate.getQcRefId())) {
            accessionNumber = isolate.getQcRefId();
        } else {
            accessionNumber = new AccessionNumber(isolate.getLabId(), isolate.getIsolateNumber()).toString();
        }
        String fileNamePrefix = ARCHIVE_REPORT_PREFIX + accessionNumber;

        try {
            // Gives the absolute path of the PDF found, or null when the BS finds none; BS
            // exceptions are mapped to the matching DS exceptions.
            File file = sessionArchiveBS.findPDFFile(createFileObject(archiveLocation), isolate, fileNamePrefix);
            if (file != null){
                fileName = file.getAbsolutePath();
            }
            return fileName;
        } catch (FileBSException e) {
            throw new FileDSException(e);
        } catch (SessionArchiveBSException e) {
            throw new SessionArchiveDSException(e);
        }
    }
    
    @Override
   	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public boolean isIsolateOnMedia(String archiveDir, ArchivedIsolateVO isolate)
            throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
        File archiveFile = createFileObject(archiveDir);
        // The same resolved File goes to the factory and to the strategy, so both look at one
        // location.
        SessionArchiveFormatStrategy strategy = sessionArchiveStrategyFactory.getStrategyForInsertedMedia(
                archiveFile);
        return strategy.isIsolateOnMedia(archiveFile, isolate);
    }
    
    
	@Override
   	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ReportVersionInfo[] getLabReportSummaries(String archiveDir,
			ArchivedIsolateVO isolate) throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
		File archiveFile = createFileObject(archiveDir);
        SessionArchiveFormatStrategy strategy = sessionArchiveStrategyFactory.getStrategyForInsertedMedia(
        		archiveFile);
        return strategy.getLabReportSummaries(archiveFile, isolate);
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public RendererParams getLabReport(String archiveDir,
			ArchivedIsolateVO isolate, ReportVersionInfo summary) throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
		File archiveFile = createFileObject(archiveDir);
        // Uses a newly created factory, like the disk isolate search, not the injected one.
        SessionArchiveFormatStrategy strategy = new SessionArchiveStrategyFactory().getStrategyForInsertedMedia(archiveFile);
        return strategy.getLabReport(archiveFile, isolate, summary);
	}

	/**
	 * Keeps the BS's finished flag and turns the offloaded isolates into VOs, and that conversion
	 * also writes their index entries.
	 */
	private ArchiveResultVO toArchiveResultVO(OffloadArchiveResultVO result) {
        OffloadedArchivedIsolateVO[] offloadedIsolates = result
                .getArchivedIsolates();

        ArchivedIsolateVO[] archivedIsolates = toArchivedIsolateVOs(offloadedIsolates);

        return new ArchiveResultVO(result.isFinished(), archivedIsolates);
    }

	/**
	 * Returns an array of the same length and order as the offloaded isolates, adding each one to
	 * the index as it goes.
	 */
	private ArchivedIsolateVO[] toArchivedIsolateVOs(
			OffloadedArchivedIsolateVO[] offloadedIsolates) {
		int length = offloadedIsolates.length;
        ArchivedIsolateVO[] retval = new ArchivedIsolateVO[length];
        for (int i = 0; i < length; ++i) {
            OffloadedArchivedIsolateVO offloadedVO = offloadedIsolates[i];
            retval[i] = addIsolateToMasterIndex(offloadedVO);
        }
		return retval;
	}

	/**
	 * Copies the organism mnemonic and short name and stamps the archive date with the current
	 * time before writing the index entry.
	 */
	private ArchivedIsolateVO addIsolateToMasterIndex(OffloadedArchivedIsolateVO offloadedVO) {
		ArchivedIsolateVO data = new ArchivedIsolateVO(offloadedVO);
        String mnemo = offloadedVO.getOrganismMnemo();
        String shortName = offloadedVO.getOrganismShortName();
        data.setOrgMnemo(mnemo);
        data.setOrgShortName(shortName);
        data.setArchiveDate(new Date());

        try {
            sessionArchiveBS.addIsolateEntryToDatabase(data);
        } catch (CreateBSException e) {
            logger.warning("createArchivedIndexInFO()", 
                    "Failed to create index for offloaded isolate: " + offloadedVO.getLabId());
        }
		return data;
	}

    /**
     * Raises one system alarm per exception and none when the array is null; a CreateBSException
     * from the alarm BS stops the loop and reaches the caller.
     */
    private void writeArchiveAlarms(ArchiveException[] exceptions)
            throws CreateBSException {
        if (exceptions != null) {
            for (int i = 0; i < exceptions.length; ++i) {
                ArchiveException exception = exceptions[i];
                alarmBS.addSystemAlarm(exception.getSystemMessage());
            }
        }
    }

    /**
     * Runs in a writable transaction that rolls back on any Exception, so a failure anywhere
     * undoes the whole run's database changes.
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = {
            Exception.class })
    public ArchiveResultVO archiveIsolatesAndApplicationAudits(String archiveDir) throws RenDSInternalException, FileDSException,
            SessionArchiveDSException, ArchiveException {
        ArchiveInputVO archiveInput = new ArchiveInputVO();
        
        // Set the audits which are ready for archive
        archiveInput.setApplicationAudits(appAuditDA.getApplicationAuditsReadyForArchive());
        
        // retrieve isolate ids which are ready for archive
        archiveInput.setIsolateIds(isolateDA.getArchiveableIsolates());
        
        // Create and set report renderers
        archiveInput.setReportRenderers(createArchiveReportRenderers());
        ArchiveResultVO retval = null;
        logger.info("archive input vo is constructed");
        try {
        	// CacheMode.IGNORE keeps this session's reads and writes out of the second-level cache
        	// during the bulk archive.
        	HibernateUtil.getCurrentSession().setCacheMode(CacheMode.IGNORE);
        	logger.info("start calling archive in archive process");
        	// The logged-in user's id and name go to the archive call with the input.
        	String userId = sessionAuditBS.getLoggedInUserId();
        	String userName = sessionAuditBS.getLoggedInUsername();
        	OffloadArchiveResultVO offloaded = sessionArchiveBS.archive(createFileObject(archiveDir), archiveInput, userId, userName);
            logger.fine("Writing archive alarms");
            // raise a system alarm for each exception reported by the archive
            writeArchiveAlarms(offloaded.getExceptions());
            logger.fine("Converting to archive result VO");
            // Runs after the alarms are written; the conversion also writes each isolate's index
            // entry in this same transaction.
            retval = toArchiveResultVO(offloaded);
            logger.fine("Archive complete");
        } catch (CreateBSException e) {
            throw new RenDSInternalException(e);
       
        } catch (FileBSException e) {
			throw new FileDSException(e);
		}
        return retval;
    }
    
    /**
     * Gives null for null or whitespace-only input, meaning no filter, e.g. "  " gives null; any
     * other input becomes a Wildcard of the untrimmed string.
     */
    public static Wildcard createWildcard(String source) {
        Wildcard retval = null;
        if ((source != null) && (source.trim().length() > 0)){
        	retval = new Wildcard(source);
        }
        return retval;
    }

	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl#getExternalizationBS()
	 */
	@Override
	protected ExternalizationBS getExternalizationBS() {
		// The archive BS also serves as the externalization BS for the base class, e.g. for
		// resolving paths.
		return sessionArchiveBS;
	}

	/**
	 * Each setter stores one injected collaborator; the fields stay null until set, and the
	 * methods that use them need them set.
	 */
	public void setSessionArchiveBS(SessionArchiveBS sessionArchiveBS) {
		this.sessionArchiveBS = sessionArchiveBS;
	}

	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public void setIsolateDA(IsolateDA isolateDA) {
		this.isolateDA = isolateDA;
	}

	public void setAppAuditDA(ApplicationSessionAuditDA appAuditDA) {
		this.appAuditDA = appAuditDA;
	}

	public void setSessionArchiveStrategyFactory(SessionArchiveStrategyFactory sessionArchiveStrategyFactory) {
		this.sessionArchiveStrategyFactory = sessionArchiveStrategyFactory;
	}
	
}
