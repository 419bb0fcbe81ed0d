/*
 * Forwards media and process requests to a business object that each subclass supplies through
 * getExternalizationBS, so one set of wrappers serves several externalization services. Before the
 * call, path arguments, given as String or File, are resolved through the injected
 * WindowsFileHelper. Most methods translate failures on the way back: FileBSException becomes
 * FileDSException, ProcessBSException becomes ProcessDSException, and any RuntimeException or
 * Error becomes RenDSInternalException. The helper and the subclass's business object must both be
 * in place before any method that touches them is called.
 */
package com.melvetor.ren.ds.externalization.impl;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.WindowsFileHelper;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.ds.externalization.ExternalizationDS;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.ProcessDSException;

import java.io.File;
import java.io.IOException;

public abstract class AbstractExternalizationDSImpl extends RenBaseBS implements ExternalizationDS {

	/**
	 * This field contains the common logger for this class.
	 */
	private static final CommonLogger logger = new CommonLogger(AbstractExternalizationDSImpl.class);

	/**
	 * Returns the business logic layer object. Override in concrete
	 * implementations.
	 * 
	 * @return the externalization business logic layer object
	 */
	protected abstract ExternalizationBS getExternalizationBS();

	/**
	 * Retrieves <code>RenSessionAuditBS</code> by using BSLookupUtil.
	 * 
	 * @return RenSessionAuditBS
	 */
	protected synchronized RenSessionAuditBS getSessionAuditBS() {
		// The lookup runs under this instance's monitor, so concurrent callers on the same object
		// get the session audit object one at a time.
		RenSessionAuditBS retval = BSLookupUtil.getSessionAuditBS();
		return retval;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#getDestinationMedia()
	 */
	public File getDestinationMedia() throws FileDSException, RenDSInternalException {
		File retval = null;

		try {
			// Has no path argument, so unlike the other media checks no resolution step runs
			// first.
			retval = getExternalizationBS().getDestinationMedia();
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}

		return retval;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#ejectWritableCDROM()
	 */
	public void ejectWritableCDROM() throws FileDSException, RenDSInternalException {
		try {
			// The system property defaults to "y" and is compared ignoring case, so an unset
			// property or "Y" ejects; any other value, for example "n", skips the eject while both
			// debug lines are still written.
			final boolean ejectCd = (System.getProperty("eject.cd", "y").equalsIgnoreCase("y"));
			logger.debug("ejectWritableCDROM()", "Ejecting CD | " + "Eject CD = " + ejectCd);
			if (ejectCd) {
				getExternalizationBS().ejectWritableCDROM();
			}
			logger.debug("ejectWritableCDROM()", "Ejected CD | " + "Eject CD = " + ejectCd);
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#validateMediaForReading(java.lang.String)
	 */
	public void validateMediaForReading(String archiveDir) throws SystemException {
		// Not wrapped like its siblings: any SystemException from path resolution or from the
		// business call reaches the caller unchanged.
		getExternalizationBS().validateMediaForReading(getResolvedFile(archiveDir));
	}

	/**
	 * Turns an IOException from the helper into a FileDSException carrying only the IO_EXCEPTION
	 * message code; a null helper fails here for every path-taking method.
	 */
	protected File getResolvedFile(String f) throws FileDSException {
		try {
			return fileHelper.getResolvedFile(f);
		} catch (IOException e) {
			throw new FileDSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
		}
	}

	protected File getResolvedFile(File f) throws FileDSException {
		try {
			return fileHelper.getResolvedFile(f);
		} catch (IOException e) {
			throw new FileDSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
		}
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#isMediaPresent(java.io.File)
	 */
	public boolean isMediaPresent(File f) throws FileDSException, RenDSInternalException {
		boolean retval = false;
		try {
			// The path is resolved before the business call, so an IOException during resolution
			// surfaces as FileDSException before the business object is reached.
			retval = getExternalizationBS().isMediaPresent(getResolvedFile(f));
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#isMediaEmpty(java.io.File)
	 */
	public boolean isMediaEmpty(File f) throws FileDSException, RenDSInternalException {
		boolean retval = false;
		try {
			retval = getExternalizationBS().isMediaEmpty(getResolvedFile(f));
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#isMediaDamaged(java.io.File)
	 */
	public boolean isMediaDamaged(File f) throws FileDSException, RenDSInternalException {
		boolean retval = false;
		try {
			retval = getExternalizationBS().isMediaDamaged(getResolvedFile(f));
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#doesMediaContain(java.lang.String, com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum)
	 */
	public boolean doesMediaContain(String f, ExternalizationTypeEnum type) throws FileDSException,
			RenDSInternalException {
		boolean retval = false;
		try {
			retval = getExternalizationBS().doesMediaContain(getResolvedFile(f), type);
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#getSpaceAvailable(java.io.File)
	 */
	public long getSpaceAvailable(File f) throws FileDSException, RenDSInternalException {
		long retval = 0L;
		try {
			// A failure leaves the method by exception, so the initial 0 is never returned in
			// place of a real value.
			retval = getExternalizationBS().getSpaceAvailable(getResolvedFile(f));
			// The log shows the caller's path as given, not the resolved one that was queried.
			logger.debug("getSpaceAvailable()", "Returning space available of " + retval + " bytes on media "
					+ f.getAbsolutePath());
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	/*
	 * @see com.melvetor.ren.ds.externalization.ExternalizationDS#reboot()
	 */
	public void reboot() throws ProcessDSException, RenDSInternalException {
		try {
			// Only process failures are expected here, so ProcessBSException maps to
			// ProcessDSException instead of the file exception used by the media methods.
			getExternalizationBS().reboot();
		} catch (ProcessBSException e) {
			throw new ProcessDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}
	}

	/**
	 * Set by setFileHelper and read by both getResolvedFile overloads; it has no default value.
	 */
	private WindowsFileHelper fileHelper;

	protected WindowsFileHelper getFileHelper() {
		return this.fileHelper;
	}

	public void setFileHelper(WindowsFileHelper fileHelper) {
		this.fileHelper = fileHelper;
	}
}
