/*
 * Exception for media failures in the externalization layer. It offers the same constructor set as
 * FileBSException, and every constructor forwards to the three-argument BSException constructor in
 * the order developer message, system message, cause. Any part the caller omits is passed as null.
 */
package com.melvetor.ren.bs.externalization;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.message.SystemMessageCode;

@SuppressWarnings("serial") public class MediaBSException extends BSException
{
   /**
    * Revision marker kept as a public constant. Nothing in this class reads it.
    */
   public final static String __SCCVersion = "com.melvetor.ren.bs.externalization.MediaBSException $Revision: $";

   public MediaBSException( SystemMessage systemMessage )
   {
      super( null, systemMessage, null );
   }

   public MediaBSException( String developerMessage, SystemMessage systemMessage )
   {
      super( developerMessage, systemMessage, null );
   }

   public MediaBSException( SystemMessage systemMessage, Throwable cause )
   {
      super( null, systemMessage, cause );
   }

   /**
    * Wrapping form: only the cause is kept, and both messages go up as null.
    */
   public MediaBSException( SystemException cause )
   {
      super( null, null, cause );
   }

   public MediaBSException( String developerMessage, SystemException cause )
   {
      super( developerMessage, null, cause );
   }

   public MediaBSException( String developerMessage, SystemMessage systemMessage, Throwable cause )
   {
      super( developerMessage, systemMessage, cause );
   }

   /**
    * Each SystemMessageCode overload wraps the code in a new SystemMessage, so a code alone is
    * enough to raise the exception.
    */
   public MediaBSException( SystemMessageCode systemMessageCode )
   {
      super( null, new SystemMessage( systemMessageCode ), null );
   }

   public MediaBSException( SystemMessageCode systemMessageCode, Throwable cause )
   {
      super( null, new SystemMessage( systemMessageCode ), cause );
   }

   public MediaBSException( String developerMessage, SystemMessageCode systemMessageCode )
   {
      super( developerMessage, new SystemMessage( systemMessageCode ), null );
   }

   public MediaBSException( String developerMessage, SystemMessageCode systemMessageCode, Throwable cause )
   {
      super( developerMessage, new SystemMessage( systemMessageCode ), cause );
   }
}
