/*
 * Acts as a data-service layer that forwards media and reboot requests to the ExternalizationBS
 * supplied by a subclass, translating exceptions on the way out. FileBSException becomes
 * FileDSException, ProcessBSException becomes ProcessDSException, and any RuntimeException or
 * Error becomes RenDSInternalException. Most media queries first turn the caller's drive or name
 * into a resolved File through the WindowsFileHelper, so setFileHelper must be called before any
 * of them. A failure during that resolution is reported as a FileDSException carrying the
 * IO_EXCEPTION message code. getExternalizationBS is called again for each operation rather than
 * kept in a field.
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

/**
 * <p>
 * <b>Class Description:</b> Data Service implementation for the Externalization
 * System interacting with the Externalization Business Service (BS).
 * </p>
 */
public abstract class AbstractExternalizationDSImpl	extends RenBaseBS implements ExternalizationDS 
{
    /**
     * The <code>logger</code> used for this class. It's initialized with the name of this class.
     */
    private static final CommonLogger logger =
        new CommonLogger(AbstractExternalizationDSImpl.class);

    /**
     * Injected through setFileHelper and read by both getResolvedFile overloads; it stays null
     * until injected, so it must be set before any method that resolves a path.
     */
    private WindowsFileHelper fileHelper;

    /**
     * Routine to return a ready to use instance of ExternalizationBS.
     * Sub-class responsibility to properly implement this.
     */
    protected abstract ExternalizationBS getExternalizationBS();
    
    /**
     * synchronized method to acquire reference to the <code>RenSessionAuditBS</code>
     * out of <code>BSLookupUtil</code>
     */
    protected synchronized RenSessionAuditBS getSessionAuditBS()
    {
        // The lookup is repeated on every call and the result is not cached; synchronized makes
        // concurrent callers on this instance take turns.
        RenSessionAuditBS retval = BSLookupUtil.getSessionAuditBS();

        return retval;
    } // end getSessionAuditBS
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.ds.externalization.ExternalizationDS#getDestinationMedia()
     */
    @Override
    public File getDestinationMedia() throws FileDSException, RenDSInternalException
    {
        File retval = null;
        
        try
        {
            // Unlike the media queries below, no path resolution happens here; the File comes back
            // exactly as the business service returns it.
            retval = this.getExternalizationBS().getDestinationMedia();
        }
        catch(FileBSException e)
        {
            throw new FileDSException(e);
        }
        catch(RuntimeException e) 
        {
            throw new RenDSInternalException(e);
        } 
        catch(Error e)
        {
            // Errors are wrapped as well, so callers see only the declared DS exception types.
            throw new RenDSInternalException(e);
        }
        
        return retval;
    }

    /*
     * Ejects the CD unless the "eject.cd" system property is set to something other than "y".
     */
    @Override
    public void ejectWritableCDROM() throws FileDSException, RenDSInternalException 
    {
        try
        {
            // The property defaults to "y" and is compared ignoring case. For example, unset or
            // "Y" ejects, while "n", "yes" or "" skips the eject.
            final boolean ejectCd =
                (System.getProperty("eject.cd",
                                    "y")).equalsIgnoreCase("y");

            logger.debug("ejectWritableCDROM()",
                         "Ejecting CD | Eject CD = " + ejectCd);
            
            if (ejectCd)
            {
                this.getExternalizationBS().ejectWritableCDROM();
            }

            // Logged whether or not the eject ran, with the flag showing which case applied.
            logger.debug("ejectWritableCDROM()",
                         "Ejected CD | Eject CD = " + ejectCd);
            
        }
        catch(FileBSException e)
        {
            throw new FileDSException(e);
        }
        catch(RuntimeException e) 
        {
            throw new RenDSInternalException(e);
        } 
        catch(Error e)
        {
            throw new RenDSInternalException(e);
        }
    }
    
    /* (non-Javadoc)
     * @see com.melvetor.ren.ds.externalization.ExternalizationDS#validateMediaForReading(java.lang.String)
     */
    @Override
    public void validateMediaForReading(
       final String name)
    throws SystemException
    {
        // The name is resolved first, so a resolution failure surfaces as FileDSException;
        // exceptions from the business call itself are passed on as they are, without the
        // translation the other methods do.
        this.getExternalizationBS().validateMediaForReading(this.getResolvedFile(name));
    }
    
    /**
     * Resolves the given path through the file helper.
     */
    public File getResolvedFile(String name)
        throws FileDSException
    {
        File ret = null;
        try{
            // The IOException is replaced by a SystemMessage holding only the IO_EXCEPTION code;
            // callers get no other detail about what failed.
            ret = fileHelper.getResolvedFile(name);
        } catch(IOException e) {
            throw new FileDSException(new SystemMessage(
                ExternalizationSystemMessageCode.IO_EXCEPTION
            ));
        }
        return ret;
    }
    /**
     * Same as the String overload, but takes an existing File, for callers that already hold one.
     */
    public File getResolvedFile(final File file)
        throws FileDSException
    {
        File ret = null;
        try{
            ret = fileHelper.getResolvedFile(file);
        } catch(IOException e) {
            throw new FileDSException(new SystemMessage(
                ExternalizationSystemMessageCode.IO_EXCEPTION
            ));
        }
        return ret;
    }


    /* (non-Javadoc)
     * @see com.melvetor.ren.ds.externalization.ExternalizationDS#isMediaPresent(java.io.File)
     */
    @Override
    public boolean isMediaPresent(final File drive)
        throws FileDSException, RenDSInternalException 
    {
        boolean retval = false;
        
        try
        {
            // The drive is resolved through the file helper before the business service checks it,
            // so the service receives the resolved location and not the caller's File.
            retval = 
                this.getExternalizationBS().isMediaPresent(this.getResolvedFile(drive));
        }
        catch(FileBSException e)
        {
            throw new FileDSException(e);
        }
        catch(RuntimeException e) 
        {
            throw new RenDSInternalException(e);
        } 
        catch(Error e)
        {
            throw new RenDSInternalException(e);
        }
        
        return retval;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.ds.externalization.ExternalizationDS#isMediaEmpty(java.io.File)
     */
    @Override
    public boolean isMediaEmpty(final File drive)
        throws FileDSException, RenDSInternalException 
    {
        boolean retval = false;
        
        try
        {
            // Follows the same resolve-then-delegate order as isMediaPresent.
            retval =
                this.getExternalizationBS().isMediaEmpty(this.getResolvedFile(drive));
        }
        catch(FileBSException e)
        {
            throw new FileDSException(e);
        }
        catch(RuntimeException e) 
        {
            throw new RenDSInternalException(e);
        } 
        catch(Error e)
        {
            throw new RenDSInternalException(e);
        }

        return retval;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.ds.externalization.ExternalizationDS#isMediaDamaged(java.io.File)
     */
    @Override
    public boolean isMediaDamaged(final File drive)
        throws FileDSException, RenDSInternalException 
    {
        boolean retval = false;
        
        try
        {
            // Follows the same resolve-then-delegate order as isMediaPresent.
            retval =
                this.getExternalizationBS().isMediaDamaged(this.getResolvedFile(drive));
        }
        catch(FileBSException e)
        {
            throw new FileDSException(e);
        }
        catch(RuntimeException e) 
        {
            throw new RenDSInternalException(e);
        } 
        catch(Error e)
        {
            throw new RenDSInternalException(e);
        }
        
        return retval;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.ds.externalization.ExternalizationDS#doesMediaContain(java.lang.String, com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum)
     */
    @Override
    public boolean doesMediaContain(
        final String drive,
        ExternalizationTypeEnum type)
        throws FileDSException, RenDSInternalException 
    {
        boolean retval = false;
        
        try
        {
            // Here the drive arrives as a String, so the String overload of getResolvedFile
            // resolves it; the type is passed to the business service unchanged.
            retval = 
                this.getExternalizationBS().doesMediaContain(this.getResolvedFile(drive), type);
        }
        catch(FileBSException e)
        {
            throw new FileDSException(e);
        }
        catch(RuntimeException e) 
        {
            throw new RenDSInternalException(e);
        } 
        catch(Error e)
        {
            throw new RenDSInternalException(e);
        }
        
        return retval;
    }

    /* (non-Javadoc)
     * @see com.melvetor.ren.ds.externalization.ExternalizationDS#getSpaceAvailable(java.io.File)
     */
    @Override
    public long getSpaceAvailable(final File drive)
        throws FileDSException, RenDSInternalException 
    {
        long retval = 0;
        
        try
        {
            // The value is whatever the business service reports for the resolved drive; the log
            // below calls it bytes.
            retval =
                this.getExternalizationBS().getSpaceAvailable(this.getResolvedFile(drive));

            // The log shows the caller's unresolved drive path, not the resolved one sent to the
            // business service.
            logger.debug("getSpaceAvailable()", 
                         "Returning space available of " 
                         + retval 
                         + " bytes on media " 
                         + drive.getAbsolutePath());            
        }
        catch(FileBSException e)
        {
            throw new FileDSException(e);
        }
        catch(RuntimeException e) 
        {
            throw new RenDSInternalException(e);
        } 
        catch(Error e)
        {
            throw new RenDSInternalException(e);
        }
        
        return retval;
    }

    /*
     * (non-Javadoc)
     * @see com.melvetor.ren.ds.externalization.ExternalizationDS#reboot()
     */
    @Override
    public void reboot()
    throws ProcessDSException, RenDSInternalException 
    {
        try
        {
            // Reboot is a process operation, so ProcessBSException is mapped to ProcessDSException
            // instead of the file exception types used above.
            this.getExternalizationBS().reboot();
        }
        catch(ProcessBSException e)
        {
            throw new ProcessDSException(e);
        }
        catch(RuntimeException e) 
        {
            throw new RenDSInternalException(e);
        } 
        catch(Error e)
        {
            throw new RenDSInternalException(e);
        }
    }

    /**
     * Getter for Windows File Helper
     */
    protected WindowsFileHelper getFileHelper(){
        return this.fileHelper;
    }

    /**
     * Setter for Windows File Helper
     */
    public void setFileHelper(final WindowsFileHelper driveMapper){
        // Replaces any helper set earlier; later path resolutions use the new instance.
        this.fileHelper = driveMapper;
    }

}
