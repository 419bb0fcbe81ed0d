/*
 * Passes each isolate import/export request to the injected ImportExportBS inside a Spring
 * transaction and turns business-layer failures into the DS exceptions this interface declares.
 * ExportBSException becomes ExportDSException, ImportBSException becomes ImportDSException and
 * FileBSException becomes FileDSException, each with the original as cause. RuntimeException,
 * Error and, on export, ReadBSException become RenDSInternalException. Only estimateSpaceForExport
 * resolves handles into Isolate objects, through IsolateBS; exportIsolates hands plain ids to the
 * BS. Both BS references start null and are filled by the setters, so the setters must run before
 * any operation.
 */
package com.melvetor.ren.ds.externalization.importexport.impl;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.ObjectNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.importexport.ExportBSException;
import com.melvetor.ren.bs.externalization.importexport.ImportBSException;
import com.melvetor.ren.bs.externalization.importexport.ImportExportBS;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl;
import com.melvetor.ren.ds.externalization.importexport.ExportDSException;
import com.melvetor.ren.ds.externalization.importexport.ImportDSException;
import com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS;
import com.melvetor.ren.hibernate.IDHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of IsolateImportExportDS using a specific ImportExportBS
 */
public class IsolateImportExportDSImpl extends AbstractExternalizationDSImpl
        implements IsolateImportExportDS {

    /**
     * The logger for this class.
     */
    private static final CommonLogger logger = new CommonLogger(
            IsolateImportExportDSImpl.class);

    /**
     * Reference to the ImportExportBS implementation.
     */
    private ImportExportBS isolateExportBS;

    /**
     * Reference to the IsolateBS implementation.
     */
    private IsolateBS isolateBS;

    /**
     * Get the isolates that exist for the given BOHandles.
     * 
     * @param isolateHandles
     *            A list of BOHandles for the isolates
     * @return A list of found isolates
     * @throws ObjectNotFoundException
     *             If retrieving any isolate fails
     */
    private List<Isolate> getIsolates(BOHandle[] isolateHandles)
            throws ObjectNotFoundException {
        // A null handle array fails here with NullPointerException, which estimateSpaceForExport
        // reports as RenDSInternalException.
        logger.debug("exportIsolates()", "Getting " + isolateHandles.length
                + " isolates for BOHandles");
        List<Isolate> foundIsolates = new ArrayList<>();

        for (BOHandle isolateHandle : isolateHandles) {

            // Each handle is turned into its database id and looked up one by one. An
            // ObjectNotFoundException during this loop ends it and propagates, and isolates
            // already gathered are discarded.
            Isolate found = isolateBS.getIsolate(IDHandle
                    .getId(isolateHandle));
            // Null results are skipped, so the list can be shorter than the array. For example,
            // three handles with one unknown isolate give two entries, and the estimate covers
            // only those two.
            if (found != null) {
                foundIsolates.add(found);
            }
        }
        logger.debug("exportIsolates()", "Done getting " + isolateHandles.length
                + " isolates for BOHandles");
        return foundIsolates;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl
     * #getExternalizationBS()
     */
    @Override
    protected ExternalizationBS getExternalizationBS() {
        // The base class reaches its business service through this hook, so shared externalization
        // operations use the same isolateExportBS as the methods below.
        ExternalizationBS retval = isolateExportBS;
        return retval;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS#estimateSpaceForExport(com.melvetor.common.value.BOHandle[])
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public long estimateSpaceForExport(BOHandle[] isolates)
            throws ExportDSException, RenDSInternalException {
        long retval = 0;

        try {
            // getIsolates runs inside the try, so a missing isolate is reported as
            // ExportDSException with the COULD_NOT_FIND_ISOLATE message rather than escaping as
            // ObjectNotFoundException.
            retval = isolateExportBS.estimateSpaceForExport(getIsolates(isolates));

        } catch (ExportBSException e) {
            // The BS exception goes in as the only cause, with no developer or system message
            // added at this layer.
            throw new ExportDSException(e);
        } catch (ObjectNotFoundException e) {
            throw new ExportDSException(new SystemMessage(
                    ExternalizationSystemMessageCode.COULD_NOT_FIND_ISOLATE), e);
        } catch (RuntimeException e) {
            // Unchecked failures are wrapped so that callers only ever handle the checked types in
            // the throws clause.
            throw new RenDSInternalException(e);
        } catch (Error e) {
            throw new RenDSInternalException(e);
        }

        return retval;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS#databaseHasIsolates()
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public boolean databaseHasIsolates() throws ImportDSException,
            RenDSInternalException {
        boolean retval = false;

        try {
            // The BS answers the question directly; this layer only maps ImportBSException and
            // unchecked failures.
            retval = isolateExportBS.databaseHasIsolates();
        } catch (ImportBSException e) {
            throw new ImportDSException(e);

        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Error e) {
            throw new RenDSInternalException(e);
        }

        return retval;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS#exportIsolates(com.melvetor.common.value.BOHandle[], java.lang.String)
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void exportIsolates(BOHandle[] isolateHandles, String location)
            throws InvalidImportExportLocationException, FileDSException,
            ExportDSException, RenDSInternalException {
        logger.debug("exportIsolates()", "Exporting " + isolateHandles.length
                + " isolates into " + location);

        // Unlike estimateSpaceForExport, no Isolate objects are loaded here, because the BS takes
        // ids. This conversion runs outside the try block, so any exception from it reaches the
        // caller unwrapped.
        List<Long> isolateIds = new ArrayList<Long>();

        for (BOHandle handle : isolateHandles) {
            isolateIds.add((IDHandle.getId(handle)));
        }

        try {
            // InvalidImportExportLocationException is not caught and passes through unchanged.
            // Because rollbackFor is Exception, checked failures also roll back the read-write
            // transaction.
            isolateExportBS.exportIsolates(isolateIds, location);
        } catch (ExportBSException e) {
            throw new ExportDSException(e);
        } catch (FileBSException e) {
            throw new FileDSException(e);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Error e) {
            throw new RenDSInternalException(e);
        } catch (ReadBSException e) {
            // A read failure during export is treated as an internal error, not as an
            // ExportDSException.
            throw new RenDSInternalException(e);
        }

        logger.debug("exportIsolates()", "Done exporting "
                + isolateHandles.length + " isolates");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS#isImportable(java.io.File)
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public boolean isImportable(File importZipFile) throws FileDSException,
            RenDSInternalException {
        boolean retval = false;

        try {
            // Only unchecked failures are caught, so the BS call throws no checked exception that
            // this method must map.
            retval = isolateExportBS.isImportable(importZipFile);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Error e) {
            throw new RenDSInternalException(e);
        }

        return retval;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS#getVersionInfo(java.io.File)
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public VersionInfo[] getVersionInfo(File importZipFile)
            throws FileDSException, ImportDSException, RenDSInternalException {
        VersionInfo[] retval = null;

        try {
            // The BS result is returned as is; the null start value only matters if the BS itself
            // returns null.
            retval = isolateExportBS.getVersionInfo(importZipFile);
        } catch (FileBSException e) {
            throw new FileDSException(e);
        } catch (ImportBSException e) {
            throw new ImportDSException(e);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Error e) {
            throw new RenDSInternalException(e);
        }

        return retval;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS#importIsolates(java.io.File)
     */
    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void importIsolates(File importZipFile) throws FileDSException,
            ImportDSException, RenDSInternalException {
        try {
            // The import runs in a read-write transaction that rolls back on any exception, so
            // database changes made by a failed doImport in that transaction are undone.
            isolateExportBS.doImport(importZipFile);
        } catch (FileBSException e) {
            throw new FileDSException(e);
        } catch (ImportBSException e) {
            throw new ImportDSException(e);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Error e) {
            throw new RenDSInternalException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS#getProductVersion()
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public String getProductVersion() throws ReadBSException {
        // There is no try block here: ReadBSException and unchecked exceptions reach the caller
        // exactly as the BS throws them.
        return isolateExportBS.getProductVersion();
    }

    /**
     * Spring setter method.
     * 
     * @param isolateExportBS
     *            the isolate Export BS to set
     */
    public void setIsolateExportBS(ImportExportBS isolateExportBS) {
        // Setter injection; until it runs, every delegating method fails with
        // NullPointerException, which most of them wrap as RenDSInternalException.
        this.isolateExportBS = isolateExportBS;
    }

    /**
     * Get the currently configured implementation of IsolateBS or null.
     */
    public IsolateBS getIsolateBS() {
        // Only getIsolates uses this service, so only estimateSpaceForExport depends on it being
        // set.
        return isolateBS;
    }

    /**
     * Spring setter method.
     * 
     * @param isolateBS
     *            the isolateBS to set
     */
    public void setIsolateBS(IsolateBS isolateBS) {
        // Stored without a check; a null value surfaces only when estimateSpaceForExport resolves
        // its first handle.
        this.isolateBS = isolateBS;
    }
}
