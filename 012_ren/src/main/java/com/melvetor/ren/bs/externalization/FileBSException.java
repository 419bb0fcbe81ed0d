/*
 * Exception for file and media failures in the externalization services, as declared by the
 * ExternalizationBS media methods. Every constructor forwards to the three-argument BSException
 * constructor in the order developer message, system message, cause. Any part a caller does not
 * supply is passed as null.
 */
package com.melvetor.ren.bs.externalization;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;

/**
 * No serialVersionUID is declared, so the serialization warning is suppressed instead.
 */
@SuppressWarnings("serial")
public class FileBSException extends BSException
{
   public FileBSException( SystemMessage systemMessage )
   {
      super( null, systemMessage, null );
   }

   public FileBSException( String developerMessage, SystemMessage systemMessage )
   {
      super( developerMessage, systemMessage, null );
   }

   public FileBSException( SystemMessage systemMessage, Throwable cause )
   {
      super( null, systemMessage, cause );
   }

   /**
    * Wraps another SystemException and adds nothing of its own: both the developer message and the
    * system message go up as null.
    */
   public FileBSException( SystemException cause )
   {
      super( null, null, cause );
   }

   public FileBSException( String developerMessage, SystemException cause )
   {
      super( developerMessage, null, cause );
   }

   public FileBSException( String developerMessage, SystemMessage systemMessage, Throwable cause )
   {
      super( developerMessage, systemMessage, cause );
   }

   /**
    * The SystemMessageCode overloads build a new SystemMessage from the code before passing it up,
    * so callers need not construct one themselves.
    */
   public FileBSException( SystemMessageCode systemMessageCode )
   {
      super( null, new SystemMessage( systemMessageCode ), null );
   }

   public FileBSException( SystemMessageCode systemMessageCode, Throwable cause )
   {
      super( null, new SystemMessage( systemMessageCode ), cause );
   }

   public FileBSException( String developerMessage, SystemMessageCode systemMessageCode )
   {
      super( developerMessage, new SystemMessage( systemMessageCode ), null );
   }

   public FileBSException( String developerMessage, SystemMessageCode systemMessageCode, Throwable cause )
   {
      super( developerMessage, new SystemMessage( systemMessageCode ), cause );
   }
}
