/*
 * Exception for process-level failures, declared by reboot in ExternalizationBS. Each constructor
 * forwards to BSException as developer message, system message, cause, with null filling any part
 * not given.
 */
package com.melvetor.ren.bs.externalization;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;

@SuppressWarnings("serial")
public class ProcessBSException extends BSException
{
   public final static String __SCCVersion = "com.melvetor.ren.bs.externalization.FileBSException $Revision: $";

   public ProcessBSException( SystemMessage systemMessage )
   {
      super( null, systemMessage, null );
   }

   public ProcessBSException( String developerMessage, SystemMessage systemMessage )
   {
      super( developerMessage, systemMessage, null );
   }

   public ProcessBSException( SystemMessage systemMessage, Throwable cause )
   {
      super( null, systemMessage, cause );
   }

   /**
    * Only SystemMessage forms exist here, with no SystemMessageCode overloads, so a caller holding
    * a code must wrap it in a SystemMessage first.
    */
   public ProcessBSException( SystemException cause )
   {
      super( null, null, cause );
   }

   public ProcessBSException( String developerMessage, SystemException cause )
   {
      super( developerMessage, null, cause );
   }

   public ProcessBSException( String developerMessage, SystemMessage systemMessage, Throwable cause )
   {
      super( developerMessage, systemMessage, cause );
   }
}
