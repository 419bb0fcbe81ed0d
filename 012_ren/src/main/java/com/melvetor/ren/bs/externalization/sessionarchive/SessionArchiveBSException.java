package com.melvetor.ren.bs.externalization.sessionarchive;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;

/**
 * Represents an error that can occur in the Session Archive business service
 * 
 */
public class SessionArchiveBSException extends BSException
{

    /**
     * Version control
     */
    public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBSException $Revision: $";

    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     */
    public SessionArchiveBSException ( SystemMessage externalizationSystemMessage )
    {   
        // Only the user-facing system message is set; the developer message and the cause are both
        // left null.
        super ( null, externalizationSystemMessage, null );
    }

    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     */
    public SessionArchiveBSException ( String developerMessage, SystemMessage externalizationSystemMessage )
    {
        super ( developerMessage, externalizationSystemMessage, null );
    }
    
    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     */
    public SessionArchiveBSException ( SystemMessage externalizationSystemMessage , Throwable t )
    {   
        super ( null, externalizationSystemMessage, t );
    }

    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     */
    public SessionArchiveBSException( SystemException e )
    {
        // The SystemException is passed only as the cause. No system message is attached, so the
        // user-facing text must come from the wrapped exception.
        super ( null, null, e );
    }

    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     */
    public SessionArchiveBSException( String developerMessage, SystemException e )
    {
        super ( developerMessage, null, e );
    }
    
    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     */
    public SessionArchiveBSException( String developerMessage, SystemMessage externalizationSystemMessage, Throwable t )
    {
        // This is the general form; every other constructor passes null for whichever of the three
        // parts it does not take.
        super ( developerMessage, externalizationSystemMessage, t );
    }
 
    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     * @param key, ExternalizationSystemMessageCode
     */
    public SessionArchiveBSException( ExternalizationSystemMessageCode key )
    {
        // The code is wrapped in a new SystemMessage here, so callers holding only an
        // ExternalizationSystemMessageCode need not build one.
        super ( null, new SystemMessage ( key ), null );
    }

    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     * @param key, ExternalizationSystemMessageCode
     * @param t, Throwable
     */
    public SessionArchiveBSException( ExternalizationSystemMessageCode key, Throwable t )
    {
        super ( null, new SystemMessage ( key ), t );
    }

    /**
     * Creates a new instance of {@link SessionArchiveBSException}
     * @param key, ExternalizationSystemMessageCode
     * @param developerMsg, String
     * @param t, Throwable
     */
    public SessionArchiveBSException( ExternalizationSystemMessageCode key, String developerMsg, Throwable t )
    {
        super ( developerMsg, new SystemMessage ( key ), t );
    }

}
